/*
 * Menu action for save-as: it builds a SaveContext for a manual save-as and hands its save-as flag
 * to SaveUtil.
 */
package com.seltatro.nb8.action.file;

import com.seltatro.obdadex.file.save.SaveContext;
import com.seltatro.dbwrenchnb.action.db.SaveUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaveDbAs  implements ActionListener{
	@Override
	public void actionPerformed(ActionEvent e){
		// Explicit save-as: not an auto-save, and it always prompts for a target.
		SaveContext saveContext = new SaveContext();
		saveContext.setIsAutoSave(false);
		saveContext.setIsSaveAs(true);
		saveContext.setUseMultithreadedSave(true);
		// Passes true, the value just set, so SaveUtil takes its save-as path.
		SaveUtil.getInstance().saveFile(saveContext.getIsSaveAs());
	}                                  
}
