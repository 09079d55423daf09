/*
 * For each file kind (Database, SqlScript, JPEG, PNG), keeps a most-recent-first list of up to
 * four files and the last path used. It proposes default files from that path, or else from a
 * stored preference, and can save through the IFilePathSvr. After each addition it notifies
 * observers with the file. Recent lists are written to XML and rebuilt by replaying the additions
 * oldest first. The kind ids are spelled out in buildMaps, getPrefNameId, getFileExtension and
 * fromXml, which must stay in step.
 */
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

public final class BasicFileUseMgr implements IFileUseMgr, IXmlable, IObservable
{
    // **************************************** variables ************************************************

    private IFilePathSvr filePathSvr_;
    /**
     * A TreeMap, so asXmlElement writes the kinds in key order: Database, JPEG, PNG, SqlScript.
     */
    private Map recentFilesMap_ = new TreeMap();
    /**
     * A null value means no file of that kind has been added yet, which sends getDefaultFile to
     * the stored preference.
     */
    private Map lastPathMap_ = new TreeMap();
    private BasicObservable observable_ = new BasicObservable();

    public static final int MAX_RECENT_FILES = 4;

    // **************************************** constructors ************************************************

    public BasicFileUseMgr(IFilePathSvr filePathSvr)
    {
        filePathSvr_ = filePathSvr;
        // Every nameId passed to addRecentFile or getRecentFiles must be one of the four keys put
        // here, since both read the list from the map without a null check.
        buildMaps();
    }

    private void buildMaps()
    {
        recentFilesMap_.put("Database", new ArrayList());
        recentFilesMap_.put("SqlScript", new ArrayList());
        recentFilesMap_.put("JPEG", new ArrayList());
        recentFilesMap_.put("PNG", new ArrayList());

        lastPathMap_.put("Database", null);
        lastPathMap_.put("SqlScript", null);
        lastPathMap_.put("JPEG", null);
        lastPathMap_.put("PNG", null);
    }

    // **************************************** static methods ************************************************

    public static String clazz()
    {
        return "BasicFileUseMgr";
    }

    // **************************************** private methods ************************************************

    private void setLastPath(String nameId, String path)
    {
        lastPathMap_.put(nameId, path);
    }

    private String getLastPath(String nameId)
    {
        return (String)lastPathMap_.get(nameId);
    }

    /**
     * Returns the same list when it holds no more than maxCount entries. Otherwise it returns a
     * new list of the first maxCount entries, which drops the oldest because the newest sits at
     * index 0.
     */
    private List truncateList(List list, int maxCount)
    {
        if (!(list.size() > 0) || !(list.size() > maxCount))
            return list;

        // Copying makes the stored list independent of the longer one instead of a subList view of
        // it.
        return new ArrayList(list.subList(0, maxCount));
    }

    private String getPrefNameId(String nameId)
    {
        String prefNameId = "";

        if (nameId.equals("Database"))
            prefNameId = "filePath.desc.db";

        else if (nameId.equals("SqlScript"))
            prefNameId = "filePath.desc.script";

        else if (nameId.equals("JPEG"))
            prefNameId = "filePath.desc.jpeg";

        else if (nameId.equals("PNG"))
            prefNameId = "filePath.desc.png";

        else
            throwUnsupportedNameId(nameId);

        return prefNameId;
    }

    private void throwUnsupportedNameId(String nameId)
    {
        StrHelper.throwProgExcept("Unsupported nameId: " + nameId);
    }

    // **************************************** public methods ************************************************

    public void addRecentFile(String nameId, File file, boolean saveFlag)
    {
        // File.equals compares pathnames, so removeAll drops an earlier entry with the same path
        // and re-adding moves it to the front instead of duplicating it. For example, [a, b, c, d]
        // plus c gives [c, a, b, d], and adding e then gives [e, c, a, b, d], truncated to [e, c,
        // a, b].
        File fileDup = new File(file.getPath());
        List filesList = (List)recentFilesMap_.get(nameId);
        List removeList = new ArrayList();
        removeList.add(fileDup);

        filesList.removeAll(removeList);
        filesList.add(0, fileDup);

        recentFilesMap_.put(nameId, truncateList(filesList, MAX_RECENT_FILES));
        // Records the full path of the added file, which getDefaultFile later uses as its base
        // path.
        setLastPath(nameId, fileDup.getPath());

        // Callers replaying stored data pass false so loading does not trigger a save.
        if (saveFlag)
            filePathSvr_.save();

        // Observers are told about every addition, whether or not it was saved.
        notifyObservers(new UpdateChain(fileDup));
    }

