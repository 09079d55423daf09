/*
 * Handles the new-database menu action. It first offers to save a dirty current design, then asks
 * for a name, builds a Database with a default diagram and one open editor, and installs it as the
 * current database through SetDb. The current database is read from CentralLookup and its dirty
 * state from SetDb. A failure while building the new database is shown as an input error rather
 * than thrown on.
 */
package com.seltatro.nb8.action.file;

import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchnb.action.db.SaveUtil;
import com.seltatro.dbwrenchnb.lifecycle.SetDb;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public final class NewDb implements ActionListener{
	@Override
	public void actionPerformed(ActionEvent e){
		// This runs before the name prompt, so unsaved changes are offered for saving even if the
		// user then cancels the prompt.
		checkSave();
		String newDatabaseName = JOptionPane.showInputDialog(NbUtil.getMainWindow(), App.getRes("database.new.prompt"), App.getRes("database.new.label"), JOptionPane.QUESTION_MESSAGE);
		// A null name means the dialog was cancelled and nothing changes; an empty name still goes
		// to the Database constructor.
		if(newDatabaseName != null){
               try{
			 Database dbNew = new Database(newDatabaseName);
			 dbNew.addDefaultDiagram();
			 // Editors are configured before SetNewDb publishes the database.
			 this.setOpenDiagram(dbNew);
			 this.SetNewDb(dbNew);
                   }
               catch(Exception ex)
                   {
                   // The exception's message is shown under a generic invalid-data title; if the
                   // failure comes before SetNewDb, the current database is left as it was.
                   GuiMessageHelper.showInputErrMsg(null, ResMgr.getRes("err.data.entry.invalid.title"), ex.getMessage());
                   }
	}                                  
      }       
	
    public void checkSave()
    {
        Database db = this.getLookupDb();
        if(db != null && this.getDbDirty())
           {
			  String msg = FileHelper.getRes("save.changes.msg") + db.getFileName();
              boolean response = GuiMessageHelper.showYesNoMsg(null, FileHelper.getRes("save.changes.title"), msg);
		      if(response)
                {
                 this.saveDatabaseDisp();
                }            
           }
    }
    
	private void SetNewDb(Database dbNew)
    {
		SetDb setDb = SetDb.getInstance();
        // The check-save flag is off for just this setDatabase call and back on after it;
        // checkSave at the start of the action has already dealt with unsaved changes.
        setDb.setCheckSaveFlag(false);
		setDb.setDatabase(dbNew);
        setDb.setCheckSaveFlag(true);                   
    }
    
	private boolean getDbDirty()
    {
       return SetDb.getInstance().getDirty();
    }
   
	private Database getLookupDb()
    {
        return CentralLookup.getDefault().lookup(Database.class);
    }
    
    private void saveDatabaseDisp()
    {
		SaveUtil.getInstance().saveFile(false);
	} 
            
	private void setOpenDiagram(Database dbNew)
	{
		List<OpenEditorVO> VOs = new ArrayList<>();
		// Relies on addDefaultDiagram having created a diagram under the name "diagramA".
		Diagram diagram = dbNew.getDiagram("diagramA");
		CollectorIdf collIdf = new CollectorIdf(dbNew, diagram);
		OpenEditorVO VO = new OpenEditorVO(collIdf, true);
		VOs.add(VO);
		dbNew.setOpenEditors(VOs);
	}
}
