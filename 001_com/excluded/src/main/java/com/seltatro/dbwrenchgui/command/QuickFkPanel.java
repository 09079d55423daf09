/*
 * Shows a dialog panel that lists candidate parent tables and adds a foreign key from the chosen
 * parent to a fixed child table. The constructor records the child table's current foreign key
 * count and then builds the controls, layout, cosmetics, names and listeners, in that order. A
 * checkbox switches the list between tables drawn on the diagram and all database tables, and
 * saves that choice as a diagram option. Double-clicking a row or firing the OK listener runs the
 * add-from-primary-key command. The owning dialog is closed only once the child table's foreign
 * key count has grown.
 */
package com.seltatro.dbwrenchgui.command;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.sketch.core.Diagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;

/**
 * Also serves as its own key listener for the table list, and reports a stored size instead of the
 * live component size.
 */
public class QuickFkPanel
	extends JPanel
	implements
		ITitled,
		ISized,
		IFocusable,
		KeyListener,
		ISizeStorable
{

	/*
	 * Data
	 */
	private DbUser user_ = null;
	private Database db_;
	private Diagram diagram_;
	/**
	 * Child table that receives the new foreign key; it is fixed for the panel's lifetime.
	 */
	private Table chdTbl_;
	private DefaultListModel listModel_;
	private JDialog parentDlg_;
	/**
	 * Foreign key count of the child table taken at construction. If it was 2 and the table holds
	 * 3 after the command runs, the add is treated as done.
	 */
	private int chdFkCount_;
	
	
	/**
	 * Holds the persisted checkbox option; it must be set before setupGui runs, since
	 * buildControls reads the option from it.
	 */
	private IOptionMgr diagramOptMgr_;

	/*
	 * Views & Models
	 */
	private XpHeaderPanel headerPanel_;
	private JTextPane txtHelp_ = new JTextPane();
	private JList lstTables_ = new JList(); 
	private JLabel lblTables_ = GuiHelper.getTitleLabel("Parent Table");
	private JCheckBox chkOnlyDiaTbls_;
	private ActionListener lisOk_;
	
	/*
	 * Class
	 */
	private static final String CLAZZ = "QuickFkPanel";
	
	/*
	 * Static
	 */
	private static ISizeStorable basicSizeStorable__ =
			new BasicSizeStorable(
					new Dimension(355, 425));
	
	
	/**
	 * Constructor
	 * 
	 */
	public QuickFkPanel(
			DbUser user,
			Database db,
			Diagram diagram,
			Table chdTbl) {
		
		user_ = user;
		db_ = db;
		diagram_ = diagram;
		chdTbl_ = chdTbl;
		
		diagramOptMgr_ = user_.getOptionMgr("diagram.option.mgr");
		chdFkCount_ = chdTbl_.size(ForeignKey.getClassName());

    	// build panel
        setupGui();
	}

	public ActionListener getOkListener() {
		return lisOk_;
	}

	public int getListItemCount() {
		int count = lstTables_.getModel().getSize();
		return count;
	}

	/**
	 * Set Parent Dialog for closing (disposing) it upon completion
	 */
	public void setParentDlg(JDialog parentDlg) {
		parentDlg_ = parentDlg;
	}


	public void transferFocus() {
		lstTables_.requestFocus();
	}

	/**
	 * Build the GUI
	 */
	private void setupGui() {
		// Order matters: buildControls replaces the list component, so cosmetics, names and
		// listeners must come after it to reach the list that is actually shown.
		buildControls();
		layoutComponents();
		setCosmetics();
		setNames();
        addListeners();
	}
	
	/**
	 * Upfront: create/initialize components.
	 */
	private void buildControls() {

		// header
        headerPanel_ =
			new XpHeaderPanel(
					getTitle(),
					"Select a parent table from which to add the foreign key");

		// use diagram only
		BooleanOption opt =
				(BooleanOption)
						diagramOptMgr_.getOption(
								BooleanOption.clazz(),
								"diagram.quick.fk.dia.tbls.only");
		boolean selected = opt.getValue();
		String label = opt.getLabel();
		// Creating the checkbox first is required because getTableNms reads its selected state.
		chkOnlyDiaTbls_ = new JCheckBox(label, selected);
		
		// lstTables
		getTableNms();
		listModel_ = new DefaultListModel();
		// Replaces the field's initial list, which is never shown, with one backed by the shared
		// model that updateListDisplay refills.
		lstTables_ = new JList(listModel_);
		updateListDisplay();

	}

	/**
	 * Have created component objects:
	 * lay them out
	 */
	private void layoutComponents() {
		setLayout(new BorderLayout(4, 4));
		add(headerPanel_, BorderLayout.NORTH);
		add(getBodyPanel(), BorderLayout.CENTER);
	}
	
	private JPanel getBodyPanel() {
		
		JPanel panel = new JPanel(new BorderLayout(4, 4));

		JPanel lstPanel = getListPanel();
		panel.add(lstPanel, BorderLayout.CENTER);

		JPanel chkPanel = getCheckBoxPanel();
		panel.add(chkPanel, BorderLayout.SOUTH);

		GuiHelper.addBodyPanelBorder(panel);
		
		return panel;
		
	}
	
	private JPanel getListPanel() {
		JPanel panel = new JPanel(new BorderLayout(4, 2));
		panel.add(lblTables_, BorderLayout.NORTH);
		panel.add(new JScrollPane(lstTables_), BorderLayout.CENTER);
		GuiHelper.addEmptyBorder(panel);
		return panel;
	}
	
	private JPanel getCheckBoxPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalStrut(8));
		panel.add(chkOnlyDiaTbls_);
		return panel;
	}

	/**
	 * Add listeners to components
	 */
	private void addListeners() {

		// checkbox
		final ActionListener chkListener = new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
		    	updateListDisplay();
		    	// Stores the new checkbox state in the diagram options so later panels open with
		    	// the same filter.
		    	diagramOptMgr_.setBoolValue(
		    			"diagram.quick.fk.dia.tbls.only",
		    			chkOnlyDiaTbls_.isSelected());
		    }
		};
		chkOnlyDiaTbls_.addActionListener(chkListener);
		
		// okListener to allow calling from parent button
		lisOk_ = new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
		       	// Passing true shows an input error when nothing is selected. The double-click
		       	// path instead relies on addQuickFk's silent check.
		       	if (checkSelected(true)) {
		    		addQuickFk();
		    	}
		    }
		};
		    
		// table listener
		MouseAdapter listener = new MouseAdapter() {
		    public void mouseClicked(MouseEvent me) {
		        if (me.getClickCount() == 2) {
		            // locationToIndex returns -1 when the list is empty, so the index test stops a
		            // double-click on an empty list.
		            int index = lstTables_.locationToIndex(me.getPoint());
		            if (index >= 0) {
		            	addQuickFk();
		            }
		        }
		    }
		};
		lstTables_.addMouseListener(listener);

		// Lets keyTyped scroll the selection into view as keys move it.
		lstTables_.addKeyListener(this);
		
	}

	private void setNames() {
		lstTables_.setName("lstTables");
		chkOnlyDiaTbls_.setName("chkOnlyDiaTbls");
	}

	/**
	 * Set GUI Cosmetics
	 */
	private void setCosmetics() {
		
		txtHelp_.setBackground(getBackground());
		txtHelp_.setForeground(Color.BLACK);
		txtHelp_.setEditable(false);
		
		// Single selection keeps getSelectedValue tied to exactly one parent table.
		lstTables_.setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		chkOnlyDiaTbls_.setMnemonic('d');
		
	}

	private void updateListDisplay() {
		// Clearing first means switching the filter replaces the rows rather than appending
		// duplicates.
		listModel_.clear();
		List tblNms = getTableNms();
		for (Object nm : tblNms) {
			listModel_.addElement(nm);
		}

	}
	
	private boolean checkSelected(boolean setStatusMsg) {
		boolean isOk = false;
		int idx = lstTables_.getSelectedIndex();
		if (idx >= 0) {
			isOk = true;
		}
		if (setStatusMsg && !isOk) {
			GuiMessageHelper.showInputErrMsg(null,
					"Invalid Selection",
					"A parent table must be selected.");
		}
		return isOk;
	}
	
	private void addQuickFk() {

		// action, dont duplicate logic
    	if (checkSelected(false)) {
		   	// Rows hold schema-bracketed names, which are resolved back to a Table object through
		   	// the database.
		   	String tblNm = (String) lstTables_.getSelectedValue();

		   	// get the table
		   	Table prntTbl = db_.getTableFromSchemaBracket(tblNm);
		   	
			CommandChain cmdChain =
					CommandChainMgr.getInstance().getCommandChain();
			AddFkFromPk fkCmd =
					new AddFkFromPk(db_, chdTbl_, prntTbl, cmdChain);
			// Runs the command directly with a null event. Whether a key was really added is then
			// judged only by the count check below.
			fkCmd.actionPerformed(null);
			
			// If the command adds nothing, the dialog stays open so another parent can be picked.
			if (checkFkAdded()) {
				closeParentDlg();
			}
    	}
		
	}
	
	private void closeParentDlg() {
		// A null parent means setParentDlg was never called; the add still happens but nothing is
		// closed.
		if (parentDlg_ != null) {
			parentDlg_.setVisible(false);
			parentDlg_.dispose();
		}
	}
	
	/**
	 * Check Table for FK having been added
	 */
	private boolean checkFkAdded() {
		// A count that only grows is the sole proof of success. Deletions made elsewhere in the
		// meantime could hide an addition.
		int currCount = chdTbl_.size(ForeignKey.getClassName());
		if (currCount > chdFkCount_) {
			return true;
		}
		return false;
	}
	
	private List getTableNms() {
		List tblNms = new ArrayList();
		
		if (chkOnlyDiaTbls_.isSelected()) {
			tblNms = getDiagramOnlyTblNms();
		}
		else {
			tblNms = getAllTblNms();
		}
		return tblNms;
	}
	
	private List getDiagramOnlyTblNms() {
		List tblNms = new ArrayList();
		
		// get all graph glyphs, filter by dbtable class, add name to list
		List glyphs = diagram_.getGlyphs();
		// Only table glyphs are kept. Links and any other glyph types are skipped.
		for (Object obj : glyphs) {
			if (obj instanceof DbTableGlyph) {
				DbTableGlyph tg = (DbTableGlyph) obj;
				
				// add schema tag
				Table tbl = tg.getTable();
				String nm = tbl.getSchemaBracket();
				tblNms.add(nm);

			}
		}
		
		// Sorting ignores case, so "alpha" comes before "Zeta"; the unfiltered list keeps the
		// database's own order.
		Collections.sort(tblNms, String.CASE_INSENSITIVE_ORDER);
		
		return tblNms;
	}
	
	private List getAllTblNms() {
		return db_.getAllTableNmsOptionBrackets();
	}

	public Rectangle getPreferredBounds() {
		// The origin is 0,0; only width and height come from the shared stored size.
		return new Rectangle(basicSizeStorable__.getSize());
	}

	public ImageIcon getIcon() {
		return Icons.FK_ADD;
	}


	public String getTitle() {
		return "Add Quick Foreign Key";
	}


	public String getToolTip() {
		return getTitle();
	}
	
	/**
	 * Return size.
	 */
	public Dimension getSize() {
		// The size lives in a static store shared by every instance, defaulting to 355 by 425.
		return basicSizeStorable__.getSize();
	}

	/**
	 * Set the size.
	 */
	public void setSize(Dimension size) {
		// Changing the size here changes it for all instances of this panel.
		basicSizeStorable__.setSize(size);
	}

	public void keyPressed(KeyEvent e) {
		
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Keep the selected table visible while typing in the list.
	 */
	public void keyTyped(KeyEvent e) {
    	// Scrolls to keep the selected row visible while the user types in the list.
    	int index = lstTables_.getSelectedIndex();
    	lstTables_.ensureIndexIsVisible(index);
	}
	

}
