package com.seltatro.coregui.treeNode;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.idf.ISpecificIdfRemoveCmd;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.coregui.command.prompt.PromptShowDlg;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.table.TablePanel;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Basic tree node for displaying any list of objects in a folder on a tree
 */

public final class FolderNode extends AbstractBasicTreeNode {
    /**
     * Every element must be an AbstractBasicTreeNode, otherwise the cast in addChildNodes throws
     * ClassCastException.
     */
    private List childNodes_;
    private List parentCommands_ = new ArrayList();
    private ITableDriver driver_;
    /**
     * The parent frame is read once, when the node is built, so later changes to the frame server
     * do not reach this node.
     */
    private Frame parentFrame_ = ParentFrameSvr.instance().getParentFrame();
    private CommandChain cmdChain_ = null;
    private ISpecificIdfRemoveCmd specificIdfRemoveCmd_ = null;

    /**
     * Constructor
     *
     * @param name       - the name of this FolderNode
     * @param childNodes - the list of all the children of this node
     */
    public FolderNode(String name, List childNodes) {
        // Builds a plain folder with no driver, so getCommands returns an empty list and the
        // property panel is blank.
        this(name, childNodes, null, null);
    }

    /**
     * Constructor
     *
     * @param name       - the name of this FolderNode
     * @param childNodes - the list of all the children of this node
     * @param driver     - the ITableDriver driving the underlying collection
     * @param cmdChain   - the command chain to use for commands executed by this folder node
     */

    public FolderNode(String name, List childNodes, ITableDriver driver, CommandChain cmdChain) {
        setName(name);
        childNodes_ = childNodes;
        driver_ = driver;
        cmdChain_ = cmdChain;
        // The child list itself becomes the user object; setName must run before anything calls
        // toString.
        setUserObject(childNodes_);
        // Children are added during construction, so later changes to the list are not shown in
        // the tree.
        addChildNodes();
    }

    public void addCommands(List commands) {
        // This replaces the stored list and does not add to it; getCommands does not read it.
        parentCommands_ = commands;
    }

    /**
     * Get the property panel for this node
     *
     * @return Return a JPanel
     */

    public JPanel getPropertyPanel() {
        JPanel propertyPanel = null;

        if (driver_ != null) {
            // A new table panel and container are built on every call, wired to the same driver.
            AddRemoveContainer container = new AddRemoveContainer(new TablePanel(driver_));

            // The remove command is passed on only when one is set, so the container keeps its own
            // default otherwise.
            if (getSpecificIdfRemoveCmd() != null) {
                container.setSpecificIdfRemoveCmd(getSpecificIdfRemoveCmd());
            }

            propertyPanel = container;
        } else {
            propertyPanel = new JPanel();
        }

        return (propertyPanel);
    }

    /**
     * Get the panel being used to edit this node
     *
     * @return Return the panel to use for editing
     */

    public JPanel getEditPanel() {
        return (getPropertyPanel());
    }

    public void setSpecificIdfRemoveCmd(ISpecificIdfRemoveCmd specificIdfRemoveCmd_) {
        this.specificIdfRemoveCmd_ = specificIdfRemoveCmd_;
    }

    /**
     * Get the specific idf remove command to use for this tree node if one has been specified.
     *
     * @return the specific idf remove command to use for this tree node if one has been specified.
     */

    public ISpecificIdfRemoveCmd getSpecificIdfRemoveCmd() {
        return specificIdfRemoveCmd_;
    }

    /**
     * Add the child nodes to this folder node
     */

    protected void addChildNodes() {
        // childNodes must not be null, otherwise the constructor throws NullPointerException.
        for (Iterator iter = childNodes_.iterator(); iter.hasNext(); ) {
            AbstractBasicTreeNode node = (AbstractBasicTreeNode) iter.next();

            add(node);
        }
    }

    /**
     * Get the list of Commands for this TreeNode
     *
     * @return Return the list of Commands for this TreeNode
     */

    @Override
    public List getCommands() {
        List commands = new ArrayList();

        if (driver_ != null) {
            // A null argument asks the driver for an editor with no existing item, which is used
            // for adding a new one.
            DataEditor dataEditor = driver_.getDataEditor(null);

            if (dataEditor instanceof IDataEditPanel) {
                // An editor that is itself a panel is shown directly in a dialog; only the other
                // branch uses the command chain.
                commands.add(new PromptShowDlg((JPanel) dataEditor, "Add " + driver_.getIdfClassName()));
            } else {
                driver_.getCollector();
                driver_.getIdfClassName();

                PromptCollectionAdd promptAddCommand = new PromptCollectionAdd(driver_.getCollector(), driver_.getIdfClassName(), dataEditor);
                promptAddCommand.setCommandChain(cmdChain_);

                commands.add(promptAddCommand);
            }
        }

        return (commands);
    }

    /**
     * The keys are matched exactly and case-sensitively; a null key throws NullPointerException,
     * and leaf and open both use the open icon.
     */
    public ImageIcon getIcon(String icon) {
        ImageIcon image = null;

        if (icon.equals("ClosedIcon")) {
            image = Icons.CLOSE;
        }

        if (icon.equals("LeafIcon")) {
            image = Icons.OPEN;
        }

        if (icon.equals("OpenIcon")) {
            image = Icons.OPEN;
        }

        return (image);
    }

    public Collector getCollector() {
        return (null);
    }
}
