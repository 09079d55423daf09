package com.seltatro.dbwrenchgui.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Panel for choosing parent table to attach FK to, by simply
 * choosing parent from list of tables.
 */
public class QuickFkPanel extends javax.swing.JPanel
							implements com.seltatro.coreclasses.interfaces.ITitled,
										com.seltatro.coreclasses.dataEntry.ISized,
										com.seltatro.coregui.dataEntry.IFocusable,
										java.awt.event.KeyListener,
										com.seltatro.coregui.display.ISizeStorable
{
	private com.seltatro.obdadex.security.DbUser user_ = null;
	private com.seltatro.obdadex.object.Database db_;
	private com.seltatro.sketch.core.Diagram diagram_;
	private com.seltatro.obdadex.object.Table chdTbl_;
	private javax.swing.DefaultListModel listModel_;
	private javax.swing.JDialog parentDlg_;
	private int chdFkCount_;
	private com.seltatro.coreclasses.option.IOptionMgr  diagramOptMgr_;

	// Instance vars.
	private com.seltatro.coregui.panel.XpHeaderPanel headerPanel_;
	private javax.swing.JTextPane txtHelp_ = new javax.swing.JTextPane();	
	private javax.swing.JList lstTables_ = new javax.swing.JList();	
	private javax.swing.JLabel lblTables_ = com.seltatro.coregui.helper.GuiHelper.getTitleLabel("Parent Table");	
	private javax.swing.JCheckBox chkOnlyDiaTbls_;
	private java.awt.event.ActionListener lisOk_;

	private static final String CLAZZ = "QuickFkPanel";
	/**
	 * This size is static, so a resize is shared by every instance of the panel.
	 */
	private static com.seltatro.coregui.display.ISizeStorable basicSizeStorable__
						= new com.seltatro.coregui.display.BasicSizeStorable(new java.awt.Dimension(410, 425));

	
	/**
	 * Constructor.
	 * @param user	Logged in user.
	 * @param db	Database.
	 * @param diagram	Diagram on which to add new table(s).
	 * @param chdTbl	The child table to which to add the fk.
	 */
	public QuickFkPanel(com.seltatro.obdadex.security.DbUser user, com.seltatro.obdadex.object.Database db,
		com.seltatro.sketch.core.Diagram diagram, com.seltatro.obdadex.object.Table chdTbl)
	{
		user_ = user;
		db_ = db;
		diagram_ = diagram;
		chdTbl_ = chdTbl;
		// The user must not be null, and the option manager must hold the boolean filter option
		// read in buildControls.
		diagramOptMgr_ = user_.getOptionMgr("diagram.option.mgr");

		// The FK count taken here is the baseline that checkFkAdded compares against to decide
		// whether to close the dialog.
		chdFkCount_ = chdTbl_.size(com.seltatro.obdadex.object.ForeignKey.getClassName());

		setupGui();
	}


	/**
	 * Get the action listener on the ok hit.
	 * @return	Anonymous action listener.
	 */
	public java.awt.event.ActionListener getOkListener() { return lisOk_; }
	
	
	/**
	 * Get no. of items in list.
	 * @return	Number of listed items.
	 */
	public int getListItemCount() { return lstTables_.getModel().getSize(); }
	
	
	/**
	 * Set the dialog housing this data editor so that it may be closed
	 * nicely, via the parent dialog.
	 * @param parentDlg	The dialog housing this editor.
	 */
	public void setParentDlg(javax.swing.JDialog parentDlg)
	{
		parentDlg_ = parentDlg;
	}
	
	
	/**
	 * Setup GUI.
	 */
	private void setupGui()
	{
		buildControls();
		layoutComponents();
		setCosmetics();
		setNames();
		addListeners();
	}
	
	
	/**
	 * Build controls.
	 */
	private void buildControls()
	{
		headerPanel_ = new com.seltatro.coregui.panel.XpHeaderPanel(getTitle(),
			"Select a parent table from which to add the foreign key");

		com.seltatro.coreclasses.option.BooleanOption filterOpt;
		filterOpt = (com.seltatro.coreclasses.option.BooleanOption)diagramOptMgr_.getOption(
												com.seltatro.coreclasses.option.BooleanOption.clazz(),
												"diagram.quick.fk.dia.tbls.only");
		
		boolean filterValue = filterOpt.getValue();
		String filterStr = filterOpt.getLabel();

		// The checkbox has to exist before the list is filled, because getTableNms reads its
		// state.
		chkOnlyDiaTbls_ = new javax.swing.JCheckBox(filterStr, filterValue);
		
		// Get table names.
		getTableNms();

		// Create list model and set into list.
		listModel_ = new javax.swing.DefaultListModel();
		// This replaces the list made at field setup, so the list only gets its name and listeners
		// afterwards in setupGui.
		lstTables_ = new javax.swing.JList(listModel_);
		
		updateListDisplay();
	}
	
	
	/**
	 * Layout components.
	 */
	private void layoutComponents()
	{
		this.setLayout(new java.awt.BorderLayout(4, 4));
		add(headerPanel_, java.awt.BorderLayout.NORTH);

		add(getBodyPanel(), java.awt.BorderLayout.CENTER);
	}


	/**
	 * Get the main panel.
	 * @return	Panel.
	 */
	private javax.swing.JPanel getBodyPanel()
	{
		javax.swing.JPanel panel;

		panel = new javax.swing.JPanel(new java.awt.BorderLayout(4, 4));
		panel.add(getListPanel(), java.awt.BorderLayout.CENTER);

		// Do not add check box if no diagram is set.
		if (isDiagramSet())
			panel.add(getCheckBoxPanel(), java.awt.BorderLayout.SOUTH);

		com.seltatro.coregui.helper.GuiHelper.addBodyPanelBorder(panel);

		return panel;
	}
	
	
	/**
	 * Get panel holding the list.
	 * @return	A panel.
	 */
	private javax.swing.JPanel getListPanel()
	{
		javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout(4, 2));

		panel.add(lblTables_, java.awt.BorderLayout.NORTH);
		panel.add(new javax.swing.JScrollPane(lstTables_), java.awt.BorderLayout.CENTER);
		com.seltatro.coregui.helper.GuiHelper.addEmptyBorder(panel);

		return panel;
	}
	
	
	/**
	 * Get panel holding checkboxes.
	 * @return	A panel.
	 */
	private javax.swing.JPanel getCheckBoxPanel()
	{
		javax.swing.JPanel panel = new javax.swing.JPanel();
		panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.X_AXIS));
		panel.add(javax.swing.Box.createHorizontalStrut(8));
		panel.add(chkOnlyDiaTbls_);
		
        return panel;
    }


	

	
	/**
	 * Add listeners.
	 */
	private void addListeners()
	{
		// Listener for checkbox that controls if only diagram tables are to be displayed.
		java.awt.event.ActionListener lisFilter = new java.awt.event.ActionListener ()
		{
			public void actionPerformed (java.awt.event.ActionEvent evt)
			{
				// The list is rebuilt first, then the choice is saved so the next opening of the
				// panel starts with the same filter.
				updateListDisplay();
				diagramOptMgr_.setBoolValue("diagram.quick.fk.dia.tbls.only",
												chkOnlyDiaTbls_.isSelected());
			}
		};
		chkOnlyDiaTbls_.addActionListener(lisFilter);

		// Used by dialog when ok button hit.
		lisOk_ = new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// The OK button warns when nothing is selected; a double click only acts on a row,
				// so no warning is needed there.
				if (checkSelected(true))
					addQuickFk();
			}
		};

		// Listener for double click on list which has effect of OK GUI button hit.
		java.awt.event.MouseListener mouseLis = new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					// locationToIndex gives the nearest row even below the last item, and -1 only
					// for an empty list.
					int index = lstTables_.locationToIndex(e.getPoint());
					if (index >= 0)
					{
						addQuickFk();
					}
				}
			}
		};

		lstTables_.addMouseListener(mouseLis);

		lstTables_.addKeyListener(this);
	}
	
	
	/**
	 * Set names for testing purposes.	 
	 */
	private void setNames()
	{
		lstTables_.setName("lstTables");
		chkOnlyDiaTbls_.setName("chkOnlyDiaTbls");
	}

	
	/**
	 * Set cosmetic properties.
	 */
	private void setCosmetics()
	{
		txtHelp_.setBackground(getBackground());
		txtHelp_.setForeground(java.awt.Color.BLACK);
		txtHelp_.setEditable(false);
		lstTables_.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		chkOnlyDiaTbls_.setMnemonic('d');
	}
	
	
	/**
	 * Update list of tables based on filter.
	 */
	private void updateListDisplay()
	{
		listModel_.clear();

		Iterator it = getTableNms().iterator();
		while (it.hasNext())
		{
			listModel_.addElement(it.next());
		}
	}
	

	/**
	 * Check if something is selected.
	 * @param warn	True if warning msg is to be shown.
	 * @return	True if a table has been selected.
	 */
	private boolean checkSelected(boolean warn)
	{
		boolean selected = false;

		int selIdx = lstTables_.getSelectedIndex();
		if (selIdx >= 0)
			selected = true;

		if (warn && (!selected))
		{
			com.seltatro.coregui.helper.GuiMessageHelper.showInputErrMsg(
				null, "Invalid Selection", "A parent table must be selected.");
		}
		
		return selected;
	}
	

	/**
	 * Add a foreign key to the child table from the selected parent table.
	 */
	private void addQuickFk()
	{
		// Check a parent table has been selected.
		if (checkSelected(false))
		{
			// List entries are schema-bracket strings, which the database turns back into the
			// parent table.
			String strBracket = (String)lstTables_.getSelectedValue();
			com.seltatro.obdadex.object.Table parTbl = db_.getTableFromSchemaBracket(strBracket);
	
			// Add fk from the parent table.

			com.seltatro.coregui.command.CommandChain cmdChain = 
				com.seltatro.coregui.command.CommandChainMgr.getInstance().getCommandChain();
			AddFkFromPk cmd = new AddFkFromPk(db_, chdTbl_, parTbl, cmdChain);

			// The command is run directly with a null event, so it must not use the event.
			cmd.actionPerformed(null);

			// Close parent dialog, if applicable.
			if (checkFkAdded())
				closeParentDlg();
		}
	}
	
	
	/**
	 * Close parent dialog.
	 */
	private void closeParentDlg()
	{
		if (parentDlg_ != null)
		{
			parentDlg_.setVisible(false);
			parentDlg_.dispose();
		}
	}
	
	
	/**
	 * Check if fk was added successfully.
	 * @return	True if fk was added.
	 */
	private boolean checkFkAdded()
	{
		// Check if new fk added.
		int currentFkCount = chdTbl_.size(com.seltatro.obdadex.object.ForeignKey.getClassName());
		// This relies on the count only growing from added keys; if a key were removed meanwhile,
		// one new key would not count as added.
		if (currentFkCount > chdFkCount_)
			return true;

		return false;
	}
	

	/**
	 * Get list of table names.
	 * @return	List of table names, possibly with brackets.
	 */
	private java.util.List getTableNms()
	{
		java.util.List tblNms = new ArrayList();

		// The checkbox may stay selected without a diagram, so a diagram must also be present
		// before filtering to diagram tables.
		boolean useDiagramOnlyNms = chkOnlyDiaTbls_.isSelected() && isDiagramSet();
		if (useDiagramOnlyNms)	
			tblNms = getDiagramOnlyTblNms();
		else
			tblNms = getAllTblNms();

		return tblNms;
	}


	/**
	 * Get table names of tables on this diagram.
	 * @return	List of table names.
	 */
	private java.util.List getDiagramOnlyTblNms()
	{
		List nms = new ArrayList();
		java.util.Iterator glyphsIt = diagram_.getGlyphs().iterator();
		while (glyphsIt.hasNext())
		{
			Object obj = glyphsIt.next();

			if (obj instanceof com.seltatro.obdadex.diagram.DbTableGlyph)
			{
				com.seltatro.obdadex.diagram.DbTableGlyph glyph
								= (com.seltatro.obdadex.diagram.DbTableGlyph) obj;
				// Only table glyphs are listed; notes, zones and other glyphs are skipped.
				nms.add(glyph.getTable().getSchemaBracket());
			}
		}

		// Diagram names are sorted ignoring case; the full list keeps whatever order the database
		// gives.
		Collections.sort(nms, String.CASE_INSENSITIVE_ORDER);

		return nms;
	}


	/**
	 * Get all the table names.
	 * @return	List of table names.
	 */
	private java.util.List getAllTblNms()
	{
		return db_.getAllTableNmsOptionBrackets();
	}
	

	/**
	 * Check if a diagram has been set.
	 * @return	True if set.
	 */
	private boolean isDiagramSet()
	{
		return diagram_ != null;
	}
	
	
	/**
	 * Set the focus on the primary field.
	 */
	public void transferFocus()
	{
		lstTables_.requestFocus();
	}


	/**
	 * Get bounds.
	 * @return	Bounds.
	 */
	public java.awt.Rectangle getPreferredBounds()
	{
		return new java.awt.Rectangle(basicSizeStorable__.getSize());
	}


	/**
	 * Get icon.
	 * @return	Icon.
	 */
	public javax.swing.ImageIcon getIcon()
	{
		return com.seltatro.coregui.Icons.FK_ADD;
	}


	/**
	 * Get the title for this panel.
	 */
	public String getTitle()
	{
		return "Add Quick Foreign Key";
	}
	

	/**
	 * Get the tooltip for this panel.
	 */
	public String getToolTip()
	{
		return getTitle();
	}


	/**
	 * Get the size for this panel.
	 * @return	Panel size.
	 */
	public java.awt.Dimension getSize()
	{
		return basicSizeStorable__.getSize();
	}
	
	
	/**
	 * Set the size.
	 * @param size	Panel size.
	 */
	public void setSize(java.awt.Dimension size)
	{
		basicSizeStorable__.setSize(size);
	}
	
	
	/**
	 * Key pressed.
	 * @param keyEvent	KeyEvent.
	 */
	public void keyPressed(java.awt.event.KeyEvent keyEvent)
	{
	}

	/**
	 * Key released.
	 * @param keyEvent	KeyEvent.
	 */
	public void keyReleased(java.awt.event.KeyEvent keyEvent)
	{
	}

	/**
	 * After key typed, scroll to new selected value.
	 * @param keyEvent	Key event.
	 */
	public void keyTyped(java.awt.event.KeyEvent keyEvent)
	{
		// Typing in the list can move the selection, so the list scrolls to keep the selected row
		// in view.
		lstTables_.ensureIndexIsVisible(lstTables_.getSelectedIndex());
    }
}
