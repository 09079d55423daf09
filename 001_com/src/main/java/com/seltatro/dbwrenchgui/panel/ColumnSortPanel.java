/*
 * Lets the user choose how a table's columns are ordered: alphabetically, or by a manual order
 * they arrange in a drag-and-drop list or with Up/Down buttons. The constructor reads the table
 * name, the current sort mode and the column descriptions from the controller, then builds, lays
 * out, styles, names and wires the components in that order. The two radio buttons switch the list
 * on or off. save writes the chosen mode, and in manual mode the list order, back to the
 * controller. Two drop targets around the list feed drag-over events into the list's autoscroll.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.list.DNDList;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.obdadex.object.ColumnSortPanelCtrl;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Panel responsible for editing Column sort data
 * @see ColumnSortPanelCtrl
 */
@SuppressWarnings("serial")
public final class ColumnSortPanel extends JPanel implements IDataEditPanel, DropTargetListener{
    public static final String SUBTITLE = "Edit Columns Positions";
    /**
     * Supplies the table, the initial sort mode and the column descriptions, and receives the
     * results in save.
     */
    private ColumnSortPanelCtrl ctrl_;
    private XpHeaderPanel headerPanel_;
    private JRadioButton radUserSort_ = new JRadioButton(ResMgr.getRes("sort.user"));
    private JRadioButton radAlphaSort_ = new JRadioButton(ResMgr.getRes("sort.alpha"));
    private ButtonGroup radGroup_ = new ButtonGroup();
    
    private JButton btnUp_ = new JButton("Up");
    private JButton btnDown_ = new JButton("Down");
    private JButton btnDndTip_ = new JButton("Drag & Drop Tip");
    
    /**
     * Shows the table name only; setCosmetics makes it read-only.
     */
    private JTextField txtTable_;
    private JLabel lblTable_ = new JLabel(App.getRes("table.label"));
    private JLabel lblColumnOrder_ = new JLabel(App.getRes("column.order"));
    
    /**
     * Always a DNDList, built in buildControls; the casts in getListPanel and dragOver depend on
     * this.
     */
    private JList lstColumns_;
    /**
     * The list's own model, kept so that moveUp and moveDown can edit the column order directly.
     */
    private DefaultListModel listModel_;
    
    private SwingThemeCtrl themeCtrl_;

    /**
     * Constructs this panel with the given ctrl instance
     * @param ctrl The underlying ctrl
     */
    public ColumnSortPanel(ColumnSortPanelCtrl ctrl){
        super();
        ctrl_ = ctrl;
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        setupGui();
    }

    /**
     * Initialises the gui
     */
    private void setupGui(){
        // buildControls must run first, because the layout, cosmetic, naming and listener steps
        // all use the components it creates.
        buildControls();
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    /**
     * Builds all the internal gui components
     */
    private void buildControls(){
        headerPanel_ = new XpHeaderPanel("Sort Columns", SUBTITLE);
        txtTable_ = new JTextField(ctrl_.getTable().getName());
        
        radGroup_.add(radAlphaSort_);
        radGroup_.add(radUserSort_);
        // The selected radio button reflects the mode saved in the controller, so reopening the
        // panel shows the previous choice.
        if(ctrl_.getUseManualSort()){
            radUserSort_.setSelected(true);
        }
        else{
            radAlphaSort_.setSelected(true);
        }
        
        lstColumns_ = new DNDList(ctrl_.getSortedColDescs());
        // moveUp, moveDown and save all rely on this model being a DefaultListModel; if it is not,
        // this cast throws ClassCastException.
        listModel_ = (DefaultListModel)lstColumns_.getModel();
    }

    /**
     * Lays out the controls
     * @see #buildControls() 
     */
    private void layoutComponents(){
        setLayout(new BorderLayout(4,4));

        add(headerPanel_, BorderLayout.NORTH);
        add(getBodyPanel(), BorderLayout.CENTER);
        // Enables or disables the list to match the initial radio selection, before any radio
        // listener exists to do it.
        updateListDisplay();
    }
    
    /**
     * @return JPanel The body panel of this gui.
     */
    private JPanel getBodyPanel(){
        JPanel panel = new JPanel(new BorderLayout(4,4));
        panel.add(getNorthPanel(), BorderLayout.NORTH);
        panel.add(getCenterPanel(), BorderLayout.CENTER);
        
        GuiHelper.addBodyPanelBorder(panel);
        return panel;
    }
    
    /**
     * @return JPanel The north panel of this gui
     */
    private JPanel getNorthPanel(){
        JPanel panel = new JPanel(new BorderLayout(4,4));
        panel.add(getTablePanel(), BorderLayout.NORTH);
        panel.add(getRadioPanel(), BorderLayout.SOUTH);
        
        themeCtrl_.process(panel);
        return panel;
    }
    
    /**
     * @return JPanel The inner North-most panel of this gui
     */
    private JPanel getTablePanel(){
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        panel.setLayout(gridbag);
        
        int i=0;
        GuiHelper.addGridbagPair(lblTable_, txtTable_, c, panel, i++);
        
        themeCtrl_.process(panel);
        return panel;
    }
    
    /**
     * @return JPanel The inner middle panel of this gui
     */
    private JPanel getRadioPanel(){
        JPanel panel = new JPanel(new GridLayout(2,1));
        panel.add(radAlphaSort_);
        panel.add(radUserSort_);
        GuiHelper.addTitledEmptyBorder(panel, ResMgr.getRes("sort.type"));
        
        themeCtrl_.process(panel);
        return panel;
    }
    
    /**
     * @return JPanel The inner most panel of this gui
     */
    private JPanel getCenterPanel(){
        JPanel panel = new JPanel(new BorderLayout(5,0));
        panel.add(getListPanel(), BorderLayout.CENTER);
        panel.add(getArrowPanel(), BorderLayout.EAST);
        GuiHelper.addTitledEmptyBorder(panel, App.getRes("column.order"));
        
        return panel;
    }
    
    /**
     * @return Component The arrow panel that moves list elements
     */
    private Component getArrowPanel(){
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createGlue());
        panel.add(btnUp_);
        panel.add(Box.createVerticalStrut(5));
        panel.add(btnDown_);
        panel.add(Box.createGlue());
        
        return panel;
    }
    
