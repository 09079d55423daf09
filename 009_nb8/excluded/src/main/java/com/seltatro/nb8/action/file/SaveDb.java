package com.seltatro.nb8.action.file;

import com.seltatro.dbwrenchnb.action.db.SaveUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaveDb implements ActionListener{
	@Override
	public void actionPerformed(ActionEvent e){
		// Saves with the default save context.
		SaveUtil.getInstance().saveAll();
	}                                  
}
