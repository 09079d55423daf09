/*
 * Lets the user move one or more database objects into a different schema of a Database.
 * setTransferIdfs takes the objects and fills the read-only description fields and a combo of
 * candidate schemas. The listener returned by getOkListener then checks the chosen schema for name
 * clashes, runs a ChangeSchema command on the shared command chain, and closes the parent dialog
 * if one was set. With exactly one object, the fields show its type, name and schema, and that
 * schema is left out of the combo; with any other count, every field shows the multiple-objects
 * text.
 */
package com.seltatro.dbwrenchgui.transfer;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchgui.command.ChangeSchema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChangeSchemaPanel extends JPanel
	implements ITitled, ISized, IStorable, IFocusable
{
	private Database db_;
	/**
	 * Objects to move, set by setTransferIdfs and read by the duplicate check and the command.
	 * Each element is cast to Identifiable, and a lone element is also cast to ISchemaObj.
	 */
	private List idfs_;
	/**
	 * Set only when exactly one object is being moved and null otherwise. A null value switches
	 * loadData to the multiple-objects text and makes loadNewSchemaCombo list every schema.
	 */
	private Identifiable firstIdf_;
	private Schema schFirst_;

	private XpHeaderPanel header_;
	private JDialog parentDlg_;

	private JLabel lblObjType_ = new JLabel("Object Type");
	private JLabel lblObjNm_ = new JLabel("Object Name");
	private JLabel lblCurrSch_ = new JLabel("Current Schema");
	private JLabel lblNewSch_ = new JLabel("New Schema");

	private JTextField txtObjType_ = new JTextField();
	private JTextField txtObjNm_ = new JTextField();
	private JTextField txtCurrSch_ = new JTextField();

	private JComboBox cboNewSchema_ = new JComboBox();

	/**
	 * A new command is created for each transfer, replacing the previous one.
	 */
	private ChangeSchema subCmd_ = null;
	private ActionListener lisOk_;

	private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl.
											getDefaultCtrlInstance();

	public final static String TITLE = "Change Schema";
	public final static String CLAZZ = "ChangeSchemaPanel";
	public final static String MULTI_OBJS_MSG = "(Multiple Objects)";

	private static final int STATUS_ID = 0;

	public ChangeSchemaPanel(Database db)
	{
		db_ = db;
		setupGui();
	}

	/**
	 * setFirstItems must run first because both the combo loader and loadData read the fields it
	 * sets. The list must not be null, and an empty list is shown like the multiple-object case.
	 * The returned result is always a pass.
	 */
	public ITestResult setTransferIdfs(List idfs)
	{
		idfs_ = idfs;
		setFirstItems();
		loadNewSchemaCombo();
		loadData();

		return new DataEntryResult(true);
	}

	public void setParentDlg(JDialog dlg)
	{
		parentDlg_ = dlg;
	}

	/**
	 * Looks the schema up by the name selected in the combo; checkNoDupAdds treats a null result
	 * as a failure.
	 */
	public Schema getNewSchema()
	{
		return db_.getSchema((String)cboNewSchema_.getSelectedItem());
	}

	public ActionListener getOkListener()
	{
		return lisOk_;
	}

	private void setupGui()
	{
		layoutComponents();
		buildListeners();
		setCosmetics();
		setNames();
	}

	private void layoutComponents()
	{
		header_ = new XpHeaderPanel(TITLE, null);

		setLayout(new BorderLayout(4,4));
		add(header_, BorderLayout.NORTH);
		add(getMainPanel(), BorderLayout.CENTER);
	}

	private JPanel getMainPanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints consts = new GridBagConstraints();
		int row = 0;

		panel.setLayout(gridbag);

		GuiHelper.addGridbagPairPadded(lblObjType_, txtObjType_,
									consts, panel, row++);
		GuiHelper.addGridbagPairPadded(lblObjNm_, txtObjNm_,
									consts, panel, row++);
		GuiHelper.addGridbagPairPadded(lblCurrSch_, txtCurrSch_,
									consts, panel, row++);
		GuiHelper.addGridbagPairPadded(lblNewSch_, cboNewSchema_,
									consts, panel, row++);

		GuiHelper.addBodyPanelBorder(panel);

		return panel;
	}

	private void loadNewSchemaCombo()
	{
		// With several objects the name is "", so no real schema is skipped. For example, schemas
		// A, B and C with a single object in B give the options A and C.
		String currSchNm = (schFirst_ != null ? schFirst_.getName() : "");
		Vector options = new Vector();
		DefaultComboBoxModel model;
		Set keys = db_.getKeys(Schema.getClassName());
		String nm;

		//-- Load options, excluding current schema --//
		for(Iterator iter = keys.iterator(); iter.hasNext(); )
		{
			nm = (String)iter.next();
			if(!nm.equals(currSchNm))
				options.add(nm);
		}

		//-- Load the combo --//
		model = new DefaultComboBoxModel(options);
		cboNewSchema_.setModel(model);
	}

	private void buildListeners()
	{
		// The dialog is hidden and disposed after doTransfer returns, whichever way doTransfer
		// exits.
		lisOk_ = new ActionListener()
							{
								public void actionPerformed(ActionEvent evt)
								{
									doTransfer();

									if(parentDlg_ != null)
									{
										parentDlg_.setVisible(false);
										parentDlg_.dispose();
									}
								}
							};
	}

	/**
	 * The duplicate check shows its own error message, so returning here only stops the command.
	 * ChangeSchema gets the current command chain and is run directly through actionPerformed,
	 * with no event.
	 */
	private void doTransfer()
	{
		//-- Make sure no transferred objects already exist on new schema --//
		if(!checkNoDupAdds().getPassed())
			return;

		//-- Transfer the objects --//
		CommandChain chain = CommandChainMgr.getInstance().getCommandChain();
		Schema schNew = getNewSchema();

		subCmd_ = new ChangeSchema(schNew, idfs_);
		subCmd_.setCommandChain(chain);
		subCmd_.actionPerformed(null);
	}

	/**
	 * Reports every clashing object in one message rather than stopping at the first. Each clash
	 * adds one line made of four spaces, the display class name, ": " and the object name. A null
	 * target schema fails with no message.
	 */
	private ITestResult checkNoDupAdds()
	{
		DataEntryResult res = new DataEntryResult(true);
		Schema schNew = getNewSchema();
		if(schNew == null)
			return new DataEntryResult(false);
		StringBuffer msgSb = new StringBuffer();
		Identifiable idf;
		ITestResult tr;
		String msg;

		for(Iterator iter = idfs_.iterator(); iter.hasNext(); )
		{
			idf = (Identifiable)iter.next();
			tr = schNew.checkDuplicateName(idf.getMapName(), idf.getName());
			if(!tr.getPassed())
				msgSb.append("    " + idf.getDisplayClzNm() + ": " + idf.getName() + "\n");
		}

		if(msgSb.length() > 0)
		{
			msg = "The following items already exist in the '" +
						schNew.getName() + "' schema:\n" +
						msgSb.toString();
			res = new DataEntryResult(false, "Duplicate Objects", msg);
			GuiMessageHelper.showInputErrMsg(null, res);
		}

		return res;
	}

	private void setFirstItems()
	{
		// Only a single object has one well-defined current schema. The cast assumes that object
		// implements ISchemaObj.
		if(idfs_.size() == 1)
		{
			firstIdf_ = (Identifiable)idfs_.get(0);
			schFirst_ = ((ISchemaObj)firstIdf_).getSchema();
		}
		else
		{
			firstIdf_ = null;
			schFirst_ = null;
		}
	}

	private void loadData()
	{
		if(firstIdf_ != null)
		{
			txtObjType_.setText(firstIdf_.getDisplayClzNm());
			txtObjNm_.setText(firstIdf_.getName());
			txtCurrSch_.setText(schFirst_.getName());
		}
		else
		{
			txtObjType_.setText(MULTI_OBJS_MSG);
			txtObjNm_.setText(MULTI_OBJS_MSG);
			txtCurrSch_.setText(MULTI_OBJS_MSG);
		}
	}

	private void setCosmetics()
	{
		// The description fields are display-only; the schema combo is the only input and receives
		// the initial focus request.
		txtObjType_.setEditable(false);
		txtObjNm_.setEditable(false);
		txtCurrSch_.setEditable(false);

		Color color = themeCtrl_.getUneditColumnBackground();

		txtObjType_.setBackground(color);
		txtObjNm_.setBackground(color);
		txtCurrSch_.setBackground(color);

		themeCtrl_.process(txtObjType_);
		themeCtrl_.process(txtObjNm_);
		themeCtrl_.process(txtCurrSch_);

		cboNewSchema_.requestFocus();
	}

	private void setNames()
	{
		txtObjType_.setName("txtObjType");
		txtObjNm_.setName("txtObjNm");
		txtCurrSch_.setName("txtCurrSch");
		cboNewSchema_.setName("cboNewSchema");
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public Rectangle getPreferredBounds()
	{
		return new Rectangle(0,0,430,235);
	}

	public String getTitle()
	{
		return TITLE;
	}

	public String getToolTip()
	{
		return getTitle();
	}

	public String getStorageName()
	{
		return CLAZZ;
	}

	/**
	 * Focus goes to the schema combo, the panel's only input.
	 */
	public void transferFocus()
	{
		cboNewSchema_.requestFocus();
	}
}
