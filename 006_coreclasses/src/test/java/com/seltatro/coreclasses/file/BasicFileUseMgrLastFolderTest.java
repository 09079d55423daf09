package com.seltatro.coreclasses.file;

import com.seltatro.coreclasses.interfaces.INamed;

import java.io.File;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * After a file is opened or saved, the save dialog offers a new file in that file's folder.
 */
public class BasicFileUseMgrLastFolderTest {
    @Test
    public void saveDialogOffersTheLastUsedFolder() {
        // No path service, so only the last used folder can give the default file.
        BasicFileUseMgr mgr = new BasicFileUseMgr(null);
        mgr.addRecentFile("Database", new File("/work/shop.xml"), false);
        INamed sales = new INamed() {
            public String getName() {
                return "sales";
            }

            public void setName(String name) {
            }
        };
        // The folder of /work/shop.xml, with the object's name and ".xml" added.
        assertThat(mgr.getDefaultFile("Database", sales), is(new File("/work/sales.xml")));
    }
}