    /**
     * @return JPanel The panel that holds the drag-drop list
     */
    private JPanel getListPanel(){
        JPanel panel = new JPanel(new BorderLayout(4,4));
        
        //Scroll bar control for scrolling when dragging
        JScrollPane scroller = new JScrollPane(lstColumns_);
        ((DNDList)lstColumns_).setScrollPane(scroller);
        
        lstColumns_.setAutoscrolls(true);
        
        panel.add(scroller, BorderLayout.CENTER);
        panel.add(getTipBtnPanel(), BorderLayout.SOUTH);
        
        themeCtrl_.process(panel);
        // Drag events over this panel, which holds the list, arrive in dragOver and are matched
        // against this field.
        dropTargetAbove_ = new DropTarget(panel, this);
        return panel;
    }
    
    /**
     * @return JPanel The panel that holds the drag-drop tip button
     */
    private JPanel getTipBtnPanel(){
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(btnDndTip_);
        panel.add(Box.createGlue());
        
        // A second drop target sits on the panel below the list; dragOver passes a different
        // autoscroll argument for it.
        dropTargetBelow_ = new DropTarget(panel, this);
        return panel;
    }
    
    /**
     * Sets cosmetics for the gui
     * @see #setupGui() 
     */
    private void setCosmetics(){
        txtTable_.setEditable(false);
        // Uses the theme's background for non-editable cells, so the read-only field looks
        // different from editable input.
        txtTable_.setBackground(themeCtrl_.getUneditColumnBackground());

        btnUp_.setMnemonic('U');
        btnDown_.setMnemonic('D');
        // BoxLayout respects maximum sizes, so this keeps Up no larger than Down's minimum size in
        // the vertical button stack.
        btnUp_.setMaximumSize(btnDown_.getMinimumSize());
    }

