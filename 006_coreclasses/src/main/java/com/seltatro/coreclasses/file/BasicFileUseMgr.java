package com.seltatro.coreclasses.file;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tracks per file type a most-recent-first list of files and the last path used, and notifies
 * observers whenever a file is added.
 */
public final class BasicFileUseMgr
	implements IFileUseMgr, IXmlable, IObservable
{

	/** Constructor of BasicFileUseMgr.
	 *  @param IFilePathSvr filePathSvr*/
	public BasicFileUseMgr(IFilePathSvr filePathSvr)
	{
		this.filePathSvr_ = filePathSvr;

		// Every supported type must have a list here, because addRecentFile and getRecentFiles
		// dereference the list without a null check.
		buildMaps();
	}

	private void buildMaps()
	{
		// The recent files maps has List values
		this.recentFilesMap_.put(DATABASE_NM, new ArrayList());
		this.recentFilesMap_.put(SQL_SCRIPT_NM, new ArrayList());
		this.recentFilesMap_.put(JPEG_NM, new ArrayList());
		this.recentFilesMap_.put(PNG_NM, new ArrayList());

		// The last directory maps has String values
		this.lastPathMap_.put(DATABASE_NM, null);
		this.lastPathMap_.put(SQL_SCRIPT_NM, null);
		this.lastPathMap_.put(JPEG_NM, null);
		this.lastPathMap_.put(PNG_NM, null);
	}

	/** @return String */
	public static String clazz()
	{
		return "BasicFileUseMgr";
	}

	private void setLastPath(String nameId, String lastPath)
	{
		this.lastPathMap_.put(nameId, lastPath);
	}

	private String getLastPath(String nameId)
	{
		return (String)this.lastPathMap_.get(nameId);
	}

	/**
	 * Returns the same list when it is within maxSize, else a new ArrayList copy of the first
	 * maxSize items; with maxSize 4 and 5 items, the fifth and oldest is dropped.
	 */
	private List truncateList(List list, int maxSize)
	{
		List cpyList = list;

		if ((list.size() > 0) && (list.size() > maxSize))
		{
			// subList is only a view of the backing list, so it is copied into an independent list
			// before being stored.
			List tmp = list.subList(0, maxSize);
			cpyList = new ArrayList(tmp);
		}

		return cpyList;
	}

	/**
	 * Maps a file type name to its IFilePathSvr preference key; an unknown name goes to
	 * throwUnsupportedNameId.
	 */
	private String getPrefNameId(String nameID)
	{
		String id = "";

		if(nameID.equals(DATABASE_NM))
		{
			id = IFilePathSvr.NAME_DB;
		}
		else if(nameID.equals(SQL_SCRIPT_NM))
		{
			id = IFilePathSvr.NAME_SCRIPT;
		}
		else if(nameID.equals(JPEG_NM))
		{
			id = IFilePathSvr.NAME_JPEG;
		}
		else if(nameID.equals(PNG_NM))
		{
			id = IFilePathSvr.NAME_PNG;
		}
		else { throwUnsupportedNameId(nameID); }

		return id;
	}

	private void throwUnsupportedNameId(String nameID)
	{
		StrHelper.throwProgExcept("Unsupported nameId: " + nameID);
	}

	// ----------------------------------------
	// Begin Interface: IFileUseMgr
	// ----------------------------------------

	/** Add to the recently most recently used (MRU) file list for a specific type of file
	 *  @param String nameID
	 *  @param File filePath
	 *  @param boolean savePfs*/
	public void addRecentFile(String nameID, File filePath, boolean savePfs)
	{
		// Takes a private File copy so the stored entry does not share the caller's object.
		File copy = new File(filePath.getPath());
		// An unknown nameID gives a null list here and a NullPointerException on the next use.
		List recFList = (List)this.recentFilesMap_.get(nameID);
		List temp = new ArrayList();

		// remove older duplicates
		temp.add(copy);
		// removeAll relies on File.equals, so a path already present moves to the front rather
		// than appearing twice.
		recFList.removeAll(temp);

		// add newest to list
		recFList.add(0, copy);

		// truncate the list to only show the most recent
		this.recentFilesMap_.put(nameID, truncateList(recFList, MAX_RECENT_FILES));
		setLastPath(nameID, copy.getParent());

		// must have changed so save first
		if(savePfs) { this.filePathSvr_.save(); }

		// Observers receive an update chain that starts with the added file and then has this
		// manager appended.
		notifyObservers(new UpdateChain(copy));
	}

	/**
	 * The directory comes from the last path used, then the preference path, then the empty
	 * string; with a named item it becomes dir/name.ext, e.g. "" + separator + "Orders" + ".xml".
	 */
	public File getDefaultFile(String nameID, INamed namedItem)
	{
		File defFile = null;
		// first check last path
		String fileName = getLastPath(nameID);

		// Fall back to the preferences when there is no last path
		if (fileName == null)
		{
			// get string resource name for preferences
			String pfName = getPrefNameId(nameID);
			FilePath fp = this.filePathSvr_.getFilePath(pfName);

			// if we have a  path then use it
			if(fp != null) { fileName = fp.getPath(); }
		}

		// With neither source, an empty directory string yields a path starting with the separator
		// when a name is appended.
		if(fileName == null) { fileName = ""; }

		// if we passed in a namedItem then create a file with it's name
		if(namedItem != null)
		{
			defFile = new File(fileName + File.separator + namedItem.getName() + "." + getFileExtension(nameID));
		}
		else
		{
			defFile = new File(fileName);
		}

		return defFile;
	}

	public String getFileExtension(String nameID)
	{
		String ext = "";

		if(nameID.equals(DATABASE_NM))
		{
			ext = DATABASE_EXT;
		}
		else if(nameID.equals(SQL_SCRIPT_NM))
		{
			ext = SQL_SCRIPT_EXT;
		}
		else if(nameID.equals(JPEG_NM))
		{
			ext = JPEG_EXT;
		}
		else if(nameID.equals(PNG_NM))
		{
			ext = PNG_EXT;
		}
		else { throwUnsupportedNameId(nameID); }

		return ext;
	}

	public int getMaxRecentFile()
	{
		return MAX_RECENT_FILES;
	}

	/**
	 * Returns a copy, so callers cannot change the stored list through it.
	 */
	public List getRecentFiles(String nameID)
	{
		List recFList = (List)this.recentFilesMap_.get(nameID);
		List copy = new ArrayList(recFList);

		return copy;
	}

	public File getMostRecentFile(String nameID)
	{
		File mostRecent = null;
		List list = getRecentFiles(nameID);

		if(list.isEmpty() == false)
		{
			mostRecent = (File)list.get(0);
		}

		return mostRecent;
	}

	// ----------------------------------------
	// End Interface: IFileUseMgr
	// ----------------------------------------


	// ----------------------------------------
	// Start Interface: IXmlable
	// ----------------------------------------

	public Element asXmlElement()
	{
		Document xmlDoc = XmlHelper.getNewDocument();
		Element root = xmlDoc.createElement(BasicFileUseMgr.clazz());
		Element fileSection = xmlDoc.createElement(RECENT_FILES_XML);

		String key = "";
		List recFiles = null;

		// TreeMap keys come out in sorted order, so the XML child order is alphabetical by type
		// name, not insertion order.
		for(Iterator i = this.recentFilesMap_.keySet().iterator(); i.hasNext();)
		{
			key = (String)i.next();
			Element listElem = xmlDoc.createElement(key);
			recFiles = (List) this.recentFilesMap_.get(key);
			Element element = null;

			for(Iterator k = recFiles.iterator(); k.hasNext();)
			{
				File f = (File) k.next();
				element = xmlDoc.createElement(FILE_XML);
				element.setAttribute(PATH_XML, f.getPath());
				listElem.appendChild(element);
			}

			fileSection.appendChild(listElem);
		}

		root.appendChild(fileSection);
		return root;
	}

	/**
	 * Rebuilds through addRecentFile with savePfs false, so loading does not save preferences, but
	 * it still notifies observers and sets the last path for each file.
	 */
	public static BasicFileUseMgr fromXml(Element element, IFilePathSvr filePathSvr)
	{
		BasicFileUseMgr bfum = new BasicFileUseMgr(filePathSvr);
		Element fileSection = XmlHelper.getFirstElementByTagName(element, RECENT_FILES_XML);
		listFromXml(bfum, DATABASE_NM, fileSection);
		listFromXml(bfum, SQL_SCRIPT_NM, fileSection);
		listFromXml(bfum, JPEG_NM, fileSection);
		listFromXml(bfum, PNG_NM, fileSection);

		return bfum;
	}

	private static void listFromXml(BasicFileUseMgr bfum, String key, Element fileSection)
	{
		// Each of the four type elements must exist in the RecentFiles section, or databaseElem is
		// null and this throws.
		Element databaseElem = XmlHelper.getFirstElementByTagName(fileSection, key);
		NodeList nodeList = databaseElem.getElementsByTagName(FILE_XML);

		// Store starting from last to first because our add method put the most-recent on top but when we read from file
		// the top item is actually the most recent.
		for(int i = (nodeList.getLength() - 1); i >= 0; i--)
		{
			Element fileElement = (Element)nodeList.item(i);
			String path = fileElement.getAttribute(PATH_XML);
			bfum.addRecentFile(key, new File(path), false);
		}
	}

	// ----------------------------------------
	// End Interface: IXmlable
	// ----------------------------------------


	// ----------------------------------------
	// Begin Interface: INamed
	// ----------------------------------------

	/** @return String */
	public String getName()
	{
		return clazz();
	}

	// NOOP
	public void setName(String name) { }

	// ----------------------------------------
	// End Interface: INamed
	// ----------------------------------------


	// ----------------------------------------
	// Begin Interface: IObservable
	// ----------------------------------------

	public int getObserverCount()
	{
		return this.observable_.getObserverCount();
	}

	public void removeAllObservers()
	{
		this.observable_.removeAllObservers();
	}

	public void addObserver(IObserver observer)
	{
		this.observable_.addObserver(observer);
	}

	/**
	 * A null chain is replaced with an empty one so this manager can always be appended before
	 * forwarding.
	 */
	public void notifyObservers(UpdateChain updChain)
	{
		if(updChain == null) { updChain = new UpdateChain(); }

		updChain.add(this);

		this.observable_.notifyObservers(updChain);
	}

	public void removeObserver(IObserver observer)
	{
		this.observable_.removeObserver(observer);
	}

	// ----------------------------------------
	// End Interface: IObservable
	// ----------------------------------------


	public static final int MAX_RECENT_FILES = 4;

	private IFilePathSvr filePathSvr_;

	private Map recentFilesMap_ = new TreeMap();

	private Map lastPathMap_ = new TreeMap();

	private BasicObservable observable_ = new BasicObservable();
}
