/*
 * Shows two lists side by side with a button column between them, and moves items from one list to
 * the other. Items come from two arrays that refreshData copies into DefaultListModels. The "<"
 * and ">" buttons, and a double left-click on a list, call moveSelected; moveAll selects every row
 * first and then uses the same path. The constructor order matters: themeCtrl_ must be set before
 * addPanels, because buildButtonPanel themes through it, and the listeners are attached last.
 * Callers read the current contents back through getLeftItems, getRightItems and getSelectedItems,
 * and can add listeners alongside or in place of the built-in ones.
 */
package com.seltatro.coregui.list;

import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataListener;

@SuppressWarnings(value= { "unchecked" } )
public final class DualListPanel extends JPanel
    {
    
    // The last arrays given to the constructor or setData. They are only read by refreshData, so
    // moves change the models and not these arrays.
    private Object[] leftItems;
    private Object[] rightItems;
    
    private JPanel leftPanel = new JPanel();
    private JPanel buttonPanel_ = new JPanel();
    private JPanel rightPanel = new JPanel();
    
    private JButton btnToLeft = new JButton("<");
    private JButton btnToRight = new JButton(">");
    private JButton btnAllLeft = new JButton("<<");
    private JButton btnAllRight = new JButton(">>");
    
    private JList lstLeft = new JList();
    private JList lstRight = new JList();
    
    // moveSelected casts each list's model to DefaultListModel, so these models must remain the
    // ones set on the lists.
    private DefaultListModel modelLeft = new DefaultListModel();
    private DefaultListModel modelRight = new DefaultListModel();
    
    private JLabel lblLeft_, lblRight_;
    private SwingThemeCtrl themeCtrl_;
    
    private MouseListener toLeftMouseLis_, toRightMouseLis_;
    
    public static final int LEFT_ID = 0;
    public static final int RIGHT_ID = 1;
    
    /** Creates new form DualListPanel */
    public DualListPanel(Object[] leftItems,	Object[] rightItems)
    throws IllegalArgumentException
    {
        // Sets a BorderLayout that addPanels replaces with a GridBagLayout straight away.
        initComponents();
        
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        
        // Must be assigned before addPanels, because buildButtonPanel calls themeCtrl_.process.
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        
        addPanels();
        setNames();
        setModels();
        refreshData();
        
        setCosmetics();
        
        addListeners();
    }
    
    private void setModels() {
        lstLeft.setModel(modelLeft);
        lstRight.setModel(modelRight);
    }
    
    private void refreshData() {
        modelLeft.removeAllElements();
        for(int i = 0; i < leftItems.length; i++)
            modelLeft.addElement(leftItems[i]);
        
        modelRight.removeAllElements();
        for(int i = 0; i < rightItems.length; i++)
            modelRight.addElement(rightItems[i]);
    }
    
    private void addPanels() {
        // Replaced a few lines below by the GridBagLayout, which is the layout the panels are
        // actually added under.
        this.setLayout(new GridLayout(1, 3, 4, 4));
        
        GridBagLayout lay = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        
        this.setLayout(lay);
        
        //lst panel
        GuiHelper.buildGridBagConstraints(gc,
                0,
                0,
                1,
                1,
                90.0d,
                100.0d);
        gc.fill = GridBagConstraints.BOTH;
        
        leftPanel.setLayout(new BorderLayout());
        
        lblLeft_ = new JLabel("Left");
        
        Font font = lblLeft_.getFont();
        // The same font is reused for the right label.
        Font newFont = new Font(font.getName(), Font.BOLD, font.getSize());
        lblLeft_.setFont(newFont);
        
        leftPanel.add(lblLeft_, BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(lstLeft), BorderLayout.CENTER);

        this.add(leftPanel, gc);
        
        //btn panel
        buildButtonPanel();
        
        // The button column gets weight 10 against 90 for each list and fills only vertically, so
        // extra width goes to the lists.
        GuiHelper.buildGridBagConstraints(gc, 1, 0, 1, 1, 10.0d, 100.0d);
        gc.fill = GridBagConstraints.VERTICAL;
        
        this.add(buttonPanel_, gc);
        
        //rst panel
        
        rightPanel.setLayout(new BorderLayout());
        lblRight_ = new JLabel("Right");
        lblRight_.setFont(newFont);
        
        rightPanel.add(lblRight_, BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(lstRight), BorderLayout.CENTER);
        
        GuiHelper.buildGridBagConstraints(gc, 2, 0, 1, 1, 90.0d, 100.0d);
        gc.fill = GridBagConstraints.BOTH;
        this.add(rightPanel, gc);
        
    }
    
    private void buildButtonPanel() {
        buttonPanel_.setLayout(new BoxLayout(buttonPanel_, BoxLayout.Y_AXIS));
        
        buttonPanel_.add(Box.createGlue());
        buttonPanel_.add(btnToLeft);
        buttonPanel_.add(Box.createVerticalStrut(5));
        buttonPanel_.add(btnToRight);
        
        buttonPanel_.add(Box.createGlue());
        
        buttonPanel_.add(new JLabel());
        
        // All four buttons are themed, but only the single-move buttons are added to this panel.
        themeCtrl_.process(buttonPanel_);
        themeCtrl_.process(btnToLeft);
        themeCtrl_.process(btnToRight);
        themeCtrl_.process(btnAllLeft);
        themeCtrl_.process(btnAllRight);
    }
    
    private void setNames() {
        leftPanel.setName("leftPanel");
        buttonPanel_.setName("buttonPanel");
        rightPanel.setName("rightPanel");
        
        lstLeft.setName("lstLeft");
        lstRight.setName("lstRight");
        
        btnToLeft.setName("btnToLeft");
        btnToRight.setName("btnToRight");
        btnAllLeft.setName("btnAllLeft");
        btnAllRight.setName("btnAllRight");
    }
    
    private void setCosmetics() {
        themeCtrl_.process(this);
        themeCtrl_.process(lstLeft);
        themeCtrl_.process(lstRight);
        
        // The tooltips show the Alt shortcuts that the mnemonics create.
        btnToLeft.setMnemonic('A');
        btnToLeft.setToolTipText("Alt+A");
        btnToRight.setMnemonic('B');
        btnToRight.setToolTipText("Alt+B");
        
        btnToLeft.setMaximumSize(btnToLeft.getPreferredSize());
        btnToRight.setMaximumSize(btnToRight.getPreferredSize());
    }
    
    public void setLeftLabel(String leftLabel) {
        lblLeft_.setText(leftLabel);
    }
    
    public void setRightLabel(String rightLabel) {
        lblRight_.setText(rightLabel);
    }
    
    // Replaces both lists' contents and drops any moves made so far.
    public void setData(Object[] leftItems,	Object[] rightItems) {
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        
        refreshData();
    }
    
    // Adds to the built-in listener, which still moves the selected items.
    public void addToLeftListener(ActionListener listener) {
        btnToLeft.addActionListener(listener);
    }
    
    public void addToRightListener(ActionListener listener) {
        btnToRight.addActionListener(listener);
    }
    
    /**
     * Replaces the default double-click listener of the right list.
     */
    public void addToLeftMouseListener(MouseListener listener) {
        // Only the built-in listener is removed, so repeated calls leave the earlier custom
        // listeners attached.
        this.lstRight.removeMouseListener(toLeftMouseLis_);
        this.lstRight.addMouseListener(listener);
    }
    
    /**
     * Replaces the default double-click listener of the left list.
     */
    public void addToRightMouseListener(MouseListener listener) {
        this.lstLeft.removeMouseListener(toRightMouseLis_);
        this.lstLeft.addMouseListener(listener);
    }
    
    public void addListDataListener(ListDataListener listener) {
        // Only the left model is watched. Each move either adds to it or removes from it, so these
        // listeners are told about every move that changes something.
        this.modelLeft.addListDataListener(listener);
    }
    
    public void removeListDataListener(ListDataListener listener) {
        this.modelLeft.removeListDataListener(listener);
    }
    
    // Reads the model and not leftItems, so the result reflects moves made in the panel.
    public Object[] getLeftItems() {
        Object[] objs = new Object[lstLeft.getModel().getSize()];
        
        for(int i = 0; i < objs.length; i++)
            objs[i] = lstLeft.getModel().getElementAt(i);
        
        return objs;
    }
    
    public Object[] getRightItems() {
        Object[] objs = new Object[lstRight.getModel().getSize()];
        
        for(int i = 0; i < objs.length; i++)
            objs[i] = lstRight.getModel().getElementAt(i);
        
        return objs;
    }
    
    public List getSelectedItems(int listId_) {
        JList list_;
        // Any id other than LEFT_ID selects the right list.
        if(listId_ == LEFT_ID) list_ = this.lstLeft;
        else
            list_ = this.lstRight;
        
        DefaultListModel amodel = (DefaultListModel)list_.getModel();
        int size = amodel.getSize();
        
        List selected = new ArrayList();
        // Selected items come back in list order, not in the order they were clicked.
        for(int i = 0; i < size; i++)
            if(list_.isSelectedIndex(i))
                selected.add(amodel.getElementAt(i));
        
        return selected;
    }
    
    public void moveAll(JList fromList, JList toList){
        // Selects every row so that moveSelected moves them all. On an empty list the loops in
        // moveSelected run zero times.
        fromList.setSelectionInterval(0, fromList.getModel().getSize() - 1);
        moveSelected(fromList, toList);
    }

    public void moveSelected(JList fromList, JList toList){
        DefaultListModel fromModel =
                (DefaultListModel)fromList.getModel();
        DefaultListModel toModel =
                (DefaultListModel)toList.getModel();
        int numIndexes = fromModel.getSize();
        // The first pass appends the selected items to the destination in their source order.
        for(int i = 0; i < numIndexes; i++){
            if(fromList.isSelectedIndex(i))
                toModel.addElement(fromModel.get(i));

        }
        // Removal runs backwards so that a removal never shifts an index still to be checked.
        // Example: from [a,b,c,d] with 1 and 3 selected, b and d are appended, then index 3 and
        // index 1 are removed, leaving [a,c].
        for(int i = numIndexes - 1; i >= 0; i--){
            if(fromList.isSelectedIndex(i))
                fromModel.remove(i);
        }
    }
    
    //listeners
    
    private void addListeners() {
        this.addButtonListeners();
        
        // Each listener is kept in a field so that addToLeftMouseListener and
        // addToRightMouseListener can remove it later.
        toLeftMouseLis_ = new LocalMouseListener(lstRight, lstLeft);
        toRightMouseLis_ = new LocalMouseListener(lstLeft, lstRight);
                
        lstRight.addMouseListener(toLeftMouseLis_);
        lstLeft.addMouseListener(toRightMouseLis_);
    }

    private void addButtonListeners() {
        btnToLeft.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                moveSelected(lstRight, lstLeft);
            }
        });

        btnToRight.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                moveSelected(lstLeft, lstRight);
            }
        });

        btnAllLeft.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                moveAll(lstRight, lstLeft);
            }
        });

        btnAllRight.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                moveAll(lstLeft, lstRight);
            }
        });
    }
    
    // Moves the source list's selection to the destination list on a double left-click.
    private class LocalMouseListener extends MouseAdapter {
        
        private JList source_, dest_;
        
        public LocalMouseListener(JList source, JList dest) {
        source_ = source;
        dest_ = dest;
    }
    
    @Override
    public void mouseClicked(MouseEvent me) {
        // Only the left button counts, and the click count must be exactly 2, so a triple click
        // does not move anything again.
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK)
        != 0) {
            if (me.getClickCount() == 2) {
                moveSelected(source_, dest_);
            }
        }
    }
    }
    
    private void initComponents() {
        setLayout(new java.awt.BorderLayout());
    }
    
}
