/*
 * Runs a query through the IQueryTableCtrl and shows the returned rows in a JTable, with buttons
 * to add, delete, view details, refresh and change the query parameters. The constructor applies
 * preset 0 to the parameter panel, copies its group selections into groupIncludes_, builds the
 * GUI, runs the first query and then finds the id column by the controller's id name. Every later
 * refresh passes groupIncludes_ to doQuery, and only an OK in the parameter dialog changes it. The
 * add and details actions open an edit panel from the controller in a dialog and refresh when it
 * is OK'd, while delete reads ids from the id column and refreshes afterwards. Row selection
 * changes are passed on to observers in an UpdateChain that starts with the table.
 */
package com.seltatro.coregui.query;

import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.query.IQueryParameterCtrl;
import com.seltatro.coreclasses.query.IQueryTableCtrl;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.dialog.DataEditDlg;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.FileHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the results of a query in a table and lets tuples be added, viewed and deleted.
 */
public final class QueryTablePanel extends JPanel implements IObservable, ISized, ITitled {
	private IQueryTableCtrl queryTableCtrl_;
	private IQueryParameterCtrl parameterCtrl_;
	private QueryParameterPanel parameterPanel_;
	private String displayName_; // usually the singular noun of the tuple being viewed
	/**
	 * Passed to doQuery on every refresh; set from the parameter panel in the constructor and
	 * again only when the query dialog is OK'd.
	 */
	private List groupIncludes_; // which group items to include ex. 0 = [1,2,3...]
	private List selectedCheckBoxNames_;
	private JScrollPane scrTable_;
	private JTable table_;
	private BasicObservable observable_ = new BasicObservable();
	private JButton
			btnQueryParameters_ = new JButton(Icons.OPTIONS),
			btnRefresh_ = new JButton(Icons.REFRESH),
			btnDetails_ = new JButton(Icons.ZOOM_IN),
			btnDelete_ = new JButton(Icons.MINUS),
			btnAdd_ = new JButton(Icons.ADD);
	private ActionListener
			lisRefresh_, lisQueryParameters_, lisTupleAdd_, lisTupleDelete_, lisTupleDetails_,
			lisTupleItem_;
	private Frame dlgOwner_; // used to set dialog owner
	private SwingThemeCtrl themeCtrl_;
	/**
	 * Stays -1 when the controller's id label matches no column; getSelectedTupleId and
	 * deleteSelectedTuples read tuple ids at this index.
	 */
	private int idColIndex_ = -1;

	public QueryTablePanel(IQueryTableCtrl inQueryCtrl) {
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		queryTableCtrl_ = inQueryCtrl;
		parameterCtrl_ = queryTableCtrl_.getQueryParameterCtrl();
		parameterPanel_ = new QueryParameterPanel(parameterCtrl_);
		// get 'includes'
		parameterPanel_.selectCheckBoxesByName(parameterCtrl_.getSelectedPreset(0), true); // query0
		groupIncludes_ = parameterPanel_.getValuesSelectedInGroups();
		// display
		displayName_ = queryTableCtrl_.getTupleDisplayName();
		setupGui();
		// The query must run before the id column lookup, because the table holds only the blank
		// placeholder model until refresh installs the first result.
		refresh();
		String idColLabel = queryTableCtrl_.getIdName();
		idColIndex_ = GuiHelper.getColumnIndex(table_, idColLabel);
		if (idColIndex_ < 0) {
			System.out.println("QueryTablePanel.could not find ColId for: " + idColLabel);
		}
	} // constructor

	/**
	 * used to set dialog owner
	 */
	public void setDialogOwner(Frame inOwner) {
		dlgOwner_ = inOwner;
	}

	/**
	 * gets currently selected table row tuple id
	 * @return id integer value, or -1 if no row is selected
	 */
	public int getSelectedTupleId() {
		int selRow = -1;
		int tupleId = -1;

		if (table_.getSelectedRowCount() > 0) { // valid row selected
			selRow = table_.getSelectedRow();
			// The id cell is cast to String and parsed, so the model must hold ids as numeric
			// text; non-numeric text throws NumberFormatException here.
			String value = (String) table_.getModel().getValueAt(selRow, idColIndex_);
			tupleId = Integer.parseInt(value);
		}
		return tupleId;

	} // getSelectedTupleId()

	// gui

	private void setupGui() {
		// Listeners are created before the controls because buildControls attaches them to the
		// buttons; in the reverse order every button would get a null listener and do nothing.
		buildListeners();
		buildControls();
		layoutComponents();
		setNames();
		setCosmetics();
		addListeners();
	} // setupGui()

