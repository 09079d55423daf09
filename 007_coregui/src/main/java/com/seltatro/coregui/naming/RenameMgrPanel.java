/*
 * Shows the rename chains held by a rename manager in a list and, for the chain selected there,
 * its name details and a grid of its renames, and lets the user delete that chain after
 * confirming. The constructor builds the widgets, attaches listeners and then binds the manager,
 * which registers the panel as an observer so every manager notification rebuilds the list through
 * refresh. Selecting a list entry fills the detail fields and grid from that chain and records it
 * in displayedChain_, which is the chain the delete button acts on.
 */
package com.seltatro.coregui.naming;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameChain;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * This form displays the rename chains of a rename manager
 * and the renames of the selected chain.
 */
@SuppressWarnings("serial")
public class RenameMgrPanel extends JPanel implements IObserver, ITitled, ISized, IStorable {
    /**
     * Manager whose chains fill the list; it must be non-null when setRenameMgr runs, since that
     * method calls addObserver on it.
     */
    private RenameMgr mgr_;
    /**
     * Set only by refreshChainDetails and reset to null by clearDetails, so it is null whenever no
     * list entry is selected, and deleteChain then refuses to act.
     */
    private RenameChain displayedChain_ = null;

    private JTable renamesGrid_ = new JTable();
    private JList  chainsList_  = new JList();
    private DefaultTableModel tableModel_ = new DefaultTableModel();
    private DefaultListModel  listModel_  = new DefaultListModel();
    /**
     * Created in getRenameGridPanel during layout, so it is null until layoutComponents has run;
     * setCosmetics themes it and therefore must run afterwards.
     */
    private JScrollPane gridScroll_;

    // these correspond to the ones on the rename chain
    private JLabel lblCurrNm_ = new JLabel("Current Name");
    private JLabel lblObjType_ = new JLabel("Object Type");
    private JLabel lblContainerObjType_ = new JLabel("Container Type");
    private JLabel lblContainerNm_ = new JLabel("Container Name");
    private JLabel lblRenameEvents_ = new JLabel("Rename Events");

    private JTextField txtObjType_ = new JTextField();
    private JTextField txtCurrNm_ = new JTextField();
    private JTextField txtContainerObjType_ = new JTextField();
    private JTextField txtContainerNm_ = new JTextField();

    private JButton  btnDeleteChain_  = new JButton("Delete Group");

    /**
     * Kept in a field so loadData can detach and reattach the same listener instance around its
     * rebuild of the list model.
     */
    private ListSelectionListener lisList_;

    private SwingThemeCtrl themeCtrl_;

    /**
     * Their count (3) sets the width of each row array built in refreshChainDetails, and they are
     * passed again on every setDataVector so the grid keeps its headers even when emptied.
     */
    private String[] headers_  = {"Old Name", "New Name", "Rename Id"};
    public static final String CLAZZ = "RenameMgrPanel";
    public static final String TITLE = "Rename History";

    /**
     * Constructor
     * @param mgr rename manager to display
     */
    public RenameMgrPanel(RenameMgr mgr) {
        // The theme controller must be set before setupGui, because setCosmetics reads colours
        // from it and hands components to it.
        this.themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        setupGui();
        // Listeners are attached before the manager is bound so that the first loadData reattaches
        // a real selection listener and the initial selection of the first chain already fills the
        // details.
        addListeners();
        setRenameMgr(mgr);
    }

    /**
     * set the value of mgr_
     * @param mgr
     */
    public void setRenameMgr(RenameMgr mgr) {
        // Registering as an observer routes the manager's notifications to update, which reruns
        // refresh; the refresh here fills the list for the first time.
        this.mgr_ = mgr;
        this.mgr_.addObserver(this);
        refresh();
    }

    private void setupGui() {
        // Layout must come first: it creates gridScroll_, which setCosmetics passes to the theme
        // controller.
        layoutComponents();
        setCosmetics();
        setNames();
    }

    /**
     * load the data into renames list
     */
    private void loadData() {
        // The listener is detached while the model is cleared and refilled so the intermediate
        // selection changes do not run refreshChainDetails on a half-built list.
        this.chainsList_.removeListSelectionListener(lisList_);

        // Remembered by value so the same chain can be reselected after the rebuild.
        Object selItem = null;
        if (this.chainsList_.getSelectedValue() != null)
            selItem = this.chainsList_.getSelectedValue();

        this.listModel_.removeAllElements();

        for (Iterator iter = this.mgr_.getRenameChains().iterator(); iter.hasNext();) {
            RenameChain chain = (RenameChain) iter.next();
            this.listModel_.addElement(chain);
        }

        // Reattached before the selection is restored so that the selection change below fills the
        // detail fields and grid.
        this.chainsList_.addListSelectionListener(lisList_);

        // setSelectedValue searches the new model with equals; if the remembered chain is gone,
        // JList clears the selection and the details stay empty rather than falling back to the
        // first entry. Index 0 is chosen only when nothing was selected and the list has entries.
        if (selItem != null) {
            this.chainsList_.setSelectedValue(selItem, true);
        } else if (!this.listModel_.isEmpty()) {
            this.chainsList_.setSelectedIndex(0);
        }
    }

