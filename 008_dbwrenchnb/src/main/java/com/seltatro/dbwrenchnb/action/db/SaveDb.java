package com.seltatro.dbwrenchnb.action.db;

import com.seltatro.obdadex.object.Database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves Database stored in Lookup to file.
 *
 */
public final class SaveDb implements ActionListener {

   /**
    * Never assigned or read here; the database is found by SaveUtil through the lookup.
    */
   private Database db_;

   /**
    * Saves open editors, then the db to its current file.
    */
   public void actionPerformed(ActionEvent e) {
      // Editors are saved first so their pending edits reach the database before it is written.
      SaveUtil util = SaveUtil.getInstance();
      util.saveEdits();
      util.saveFile(false);
   }
}
