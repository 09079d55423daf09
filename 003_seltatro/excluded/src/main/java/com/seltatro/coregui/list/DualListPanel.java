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

/**
 * A Jpanel with the functionality to hold 2 jlistboxes, as well as buttons to
 * move items from one listbox to the other.
 */
public final class DualListPanel extends JPanel
{

    /**
     * Both arrays are kept only until refreshData() copies them into the list models; after that
     * the models, not these arrays, hold the current contents.
     */
    private Object[] leftItems, rightItems;
    private JPanel leftPanel = new JPanel(), buttonPanel_ = new JPanel(),
            rightPanel = new JPanel();
    private JButton btnToLeft = new JButton("<"), btnToRight = new JButton(">"),
            btnAllLeft = new JButton("<<"), btnAllRight = new JButton(">>");
    private JList lstLeft = new JList(), lstRight = new JList();
    private DefaultListModel modelLeft = new DefaultListModel(),
            modelRight = new DefaultListModel();
    private JLabel lblLeft_, lblRight_;
    private SwingThemeCtrl themeCtrl_;
    private MouseListener toLeftMouseLis_, toRightMouseLis_;
    /**
     * Side ids for getSelectedItems(); any value other than LEFT_ID selects the right list.
     */
    public static final int LEFT_ID = 0, RIGHT_ID = 1;

    /**
     * Constructor. Use setData() to replace the data if needed.
     *
     * @param theLeftItems This the data for the left list box.
     * @param theRightItems This is the data for the right list box.
     */
    public DualListPanel (Object[] theLeftItems, Object[] theRightItems) throws IllegalArgumentException
    {
        // Order matters: themeCtrl_ must be set before addPanels(), because buildButtonPanel()
        // uses it. Listeners are attached last, once the models hold the initial data. Either
        // array being null throws in refreshData().
        super();
        this.initComponents();
        leftItems = theLeftItems;
        rightItems = theRightItems;
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        addPanels();
        setNames();
        setModels();
        refreshData();
        setCosmetics();
        addListeners();
    }

    private void setModels()
    {
        lstLeft.setModel(modelLeft);
        lstRight.setModel(modelRight);
    }

    /**
     * Rebuilds both models from leftItems and rightItems, dropping any moves the user made. Each
     * model fires its own remove and add events, so a ListDataListener on the left model sees the
     * reload too.
     */
    private void refreshData()
    {
        modelLeft.removeAllElements();
        for (int i = 0; i < leftItems.length; i++)
        {
            modelLeft.addElement(leftItems[i]);
        }
        modelRight.removeAllElements();
        for (int i = 0; i < rightItems.length; i++)
        {
            modelRight.addElement(rightItems[i]);
        }
    }

    /**
     * Adds the left, right and button panels.
     */
    private void addPanels()
    {
        // The GridBagLayout set below replaces this layout, and it replaced the BorderLayout from
        // initComponents(). Only the last setLayout() call decides the layout.
        this.setLayout(new GridLayout(1, 3, 4, 4));

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(gbl);

        //setup left panel.
        GuiHelper.buildGridBagConstraints(gbc, 0, 0, 1, 1, 90, 100);
        gbc.fill = GridBagConstraints.BOTH;
        leftPanel.setLayout(new BorderLayout());
        lblLeft_ = new JLabel("Left");
        // The bold font is derived once from the left label's default font and shared with the
        // right label, so both headers match.
        Font defaultFont = lblLeft_.getFont();
        Font boldFont = new Font(defaultFont.getName(), Font.BOLD, defaultFont.getSize());
        lblLeft_.setFont(boldFont);
        leftPanel.add(lblLeft_, BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(lstLeft), BorderLayout.CENTER);
        this.add(leftPanel, gbc);

        //setup button panel
        buildButtonPanel();
        GuiHelper.buildGridBagConstraints(gbc, 1, 0, 1, 1, 10, 100);
        // VERTICAL fill lets the button column grow in height only, so it keeps its preferred
        // width.
        gbc.fill = GridBagConstraints.VERTICAL;
        this.add(buttonPanel_, gbc);

        //setup right panel.
        rightPanel.setLayout(new BorderLayout());
        lblRight_ = new JLabel("Right");
        lblRight_.setFont(boldFont);
        rightPanel.add(lblRight_, BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(lstRight), BorderLayout.CENTER);
        GuiHelper.buildGridBagConstraints(gbc, 2, 0, 1, 1, 90, 100);
        gbc.fill = GridBagConstraints.BOTH;
        this.add(rightPanel, gbc);
    }

