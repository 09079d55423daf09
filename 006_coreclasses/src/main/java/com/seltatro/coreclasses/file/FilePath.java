/*
 * Holds a named file path that cannot change after it is built, because setName does nothing. It
 * writes the path to a DOM element with Name and Path children, rebuilds a FilePath from such an
 * element, and uses the name as a resource key for its description.
 */
package com.seltatro.coreclasses.file;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.ResMgr;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class FilePath
	implements Identifiable, IXmlable
{

	public FilePath(String name, String path)
	{
		validateInput(name, path);

		this.name_ = name;
		this.path_ = path;
	}

	// ----------------------------------------
	// Start Interface: INamed
	// ----------------------------------------

	/** @return String */
	public String getName()
	{
		return name_;
	}

	/** setName
	 *  @param String name*/
	public void setName(String name)
	{
		// NOOP
	}

	// ----------------------------------------
	// End Interface: INamed
	// ----------------------------------------

	/** @return String */
	public String getPath()
	{
		return path_;
	}

	/** @return String  */
	public static String clazz()
	{
		return "FilePath";
	}

	/** @return String */
	public String getMapName()
	{
		return clazz();
	}

	/** @return String */
	public String toString()
	{
		// For example, name "filePath.desc.db" and path "/data" give "filePath.desc.db: /data".
		return this.name_ + ": " + this.path_;
	}

	/** @return String  */
	public String getPathDesc()
	{
		// The name doubles as the ResMgr resource key, so the description comes from resources
		// rather than from the path.
		return ResMgr.getRes(this.name_);
	}

	/** @return String */
	public String getDisplayClzNm()
	{
		return this.getMapName();
	}

	/** @return String */
	public String getDisplayClzPlural()
	{
		// Appends "s" to the display name "FilePath", giving "FilePaths", the same text as
		// XML_PLURAL.
		return getDisplayClzNm() + "s";
	}

	/** @return Element */
	public Element asXmlElement()
	{
		// Each call builds its element in a fresh Document, so under DOM rules a caller must
		// import or adopt it before appending it to another document.
		Document xmlDoc = XmlHelper.getNewDocument();
		Element element = xmlDoc.createElement(FilePath.clazz());

		XmlHelper.addElementSimple(xmlDoc, element, Identifiable.HD_NAME, name_);
		XmlHelper.addElementSimple(xmlDoc, element, HD_PATH, path_);

		return element;
	}

	/** @return FilePath
	 *  @param Element element*/
	public static FilePath fromXml(Element element)
	{
		// Reads the first Name and Path children, which are the tags that asXmlElement writes.
		Element nameElem = XmlHelper.getFirstElementByTagName(element, Identifiable.HD_NAME);
		String name = XmlHelper.getElementValue(nameElem);

		Element pathElem = XmlHelper.getFirstElementByTagName(element, HD_PATH);
		String path = XmlHelper.getElementValue(pathElem);

		return new FilePath(name, path);
	}

	/** validateInput
	 *  @param String name
	 *  @param String path*/
	private void validateInput(String name, String path)
	{
		try
		{
			if(name == null)
			{ throw new Exception("name can not be null for " + FilePath.clazz()); }

			if(path == null)
			{ throw new Exception("path can not be null for " + FilePath.clazz()); }
		}
		catch(Exception ex)
		{
			System.out.println("Error Msg: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	private String name_;

	private String path_;

	// ----------------------------------------
	// Constants
	// ----------------------------------------

	public static final String HD_PATH = "Path";

	public static final String XML_PLURAL = "FilePaths";
}