    /**
     * Adds listeners to all 
     * applicable components
     * @see #setupGui() 
     */
    private void addListeners(){
        // A single listener serves both radio buttons, because either change only needs the list's
        // enabled state refreshed.
        ActionListener radListener = new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                updateListDisplay();
            }
        };
        
        radAlphaSort_.addActionListener(radListener);
        radUserSort_.addActionListener(radListener);
        
        btnDndTip_.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                showDragDropTip();
            }
        });
        
        btnUp_.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                moveUp();
            }
        });
        
        btnDown_.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                moveDown();
            }
        });
    }

    /**
     * Moves a selected item up
     */
    private void moveUp(){
        // JList returns selected indices in ascending order, and both the guard and the loop
        // depend on that order.
        int[] indices = lstColumns_.getSelectedIndices();
        
        int selected = indices.length;
        // If the first selected item is already at the top, nothing moves at all, which keeps the
        // selected block together. For example, with [0,2] selected, neither item moves.
        boolean performOp = !(selected == 0 || indices[0] ==0);
        
        if(performOp){
            //Partition the new indices
            int[] newIndices = new int[selected]; 
            // Items are processed in ascending order. Each item is removed and reinserted one slot
            // higher, which only changes positions index-1 and index, so the indices of later
            // items stay valid. For example, [2,3] moves 2 to 1 and then 3 to 2, giving [1,2].
            for(int i=0; i<selected; i++){
                int index = indices[i];
                String item = (String)listModel_.get(index);
                listModel_.remove(index);
                index--;
                listModel_.add(index, item);
                newIndices[i] = index;
            }

            //Reselect items.
            reselect(newIndices);
        }
        else{//no-op
            // With no movement, the original selection is restored, and focus goes back to the
            // list.
            reselect(indices);
        }
    }
    
    /**
     * Moves a selected item down
     */
    private void moveDown(){
        int nElements = listModel_.getSize();
        int maxValidIndex = nElements-1;
        int[] indices = lstColumns_.getSelectedIndices();
        
        int selected = indices.length;
        // If the last selected item is already at the bottom, nothing moves. For example, in a
        // list of 5 with [2,4] selected, index 4 equals maxValidIndex, so the operation is
        // skipped.
        boolean performOp = !(selected == 0 || indices[selected-1] == maxValidIndex);
        
        if(performOp){
            //Partition the new indices
            int[] newIndices = new int[selected];
            // Walks from the last selection down, so that shifting a higher item down never
            // disturbs the position of a lower one. For example, [1,2] becomes [2,3].
            for(int i=indices.length-1; i>=0; i--){
                int index = indices[i];
                String item = (String)listModel_.get(index);
                listModel_.remove(index);
                index++;
                listModel_.add(index, item);
                newIndices[i] = index;
            }
            //Reselect items.
            reselect(newIndices);
        }else{//no-op
            reselect(indices);
        }
    }
    
    /**
     * Sets the selection of the list
     * @param indices The selection indices
     */
    private void reselect(int[] indices){
        lstColumns_.setSelectedIndices(indices);
        // Focus returns to the list so that keyboard navigation continues after a button click.
        lstColumns_.requestFocus();
    }
    
    /**
     * Shows a dialog with tips on how to
     * manage the reordering of columns.
     */
    private void showDragDropTip(){
        String title = "Drag and Drop Tip";
        
        String message = 
        "Initiating Drag Problem: \n"
                + "Sometimes the start of a drag operation isn't recognized as \n"
                + "quickly as it should be. This results in an adjacent column \n"
                + "being dragged instead of the intended column. To prevent this, \n"
                + "it is recommended to move the mouse slightly to the side (left or right) \n"
                + "before performing the main vertical motion.\n\n";
        
        message +=
        "Dragging Multiple Columns: \n"
                + "To sort mutliple columns, hold down SHIFT while selecting AND \n"
                + "dragging the desired columns.";
        
        // A null parent component means the dialog is not positioned relative to this panel.
        GuiMessageHelper.showOptionPaneMsg(null, title, message, JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Enables and disables control when switching
     * between the manual and automatic sort orders.
     */
    private void updateListDisplay(){
        // Manual ordering is possible only while the user-sort option is selected; in alphabetical
        // mode the list is shown but disabled.
        boolean isEnabled = radUserSort_.isSelected();
        lstColumns_.setEnabled(isEnabled);
    }
    
    /**
     * Sets component names for the required controls
     */
    private void setNames(){
        radAlphaSort_.setName("radAlphaSort");
        radUserSort_.setName("radUserSort");
        lstColumns_.setName("lstColumns");
    }
    
    //<editor-fold defaultstate="collapsed" desc="IDataEditPanel">
    public Rectangle getPreferredBounds(){
        // Hands the table label's font to the controller, which computes the preferred bounds.
        return ctrl_.getPreferredBounds(lblTable_.getFont());
    }

    public ImageIcon getIcon(){
        return null;
    }

    public String getTitle(){
        return App.getRes("column.sort");
    }

    public String getToolTip(){
        return getTitle();
    }

    public boolean isDirty(){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ITestResult save(){
        // The mode is always saved. The list order is saved only in manual mode, so choosing
        // alphabetical leaves the controller's previously stored order unchanged.
        boolean isManualSort = radUserSort_.isSelected();
        ctrl_.setUseManualSort(isManualSort);
        //data contained in the jlist (this is only stored if
        //the user sort radio button is selected)
        if(isManualSort){
            DefaultListModel dlm = (DefaultListModel)lstColumns_.getModel();
            List<String> descriptions = new ArrayList<String>();
            // Copies the descriptions in their on-screen order, which becomes the stored manual
            // column order.
            for(int v=0; v<dlm.size(); v++){
                descriptions.add((String)dlm.get(v));
            }
            ctrl_.setSortedDescs(descriptions);
        }

        // Always reports success, because nothing here can fail validation.
        return new DataEntryResult(true);
    }

    public void setPanelContainer(IPanelContainer panelContainer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
//</editor-fold>
    
    private DropTarget dropTargetAbove_;
    private DropTarget dropTargetBelow_;
    
    //<editor-fold defaultstate="collapsed" desc="Drop Target Listener">
    public void dragEnter(DropTargetDragEvent dtde) {
    }
    
    /**
     * The drop target is the event source. The list panel passes true to autoScroll, and the
     * tip-button panel below it passes false.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        Object source = dtde.getSource();
        if(source == dropTargetAbove_){
            ((DNDList)lstColumns_).autoScroll(true);
        }
        if(source == dropTargetBelow_){
            ((DNDList)lstColumns_).autoScroll(false);
        }
    }
    
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }
    
    public void drop(DropTargetDropEvent dtde) {
    }
    
    public void dragExit(DropTargetEvent dte) {
    }
    //</editor-fold>
    
    
}