	private void buildListeners() {
		lisQueryParameters_ = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				promptQuerySetting();
			} // actionPerformed()
		};

		lisTupleAdd_ = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// An id of 0 makes the controller return an edit panel for a new tuple, not for an
				// existing one.
				showTupleDetails(0); // 0 indicates new record
			} // actionPerformed()
		};

		lisTupleDetails_ = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				showSelectedTuple();
			} // actionPerformed()
		};

		lisTupleDelete_ = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				deleteSelectedTuples();
			} // actionPerformed()
		};

		lisRefresh_ = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				refresh();
			} // actionPerformed()
		};

	} // buildListeners(

	private void buildControls() {
		// A placeholder model, so the scroll pane and listeners have a table to attach to before
		// refreshTable installs the query result.
		table_ = new JTable(GuiHelper.getBlankTableModel()); // data filled in later
		scrTable_ = new JScrollPane(table_);

//--- buttons
		buildButton(btnRefresh_, FileHelper.getRes("refresh.label"), lisRefresh_);
		buildButton(btnQueryParameters_, FileHelper.getRes("query.parameter.set.title"), lisQueryParameters_);
		buildButton(
				btnAdd_, FileHelper.getRes("add.label") + " " + displayName_, lisTupleAdd_
		);
		buildButton(btnDelete_, FileHelper.getRes("delete.label"), lisTupleDelete_);
		buildButton(
				btnDetails_, FileHelper.getRes("view.details.label"), lisTupleDetails_
		);
	} // buildControls()

	private void layoutComponents() {
		this.setLayout(new BorderLayout());
		JPanel pnlButtons = getButtonPanel();

		this.add(scrTable_, BorderLayout.CENTER);
		this.add(pnlButtons, BorderLayout.SOUTH);

		// The theme is applied to the whole panel after the table and button panel have been
		// added.
		themeCtrl_.process(this);
	} // layoutComponents()

	private JPanel getButtonPanel() {
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(btnAdd_);
		pnlButtons.add(btnDelete_);
		pnlButtons.add(btnRefresh_);
		pnlButtons.add(btnDetails_);
		pnlButtons.add(btnQueryParameters_);
		themeCtrl_.process(pnlButtons);
		return pnlButtons;
	} // getButtonPanel()

	private void buildButton(JButton inButton, String inLabel,
			ActionListener inActionListener) {
		inButton.setText(inLabel);
		inButton.addActionListener(inActionListener);
		themeCtrl_.process(inButton);
	} // buildButton()

	private void addListeners() {
		table_.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// A double-click with any button, or a single middle- or right-button click, opens
				// the selected row's details.
				if (evt.getClickCount() == 2 || evt.getButton() == MouseEvent.BUTTON2 || evt.getButton() == MouseEvent.BUTTON3) {
					showSelectedTuple();
				}

			} // mouseClicked()
		});
		table_.getSelectionModel().addListSelectionListener(
				new TableSelectionListener(table_)
		);
	} // addListeners()

	public void setCosmetics() {
		table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		themeCtrl_.process(table_);
		themeCtrl_.process(scrTable_);
	} // setCosmetics()

	public void setNames() {
		table_.setName("table");
		btnAdd_.setName("btnAdd");
		btnDelete_.setName("btnDelete");
		btnDetails_.setName("btnDetails");
		btnQueryParameters_.setName("btnQueryParameters");
		btnRefresh_.setName("btnRefresh");
	} // setNames()

	public void refresh() {
		refreshTable();
	}

	/**
	 * reloads the table data from the query, keeping the selected row if still present
	 */
	private void refreshTable() {
		Object[][] tableArray;
		int currSelectedRow = -1;
		// The selected row is read before setModel, because replacing the model clears the
		// selection. After the reload the same index is selected again only if it still exists;
		// for example row 7 is kept when 10 rows come back but dropped when only 5 do.
		currSelectedRow = table_.getSelectedRow();
		try {
			tableArray = queryTableCtrl_.doQuery(groupIncludes_);
			table_.setModel(GuiHelper.getTableModel(tableArray, true)
			);
			GuiHelper.optimizeTableColumnWidths(table_, 500);

			if (currSelectedRow >= 0 && currSelectedRow < table_.getRowCount()) {
				table_.getSelectionModel().setSelectionInterval(currSelectedRow, currSelectedRow);
			}
		} // try
		catch (Exception ex) {
			// If doQuery throws, the table keeps its previous model and the message is shown with
			// no parent frame.
			GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
		} // catch

	} // refreshTable()

	private void promptQuerySetting() {
		// The checked names are saved before the dialog opens so that Cancel can check them again.
		List selectedCheckBoxes = parameterPanel_.getSelectedNames();

		EditDialog dlgQuery = new EditDialog(ParentFrameSvr.instance().getParentFrame(),
				true, parameterPanel_, parameterPanel_.getPreferredBounds(), parameterPanel_.getTitle()
		);
		dlgQuery.setVisible(true);
		// On OK the new group selections replace groupIncludes_ and the query runs again with
		// them.
		if (dlgQuery.getOkHit()) { // user hit OK instead of Cancel
			groupIncludes_ = parameterPanel_.getValuesSelectedInGroups();
			refresh();
		} // if
		else { // user hit cancel; undo selections
			parameterPanel_.selectCheckBoxesByName(selectedCheckBoxes, true); // select
		} // else
	} // promptQuerySetting()

	private void showSelectedTuple() {
		int selectedTupleId = getSelectedTupleId();
		// getSelectedTupleId returns -1 when no row is selected, so any id of 0 or above counts as
		// a valid selection.
		if (selectedTupleId > -1) {
			try {
				showTupleDetails(selectedTupleId); // show details tuple that is selected
			} catch (Exception ex) {
				GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
			}
		} else {
			// msgbox "No selection".
			GuiMessageHelper.showInputErrMsg(null,
					FileHelper.getRes("err.title.invalid.selection"),
					FileHelper.getRes("err.msg.table.row.not.selected")
			);
		}

	} // showSelectedTuple()

	private void showTupleDetails(int inTupleId) {
		try {
			IDataEditPanel editTablePanel = queryTableCtrl_.getEditTuplePanel(inTupleId);
			// refresh table when edit dialog is completed.
			DataEditDlg dialog = new DataEditDlg((JPanel) editTablePanel, dlgOwner_);
			dialog.setVisible(true);
			// refresh if it was ok'd
			if (dialog.getOkHit()) {
				refresh(); // show added/edited change
			}
		} // try
		catch (Exception ex) {
			GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
		} // catch
	} // showTupleDetails(

	private void deleteSelectedTuples() {
		int numSelected = table_.getSelectedRowCount();
		if (numSelected > 0) {
			// get selected
			int[] tupleIds = new int[numSelected];
			// Each id is read at the selected view row through the table and parsed from its text
			// form, so the cells need not be String objects.
			int[] rowIndices = table_.getSelectedRows();
			for (int i = 0; i < rowIndices.length; i++) {
				// Reads the view value and parses its text, as getSelectedTupleId() parses a String
				// from the model.
				tupleIds[i] = Integer.parseInt(String.valueOf(table_.getValueAt(
						rowIndices[i], idColIndex_
				)));
			} // for i
			try {
				// All selected ids go to the controller in one call; a failure is shown as a
				// message and the refresh below still runs.
				queryTableCtrl_.deleteTuples(tupleIds);
			} catch (Exception ex) {
				GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
			}
		} // if table_.getSelectedRowCount() > 0
		else {
			GuiMessageHelper.showInputErrMsg(null,
					FileHelper.getRes("err.title.invalid.selection"),
					FileHelper.getRes("err.msg.table.row.not.selected")
			);
		} // else
		// Runs in both branches, so after an attempted delete the table shows what the store now
		// holds.
		refresh();
	} // deleteSelectedTuples()

	// accessor

	public ImageIcon getIcon() {
		return Icons.TABLE;
	} // getIcon()

	public String getToolTip() {
		return getTitle();
	} // getToolTip()

	public String getTitle() {
		return queryTableCtrl_.getTupleDisplayName() + " "
				+ FileHelper.getRes("query.label")
				+ " " + FileHelper.getRes("table.label");
	} // getTitle()

	public Rectangle getPreferredBounds() {
		// A fixed position and size of 580 by 500 pixels that a hosting dialog can use.
		return new Rectangle(50, 50, 580, 500);
	} // getPreferredBounds()

	public int getObserverCount() {
		return observable_.getObserverCount();
	} // getObserverCount()

	public void removeAllObservers() {
		observable_.removeAllObservers();
	} // removeAllObservers()

	public void addObserver(IObserver inObserver) {
		observable_.addObserver(inObserver);
	} // addObserver()

	public void notifyObservers(UpdateChain inUpdateChain) {
		// ensure no null param
		if (inUpdateChain == null) {
			// A null chain is replaced by an empty one, so this panel is always appended to a
			// chain before observers are notified.
			inUpdateChain = new UpdateChain();
		} // if
		inUpdateChain.add(this);
		observable_.notifyObservers(inUpdateChain);
	} // notifyObservers()

	public void removeObserver(IObserver inObserver) {
		observable_.removeObserver(inObserver);
	} // removeObserver()

	//--- event implementations

	// listSelectionListener

	public class TableSelectionListener implements ListSelectionListener {
		/**
		 * The table whose selection model this listener watches, used to check the event's source.
		 */
		JTable tableInner_;

		// constructor

		TableSelectionListener(JTable inTableInner) {
			tableInner_ = inTableInner;
		} // constructor

		public void valueChanged(ListSelectionEvent evt) {
			// Notification fires for every event from this table's selection model, including
			// adjusting events, so a drag selection can notify observers several times.
			if (evt.getSource() == tableInner_.getSelectionModel()
					&& tableInner_.getRowSelectionAllowed()) {
				// The chain starts with the table, and notifyObservers then appends this panel
				// after it.
				notifyObservers(new UpdateChain(table_));
			} // if
			if (evt.getValueIsAdjusting()) {
				// evt.isAdjusting may be useful--lets you know if user selected list
				// or merely cursor events that do not affect the underlying data.

			} // if
		} // valueChanged()

	} // class TableSelectionListener

} // class QueryTablePanel