    /**
     * Builds up the button panel part of the DualListPanel.
     */
    private void buildButtonPanel()
    {


        // The glue above and below centres the buttons vertically, with a 5 pixel strut between
        // them. All four buttons are themed here, including btnAllLeft and btnAllRight.
        buttonPanel_.setLayout(new BoxLayout(buttonPanel_, BoxLayout.Y_AXIS));
        buttonPanel_.add(Box.createGlue());
        buttonPanel_.add(btnToLeft);
        buttonPanel_.add(Box.createVerticalStrut(5));
        buttonPanel_.add(btnToRight);
        buttonPanel_.add(Box.createGlue());
        buttonPanel_.add(new JLabel()); 

        themeCtrl_.process(buttonPanel_);
        themeCtrl_.process(btnToLeft);
        themeCtrl_.process(btnToRight);
        themeCtrl_.process(btnAllLeft);
        themeCtrl_.process(btnAllRight);
    }

    /**
     * Sets the names of the separate panels.
     */
    private void setNames()
    {

        // These component names are what lookups by getName() match against.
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

    /**
     * Sets the cosmetic aspects of the panel.
     */
    private void setCosmetics()
    {

        themeCtrl_.process(this);
        themeCtrl_.process(lstLeft);
        themeCtrl_.process(lstRight);
        btnToLeft.setMnemonic('A');
        btnToLeft.setToolTipText("Alt+A");
        btnToRight.setMnemonic('B');
        btnToRight.setToolTipText("Alt+B");
        // Capping the maximum size at the preferred size stops BoxLayout stretching the buttons to
        // the column width.
        btnToLeft.setMaximumSize(btnToLeft.getPreferredSize());
        btnToRight.setMaximumSize(btnToRight.getPreferredSize());
    }



    /**
     * Changes the left label to text.
     *
     * @param text New left label.
     */
    public void setLeftLabel(String text)
    {
        lblLeft_.setText(text);
    }

    /**
     * Changes the right label to text.
     *
     * @param text New right label.
     */
    public void setRightLabel(String text)
    {
        lblRight_.setText(text);
    }

    /**
     * Set the list data.
     *
     * @param theLeftItems List data for left side.
     * @param theRightItems List data for right side.
     */
    public void setData(Object[] theLeftItems, Object[] theRightItems)
    {
        leftItems = theLeftItems;
        rightItems = theRightItems;
        refreshData();
    }

    /**
     * Adds a listener for when the BUTTON:"<" is pushed.
     *
     * @param lis The listener method, made up of an action listener.
     * @see ActionListener
     */
    public void addToLeftListener(ActionListener lis)
    {
        btnToLeft.addActionListener(lis);
    }

    /**
     * Adds a listener for when the BUTTON:">" is pushed.
     *
     * @param lis The listener method, made up of an action listener.
     * @see ActionListener
     */
    public void addToRightListener(ActionListener lis)
    {
        btnToRight.addActionListener(lis);
    }

    /**
     * Replaces the default double-click handler of the RIGHT list with the
     * given mouse listener.
     *
     * @param lis The listener method, which is made up of a mouse event
     * listener.
     * @see MouseListener
     */
    public void addToLeftMouseListener(MouseListener lis)
    {
        // Only the built-in double-click handler is removed. A listener added by an earlier call
        // stays attached, so repeated calls stack listeners on the right list.
        lstRight.removeMouseListener(toLeftMouseLis_);
        lstRight.addMouseListener(lis);
    }

    /**
     * Replaces the default double-click handler of the LEFT list with the
     * given mouse listener.
     *
     * @param lis The listener method, which is made up of a mouse event
     * listener.
     * @see MouseListener
     */
    public void addToRightMouseListener(MouseListener lis)
    {
        // Only the built-in double-click handler is removed. A listener added by an earlier call
        // stays attached, so repeated calls stack listeners on the left list.
        lstLeft.removeMouseListener(toRightMouseLis_);
        lstLeft.addMouseListener(lis);
    }

    /**
     * Get notified when the contents of the left list change.
     *
     * @param lis A new Listdata listener.
     * @see ListDataListener
     */
    public void addListDataListener(ListDataListener lis)
    {
        // Only the left model is observed. Moves also change it, because every move removes items
        // from one side and adds them to the other.
        modelLeft.addListDataListener(lis);
    }

    /**
     * Stop being notified when the contents of the left list change.
     *
     * @param lis The Listdata listener to remove.
     * @see ListDataListener
     */
    public void removeListDataListener(ListDataListener lis)
    {
        modelLeft.removeListDataListener(lis);
    }

    /**
     * Retrieves the items on the left side.
     *
     * @return Objects on left listbox.
     */
    public Object[] getLeftItems()
    {
        // Returns a new array each call, so changing it does not change the list.
        int length = lstLeft.getModel().getSize();
        Object[] items = new Object[length];
        for (int i = 0; i < length; i++)
        {
            items[i] = lstLeft.getModel().getElementAt(i);
        }
        return items;
    }

    /**
     * Retrieves the items on the right side.
     *
     * @return Objects on right listbox.
     */
    public Object[] getRightItems()
    {
        int length = lstRight.getModel().getSize();
        Object[] items = new Object[length];
        for (int i = 0; i < length; i++)
        {
            items[i] = lstRight.getModel().getElementAt(i);
        }
        return items;
    }

    /**
     * List of items currently selected on the panel.
     *
     * @param sideId LEFT_ID or RIGHT_ID.
     * @return List of items currently selected.
     */
    public List getSelectedItems(int sideId)
    {
        // The model is cast to DefaultListModel, which holds for both lists here because
        // setModels() installs one on each.
        JList list = (sideId == LEFT_ID) ? lstLeft : lstRight;
        DefaultListModel model = (DefaultListModel) list.getModel();
        int length = model.getSize();
        List selItems = new ArrayList();
        for (int i = 0; i < length; i++)
        {
            if (list.isSelectedIndex(i))
            {
                selItems.add(model.getElementAt(i));
            }
        }
        return selItems;
    }

    /**
     * Moves all the items on side "source" to side "dest"
     *
     * @param source List where items are moving from.
     * @param dest List where items are moving to.
     */
    public void moveAll(JList source, JList dest)
    {
        // Selects every index and then reuses moveSelected(). With 4 items this selects 0..3 and
        // moves all four, keeping their order.
        source.setSelectionInterval(0, source.getModel().getSize() - 1);
        moveSelected(source, dest);
    }

    /**
     * Moves the selected items from one list to the other.
     *
     * @param source List to move selected items from.
     * @param dest List to move slected items to.
     */
    public void moveSelected(JList source, JList dest)
    {
        // Both lists must use a DefaultListModel, or the casts throw ClassCastException.
        DefaultListModel sourceModel = (DefaultListModel) source.getModel();
        DefaultListModel destModel = (DefaultListModel) dest.getModel();

        // len is read before anything is appended. If source and dest are the same list, appended
        // items are never revisited.
        int len = sourceModel.getSize();

        // Selected items are appended to dest in their source order before any removal. This is
        // done first because removal shifts indices.
        for (int i = 0; i < len; i++)
        {
            if (source.isSelectedIndex(i))
            {
                destModel.addElement( sourceModel.get(i));
            }
        }
        // Removing from the end backwards keeps the lower indices pointing at the same items. For
        // example, with 1 and 3 selected, 3 is removed first and 1 still refers to the original
        // item.
        for (int i = len - 1; i >= 0; i--)
        {
            if (source.isSelectedIndex(i))
            {
                sourceModel.remove(i);
            }
        }
    }

    /**
     * This adds a listener to the listboxes, so if the user double-clicks in
     * one list, the selected items will be moved to the other.
     */
    private void addListeners()
    {
        this.addButtonListeners();
        // Each listener moves from its own list to the other one. A double-click in the right list
        // therefore moves items left.
        toLeftMouseLis_ = new LocalMouseListener(lstRight, lstLeft);
        toRightMouseLis_ = new LocalMouseListener(lstLeft, lstRight);
        lstRight.addMouseListener(toLeftMouseLis_);
        lstLeft.addMouseListener(toRightMouseLis_);
    }

    /**
     * Adds listenters for when the buttons are pushed.
     */
    private void addButtonListeners()
    {

        btnToLeft.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                moveSelected(lstRight, lstLeft);
            }
        });

        btnToRight.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                moveSelected(lstLeft, lstRight);
            }
        });

        btnAllLeft.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                moveAll(lstRight, lstLeft);
            }
        });

        btnAllRight.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                moveAll(lstLeft, lstRight);
            }
        });

    }

    private class LocalMouseListener extends MouseAdapter
    {
        private JList source_, dest_;

        public LocalMouseListener(JList source, JList dest)
        {
            super();
            source_ = source;
            dest_ = dest;
        }

        /**
         * Moves the selected items on a left-button double click in the list.
         *
         * @param evt The mouse event.
         */
        @Override
        public void mouseClicked(MouseEvent evt)
        {
            // Only a left-button click with a click count of exactly 2 moves items. A third rapid
            // click reports a count of 3, so it does not trigger a second move.
            if (((evt.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) && (evt.getClickCount() == 2))
            {
                moveSelected(source_, dest_);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {

        // This layout is replaced by the GridBagLayout set in addPanels().
        setLayout(new java.awt.BorderLayout());

    }
}
