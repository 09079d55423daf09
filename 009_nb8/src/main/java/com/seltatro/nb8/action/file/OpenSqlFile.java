package com.seltatro.nb8.action.file;

import com.seltatro.obdadex.security.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Menu action that asks for an SQL file and opens it in an SQL editor.
 */
public final class OpenSqlFile implements ActionListener
{    
	public OpenSqlFile(){}

    @Override
    public void actionPerformed(ActionEvent e)
    {
        File file = this.promptForFile();
		if(file != null)
		   {
			OpenSqlFileDispatch openSqlFileDispatch = new OpenSqlFileDispatch();
			openSqlFileDispatch.openEditor(file);
		   }
	 }  
 
	private File promptForFile()
	{
		File file = null;
		JFileChooser chooser = new JFileChooser();
		// Starts the chooser in the default folder kept for "SqlScript" files.
		File defaultFolder = App.getFileUseMgr().getDefaultFile("SqlScript", null);
		chooser.setCurrentDirectory(defaultFolder);
		// The dialog's return value is ignored; a null selection is what marks a cancel here.
		chooser.showOpenDialog(null);
		file = chooser.getSelectedFile();
		return file;
	}
}