    public File getDefaultFile(String nameId, INamed named)
    {
        File defaultFile = null;
        // The base path comes from the last path set by addRecentFile, then from the kind's stored
        // preference, and finally from an empty string.
        String defaultPath = getLastPath(nameId);

        if (defaultPath == null)
        {
            FilePath filePath = filePathSvr_.getFilePath(getPrefNameId(nameId));

            if (filePath != null)
                defaultPath = filePath.getPath();
        }

        if (defaultPath == null)
            defaultPath = "";

        // With a name, the result is base path, separator, name, dot and extension; for example,
        // base "/data", name "Shop" and Database give "/data/Shop.xml" on a system whose separator
        // is "/".
        if (named != null)
            defaultFile = new File(defaultPath + File.separator + named.getName() + "." + getFileExtension(nameId));

        else
            defaultFile = new File(defaultPath);

        return defaultFile;
    }

    public String getFileExtension(String nameId)
    {
        String ext = "";

        if (nameId.equals("Database"))
            ext = "xml";

        else if (nameId.equals("SqlScript"))
            ext = "sql";

        else if (nameId.equals("JPEG"))
            ext = "jpg";

        else if (nameId.equals("PNG"))
            ext = "png";

        else
            throwUnsupportedNameId(nameId);

        return ext;
    }

    public int getMaxRecentFile()
    {
        return BasicFileUseMgr.MAX_RECENT_FILES;
    }

    public List getRecentFiles(String nameId)
    {
        List list = (List) recentFilesMap_.get(nameId);
        // Returns a copy, so callers cannot change or reorder the stored list.
        return new ArrayList(list);
    }

    public File getMostRecentFile(String nameId)
    {
        File lastFile = null;
        List recentFiles = getRecentFiles(nameId);

        // An empty list yields null rather than an exception.
        if (!recentFiles.isEmpty())
            lastFile = (File)recentFiles.get(0);

        return lastFile;
    }

    // **************************************** IXmlable ************************************************

    public org.w3c.dom.Element asXmlElement()
    {
        Document doc = XmlHelper.getNewDocument();
        Element element = doc.createElement(clazz());

        Element elmRecentFiles = doc.createElement("RecentFiles");

        // Each kind gets its own child element even when its list is empty. Only paths are
        // written, so last paths are not stored here.
        Iterator itNameIds = recentFilesMap_.keySet().iterator();

        while (itNameIds.hasNext())
        {
            String nameId = (String)itNameIds.next();
            Element elmNameId = doc.createElement(nameId);
            List files = (List)recentFilesMap_.get(nameId);

            Iterator itFiles = files.iterator();

            while (itFiles.hasNext())
            {
                File file = (File)itFiles.next();
                Element elmFile = doc.createElement("File");
                elmFile.setAttribute("Path", file.getPath());
                elmNameId.appendChild(elmFile);
            }

            elmRecentFiles.appendChild(elmNameId);
        }

        element.appendChild(elmRecentFiles);
        return element;
    }

    /**
     * Starts from a fresh manager, so the replayed additions reach no observers. Because
     * addRecentFile also sets the last path, each kind's last path afterwards is its newest stored
     * file.
     */
    public static BasicFileUseMgr fromXml(org.w3c.dom.Element element, IFilePathSvr filePathSvr)
    {
        BasicFileUseMgr mgr = new BasicFileUseMgr(filePathSvr);

        org.w3c.dom.Element elmRecentFiles = XmlHelper.getFirstElementByTagName(element, "RecentFiles");
        listFromXml(mgr, "Database", elmRecentFiles);
        listFromXml(mgr, "SqlScript", elmRecentFiles);
        listFromXml(mgr, "JPEG", elmRecentFiles);
        listFromXml(mgr, "PNG", elmRecentFiles);

        return mgr;
    }

    // Adds the stored files oldest first so the most recent one ends up at the front
    private static void listFromXml(BasicFileUseMgr mgr, String nameId, Element elmRecentFiles)
    {
        Element elmNameId = XmlHelper.getFirstElementByTagName(elmRecentFiles, nameId);
        NodeList nodes = elmNameId.getElementsByTagName("File");

        // Walking backwards and pushing each file to the front restores the written order: stored
        // [a, b, c] is added as c, b, a and ends as [a, b, c].
        for (int i = (nodes.getLength() - 1); i >= 0; i--)
        {
            String filePath = ((Element)nodes.item(i)).getAttribute("Path");
            File file = new File(filePath);
            mgr.addRecentFile(nameId, file, false);
        }
    }

    public String getName()
    {
        return clazz();
    }

    /**
     * Left empty, so the name always stays clazz().
     */
    public void setName(String newName)
    {
    }

    // **************************************** IObservable ************************************************

    public int getObserverCount()
    {
        return observable_.getObserverCount();
    }

    public void removeAllObservers()
    {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver observer)
    {
        observable_.addObserver(observer);
    }

    public void notifyObservers(UpdateChain updateChain)
    {
        // A missing chain is replaced with an empty one, and this manager is added before
        // forwarding, so observers receive a chain that includes the manager.
        if (updateChain == null)
            updateChain = new UpdateChain();

        updateChain.add(this);
        observable_.notifyObservers(updateChain);
    }

    public void removeObserver(IObserver observer)
    {
        observable_.removeObserver(observer);
    }
}
