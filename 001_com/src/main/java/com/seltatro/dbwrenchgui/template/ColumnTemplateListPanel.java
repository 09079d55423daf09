/*
 * Shows the column templates of a ColumnTemplateSvr as a list of check boxes, one per template in
 * the server's order, each ticked by the template's use flag. Buttons and mouse presses route to
 * the server: add, edit and delete run prompt commands built around a ColumnTemplatePanel, the up
 * and down buttons call moveUp and moveDown, and a single click copies every tick back onto the
 * templates. The list is rebuilt from the server after each action and whenever the server
 * notifies this observer. Rebuilding keeps list index i paired with template i of getTemplates,
 * which getSelectedTemplate and updateUseSettings both rely on.
 */
package com.seltatro.dbwrenchgui.template;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.coregui.command.prompt.PromptCollectionUpdate;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.list.CheckList;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.coregui.panel.UpDownPanel;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.template.BasicColumnTemplate;
import com.seltatro.obdadex.template.ColumnTemplateSvr;
import com.seltatro.obdadex.template.IColumnTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListModel;

public class ColumnTemplateListPanel extends JPanel implements ISized, IObserver
{
    private CheckList checkList_;
    private ColumnTemplateSvr templateSrv_;
    private IOptionMgr dbOptionMgr_;
    private JDialog parentDlg_;
    private UpDownPanel upDownPanel_;
    private HeaderPanel header_;
    /**
     * Base spacing; the main layout uses five times this value horizontally.
     */
    private int gap_;
    private JButton btnAdd_;
    private JButton btnEdit_;
    private JButton btnDelete_;
    private JTextPane txtTemplatesDesc_;
    private ActionListener lisUp_;
    private ActionListener lisDown_;
    private ActionListener lisAdd_;
    private ActionListener lisEdit_;
    private ActionListener lisDelete_;
    private ActionListener lisCheckBox_;
    /**
     * Result of the last move, set by moveUp or moveDown and then read by checkMovePassed and the
     * reselect step.
     */
    private ITestResult result_;
    /**
     * Passed to the add and edit prompts.
     */
    private CommandChain cmdChain_;

    /**
     * The buttons, text pane, check list and server must be set before setupGui, because
     * createControls already reads the server's templates to fill the list.
     */
    public ColumnTemplateListPanel(ColumnTemplateSvr templateSrv)
    {
        btnAdd_ = new JButton("Add");
        btnEdit_ = new JButton("Edit");
        btnDelete_ = new JButton("Delete");
        txtTemplatesDesc_ = new JTextPane();

        checkList_ = new CheckList();

        dbOptionMgr_ = null;

        templateSrv_ = templateSrv;

        gap_ = 5;

        setupGui();

        cmdChain_ = App.getCommandChain();

        // Registered last, after the GUI exists, since update rebuilds the check list.
        templateSrv_.addObserver(this);
    }

    private void setupGui()
    {
        // Order matters: layoutComponents creates upDownPanel_, which setCosmetics, setNames and
        // buildListeners then use; running any of them earlier would hit a null panel.
        createControls();
        layoutComponents();
        setCosmetics();
        setNames();
        buildListeners();
    }

    private void createControls()
    {
        updateCheckList();

        header_ = new HeaderPanel("Column Templates", 5, false);

        txtTemplatesDesc_.setText("Column templates are used to automatically add common columns to tables when they are created.");
    }

    /**
     * Replaces every check box at once: each takes the template's display text as its caption, the
     * template's name as its component name and the use flag as its tick. Three templates yield an
     * array of three boxes.
     */
    private void updateCheckList()
    {
        NamedList colTemplateList = templateSrv_.getTemplates();
        JCheckBox[] checkBoxes = new JCheckBox[colTemplateList.size()];
        int i = 0;
        for (Iterator itTemplate = colTemplateList.iterator(); itTemplate.hasNext(); )
        {
            BasicColumnTemplate template = (BasicColumnTemplate)(itTemplate.next());
            JCheckBox chkBox = new JCheckBox(template.getDisplayText());
            chkBox.setName(template.getName());
            checkBoxes[i] = chkBox;
            chkBox.setSelected(template.getUseTemplate());
            i++;
        }
        checkList_.setListData(checkBoxes);
    }

