/*
 * Drives BasicFileUseMgr with a small IFilePathSvr that keeps FilePath entries in a map and counts
 * save calls. The tests check the newest-first, duplicate-free and bounded recent file list per
 * file kind, and that the lists keep their order through XML. They also check that the default
 * save file starts in the preferred folder when nothing was opened.
 */
package com.seltatro.coreclasses.file;

import com.seltatro.coreclasses.interfaces.INamed;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The recent files of the File menu and the files the open and save dialogs start from.
 */
public class BasicFileUseMgrTest {
    /**
     * The server below keeps paths in prefs by name and counts its save calls in saves, so a test
     * can see what the manager stores.
     */
    private final Map<String, FilePath> prefs = new HashMap<>();
    private int saves;
    private final IFilePathSvr filePathSvr = new IFilePathSvr() {
        public void setFilePath(FilePath fp) {
            prefs.put(fp.getName(), fp);
        }

        public FilePath getFilePath(String nameId) {
            return prefs.get(nameId);
        }

        public void save() {
            saves++;
        }
    };
    private final BasicFileUseMgr mgr = new BasicFileUseMgr(filePathSvr);

    private static INamed named(String name) {
        return new INamed() {
            public String getName() {
                return name;
            }

            public void setName(String name) {
            }
        };
    }

    private void open(String... paths) {
        for (String path : paths) {
            mgr.addRecentFile("Database", new File(path), true);
        }
    }

    @Test
    public void recentFilesAreNewestFirstWithoutRepeatsUpToTheMaximum() {
        // Six opens give a, b, c, a, e, f. The repeat of a moves it to the front, and only four
        // files are kept, so b drops out, leaving f, e, a, c.
        open("/d/a.xml", "/d/b.xml", "/d/c.xml", "/d/a.xml", "/d/e.xml", "/d/f.xml");
        assertThat(mgr.getRecentFiles("Database"), is(Arrays.asList(
                new File("/d/f.xml"), new File("/d/e.xml"), new File("/d/a.xml"), new File("/d/c.xml"))));
        // Each of the six opens added with the flag true led to one save call.
        assertThat(saves, is(6));
    }

    @Test
    public void recentFilesReloadInTheirOrder() {
        open("/d/a.xml", "/d/b.xml");
        mgr.addRecentFile("SqlScript", new File("/s/x.sql"), false);
        BasicFileUseMgr back = BasicFileUseMgr.fromXml(mgr.asXmlElement(), filePathSvr);
        assertThat(back.getRecentFiles("Database"), is(Arrays.asList(new File("/d/b.xml"), new File("/d/a.xml"))));
        assertThat(back.getMostRecentFile("SqlScript"), is(new File("/s/x.sql")));
    }

    @Test
    public void saveDialogStartsInThePreferredFolderAtFirst() {
        // With no recent Database file, the default is the object's name plus .xml in the NAME_DB
        // preferred folder.
        filePathSvr.setFilePath(new FilePath(IFilePathSvr.NAME_DB, "/prefs"));
        assertThat(mgr.getDefaultFile("Database", named("shop")), is(new File("/prefs/shop.xml")));
    }
}
