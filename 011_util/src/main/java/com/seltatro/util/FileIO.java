package com.seltatro.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Plain reads and writes of whole texts; the callers handle the IOException.
 */
public final class FileIO
{
	public static void stringToFile(String data, String path) throws IOException
	{
		// FileWriter writes in the platform's default charset and replaces any existing file.
		Writer writer = new FileWriter(path);
		try
		{
			writer.write(data);
		}
		finally
		{
			writer.close();
		}
	}
	
	/**
	 * Reads the reader to its end; the caller closes it.
	 */
	public static String readerToString(Reader reader) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[4096];
		int len;
		// read gives -1 at the end of the stream, which ends the loop.
		while ((len = reader.read(buf)) > 0)
		{
			sb.append(buf, 0, len);
		}
		return sb.toString();
	}
}