    private void refresh() {
        // Details are cleared first because loadData may end with no selection, in which case no
        // listener call would clear them.
        clearDetails();
        loadData();
    }

    /**
     * apply layout to form
     */
    private void layoutComponents() {
        this.setLayout(new BorderLayout());

        this.add(getHeaderPanel(), BorderLayout.NORTH);
        this.add(getCenterPanel(), BorderLayout.CENTER);
    }

    private XpHeaderPanel getHeaderPanel() {
        return new XpHeaderPanel(
            "Renaming of a table or column is tracked",
            "This rename history is used to construct rename DDL statements in forward engineer scripts.");
    }

    /**
     * The chain list sits to the west at its preferred width and the details panel takes the
     * remaining centre space.
     */
    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getChainListPanel(), BorderLayout.WEST);
        panel.add(getChainDetailsPanel(), BorderLayout.CENTER);
        GuiHelper.addBodyPanelBorder(panel);
        return panel;
    }

    private JPanel getChainListPanel() {
        JPanel panel = new JPanel();
        this.chainsList_.setModel(this.listModel_);

        panel.setLayout(new BorderLayout(4, 4));
        panel.add(new JScrollPane(this.chainsList_), BorderLayout.CENTER);
        panel.add(getDeleteBtnPanel(), BorderLayout.SOUTH);

        GuiHelper.setTitledBorderBuffered(
            panel, "Rename Groups");

        return panel;
    }

    private JPanel getChainDetailsPanel() {
        JPanel panel = new JPanel();
        this.renamesGrid_.setModel(this.tableModel_);

        panel.setLayout(new BorderLayout(4, 4));
        panel.add(getChainLabelsPanels(), BorderLayout.NORTH);
        panel.add(getRenameGridPanel(), BorderLayout.CENTER);

        GuiHelper.setTitledBorderBuffered(
            panel, "Rename Group Details");

        return panel;
    }

    private JPanel getRenameGridPanel() {
        JPanel panel = new JPanel();
        this.renamesGrid_.setModel(this.tableModel_);
        this.gridScroll_ = new JScrollPane(this.renamesGrid_);

        panel.setLayout(new BorderLayout(4, 4));
        panel.add(this.lblRenameEvents_, BorderLayout.NORTH);
        panel.add(this.gridScroll_, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Four label and field rows, numbered 0 to 3 by the post-incremented counter: current name,
     * object type, container type, container name.
     */
    private JPanel getChainLabelsPanels() {
        JPanel panel = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        panel.setLayout(gbLayout);

        int row = 0;
        GuiHelper.addGridbagPairPadded( this.lblCurrNm_, this.txtCurrNm_,
                                        gbc, panel, row++);

        GuiHelper.addGridbagPairPadded( this.lblObjType_, this.txtObjType_,
                                           gbc, panel, row++);

        GuiHelper.addGridbagPairPadded( this.lblContainerObjType_, this.txtContainerObjType_,
                                           gbc, panel, row++);

        GuiHelper.addGridbagPairPadded( this.lblContainerNm_, this.txtContainerNm_,
                                            gbc, panel, row++);

        return panel;
    }

    private JPanel getDeleteBtnPanel() {
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createGlue());
        panel.add(this.btnDeleteChain_);

        return panel;
    }

    private void addListeners() {
        // Any selection change, including the one loadData makes after a rebuild, reloads the
        // details from the newly selected chain.
        this.lisList_ = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshChainDetails();
            }
        };

        this.chainsList_.addListSelectionListener(lisList_);

        // main buttons
        this.btnDeleteChain_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                deleteChain();
            }
        });
    }

    private void refreshChainDetails() {
        // Clearing first leaves the fields blank and displayedChain_ null when the selection has
        // become empty.
        clearDetails();

        Object selItem = this.chainsList_.getSelectedValue();
        if (selItem == null)
            return;

        // The cast holds because loadData puts only RenameChain elements into the list model.
        RenameChain chain = (RenameChain) selItem;
        this.displayedChain_ = chain;
        this.txtCurrNm_.setText(chain.getLatestName());
        this.txtObjType_.setText(chain.getObjClassNm());
        this.txtContainerObjType_.setText(chain.getParentClassNm());
        this.txtContainerNm_.setText(chain.getParentNm());

        List list = chain.getRenames();
        // One row per rename and one column per header; a chain with two renames gives a 2 by 3
        // array, and a chain with none gives an empty array, leaving only the headers.
        Object[][] data = new Object[list.size()][this.headers_.length];
        Iterator iter;
        int row = 0;
        int col;
        Rename rename;

        for (iter = list.iterator(); iter.hasNext();) {
            col = 0;
            rename = (Rename) iter.next();
            data[row][col++] = rename.getOldName();
            data[row][col++] = rename.getNewName();
            // The rename id is boxed so it can be stored in the Object grid.
            data[row][col++] = new Integer(rename.getId());
            row++;
        }

        // Replacing the whole data vector discards the previous chain's rows; the column widths
        // are then fitted to the new contents.
        this.tableModel_.setDataVector(data, this.headers_);
        GuiHelper.optimizeTableColumnWidths(this.renamesGrid_, 600);
    }

    private void clearDetails() {
        this.displayedChain_ = null;
        // An empty row array together with the headers clears the grid while keeping its three
        // columns.
        Object[][] data = {};
        this.tableModel_.setDataVector(data, this.headers_);

        this.txtCurrNm_.setText("");
        this.txtObjType_.setText("");
        this.txtContainerObjType_.setText("");
        this.txtContainerNm_.setText("");
    }

    private void deleteChain() {
        // With nothing selected there is no chain to delete, so the user is told and nothing
        // changes.
        if (this.displayedChain_ == null) {
            GuiMessageHelper.showInputErrMsg(
                null, "Invalid Selection", "A rename group must be selected.");
            return;
        }

        // The chain is named by its toString, the same text the list shows for it through the
        // default renderer.
        String msg = "Are you sure you want to delete the rename group: \n"
                   + "       " + this.displayedChain_.toString();
        if (!GuiMessageHelper.showYesNoMsg(null, "Confirm Delete", msg))
            return;

        // remove the chain
        this.mgr_.removeChain(this.displayedChain_);
        // The details are cleared and the list rebuilt from the manager; if the removed chain is
        // no longer among the manager's chains, loadData leaves the list with no selection.
        clearDetails();
        loadData();
    }

    /**
     * apply components names
     */
    private void setNames() {
        this.setName(TITLE);

        this.txtCurrNm_.setName("txtCurrNm");
        this.txtObjType_.setName("txtObjType");
        this.txtContainerObjType_.setName("txtContainerObjType");
        this.txtContainerNm_.setName("txtContainerNm");
        this.renamesGrid_.setName("renamesGrid");
        this.chainsList_.setName("chainsList");
        this.btnDeleteChain_.setName("btnDeleteChain");
    }

    /**
     * apply cosmetics such as bold headings
     */
    private void setCosmetics() {
        // Auto-resize is off so the widths set by optimizeTableColumnWidths are kept and wide
        // contents scroll horizontally inside gridScroll_.
        this.renamesGrid_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Disabling the grid keeps its cells from being edited or selected; it only displays the
        // renames.
        this.renamesGrid_.setEnabled(false);

        this.txtCurrNm_.setEditable(false);
        this.txtObjType_.setEditable(false);
        this.txtContainerObjType_.setEditable(false);
        this.txtContainerNm_.setEditable(false);

        this.chainsList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // bold labels
        Font font = this.lblRenameEvents_.getFont();
        // Keeps the label's current family and size and changes only the style to bold.
        Font boldFont = new Font(font.getFamily(), Font.BOLD, font.getSize());

        this.lblRenameEvents_.setFont(boldFont);

        // gray controls
        Color grayColor = this.themeCtrl_.getUneditColumnBackground();

        this.txtCurrNm_.setBackground(grayColor);
        this.txtObjType_.setBackground(grayColor);
        this.txtContainerObjType_.setBackground(grayColor);
        this.txtContainerNm_.setBackground(grayColor);

        this.btnDeleteChain_.setMnemonic('D');

        // apply standard theme
        this.themeCtrl_.process(this);
        this.themeCtrl_.process(this.txtCurrNm_);
        this.themeCtrl_.process(this.txtObjType_);
        this.themeCtrl_.process(this.txtContainerObjType_);
        this.themeCtrl_.process(this.txtContainerNm_);
        this.themeCtrl_.process(this.renamesGrid_);
        this.themeCtrl_.process(this.gridScroll_);
    }

/** Interface implementations */

    //============================================================
    // IObserver Interface
    //============================================================

    /**
     * Notifiation method. Will be called when the object
     * being observed by this observer is changed
     *
     * @param chain unique chain of observables
     */
    public void update(UpdateChain chain) {
        // Every notification, whatever its chain holds, clears the details and rebuilds the list,
        // keeping the selected chain when it is still present.
        refresh();
    }

    /**
     * No icon is supplied for this panel.
     */
    public ImageIcon getIcon() { return null; }

    //============================================================
    // ISized Interface
    //============================================================

    public Rectangle getPreferredBounds() {
        // Preferred size 560 by 395 with its origin at 0,0.
        return new Rectangle(0, 0, 560, 395);
    }

    //============================================================
    // ITitled Interface
    //============================================================

    public String getTitle() {
        return TITLE;
    }

    public String getToolTip() {
        // The tooltip is the same text as the title.
        return getTitle();
    }

    //============================================================
    // IStorable Interface
    //============================================================

    public String getStorageName() {
        // Stored under the class-name constant rather than under the title.
        return CLAZZ;
    }
}