    private void layoutComponents()
    {
        // With gap_ at 5, regions are 25 pixels apart horizontally and 5 vertically.
        setLayout(new BorderLayout(5 * gap_, gap_));

        add(header_, BorderLayout.NORTH);
        // The list panel is added before the button panel because it creates upDownPanel_, which
        // getBtnPanel places.
        add(getListUpDownPanel(), BorderLayout.CENTER);
        add(getBtnPanel(), BorderLayout.EAST);
    }

    private JPanel getListUpDownPanel()
    {
        upDownPanel_ = new UpDownPanel();

        JPanel pnlList = new JPanel(new BorderLayout(gap_, gap_));
        pnlList.add(txtTemplatesDesc_, BorderLayout.NORTH);
        pnlList.add(new JScrollPane(checkList_), BorderLayout.CENTER);

        return pnlList;
    }

    private JPanel getBtnPanel()
    {
        JPanel pnlBtns = new JPanel();
        pnlBtns.setLayout(new BoxLayout(pnlBtns, BoxLayout.PAGE_AXIS));

        // A 5-pixel vertical spacer; the two in a row leave 10 pixels above the up/down buttons.
        Dimension glueBtn = new Dimension(0, 5);

        pnlBtns.add(btnAdd_);
        pnlBtns.add(Box.createRigidArea(glueBtn));
        pnlBtns.add(btnEdit_);
        pnlBtns.add(Box.createRigidArea(glueBtn));
        pnlBtns.add(btnDelete_);
        pnlBtns.add(Box.createRigidArea(glueBtn));
        pnlBtns.add(Box.createRigidArea(glueBtn));
        pnlBtns.add(upDownPanel_);
        pnlBtns.add(Box.createVerticalGlue());

        pnlBtns.setBorder(GuiHelper.getEmptyBorder());

        return pnlBtns;
    }

    private void setCosmetics()
    {
        sizeButtons();

        Color backgrndColor = this.getBackground();
        // The description pane gets a new Color with the panel's RGB values and is made read-only,
        // so it looks like part of the panel rather than an input field.
        Color txtColor = new Color(backgrndColor.getRed(), backgrndColor.getGreen(), backgrndColor.getBlue());
        txtTemplatesDesc_.setBackground(txtColor);
        txtTemplatesDesc_.setEditable(false);
        txtTemplatesDesc_.setForeground(Color.BLACK);

        String addTip = "Add new column template";
        String editTip = "Edit selected column template";
        String deleteTip = "Delete selected column template";
        btnAdd_.setToolTipText(addTip);
        btnEdit_.setToolTipText(editTip);
        btnDelete_.setToolTipText(deleteTip);

        btnAdd_.setMnemonic('A');
        btnEdit_.setMnemonic('E');
        btnDelete_.setMnemonic('D');
    }

    private void sizeButtons()
    {
        // Every button gets the up/down buttons' maximum size, so the vertical button column has
        // one common width.
        Dimension btnMaxSize = upDownPanel_.getUpDownButtonMaxSize();
        btnAdd_.setMaximumSize(btnMaxSize);
        btnEdit_.setMaximumSize(btnMaxSize);
        btnDelete_.setMaximumSize(btnMaxSize);
        upDownPanel_.setButtonMaxSize(btnMaxSize);
    }

    private void setNames()
    {
        checkList_.setName("checkList");
        upDownPanel_.setName("upDownPanel");
        btnAdd_.setName("btnAdd");
        btnEdit_.setName("btnEdit");
        btnDelete_.setName("btnDelete");
    }

