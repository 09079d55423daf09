/*
 * Opens SQL in a new SqlCommunicatorTopComponent window, either by loading a file or by placing
 * raw SQL text in the editor. Openings that come from a file are also added to the SqlScript
 * recent-files list. The File overload wraps the file as an SqlText with no SQL and then takes the
 * same route.
 */
package com.seltatro.nb8.action.file;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.obdadex.command.provider.IOpenSqlFile;
import com.seltatro.obdadex.object.SqlText;
import com.seltatro.obdadex.security.App;
import com.seltatro.nb8.topComponent.tools.SqlCommunicatorTopComponent;

import java.io.File;

public class OpenSqlFileDispatch  implements IOpenSqlFile
{
	public OpenSqlFileDispatch(){}

	@Override
	public void openEditor(SqlText sqlText)
	{
		SqlCommunicatorTopComponent sqlComm = new SqlCommunicatorTopComponent();
		String path = sqlText.getFilePath();
		// A file path takes precedence: when one is present, the SQL string is ignored and only
		// the file is loaded.
		File file = path != null? new File(path) : null;
		if(file != null)
		   {
			sqlComm.setFile(file);
			this.updateFileUseMgr(file);
		   }
		else sqlComm.setText(sqlText.getSql());
		sqlComm.open();
		sqlComm.requestActive(); 
	}
            
	@Override
	public void openEditor(File file)
	{
		SqlText sqlText = new SqlText(null, file.getPath());
		this.openEditor(sqlText);
	}

	private void updateFileUseMgr(File file)
	{
		IFileUseMgr fileUseMgr = App.getFileUseMgr();
		// Skipped when there is no file-use manager, and the editor still opens.
		if(fileUseMgr != null) fileUseMgr.addRecentFile("SqlScript", file, true);
	}
}
