/*
 * Menu action that creates a new database. It offers to save unsaved changes, asks for a name,
 * builds a Database with a default diagram, and installs it through SetDb. SetDb's own save prompt
 * is switched off for that call so the user is asked only once.
 */
package com.seltatro.dbwrenchnb.menu;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchnb.action.db.SaveDb;
import com.seltatro.dbwrenchnb.lifecycle.SetDb;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public final class NewDb implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        checkSave();

        // Returns null when the dialog is cancelled. Any other text, including an empty string,
        // goes to the Database constructor.
        String newDatabaseName = JOptionPane.showInputDialog(
                null,
                App.getRes("database.new.prompt"),                   // message
                App.getRes("database.new.label"),                   // title
                JOptionPane.QUESTION_MESSAGE);

        if(newDatabaseName!=null) {
            try {
                Database dbNew = new Database(newDatabaseName);

                // add default diagram
                dbNew.addDefaultDiagram();

                // postDb database object and tell all listeners about it
                SetDb setDb = SetDb.getInstance();
                // The flag is turned off for this one call, because checkSave() at the top has
                // already asked about the old database.
                setDb.setCheckSaveFlag(false);
                setDb.setDatabase(dbNew);
                setDb.setCheckSaveFlag(true);

            } catch (Exception ex) {
                // Any exception from creating or installing the database is shown to the user with
                // its message.
                GuiMessageHelper.showInputErrMsg(null,
                        ResMgr.getRes("err.data.entry.invalid.title"),
                        ex.getMessage());
            }
        }
    }


    // check to see if Db dirty flag is set, and present yes/no dialog window if so
    public void checkSave() {
        // Reads the Database from CentralLookup, where SetDb publishes the current one.
        Database db = getLookupDb();
        if (db != null && getDbDirty()) {
            String msg = FileHelper.getRes("save.changes.msg") + db.getFileName();
            boolean response = GuiMessageHelper.showYesNoMsg(null, FileHelper.getRes("save.changes.title"), msg);
            if (response) {
                saveDatabaseDisp();
            }
        }
    }

    private boolean getDbDirty() {
        return SetDb.getInstance().getDirty();
    }

    private Database getLookupDb() {
        return CentralLookup.getDefault().lookup(Database.class);
    }

    private void saveDatabaseDisp() {
        SaveDb saveDb = new SaveDb();
        saveDb.actionPerformed(null);
    }


}