    private void buildListeners()
    {
        lisUp_ = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                moveUp();
            }
        };
        upDownPanel_.setUpListener(lisUp_);

        lisDown_ = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                moveDown();
            }
        };
        upDownPanel_.setDownListener(lisDown_);

        lisAdd_ = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                addTemplate();
            }
        };
        btnAdd_.addActionListener(lisAdd_);

        lisEdit_ = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                editTemplate();
            }
        };
        btnEdit_.addActionListener(lisEdit_);

        lisDelete_ = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                deleteTemplate();
            }
        };
        btnDelete_.addActionListener(lisDelete_);

        MouseAdapter mouseAdapter = new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent me)
            {
                // A press with nothing selected shows the selection error. On a double click the
                // first press, counted as 1, saves the ticks and the second, counted as 2, opens
                // the editor.
                if (me.getClickCount() == 1)
                {
                    if (checkValidSelection())
                    {
                        updateUseSettings(null);
                    }
                }
                if (me.getClickCount() == 2)
                {
                    if (checkValidSelection())
                    {
                        editTemplate();
                    }
                }
            }
        };

        checkList_.addMouseListener(mouseAdapter);
    }

    private boolean checkValidSelection()
    {
        int selectedIndx = checkList_.getSelectedIndex();
        // getSelectedIndex gives a negative index when nothing is selected; callers stop when this
        // returns false.
        if (selectedIndx < 0)
        {
            GuiMessageHelper.showInputErrMsg(null, "Invalid Selection",
                "A column template must be selected");
            return false;
        }
        return true;
    }

    private void moveUp()
    {
        // The index is taken before the move so the selection can follow the template: moving the
        // item at index 2 up reselects index 1 after the rebuild.
        int selectedIndx = checkList_.getSelectedIndex();
        if (!checkValidSelection())
        {
            return;
        }

        BasicColumnTemplate colTemplate = getSelectedTemplate();

        result_ = templateSrv_.moveUp(colTemplate);

        checkMovePassed();

        // Rebuilt even after a failed move, in which case no item is reselected.
        updateCheckList();

        if (result_.getPassed())
        {
            checkList_.setSelectedIndex(selectedIndx - 1);
        }
    }

    private void moveDown()
    {
        int selectedIndx = checkList_.getSelectedIndex();
        if (!checkValidSelection())
        {
            return;
        }

        BasicColumnTemplate colTemplate = getSelectedTemplate();
        boolean checked = colTemplate.getUseTemplate();

        result_ = templateSrv_.moveDown(colTemplate);

        checkMovePassed();

        updateCheckList();

        if (result_.getPassed())
        {
            checkList_.setSelectedIndex(selectedIndx + 1);
        }
    }

    private BasicColumnTemplate getSelectedTemplate()
    {
        // Valid only while list order matches the server's template order and something is
        // selected.
        return (BasicColumnTemplate)templateSrv_.getTemplates().get(checkList_.getSelectedIndex());
    }

    private void checkMovePassed()
    {
        if (!result_.getPassed())
        {
            GuiMessageHelper.showInputErrMsg(null, result_);
        }
    }

    private void addTemplate()
    {
        ColumnTemplatePanel pnlTemplate = new ColumnTemplatePanel(templateSrv_, null);
        // The panel gets a null template for a new entry; the list is rebuilt as soon as the
        // prompt's actionPerformed returns.
        PromptCollectionAdd pmtAdd = new PromptCollectionAdd(templateSrv_, "ColumnTemplate", pnlTemplate);
        pmtAdd.setCommandChain(cmdChain_);
        pmtAdd.actionPerformed(null);
        updateCheckList();
    }

    private void editTemplate()
    {

        if (!checkValidSelection())
        {
            return;
        }

        BasicColumnTemplate colTemplate = getSelectedTemplate();
        ColumnTemplatePanel pnlTemplate = new ColumnTemplatePanel(templateSrv_, colTemplate);

        PromptCollectionUpdate pmtUpdate = new PromptCollectionUpdate(templateSrv_, colTemplate, pnlTemplate);
        pmtUpdate.setCommandChain(cmdChain_);
        pmtUpdate.actionPerformed(null);
        updateCheckList();
    }

    private void deleteTemplate()
    {
        if (!checkValidSelection())
        {
            return;
        }
        BasicColumnTemplate colTemplate = getSelectedTemplate();

        // The template is identified for removal by its name.
        PromptCollectionRemove pmtDelete = new PromptCollectionRemove(templateSrv_, "ColumnTemplate", colTemplate.getName());
        pmtDelete.actionPerformed(null);
        updateCheckList();
    }

    private void updateUseSettings(ActionEvent ae)
    {
        NamedList collection = templateSrv_.getTemplates();

        ListModel lmCheckBox = checkList_.getModel();
        // Pairs check box i with template i and assumes the model and the collection have the same
        // length; the event argument is not used, and the mouse handler passes null.
        for (int i = 0; i < lmCheckBox.getSize(); i++)
        {
            JCheckBox chkBox = (JCheckBox)(lmCheckBox.getElementAt(i));
            boolean useTemplate = chkBox.isSelected();
            IColumnTemplate colTemplate = (IColumnTemplate)collection.get(i);
            colTemplate.setUseTemplate(useTemplate);
        }
    }

    public Rectangle getPreferredBounds()
    {
        // A fixed 420 by 280 rectangle at the origin.
        return new Rectangle(420, 280);
    }

    public void update(UpdateChain updateChain)
    {
        // Any update from the server rebuilds the list, keeping the boxes in step with templates
        // changed elsewhere.
        updateCheckList();
    }
}
