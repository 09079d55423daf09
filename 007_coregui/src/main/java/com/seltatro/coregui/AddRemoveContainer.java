/*
 * Wraps a selectable list or table panel with a header and an add/remove button strip, and turns
 * button clicks into commands on the shared command chain. Every constructor ends in initPanel,
 * which requires the panel to implement ISelectable, reads the class name and display names from
 * it, and then builds the layout. Add runs an editor action from the factory when one is
 * available, and otherwise falls back on the panel's data editor in a dialog or an add prompt.
 * Remove reads the selected ids and dispatches to a single remove, a group of duplicated specific
 * remove commands, or a generic many-remove prompt. The IErgonomicPanel getters forward to the
 * wrapped panel when it implements that interface.
 */
package com.seltatro.coregui;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.ISelectable;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.GroupCommand;
import com.seltatro.coregui.command.idf.ISpecificIdfRemoveCmd;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.coregui.command.prompt.PromptCollectionRemoveMany;
import com.seltatro.coregui.dataEntry.IEditorActionFactory;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.AddRemovePanel;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.table.TablePanel;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class AddRemoveContainer extends JPanel implements ISized, IErgonomicPanel
{
    /**
     * The wrapped panel must implement ISelectable, which initPanel checks before anything else;
     * every later cast to ISelectable relies on that check.
     */
    private JPanel selectablePanel_;
    /**
     * The frame is captured once at construction and may be null, so showEditDialog tests it
     * before touching its icon.
     */
    private Frame parentFrame_ = ParentFrameSvr.instance().getParentFrame();
    /**
     * Acts as a template that is reconfigured and duplicated per removal. The setter only stores a
     * value that is also a Command, which keeps the casts to Command in the remove paths valid.
     */
    private ISpecificIdfRemoveCmd specificIdfRemoveCmd_ = null;
    private IEditorActionFactory editorActionFactory_;

    /**
     * Key passed to the collector for every lookup and to every prompt command, taken from the
     * panel in initPanel.
     */
    private String className_;

    private AddRemovePanel addRemovePanel_ = new AddRemovePanel();
    /**
     * Set only when the plain HeaderPanel is built. It stays null when the header is hidden or the
     * Xp header is used.
     */
    private HeaderPanel header_ = null;
    private int headerLevel_;
    /**
     * A valid description switches the container to the XpHeaderPanel and adds a border around the
     * body.
     */
    private String descText_ = null;
    private String title_;
    private String displayNm_;
    /**
     * Read by addPanels during initPanel, so it only has an effect when set before initPanel runs.
     */
    private boolean showHeader_ = true;


    private SwingThemeCtrl themeCtrl_;

    /**
     * Fetched once in initPanel and may be null; the remove paths only log a null chain and still
     * run their commands.
     */
    private CommandChain cmdChain_ = null;

    /**
     * Defaults to x 500, y 50, width 550, height 200. The value is only stored and returned here.
     */
    private Rectangle prefBounds_ = new Rectangle(500, 50, 550, 200);
    /**
     * Creates new form AddRemoveContainer
     */
    public AddRemoveContainer(JPanel selectablePanel) throws IllegalArgumentException
    {
        // Header level 1 is the default used by every constructor except the one that takes a
        // level.
        initPanel(selectablePanel, 1);
    }

    public AddRemoveContainer(JPanel selectablePanel, boolean showHeader) throws IllegalArgumentException
    {
        // Assigned before initPanel because addPanels reads showHeader_ during initialisation.
        showHeader_ = showHeader;

        initPanel(selectablePanel, 1);
    }

    public AddRemoveContainer(JPanel selectablePanel, String descText)
    {
        // Assigned before initPanel so that hasXpHeader already sees it when the header and body
        // are built.
        descText_ = descText;

        initPanel(selectablePanel, 1);
    }

    public AddRemoveContainer(JPanel selectablePanel, int headerLevel) throws IllegalArgumentException
    {
        initPanel(selectablePanel, headerLevel);
    }

    public void setEditorActionFactory(IEditorActionFactory editorActionFactory)
    {
        editorActionFactory_ = editorActionFactory;
        // When the wrapped panel is a TablePanel, the same factory is also handed on to it.
        if(selectablePanel_ instanceof TablePanel)
            ((TablePanel)selectablePanel_).setEditorActionFactory(editorActionFactory_);
    }

    /**
     * Order matters here: the type check precedes every cast, initComponents clears the layout
     * before addPanels installs a BorderLayout, and cosmetics run once the child panels exist.
     */
    private void initPanel(JPanel selectablePanel, int headerLevel) throws IllegalArgumentException
    {
        selectablePanel_ = selectablePanel;

        // check panel
        checkPanelSelectable();

        // get class
        ISelectable selectable = (ISelectable)selectablePanel_;
        className_ = selectable.getIdfClassName();

        // get theme controller
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

        title_ = selectable.getDisplayPlural();

        displayNm_ = selectable.getDisplayName();

        headerLevel_ = headerLevel;

        cmdChain_ = CommandChainMgr.getInstance().getCommandChain();

        initComponents();
        addPanels();
        setCosmetics();
        setNames();
        addListeners();
    }

    public void setNames()
    {
        this.setName("addRemoveContainer");
    }

    public void setHeaderTitle(String title)
    {
        title_ = title;
        // With an Xp header or no header, header_ is null, so only the stored title changes and
        // nothing on screen is updated.
        if(header_ != null)
            header_.setTitle(title_);
    }

    public void setPreferredBounds(Rectangle orect)
    {
        prefBounds_ = orect;
    }

    public void setSpecificIdfRemoveCmd(ISpecificIdfRemoveCmd cmd)
    {
        // A null argument matches neither branch, so it leaves any existing command in place
        // rather than clearing it.
        if(cmd instanceof Command)
            specificIdfRemoveCmd_ = cmd;
        else if(cmd != null)
            LogUtil.logErr("AddRemoveContainer.err: specificCmd not instance of Command.");
    }

    public ISpecificIdfRemoveCmd getSpecificIdfRemoveCmd()
    {
        return specificIdfRemoveCmd_;
    }

    private Collector getCollector()
    {
        return ((ISelectable)selectablePanel_).getCollector();
    }

    private void checkPanelSelectable() throws IllegalArgumentException
    {
        // Throws before any cast, so a wrong panel type fails the constructor instead of failing
        // later with a ClassCastException.
        if(!(selectablePanel_ instanceof ISelectable))
            throw new IllegalArgumentException("SelectablePanel must be an instance of ISelectable.");
    }

    private void addPanels()
    {
        setLayout(new BorderLayout());

        if(showHeader_)
            add(getHeaderPanel(), BorderLayout.NORTH);
        add(getBodyPanel(), BorderLayout.CENTER);

    }

    private JPanel getBodyPanel()
    {
        JPanel rv = new JPanel(new BorderLayout());
        // The buttons sit on the east edge and the list fills the centre.
        rv.add(addRemovePanel_, BorderLayout.EAST);
        rv.add(selectablePanel_, BorderLayout.CENTER);

        addRemovePanel_.setBorder(GuiHelper.getEmptyBorder());
        selectablePanel_.setBorder(GuiHelper.getEmptyBorder());

        selectablePanel_.setName("jTablePanel");
        addRemovePanel_.setName("addRemovePanel");

        if(hasXpHeader())
        {
            // add a border surrounding the body panel.
            GuiHelper.addBodyPanelBorder(rv);
        }

        return rv;
    }

    private JPanel getHeaderPanel()
    {
        JPanel rv;

        // The plain header is the only branch that records header_, which is what makes
        // setHeaderTitle work.
        if(!hasXpHeader())
        {
            rv = new HeaderPanel(title_, headerLevel_, false);
            header_ = (HeaderPanel)rv;
        }
        else
        {
            rv = new XpHeaderPanel(title_, descText_);
        }
        return rv;
    }

    private boolean hasXpHeader()
    {
        if(Validator.isStringValid(descText_))
            return true;
        return false;
    }

    private void setCosmetics()
    {
        themeCtrl_.process(this);

        // Gives the add/remove buttons their tooltip text from the singular display name.
        addRemovePanel_.setToolTipName(displayNm_);
    }

    private void addListeners()
    {
        addAddRemoveListeners();
    }

    private void addAddRemoveListeners()
    {
        // add listener to show the add dialog.
        addRemovePanel_.btnAdd.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                showEditDialog();
            }
        });

        // add listener to remove selected object(s).
        addRemovePanel_.btnRemove.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                removeSelected();
            }
        });
    }

    private void removeSelected()
    {
        // get selected items
        List<String> items = ((ISelectable)selectablePanel_).getSelectedIds();

        // show message if none selected.
        int size = items.size();
        // With zero ids an error message is shown and nothing is removed. One id goes to
        // removeSingle and two or more go to removeManyDisp.
        if(size == 0)
        {
            GuiMessageHelper.showInputErrMsg(null,
                    FileHelper.getRes("err.title.invalid.selection"),
                    FileHelper.getRes("err.msg.table.row.not.selected"));
            return;
        }

        // check if single
        if(size == 1)
            removeSingle(items.get(0));
        else if(size > 1)
            removeManyDisp(items);
    }

    private void removeSingle(String id)
    {
        if(cmdChain_ == null)
            LogUtil.logMsg("AddRemContainer cmdChain NULL");
        // check if specific command
        Command cmd = null;
        // The specific path writes the item's dot-note into the shared template, then runs a
        // duplicate wired to the chain, so the template stays reusable across clicks.
        if(getSpecificIdfRemoveCmd() != null)
        {
            Command tmp = (Command)getSpecificIdfRemoveCmd();
            // get idf to send
            Identifiable idf = getCollector().get(className_, id);

            ((ISpecificIdfRemoveCmd)tmp).setIdfDotNote(getIdfDotNoteOrNm(idf));
            cmd = tmp.duplicate();
            cmd.setCommandChain(cmdChain_);
        }
        else
        {
            // The generic path builds a fresh remove prompt for the one id.
            cmd = new PromptCollectionRemove(getCollector(), className_, id);
        }
        cmd.actionPerformed(new ActionEvent(this, 0, ""));
    }

    private void removeManyDisp(List ids)
    {
        if(getSpecificIdfRemoveCmd() != null)
            removeManySpecific(ids);
        else
            removeManyGeneric(ids);
    }

    /**
     * When the user answers No to the confirmation, the method returns before any command is
     * built.
     */
    private void removeManySpecific(List ids)
    {
        // show option dialog
        if(!GuiMessageHelper.showYesNoMsg(null, "Confirm - Remove",
                "Are you sure you want to remove the selected items?"))
        {
            return;
        }

        // otherwise, remove many
        // build up a group command comprising repeated specific cmd
        Collector collector = getCollector();
        // One template is reused for every id. Each pass overwrites its dot-note and then
        // duplicates it, so each copy keeps its own item's note. For example, ids "a" and "b"
        // yield two copies carrying the notes of a and b.
        Command templateCmd = (Command)getSpecificIdfRemoveCmd();
        List<Command> cmds = new ArrayList<>();

        for(Object iter : ids)
        {
            String id = (String)iter;

            // get idf to send
            Identifiable idf = collector.get(className_, id);

            ISpecificIdfRemoveCmd specificCmd = (ISpecificIdfRemoveCmd)templateCmd;

            specificCmd.setIdfDotNote(getIdfDotNoteOrNm(idf));
            // Only the copy has its warning turned off, so the shared template keeps its setting.
            Command cmd = ((Command)specificCmd).duplicate();
            ((ISpecificIdfRemoveCmd)cmd).setShowWarning(false);
            cmds.add(cmd);
        }

        // prepare text
        String plural = getCollector().getDisplayPlural(className_);
        // A plural of "Users", for instance, gives the group text "Remove Many Users".
        String cmdTxt = "Remove Many " + plural;

        // build up group command.
        GroupCommand grp = new GroupCommand(cmds, cmdTxt);
        grp.setCommandChain(cmdChain_);
        // The whole batch runs as one GroupCommand on the chain instead of one command per item.
        grp.actionPerformed(new ActionEvent(this, 0, ""));
    }

    private void removeManyGeneric(List ids)
    {
        List<Identifiable> items = new ArrayList<>();
        for(Object iter : ids)
        {
            String id = (String)iter;

            // Ids are resolved in selection order, and that list is handed to the many-remove
            // prompt.
            Identifiable item = getCollector().get(className_, id);
            items.add(item);
        }

        // remove many
        if(cmdChain_ == null)
            LogUtil.logMsg("AddRemContainer cmdChain NULL");
        Command cmd = new PromptCollectionRemoveMany(getCollector(), className_, items);
        cmd.setCommandChain(cmdChain_);
        cmd.actionPerformed(new ActionEvent(this, 0, ""));
    }

    /**
     * The dot-note is preferred over the name. idf must not be null, because a null fails the
     * instanceof test and getName then throws a NullPointerException.
     */
    private String getIdfDotNoteOrNm(Identifiable idf)
    {
        String rv;
        if(idf instanceof IDotNotable)
            rv = ((IDotNotable)idf).getDotNote();
        else
            rv = idf.getName();

        return rv;
    }

    private void showEditDialog()
    {
        // remember the main frame icon so it can be restored afterwards.
        ImageIcon mainIcon = null;
        // The frame icon is saved because the editor dialog may replace it, for example
        // EditDialog.setIcon does. It is restored only when one existed.
        if(parentFrame_ != null && parentFrame_.getIconImage() != null)
            mainIcon = new ImageIcon(parentFrame_.getIconImage());

        AbstractAction action = null;
        if(editorActionFactory_ != null) // if we have an editor factory.
            action = editorActionFactory_.getAddEditorAction(getCollector(), className_);

        // The factory may return null for a class it cannot edit, which sends control to the
        // panel's own editor.
        if(action != null)
        {
            // if the factory could create the requested editor class (className_) then act as instructed.
            action.actionPerformed(null);
        }
        else
        {
            // fall back on the panel's data editor, using the collection add prompt if it is not an edit panel.

            DataEditor editor = getDataEditor();

            // An edit panel is hosted directly in a CloseDialog. Any other editor goes through the
            // add prompt command on the chain.
            if (editor instanceof IDataEditPanel)
            {
                CloseDialog dlg = new CloseDialog(parentFrame_, true, (JPanel) editor, false);
                dlg.setVisible(true);
            }
            else
            {
                Command cmd = new PromptCollectionAdd(getCollector(), className_, editor);
                cmd.setCommandChain(cmdChain_);
                cmd.actionPerformed(new ActionEvent(this, 0, ""));
            }
        }

        if(parentFrame_ != null && mainIcon != null)
            parentFrame_.setIconImage(mainIcon.getImage());
    }

    /**
     * @return DataEditor for adding data.
     */
    private DataEditor getDataEditor()
    {
        DataEditor dataEditor = null;

        // The editor is requested with a null argument, which is the case used for adding a new
        // entry.
        dataEditor = ((ISelectable)selectablePanel_).getDataEditor(null);

        return dataEditor;
    }

    public Rectangle getPreferredBounds()
    {
        return prefBounds_;
    }

    /**
     * Clears the layout before the panels are added.
     */
    private void initComponents()
    {
        // The null layout is only temporary, because addPanels replaces it with a BorderLayout
        // straight afterwards.
        this.setLayout(null);
    }

    @Override
    public JButton getDefaultButton()
    {
        JButton rv = null;
        // When the wrapped panel is not an IErgonomicPanel, this and the other getters below fall
        // back to null for the button and icon and to an empty string for the title and tooltip.
        if(selectablePanel_ instanceof IErgonomicPanel)
            rv = ((IErgonomicPanel)selectablePanel_).getDefaultButton();

        return rv;
    }

    @Override
    public ImageIcon getIcon()
    {
        ImageIcon rv = null;
        if(selectablePanel_ instanceof IErgonomicPanel)
            rv = ((IErgonomicPanel)selectablePanel_).getIcon();

        return rv;
    }

    @Override
    public String getTitle()
    {
        String rv = "";
        if(selectablePanel_ instanceof IErgonomicPanel)
            rv = ((IErgonomicPanel)selectablePanel_).getTitle();

        return rv;
    }

    @Override
    public String getToolTip()
    {
        String rv = "";
        if(selectablePanel_ instanceof IErgonomicPanel)
            rv = ((IErgonomicPanel)selectablePanel_).getToolTip();

        return rv;
    }
}
