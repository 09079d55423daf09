/*
 * Keeps one shared builder that rebuilds a JavaFX menu from the current user's recent database
 * files. setRecentFileMenu must supply the menu before refreshMenuItems has any effect.
 */
package com.seltatro.obdadex.javafx.root;

import com.seltatro.obdadex.file.FileUseType;
import com.seltatro.obdadex.system.UserLookup;

import java.io.File;
import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class RecentFileMenuBuilder {

    private static RecentFileMenuBuilder INSTANCE;
    private Menu recentFileMenu;

    private RecentFileMenuBuilder() {
        super();
    }

    public static RecentFileMenuBuilder getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (INSTANCE == null) {
            INSTANCE = new RecentFileMenuBuilder();
        }

        return INSTANCE;
    }

    public RecentFileMenuBuilder setRecentFileMenu(Menu recentFileMenu) {
        this.recentFileMenu = recentFileMenu;
        return this;
    }

    public void refreshMenuItems() {
        // Without a menu the refresh is skipped; otherwise old items are cleared first, so
        // repeated refreshes don't duplicate entries.
        if (this.recentFileMenu != null) {
            this.recentFileMenu.getItems().clear();
            List<File> recentFiles = UserLookup.getUser().getFileUseMgr().getRecentFiles(FileUseType.DATABASE);
            recentFiles.forEach(file -> addMenuItem(file));
        }
    }

    private void addMenuItem(File file) {
        String menuText = file.getAbsolutePath();
        MenuItem menuItem = new MenuItem(menuText);
        // Each item captures its own file, so choosing it reopens that path through the UI open
        // flow.
        menuItem.setOnAction(evt -> {
            OpenDatabase.openForUI(file);
        });
        recentFileMenu.getItems().add(menuItem);
    }
}
