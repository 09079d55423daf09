/*
 * Shows every DataType split into an enabled list and a disabled list, and stores each type's
 * state as a boolean in the option manager passed to the constructor. loadData rebuilds both lists
 * from the option manager, and each enable, disable, double click or refresh ends by calling it
 * again, so the option manager stays the single source of the split. Disabling is refused for a
 * type the current database uses: okToDisable asks DataTypeSvr and shows an error instead. The
 * panel watches CentralLookup, and when a lookup or database change arrives it finds the current
 * database again and reloads the lists.
 */
package com.seltatro.dbwrenchgui.option;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.list.DualListPanel;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * Displays a list of all DataTypes and can allow you to disable and enable certain
 * ones.
 *
 */
public class DataTypePrefPanel extends JPanel implements IObserver
{
	/**
	 * Holds the enabled/disabled flag for each data type; the lists are always derived from it.
	 */
	private IOptionMgr dtOptMgr_;
 private DataTypeSvr dataTypeSvr_;
 /**
  * Current database used by okToDisable; while it is null every type may be disabled.
  */
 private Database db_ = null;
 private CentralLookup centralLookup_ = CentralLookup.getDefault();
	private DualListPanel dualListPanel_;
	private HeaderPanel header_;
	private JTextPane txtDesc_ = new JTextPane();
 private int gap_ = 5;
 private JButton btnRefresh_;
 private ActionListener lisEnable_;
 private ActionListener lisDisable_;
 private MouseListener lisMouseEnable_;
 private MouseListener lisMouseDisable_;
 private SwingThemeCtrl ctrl_;

	public DataTypePrefPanel(IOptionMgr dtOptMgr)
	{
		dtOptMgr_ = dtOptMgr;
		// The type server is built on the same option manager that holds the flags.
		dataTypeSvr_ = new DataTypeSvr(dtOptMgr_);
		ctrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		btnRefresh_ = GuiHelper.getRefreshBtn();
		setupGui();

		// Registered only after setupGui, because update reaches loadData, which needs
		// dualListPanel_ to exist.
		centralLookup_.addObserver(this);

		// Finds the database and loads the lists a second time now that the database is known.
		updateDb();
	}

	private void setupGui()
	{
		buildControls();
		layoutComponents();
		setCosmetics();
		setNames();
		loadData();
		addListeners();
	}

	private void buildControls()
	{
		List leftList = new ArrayList();
		List rightList = new ArrayList();
		// Both lists start empty; loadData fills them once the panel is laid out.
		dualListPanel_ = new DualListPanel(leftList.toArray(), rightList.toArray());

		header_ = new HeaderPanel("Data Types", 5, false);
		txtDesc_.setText("Enable or disable data types based on your database system's level of " +
			"support. Only enabled datatypes are displayed in data type combo boxes.");
		Color back = getBackground();
		// Builds a plain opaque Color from the background's red, green and blue values for the
		// description text.
		Color newBack = new Color(back.getRed(), back.getGreen(), back.getBlue());
		txtDesc_.setBackground(newBack);
		txtDesc_.setEditable(false);
	}

	private void layoutComponents()
	{
		// With gap_ = 5 this gives a 25 pixel horizontal and 5 pixel vertical gap.
		setLayout(new BorderLayout(5 * gap_, gap_));
		add(header_, BorderLayout.NORTH);
		add(getMainPanel(), BorderLayout.CENTER);
		add(getBtnPanel(), BorderLayout.SOUTH);
	}

