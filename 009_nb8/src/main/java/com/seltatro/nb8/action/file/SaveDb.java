package com.seltatro.nb8.action.file;

import com.seltatro.dbwrenchnb.action.db.SaveUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaveDb implements ActionListener{
	@Override
	public void actionPerformed(ActionEvent e){
		// Saves to the design's file, prompting for one only when it has none.
		SaveUtil.getInstance().saveFile(false);
	}                                  
}
