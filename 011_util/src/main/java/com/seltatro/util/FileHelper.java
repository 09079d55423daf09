/*
 * Wraps file reads, writes, copies and deletes in static calls, most of which log IOExceptions
 * through LogUtil instead of throwing them, so callers see an empty string or nothing happens when
 * something fails. It also owns the Common resource bundle, loaded once when the class
 * initializes, which ErrMsg and the getRes family use for lookups. getResUnkown adds a fallback
 * that returns a placeholder text instead of propagating a missing-key error.
 */
package com.seltatro.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ResourceBundle;

/**
 * Purpose:     To generically handle file operations.  For example saving files, reading a file, etc.
 */
public final class FileHelper
{
	public static void saveStringToFile(String data, String filename)
	{
		saveStringToFile(data, new File(filename));
	}
	
	public static void saveStringToFile(String data, File file)
	{
		try
		{
			// Parent directories are created first; a bare file name has no parent, so none are
			// created.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			FileIO.stringToFile(data, file.getPath());
		}
		catch (IOException e)
		{
			LogUtil.printStackTrace(e);
		}
	}
	
	/**
	 * A missing or unreadable file gives "" after the error is logged; nothing is thrown.
	 */
	public static String readFileToString(String filename)
	{
		String data = "";
		
		try
		{
			FileReader reader = new FileReader(filename);
			data = readFileToString(reader);
		}
		catch (IOException e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return data;
	}
	
	public static String readFileToString(File file)
	{
		String data = "";
		
		try
		{
			FileReader reader = new FileReader(file);
			data = readFileToString(reader);
		}
		catch (IOException e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return data;
	}
	
	/**
	 * The reader is closed after its contents are read; an IOException is logged and the result is
	 * "".
	 */
	public static String readFileToString(FileReader reader)
	{
		String data = "";
		
		try
		{
			data = FileIO.readerToString(reader);
			reader.close();
		}
		catch (IOException e)
		{
			LogUtil.printStackTrace(e);
		}
		return data;
	}
	
	/**
	 * The stream is closed once the bytes are written, so the caller cannot write to it again.
	 */
	public static void writeBytes(OutputStream outputStream, byte[] data) throws Exception
	{
		outputStream.write(data);
		
		outputStream.flush();
		outputStream.close();
	}
	
	/**
	 * The array is sized from available() and filled by one read; a file reporting zero available
	 * bytes returns null, not an empty array.
	 */
	public static byte[] readBytes(File theFile) throws Exception
	{
		FileInputStream fis = new FileInputStream(theFile);
		byte[] bytes = null;
		int bytesAvail = fis.available();
		if (bytesAvail > 0)
		{
			bytes = new byte[bytesAvail];
			fis.read(bytes);
		}
		fis.close();
		return bytes;
	}
	
	/**
	 * The parent's absolute path is joined to the child name with "/".
	 */
	public static File getFile(File parentDir, String childFileName)
	{
		return new File(parentDir.getAbsolutePath() + "/" + childFileName);
	}
	
	/**
	 * Lines are appended without line separators, and each is also echoed to standard output; on
	 * failure the text gathered so far, possibly "", is returned.
	 */
	public static String readFileResource(String realFileName)
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			// Resources are looked up through the FileHelper class, so a relative name resolves
			// against that class, not the caller.
			Class c = FileHelper.class;
			InputStream in = c.getResourceAsStream(realFileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			String curLine;
			while ((curLine = br.readLine()) != null)
			{
				sb.append(curLine);
				System.out.println(curLine);
			}
		}
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		return sb.toString();
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns no more bytes, then closes both streams.
	 */
	public static void copy(InputStream in, File outputFile)
			throws IOException
	{
		// Ensure directory has been created.
		outputFile.getParentFile().mkdirs();
		
		OutputStream out = new FileOutputStream(outputFile);
		
		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0)
		{
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
	
	/**
	 * Deletes children depth-first before the directory itself; the first failed delete stops the
	 * walk and returns false, leaving the remaining entries in place.
	 */
	public static boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i=0; i<children.length; i++)
			{
				boolean ok = deleteDir(new File(dir, children[i]));
				if (!ok)
				{
					return false;
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * The result of delete is ignored, so a failed delete goes unreported.
	 */
	public static void deleteIfExists(File fl)
	{
		if (fl.exists()) fl.delete();
	}
	
	/**
	 * Initialized when the class loads; if the bundle cannot be found, class initialization fails
	 * and no method here can be used.
	 */
	private static ResourceBundle rb__ = getResourceBundleCommon();
	
	public static ResourceBundle getResourceBundleCommon()
	{
		return ResourceBundle.getBundle("com.seltatro.constants.Common");
	}
	
	/**
	 * ResourceBundle.getString throws MissingResourceException for an unknown id.
	 */
	public static String getResourceStringCommon(String id)
	{
		return rb__.getString(id);
	}
	
	public static String getResource(String id)
	{
		return getResourceStringCommon(id);
	}
	
	public static String getRes(String id)
	{
		return getResourceStringCommon(id);
	}
	
	/**
	 * Fetch an errMsg from resource.  If not found, register as unknown msg.
	 */
	public static String getResUnkown(String id)
	{
		// Stays null if even logging the missing resource fails in the inner catch.
		String toRet = null;
		try
		{
			toRet = getRes(id);
		}
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
			try
			{
				LogUtil.logErr("Resource: '" + id + "' not in Constants.");
				// A missing key yields this placeholder instead of an exception.
				toRet = "[app.getRes().fail]";
			}
			catch (Exception e2)
			{
				LogUtil.logErr("Could not find resource for: " + id);
			}
		}
		return toRet;
	}
}
