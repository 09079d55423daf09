/*
 * Fills the diagram edit dialog for a new empty diagram. It types the diagram name, clicks each
 * verbosity checkbox whose state differs from the diagram's show flag, and confirms with Enter.
 * addEmptyDiagram must store the diagram before calling findPanel, because findComponents builds
 * the checkbox map from that diagram's verbosity keys.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.diagram.DiagramEditPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.j2d.VerbosityPanel;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class DiagramDroid extends BasicDroid
{
	public DiagramDroid()
	{
	}

	private void findPanel()
	{
		int index = 0;
		JDialog dialog = this.getShowingDialog(index);
		String nm = DiagramEditPanel.class.getSimpleName();

		editPanel_ = (DiagramEditPanel)findComponent(dialog, nm);
		findComponents();
	}
	
	public ITestResult addEmptyDiagram(Diagram diagram)
	{
		diagram_ = diagram;
		findPanel();
		pressKeys(diagram.getName());

		delayRobot(500);
		
		// the mouse moves from the last clicked component to the next check box
		JComponent dummyChk = txtName_;
		DbVerbosity dbVerbosity = (DbVerbosity)diagram.getRenderConfig().getVerbosityConfig();
		
		// Keys are copied from a HashMap, so the boxes are visited in no set order. Each move
		// starts from the last box clicked, or from the name field for the first click.
		List keys = new ArrayList(chkBoxesMap_.keySet());
		for(int i = 0; i < keys.size(); ++i)
		{
			String verbosityKey = (String)keys.get(i);
			boolean showFlag = dbVerbosity.getShowFlag(verbosityKey);
			
			JCheckBox chk = (JCheckBox)chkBoxesMap_.get(verbosityKey);
			// Only a mismatch gets a click, so a box already matching its flag is left alone. For
			// example, flag true with the box cleared gives one click; flag false with the box
			// cleared gives none.
			if(showFlag != chk.isSelected())
			{
				moveMouse(dummyChk, chk);
				clickMouse(InputEvent.BUTTON1_MASK);
				dummyChk = chk;
				delayRobot(500);
			}
		}

		delayRobot(500);
		pressKey(KeyEvent.VK_ENTER, false, false);
		return(new DataEntryResult(true));
	}

//	End Methods
//------------------------------------------------------------------------------------------------------------
//	Begin Instance Data-Members

	private DiagramEditPanel editPanel_ = null;
	private Diagram diagram_;
	private VerbosityPanel vbPanel_ = null;
	private JTextField txtName_;
	private JComboBox cboStrategy_;
	private Map chkBoxesMap_ = null;

	private void findComponents()
	{
		txtName_ = (JTextField)findComponent(editPanel_, "txtName");
		cboStrategy_ = (JComboBox)findComponent(editPanel_, "cboStrategy");

		vbPanel_ = (VerbosityPanel)findComponent(editPanel_, "vbPanel");
		// A fresh map is built on every lookup, so it holds only the boxes of the current dialog
		// and diagram.
		chkBoxesMap_ = new HashMap();
		
		DbVerbosity dbVerbosity = (DbVerbosity)diagram_.getRenderConfig().getVerbosityConfig();
		List keys = dbVerbosity.getShowKeys();
		for(int i = 0; i < keys.size(); ++i)
		{
			String verbosityKey = (String)keys.get(i);
			// Keys ending in Check get no map entry, so addEmptyDiagram never clicks a box for
			// them.
			if(verbosityKey.endsWith("Check"))
				continue;
			
			JCheckBox chk = (JCheckBox)findComponent(vbPanel_, verbosityKey);
			chkBoxesMap_.put(verbosityKey, chk);
		}
	}

//	End Instance Data-Members
//------------------------------------------------------------------------------------------------------------
}

//	End Class
//========================================================================================================
//	End File
