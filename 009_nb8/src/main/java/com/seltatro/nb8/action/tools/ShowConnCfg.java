package com.seltatro.nb8.action.tools;

import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.dbwrenchgui.db.ConnCfgListPanel;
import com.seltatro.obdadex.security.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the user's connection configurations; the one added or edited last
 * becomes the current connection of the server windows.
 */
public final class ShowConnCfg implements ActionListener
{
	public ShowConnCfg(){}

    /**
     * Each run builds a new panel for the user current at that moment.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The panel brings its own close button.
        CloseDialog dlg = new CloseDialog(null, true, new ConnCfgListPanel(App.getUser()), false);
        dlg.setVisible(true);
    }
}
