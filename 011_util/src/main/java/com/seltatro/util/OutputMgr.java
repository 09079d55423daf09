/*
 * Holds one shared instance with an optional PrintWriter. log discards messages until setWriter
 * supplies a writer, then flushes after each line.
 */
package com.seltatro.util;

import java.io.PrintWriter;

public class OutputMgr
{
	private OutputMgr()
	{
	}
	
	public static OutputMgr getInstance()
	{
		return instance__;
	}
	
	public void setWriter(PrintWriter pw)
	{
		writer_ = pw;
	}
	
	public PrintWriter getWriter()
	{
		return writer_;
	}
	
	public void log(String msg)
	{
		if (writer_ != null)
		{
			writer_.println(msg);
			writer_.flush();
		}
	}
	
	private static OutputMgr instance__ = new OutputMgr();
	private PrintWriter writer_ = null;
}
