/*
 * Shows and clears the recorded schema transfers of one table at a time. The combo lists the
 * Database's tables by schema-bracketed name, and choosing one fills a read-only grid with that
 * table's transfer pairs, newest first. The delete button clears the history after a yes answer.
 * The panel observes the database, so any update whose chain names the Table class reloads the
 * combo, restores the previous table if it still exists, and refreshes the grid. setDb moves the
 * observer registration when the database is replaced.
 */
package com.seltatro.dbwrenchgui.transfer;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SchemaTransferHistoryPanel extends JPanel
	implements IObserver, ITitled, ISized, IStorable
{
	private Database db_;

	private JTable transfersGrid_ = new JTable();
	private DefaultTableModel tableModel_ = new DefaultTableModel();
	private JScrollPane gridScroll_;

	private JLabel lblObjNm_ = new JLabel("Table");
	private JLabel lblPreviousSchemas_ = new JLabel("Previous Schemas");

	private JComboBox cboObj_ = new JComboBox();

	private JButton btnDeleteHistory_ = new JButton("Delete History");

	/**
	 * Kept in a field so loadObjCombo can detach and reattach it around a model swap.
	 */
	private ActionListener lisObj_;

	/**
	 * Last non-null table picked in the combo, used only to restore the selection after a reload.
	 */
	private Table lastSelectedTbl_ = null;

	private SwingThemeCtrl themeCtrl_;

	/**
	 * Column titles; their count also sets the width of each data row built in refreshHistoryGrid.
	 */
	private String[] headers_ = {"#",
								"Schema",
								"Table Name at Transfer Time"};

	//-- Constants --//
	public final static String CLAZZ =
							"SchemaTranferHistoryPanel";
	public final static String TITLE = "Table Transfer History";

	/**
	 * themeCtrl_ must be set before setupGui, which themes components. The combo listener must
	 * exist before setDb loads the combo, because loadObjCombo reattaches it.
	 */
	public SchemaTransferHistoryPanel(Database db)
	{
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		setupGui();
		addListeners();
		setDb(db);
	}

	//------------------- Public Methods -----------------------------/

	public void setDb(Database db)
	{
		//-- Cleanup from old db if needed --//
		if(db_ != null)
			db_.removeObserver(this);

		//-- Load provided db --//
		db_ = db;
		// Removing the panel from the old database first stops it from receiving that database's
		// updates. db must not be null, since it is used directly here.
		db.addObserver(this);
		loadObjCombo(false);
		refreshHistoryGrid();
	}


	//------------------- Internal Methods ---------------------------/

	private void setupGui()
	{
		layoutComponents();
		setCosmetics();
		setNames();
	}

	private void layoutComponents()
	{
		setLayout(new BorderLayout(4,4));
		add(getHeaderPanel(), BorderLayout.NORTH);
		add(getHistoryDetailsPanel(), BorderLayout.CENTER);
	}

	private XpHeaderPanel getHeaderPanel()
	{
		String msg1 = "Transfer of tables between schemas is tracked";
		String msg2 = "This transfer history is used to construct transfer " +
					"DDL statements in forward engineer scripts.";

		return new XpHeaderPanel(msg1, msg2);
	}

	private JPanel getHistoryDetailsPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout(4,4));
		panel.add(getObjComboPanel(), BorderLayout.NORTH);
		panel.add(getGridPanel(), BorderLayout.CENTER);
		panel.add(getBtnPanel(), BorderLayout.SOUTH);

		GuiHelper.addBodyPanelBorder(panel);

		return panel;
	}

	private JPanel getObjComboPanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints consts = new GridBagConstraints();
		int row = 0;

		panel.setLayout(gridbag);

		GuiHelper.addGridbagPairFixed(lblObjNm_, cboObj_,
									consts, panel, row++);

		return panel;
	}

	private JPanel getGridPanel()
	{
		JPanel panel = new JPanel();

		transfersGrid_.setModel(tableModel_);
		gridScroll_ = new JScrollPane(transfersGrid_);

		panel.setLayout(new BorderLayout(4,4));
		panel.add(lblPreviousSchemas_, BorderLayout.NORTH);
		panel.add(gridScroll_, BorderLayout.CENTER);

		return panel;
	}

	private JPanel getBtnPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		panel.add(Box.createGlue());
		panel.add(btnDeleteHistory_);

		return panel;
	}

	private void setCosmetics()
	{
		//-- Disable table, and set mnemonics --//
		transfersGrid_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The grid is disabled so its rows are display-only. With auto-resize off, columns keep
		// their computed widths and the scroll pane can scroll sideways.
		transfersGrid_.setEnabled(false);

		Font font = lblPreviousSchemas_.getFont();
		lblPreviousSchemas_.setFont(new Font(font.getFamily(),
										Font.BOLD, font.getSize()));

		btnDeleteHistory_.setMnemonic('D');

		//-- Process theme on components --//
		themeCtrl_.process(this);
		themeCtrl_.process(transfersGrid_);
		themeCtrl_.process(gridScroll_);
	}

	private void addListeners()
	{
		lisObj_ = new ActionListener()
					{
						public void actionPerformed(ActionEvent evt)
						{
							// An empty combo gives null, which keeps the previously remembered
							// table; refreshHistoryGrid still clears the grid.
							Table tbl = getSelectedTable();
							if(tbl != null)
								lastSelectedTbl_ = tbl;

							refreshHistoryGrid();
						}
					};
		cboObj_.addActionListener(lisObj_);

		btnDeleteHistory_.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent evt)
								{
									deleteHistory();
								}
							});
	}

	private void setNames()
	{
		setName(TITLE);
		transfersGrid_.setName("transfersGrid");
		cboObj_.setName("cboObj");
		btnDeleteHistory_.setName("btnDeleteHistory");
	}

	private void refresh()
	{
		// true asks loadObjCombo to restore the table chosen before the reload.
		loadObjCombo(true);
		refreshHistoryGrid();
	}

	private void loadObjCombo(boolean keepSelect)
	{
		List bracketNms;
		Vector nmVec;
		DefaultComboBoxModel model;

		cboObj_.removeAllItems();

		//-- Get object names --//
		bracketNms = db_.getAllTableNmsOptionBrackets();
		nmVec = new Vector(bracketNms);
		model = new DefaultComboBoxModel(nmVec);

		//-- Set the list model (listeners are temporarily removed) --//
		cboObj_.removeActionListener(lisObj_);
		// With the listener detached, the model swap cannot trigger refreshHistoryGrid or change
		// lastSelectedTbl_, so callers refresh the grid themselves afterwards.
		cboObj_.setModel(model);
		cboObj_.addActionListener(lisObj_);

		//-- Determine if previously selected object still exists --//
		if(keepSelect && lastSelectedTbl_ != null)
		{
			// The table is reselected only while its schema still holds a table of that name.
			// Because the listener is already reattached, a changed selection here runs it again.
			if(lastSelectedTbl_.getSchema().
					containsTable(lastSelectedTbl_.getName()))
				cboObj_.setSelectedItem(lastSelectedTbl_.getSchemaBracket());
		}
	}

	private void refreshHistoryGrid()
	{
		// Clearing first leaves an empty grid with headers whenever no table is selected.
		clearDetails();
		Table tbl = getSelectedTable();

		if(tbl != null)
		{
			List pairs = tbl.getSchemaTransferHistory().getTransferPairs();
			int numCols = headers_.length;
			String numStr;
			StringPair pair;
			// Rows are filled in reverse order of the history list, while the # column keeps each
			// pair's 1-based position; for example, three pairs give rows numbered 3, 2 and 1. In
			// each pair, the first string is the schema and the second is the table name at
			// transfer time.
			Object[][] data = new Object[pairs.size()][numCols];
			int row=0, col;

			//-- Newest transfers first --//
			for(int i=pairs.size()-1; i>=0; i--)
			{
				col = 0;
				numStr = Integer.toString((i + 1));
				pair = (StringPair)pairs.get(i);

				data[row][col++] = numStr;
				data[row][col++] = pair.getStrA();
				data[row][col++] = pair.getStrB();

				row++;
			}

			//-- Add data to the grid --//
			tableModel_.setDataVector(data, headers_);

			//-- Make sure columns are wide enough --//
			GuiHelper.optimizeTableColumnWidths(transfersGrid_, 600);
		}
	}

	private void clearDetails()
	{
		Object[][] data = new Object[0][0];

		tableModel_.setDataVector(data, headers_);
	}

	private Table getSelectedTable()
	{
		Table tbl = null;
		String schBracket = (String)cboObj_.getSelectedItem();

		if(schBracket != null)
			tbl = db_.getTableFromSchemaBracket(schBracket);

		return tbl;
	}

	private void deleteHistory()
	{
		Table tbl = getSelectedTable();
		int decision;

		if(tbl != null)
		{
			// The grid's row count stands in for whether the history is empty, so this check
			// relies on the grid currently showing the selected table.
			if(transfersGrid_.getRowCount() > 0)
			{
				decision = GuiMessageHelper.showYesNoCancelMsg(null,
								"Confirm Delete",
								"Are you sure you want to delete the transfer history for: " +
								tbl.getSchemaBracket() + ".\n" +
								"It is ok to delete the transfer history after the transfers have been\n" +
								"applied to the database server.");

				// Only a yes answer clears the history; no and cancel leave it unchanged. The grid
				// is then rebuilt from the cleared history.
				if(decision == GuiMessageHelper.YES_ID)
				{
					tbl.getSchemaTransferHistory().clearHistory();
					refreshHistoryGrid();
				}
			}
			else
				GuiMessageHelper.showInputErrMsg(null,
								"Invalid Selection",
								"There is no history to delete for this table.");
		}
		else
		{
			GuiMessageHelper.showInputErrMsg(null,
								"Invalid Selection",
								"A table must first selected.");
		}
	}

	//------------------- Interface "Observer" Implementation ---------/

	public void update(UpdateChain chain)
	{
		//-- Table changes require reloading the combo and grid --//
		if(chain.hasClassName(Table.getClassName()))
			refresh();
	}


	//------------------- Interface "ITitled" Implemenation ----------/

	public ImageIcon getIcon()
	{
		return null;
	}

	public Rectangle getPreferredBounds()
	{
		return new Rectangle(0,0,510,340);
	}

	public String getTitle()
	{
		return TITLE;
	}

	public String getToolTip()
	{
		return getTitle();
	}


	//------------------- Interface "IStorable" Implemenation --------/

	public String getStorageName()
	{
		return CLAZZ;
	}
}
