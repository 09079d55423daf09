/*
 * Shows the rows of an ITableDriver in a Swing table inside a scroll pane and writes cell edits
 * back to the driver's collector. Each refresh reloads the driver's data matrix and headers into
 * the model, then reapplies hidden columns, renderers, editors, read-only columns, background
 * colors and column widths. A single-cell edit rebuilds the row as a column-name map, builds a new
 * object through the driver, checks it for duplicates, and runs a rename or update command on the
 * shared command chain. Mouse clicks open an editor for the clicked row, and when the collector is
 * observable, matching update chains trigger a refresh.
 */
package com.seltatro.coregui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.list.ISelectable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.rename.IRenameMgrSource;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.command.prompt.PromptCollectionUpdate;
import com.seltatro.coregui.dataEntry.IEditorActionFactory;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.LogUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

//
// ----------------------------------------------------------------------------------------------------------------
// Presents a table panel.
//	Has capabilities to edit.
//
// ----------------------------------------------------------------------------------------------------------------
//
public final class TablePanel extends JPanel implements
														IObserver,
														ISelectable,
														ISized,
														IErgonomicPanel
{
	/**
	 * Holds a per-cell background color matrix, which setBackColors rebuilds on every model
	 * reload.
	 */
	private ColorableJTable table_;
	private ITableDriver driver_;
	/**
	 * Created at field initialisation so that initTable can fill it before table_ exists.
	 */
	private TableModelBasic tableModel_ = new TableModelBasic();
	private Frame parentFrame_ = ParentFrameSvr.instance().getParentFrame();
	private JScrollPane scroll_;
	private SwingThemeCtrl themeCtrl_;
	/**
	 * Fetched from CommandChainMgr in the constructor; updateData only logs when it is null and
	 * still passes it on.
	 */
	private CommandChain cmdChain_ = null;
	/**
	 * Optional; when it supplies an action, that action takes precedence over the driver's editor
	 * in showDataEditor.
	 */
	private IEditorActionFactory editorActionFactory_;

// ---------------Constructor----------------------
//
//
	public TablePanel(ITableDriver driver)
	{
		super();
		driver_ = driver;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		// initTable must run before the scroll pane is built, because it creates table_.
		initTable();
		setLayout(new BorderLayout());
		scroll_ = new JScrollPane(table_);
		add(scroll_,BorderLayout.CENTER);
		cmdChain_ = CommandChainMgr.getInstance().getCommandChain();
		addListeners();
		setObserver();
		setCosmetics();
		setNames();
		// The updateTableModel call in initTable ran while table_ was still null, so hidden
		// columns, renderers, editors and colors are first applied here.
		refresh();
	}

	public void selectFirstRow()
	{
		table_.getSelectionModel().setSelectionInterval(0,0);
		table_.requestFocus();
	}

// ---------------initTable----------------------
//
//
	private void initTable()
	{
		// table_ is still null here, so this only fills the model with the driver's data and
		// headers.
		updateTableModel();
		table_ = new ColorableJTable(tableModel_);
		setNames();
	}

	public void setObserver()
	{
		// Only observable collectors register this panel; otherwise the table changes only through
		// its own edits and explicit refresh calls.
		if (getCollector() instanceof IObservable)
			((IObservable) getCollector()).addObserver(this);
	}

	public ITableDriver getTableDriver()
	{
		return driver_;
	}

// ---------------setCosmetics----------------------
//
//
	private void setCosmetics()
	{
		themeCtrl_.process(this);
		themeCtrl_.process(scroll_);
		themeCtrl_.process(table_);
		// Automatic resizing is turned off so that the widths set by optimizeTableColumnWidths are
		// kept and the scroll pane scrolls horizontally.
		table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowHeight();
		table_.getRowHeight();
	}

	private void setNames()
	{
		setName(driver_.getIdfClassName() + "TablePanel");
		table_.setName("table");
	}

	public void setEditorActionFactory(IEditorActionFactory editorActionFactory)
	{
		editorActionFactory_ = editorActionFactory;
	}

	private void setRowHeight()
	{
		// The loop stops at the first column whose editor or renderer is a combo box; with no such
		// column, the row height set by the theme is left unchanged.
		boolean needsTallRows = false;
		Enumeration<TableColumn> enu = table_.getColumnModel().getColumns();
		while(enu.hasMoreElements() && !needsTallRows)
		{
			TableColumn col = enu.nextElement();
			if ((col.getCellEditor() instanceof ComboBoxTableCellEditor) ||
					(col.getCellRenderer() instanceof ComboBoxTableCellRenderer)) {
				needsTallRows = true;
			}
		}

		if (needsTallRows)
		{
			table_.setRowHeight(17);
		}
	}

	private void addListeners()
	{
		tableModel_.addTableModelListener(getTableModelListener());
		table_.addMouseListener(
				new MouseAdapter()
				{
					public void mouseClicked(MouseEvent event)
					{
						int row = table_.rowAtPoint(event.getPoint());

						// These checks are independent, so a double click with the middle button
						// calls showDataEditor twice: once for the click count and once for
						// BUTTON2.
						if (event.getClickCount() ==2)
						{
							showDataEditor(row);
						}
						if (event.getButton() == MouseEvent.BUTTON2)
						{
							showDataEditor(row);
						}
						if (event.getButton() == MouseEvent.BUTTON3)
						{
							showDataEditor(row);
						}
					}
				});
	}

	private TableModelListener getTableModelListener()
	{
		return new TableModelListener()
				{
					public void tableChanged(TableModelEvent event)
					{
						// setDataVector fires a structure event with first row -1, and whole-row
						// events carry column -1; only single-cell edits pass this test, so a
						// refresh never loops back into updateData.
						int row = event.getFirstRow();
						int column = event.getColumn();
						if (row >= 0 && column >= 0)
						{
							Map map = getDataMap(row);
							updateData(map);
						}
					}
				};

	}

// ---------------updateData----------------------
//
//
	public void updateData(Map dataMap)
	{
		// The row's "ID" cell still holds the stored identifier, so this finds the object that the
		// edit replaces.
		Identifiable orig = getIdentifiable(dataMap);
		Identifiable idf = null;
		try
		{
			// If building the object or the duplicate check throws, the message is shown and
			// refresh reloads the driver's data, which discards the edited value.
			idf = driver_.buildObject(dataMap);
			BasicCollector.verifyNoDups(getCollector(), orig, idf);
		}
		catch (Exception e)
		{
			GuiMessageHelper.showInputErrMsg(null, "Invalid Entry", e
					.getMessage());
			refresh();
			return;
		}
		GuiHelper.setBusyCursor(this);
		Command cmd = null;
		if (cmdChain_ == null)
			LogUtil.logErr("TablePanel.cmdChain NULL");

		// If the rebuilt object equals the original, no command runs, but the table is still
		// refreshed.
		if (!orig.equals(idf))
		{
			// For example, a Table row with ID "ORDERS" whose name is edited to "ORDERS2" goes to
			// RenameIdf; the same edit on any other class, or an unchanged name, goes to
			// UpdateInCollector.
			String newId = (String) dataMap.get("ID");
			String newName = idf.getName();

			String idfClassName = idf.getMapName();
			boolean isTableOrColumn = idfClassName.equalsIgnoreCase("Table") ||
							idfClassName.equalsIgnoreCase("Column");

			// tables and columns whose name changed are renamed rather than updated
			if (!newId.equals(newName) && isTableOrColumn)
			{
				cmd = new RenameIdf(getCollector(), orig, newId, newName, cmdChain_);
				// A rename manager is attached only when the driver can supply one.
				if (driver_ instanceof IRenameMgrSource) {
					IRenameMgrSource renMgrCtrl = (IRenameMgrSource) driver_;
					RenameIdf renCmd = (RenameIdf) cmd;
					renCmd.setRenameMgr(renMgrCtrl.getRenameMgr());
				}
			}
			else
			{
				cmd = new UpdateInCollector(getCollector(),orig,idf);
				// RenameIdf receives the chain through its constructor, while the update command
				// receives it through this setter.
				cmd.setCommandChain(cmdChain_);
			}
		}
		if (cmd != null)
			cmd.actionPerformed(new ActionEvent(this,0,""));
		GuiHelper.setDefaultCursor(this);
		// Reloading afterwards makes the table show the collector's state after the command ran.
		refresh();
	}

// ---------------getIdentifiable----------------------
//
//
	private Identifiable getIdentifiable(Map map)
	{
		// The lookup uses the driver's class name and the row's "ID" cell, and returns whatever
		// the collector holds for that pair.
		String id = (String)map.get("ID");
		Collector collector = getCollector();
		String idfName = getIdfClassName();
		return collector.get(idfName, id);
	}

// ---------------getDataMap----------------------
//
//
	private Map getDataMap(int row)
	{
		// Keys and values come from the model, not the view, so hidden columns are included.
		Map map = new HashMap();
		for (int i=0; i< tableModel_.getColumnCount(); i++)
		{
			String key = tableModel_.getColumnName(i);
			Object value = tableModel_.getValueAt(row,i);
			map.put(key, value);
		}
		return map;
	}

// ---------------showDataEditor----------------------
//
//
	private void showDataEditor(int row)
	{
		// Precedence is the factory's action first, then PromptCollectionUpdate for every class
		// except "Proc"; for "Proc", the editor itself is shown in a modal CloseDialog and must
		// therefore be a JPanel.
		Collector collector = driver_.getCollector();
		Identifiable idf = getIdentifiable(getDataMap(row));
		DataEditor editor = driver_.getDataEditor(idf);
		AbstractAction action = null;
		if (editorActionFactory_ != null) {
			action = editorActionFactory_.getUpdateEditorAction(getCollector(), idf);
		}
		if (action != null)
		{
			action.actionPerformed(null);
		}
		else if (collector != null && editor != null)
		{
			if (!driver_.getIdfClassName().equals("Proc")) {
				PromptCollectionUpdate cmd = new PromptCollectionUpdate(
						collector, editor.getDataObject(), editor);
				if (driver_ instanceof IRenameMgrSource) {
					IRenameMgrSource renMgrCtrl = (IRenameMgrSource) driver_;
					cmd.setRenameMgr(renMgrCtrl.getRenameMgr());
				}
				cmd.actionPerformed(null);
			}
			else {
				CloseDialog dlg = new CloseDialog(parentFrame_, true, (JPanel)editor, false);
				dlg.setVisible(true);
			}
		}
	}

// ---------------refresh----------------------
//
//
	public void refresh()
	{
		updateTableModel();
	}

// ---------------updateTableModel----------------------
//
//
	private void updateTableModel()
	{
		// setDataVector replaces the model's columns, so the column settings below are reapplied
		// after every reload.
		tableModel_.setDataVector(driver_.getDataMatrix(),
				driver_.getHeaders());
		if (table_ != null)
		{
			setHiddenColumns();
			setRenderers();
			setEditors();
			setUneditableColumns();
			setBackColors();
			table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			GuiHelper.optimizeTableColumnWidths(table_, 600);
		}
	}

// ---------------setBackColors----------------------
//
//
	private void setBackColors()
	{
		// The matrix is sized to the view's rows and columns; a cell's color stays null unless the
		// BkColor column or the read-only shading sets it.
		Color backColor = themeCtrl_.getUneditColumnBackground();
		int rows = table_.getRowCount();
		int cols = table_.getColumnCount();
		Color[][] backColors = new Color[rows][cols];
		ArrayList headers = new ArrayList(Arrays.asList(driver_.getHeaders()));
		int index = headers.indexOf("BkColor");
		if (index >= 0)
		{
			Object[][] data = driver_.getDataMatrix();
			for (int row=0; row < rows; row++)
			{
				// The BkColor cell of each row, which must hold a Color or null, is copied across
				// every column of that row.
				Color c = (Color)data[row][index];
				for (int col=0; col < cols; col++)
				{
					backColors[row][col] = c;
				}
			}
		}
		List uneditables = driver_.getUneditableColumns();
		// Hidden columns are left out because they have no view column to shade.
		uneditables.removeAll(driver_.getHiddenColumns());

		TableColumnModel colModel = table_.getColumnModel();
		for (int col=0; col< colModel.getColumnCount(); col++)
		{
			// col is a view index, which matches the layout of the matrix handed to the table.
			String colName = colModel.getColumn(col).getHeaderValue().toString();
			if (uneditables.contains(colName))
			{
				setColumnColor(backColors, rows, col, backColor);
			}
		}
		table_.setColorMatrix(backColors);

	}

	private void setColumnColor(Color[][] backColors, int rows,
		int col, Color backColor)
	{
		for (int i=0; i< rows; i++)
		{
			Color c = backColors[i][col];
			// Only empty or white cells take the read-only background. For example, a white row
			// gets the theme color in its read-only columns, while a red row stays red.
			if (c == null || c.equals(Color.WHITE))
				backColors[i][col] = backColor;
		}
	}

// ---------------setHiddenColumns----------------------
//
//
	private void setHiddenColumns()
	{
		// Columns are removed from the view only, so their values stay in the model.
		// JTable.getColumn throws IllegalArgumentException if a hidden name is not a header.
		TableColumnModel tcm = table_.getColumnModel();
		List colNames = driver_.getHiddenColumns();
		Iterator iter = colNames.iterator();
		while(iter.hasNext())
		{
			String name = (String)iter.next();
			TableColumn tc = table_.getColumn(name);
			tcm.removeColumn(tc);
		}

		try
		{
			// When the model has no BkColor column, getColumn throws and the empty catch ignores
			// the exception.
			TableColumn tc = table_.getColumn("BkColor");
			if (tc != null)
				tcm.removeColumn(tc);
		}
		catch (Exception e)		{			}


	}

// ---------------setUneditableColumns----------------------
//
//
	private void setUneditableColumns()
	{
		// Indexes are model positions in the header array. If a header is duplicated, the last
		// match wins, and names matching no header are skipped.
		Object[] headers = driver_.getHeaders();
		ArrayList indexes = new ArrayList();
		Iterator iter = driver_.getUneditableColumns().iterator();
		while(iter.hasNext())
		{
			int index = -1;
			String colName = (String) iter.next();
			for (int i=0; i< headers.length; i++)
			{
				if (headers[i].toString().equals(colName))
					index = i;
			}
			if (index >= 0)
				indexes.add(new Integer(index));
		}

		tableModel_.setNonEditableColumnIndexes(indexes);
	}

// ---------------setRenderers----------------------
//
//
	private void setRenderers()
	{
		// Keys must be labels of visible columns. Because this runs after setHiddenColumns, a key
		// naming a hidden or unknown column makes getColumn throw.
		Map renderersMap = driver_.getCustomCellRenderers();
		Iterator iter = renderersMap.keySet().iterator();

		while(iter.hasNext())
		{
			String label = (String)iter.next();
			TableCellRenderer renderer =
				(TableCellRenderer) renderersMap.get(label);
			TableColumn tc = table_.getColumn(label);
			tc.setCellRenderer(renderer);
		}
	}

// ---------------setEditors----------------------
//
//
	private void setEditors()
	{
		// Editors follow the same key rule as renderers, and setRowHeight later checks them for
		// combo boxes.
		Map editorsMap = driver_.getCustomCellEditors();
		Iterator iter = editorsMap.keySet().iterator();
		while(iter.hasNext())
		{
			String label = (String)iter.next();
			TableCellEditor editor =
				(TableCellEditor) editorsMap.get(label);
			TableColumn tc = table_.getColumn(label);
			tc.setCellEditor(editor);
		}
	}

// ---------------update----------------------
//
//
	public void update(UpdateChain updateChain)
	{
		// A refresh happens when the chain names either the driver's class or the collector's map
		// name.
		if (updateChain.hasClassName(getIdfClassName()) ||
				updateChain.hasClassName(getCollector().getMapName()))
			refresh();
	}

// ---------------get methods----------------------
//
//
	public Collector getCollector()
	{
		return driver_.getCollector();
	}

	public String getDisplayName()
	{
		return driver_.getDisplayName();
	}

	public String getDisplayPlural()
	{
		return driver_.getDisplayPlural();
	}

	public String getIdfClassName()
	{
		return driver_.getIdfClassName();
	}

	public DataEditor getDataEditor(Identifiable idf)
	{
		return driver_.getDataEditor(idf);
	}

	public List getSelectedIds()
	{
		// The ID column is found case-insensitively among the model columns; if several match, the
		// last one wins.
		int idIndex = -1;
		String idLabel = "ID";
		for (int i=0; i< tableModel_.getColumnCount(); i++)
		{
			String label = tableModel_.getColumnName(i);
			if (label.equalsIgnoreCase(idLabel))
				idIndex = i;
		}

		List ids = new ArrayList();
		if (idIndex >= 0)
		{
			// Selected rows are used directly as model row indexes.
			int[] rows = table_.getSelectedRows();
			for (int i=0; i< rows.length; i++)
				ids.add((String)tableModel_.getValueAt(rows[i], idIndex));
		}
		else
		{
			// When no ID column exists, this is called instead of collecting any ids.
			StrHelper.throwProgrammingException("TablePanel could NOT find column name to match for HD_ID.");
		}
		return ids;
	}

// ---------------getIcon----------------------
//
//
	public ImageIcon getIcon()
	{
		String className = getIdfClassName();
		return Icons.getClazzIcon(className);
	}

// ---------------getTitle----------------------
//
//
	public String getTitle()
	{
		// The title and the tool tip both resolve to the driver's plural display name.
		return getDisplayPlural();
	}

// ---------------getToolTip----------------------
//
//
	public String getToolTip()
	{
		return getTitle();
	}

// ---------------getDefaultButton----------------------
//
//
	public JButton getDefaultButton()
	{
		return null;
	}

// ---------------getPreferredBounds----------------------
//
//
	public Rectangle getPreferredBounds()
	{
		// Fixed bounds: x 500, y 50, width 350, height 270.
		return new Rectangle(500,50,350,270);
	}
}