	private JPanel getMainPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(gap_, gap_));
		panel.add(txtDesc_, BorderLayout.NORTH);
		panel.add(dualListPanel_, BorderLayout.CENTER);

		ctrl_.process(panel);
		return panel;
	}

	private JPanel getBtnPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(btnRefresh_);
		panel.add(Box.createHorizontalGlue());

		ctrl_.process(panel);
		return panel;
	}

	private void setCosmetics()
	{
		ctrl_.process(txtDesc_);
		ctrl_.process(this);
		dualListPanel_.setLeftLabel("Enabled Data Types");
		dualListPanel_.setRightLabel("Disabled Data Types");
		txtDesc_.setForeground(Color.BLACK);
	}

	private void setNames()
	{
		dualListPanel_.setName("dualListPanel");
	}

	private void loadData()
	{
		// Each type goes left if its option flag is true and right otherwise, so the order inside
		// each list follows DataType.getList.
		List list = DataType.getList();
		List leftList = new ArrayList();
		List rightList = new ArrayList();

		for (Iterator it = list.iterator(); it.hasNext();)
		{
			DataType dataType = (DataType) it.next();

			if (dtOptMgr_.getBoolValue(dataType.getIdStr()))
				leftList.add(dataType);
			else
				rightList.add(dataType);
		}

		dualListPanel_.setData(leftList.toArray(), rightList.toArray());
	}

	private void addListeners()
	{
		// Refresh rereads the flags without changing them.
		btnRefresh_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				loadData();
			}
		});

		lisEnable_ = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				enableSelected();
			}
		};

		lisDisable_ = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				disableSelected();
			}
		};

		lisMouseEnable_ = new MyMouseListener(true);
		lisMouseDisable_ = new MyMouseListener(false);

		// Moving items to the left list enables them and moving them to the right disables them,
		// matching the list labels.
		dualListPanel_.addToLeftListener(lisEnable_);
		dualListPanel_.addToRightListener(lisDisable_);
		dualListPanel_.addToLeftMouseListener(lisMouseEnable_);
		dualListPanel_.addToRightMouseListener(lisMouseDisable_);
	}

	/**
	 * Enables the types selected in the right (disabled) list.
	 */
	private void enableSelected()
	{
		// Index 1 is the right, disabled list.
		List selected = dualListPanel_.getSelectedItems(1);
		for (Iterator it = selected.iterator(); it.hasNext();)
		{
			DataType dataType = (DataType) it.next();
			// The key is the type's numeric id as a decimal string, for example id 12 gives "12".
			String key = Integer.toString(dataType.getId());
			dtOptMgr_.setBoolValue(key, true); // update the opt manager
		}

		// Reloading moves the newly enabled types to the left list.
		loadData();
	}

	/**
	 * Disables the types selected in the left (enabled) list.
	 */
	private void disableSelected()
	{
		// Index 0 is the left, enabled list.
		List selected = dualListPanel_.getSelectedItems(0);
		for (Iterator it = selected.iterator(); it.hasNext();)
		{
			DataType dataType = (DataType) it.next();
			if (okToDisable(dataType))  // only if the db does not use this data type
			{
				String key = Integer.toString(dataType.getId());
				dtOptMgr_.setBoolValue(key, false); // update the opt manager
			}
		}

		// Reloading shows which types moved; refused types stay in the enabled list.
		loadData();
	}

	/**
	 * Checks db to see if it is ok to disable the data type
	 * 
	 * @param dataType
	 */
	private boolean okToDisable(DataType dataType)
	{
		boolean ok = true;
		if (db_ != null)
		{
			// A passing test here means the type is in use in the database, which is why a pass
			// blocks disabling.
			ITestResult testResult = dataTypeSvr_.getIsDataTypeUsed(db_, dataType, true);
			if (testResult.getPassed())
			{
				// One error dialog is shown per refused type, so selecting several used types
				// shows several dialogs.
				GuiMessageHelper.showInputErrMsg(null, testResult.getSummary(),
					testResult.getDetail() + "\nIt can not be disabled.");
				ok = false;
			}
		}
		return ok;
	}

	@Override
	public void update(UpdateChain chain)
	{
		// Only lookup or database changes matter; other notifications leave the lists as they are.
		if (chain.hasClassName(CentralLookup.class.getName()) ||
				chain.hasClassName(Database.class.getName()))
			updateDb();
	}

	private void updateDb()
	{
		// The database may change between calls, so it is looked up again each time rather than
		// kept from construction.
		db_ = LookupUtil.findDb();
		loadData();
	}

	/**
	 * Enables or disables the clicked type on a left double click.
	 */
	private class MyMouseListener extends MouseAdapter
	{
		/**
		 * True makes a double click call enableSelected, false makes it call disableSelected.
		 */
		private boolean isEnabler_ = false;

		public MyMouseListener(boolean isEnabler)
		{
			isEnabler_ = isEnabler;
		}

		@Override
		public void mouseClicked(MouseEvent event)
		{
			// Acts only on a double click of the left mouse button.
			if (((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
				&& event.getClickCount() == 2)
			{
				JList list = (JList) event.getSource();
				// locationToIndex picks the row closest to the click, and selecting it replaces
				// the previous selection so only that row is moved.
				int selectedIndex = list.locationToIndex(event.getPoint());
				list.setSelectedIndex(selectedIndex);

				if (isEnabler_)
					enableSelected();
				else
					disableSelected();
			}
		}
	}
}
