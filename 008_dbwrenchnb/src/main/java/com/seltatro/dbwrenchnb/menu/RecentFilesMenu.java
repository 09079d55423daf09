/*
 * A single shared Recent Files menu that lists the database files reported by an IFileUseMgr, one
 * numbered LoadDb item per file. It rebuilds whenever that manager notifies. setFileUseMgr must
 * come first: it subscribes to the manager, which must also be an IObservable, and fills the menu.
 */
package com.seltatro.dbwrenchnb.menu;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.dbwrenchnb.action.db.LoadDb;

import java.io.File;
import java.util.List;

import javax.swing.JMenu;

/**
 * Menu of the recently used database files, numbered from 1; choosing one loads it.
 */
public class RecentFilesMenu extends JMenu implements IObserver {
   private static RecentFilesMenu instance__ = new RecentFilesMenu();
   private IFileUseMgr fileUseMgr_ = null;

   private RecentFilesMenu() {
      super("Recent Files");
   }

   public static RecentFilesMenu getInstance() {
      return instance__;
   }

   public void setFileUseMgr(IFileUseMgr fileUseMgr) {
      fileUseMgr_ = fileUseMgr;
      ((IObservable) fileUseMgr_).addObserver(this);
      // Builds the items now instead of waiting for the first notification.
      refreshMenu();
   }

   private void refreshMenu() {
      // Clearing first makes each rebuild replace the items rather than append to them.
      removeAll();
      List files = fileUseMgr_.getRecentFiles(IFileUseMgr.DATABASE_NM);
      for (int i = 0; i < files.size(); i++) {
         LoadDb loadDb = new LoadDb((File) files.get(i));
         // Numbers start at 1, so the file at index 2 shows as 3.
         loadDb.setIndexedDisplay(i + 1);
         add(loadDb);
      }
      // An empty list leaves the menu disabled.
      setEnabled(getItemCount() > 0);
   }

   public void update(UpdateChain chain) {
      // Only chains that include the IFileUseMgr interface cause a rebuild; other notifications
      // are ignored.
      if (chain.hasInteface(IFileUseMgr.class.getName())) {
         refreshMenu();
      }
   }
}
