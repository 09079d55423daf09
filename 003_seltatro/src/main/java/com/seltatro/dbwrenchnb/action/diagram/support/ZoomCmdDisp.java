/*
 * Zooms the diagram window that is currently showing and selected. If none is found, the user gets
 * a warning. Otherwise a ZoomCommand bound to that window runs in the given direction.
 */
package com.seltatro.dbwrenchnb.action.diagram.support;

import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.dbwrenchnb.diagram.DiagramTC;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.sketch.zoom.ZoomCommand;

import java.awt.event.ActionEvent;

import org.openide.windows.TopComponent;

public class ZoomCmdDisp 
{
	public void doZoom(ActionEvent ev, int zmDirection)
	{
		// The lookup is by DiagramTC class name, so the target is whichever DiagramTC is showing
		// and selected, not necessarily the caller.
		TopComponent tc = NbUtil.findShowingSelectedTC(DiagramTC.class.getName());	
		if(tc == null)
			GuiMessageHelper.showWarningMsg(null,"No Diagram Showing", "No Diagram Showing to Zoom");
		else
		{
			DiagramTC diaTC = (DiagramTC) tc;
			ZoomCommand cmd = new ZoomCommand(diaTC, zmDirection);
			// ev may be null: DiagramTC.doZoom passes null here.
			cmd.actionPerformed(ev);		
		}
	}

}
