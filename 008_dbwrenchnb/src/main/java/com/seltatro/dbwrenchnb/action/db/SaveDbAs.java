package com.seltatro.dbwrenchnb.action.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves Database stored in Lookup to a file chosen by the user.
 *
 */
public final class SaveDbAs implements ActionListener {

   /**
    * Saves open editors, then prompts for a file and writes the db to it.
    */
   public void actionPerformed(ActionEvent e) {
      // Editors are saved first so their pending edits are in the database before the new file is
      // chosen and written.
      SaveUtil util = SaveUtil.getInstance();
      util.saveEdits();
      util.saveFile(true);
   }
}
