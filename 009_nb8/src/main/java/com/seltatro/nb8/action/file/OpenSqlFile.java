/*
 * Menu action that lets the user pick an SQL script file and opens it in a new SQL editor window
 * through OpenSqlFileDispatch. The chooser starts in the default folder that the file-use manager
 * keeps for the SqlScript category.
 */
package com.seltatro.nb8.action.file;

import com.seltatro.obdadex.security.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

public final class OpenSqlFile implements ActionListener
{    
	public OpenSqlFile(){}

    @Override
    public void actionPerformed(ActionEvent e)
    {
        File file = this.promptForFile();
		if(file != null)
		   {
			// A new dispatcher is created for each file; it keeps no state between calls.
			OpenSqlFileDispatch openSqlFileDispatch = new OpenSqlFileDispatch();
			openSqlFileDispatch.openEditor(file);
		   }
	 }  
 
	private File promptForFile()
	{
		File file = null;
		JFileChooser chooser = new JFileChooser();
		File defaultFolder = App.getFileUseMgr().getDefaultFile("SqlScript", null);
		chooser.setCurrentDirectory(defaultFolder);
		// Only an approved dialog yields a file; a cancel leaves it null.
		if(chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
		   {
			file = chooser.getSelectedFile();
		   }
		return file;
	}
}
