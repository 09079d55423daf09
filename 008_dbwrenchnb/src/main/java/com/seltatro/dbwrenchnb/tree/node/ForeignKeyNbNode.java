/*
 * Shows one foreign key as a leaf tree node with edit and remove popup entries, and the default
 * action is the edit. Its lookup pairs the key's parent table with the key. The constructor takes
 * the database from the central lookup for use by the key editor, and it caches the parent and
 * child tables. Commands are rebuilt on each request, so every popup gets a fresh editor panel.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.coregui.command.prompt.PromptCollectionUpdate;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

public class ForeignKeyNbNode extends AbstractNode
{
    private ForeignKey foreignKey_;
    private Database db_;
    /**
     * Read from the key once in the constructor, so these fields keep the tables the key had when
     * the node was made.
     */
    private Table parentTbl_, childTbl_;
    
    public ForeignKeyNbNode(ForeignKey foreignKey)
    {
        super(Children.LEAF, Lookups.singleton(new CollectorIdf(foreignKey.getParTbl(), foreignKey)));
        this.foreignKey_ = foreignKey;
        
        // Fall back to an empty database when none is registered in the central lookup
        this.db_ = CentralLookup.getDefault().lookup(Database.class);
        if(this.db_ == null)
            this.db_ = new Database("emptyDb");
        
        this.parentTbl_ = this.foreignKey_.getParTbl();
        this.childTbl_ = this.foreignKey_.getChdTbl();
        
        this.setDisplayName(foreignKey.getName());
        this.setIconBaseWithExtension("com/seltatro/coregui/images/FkEc16.gif");
    }
    
    @Override
    public Action[] getActions(boolean popup)
    {
        return new Action[]{this.getEditCmd(), this.getRemoveCmd()};
    }

    @Override
    public Action getPreferredAction()
    {
        return this.getEditCmd();
    }
    
    private Command getEditCmd()
    {
        // The panel receives the database found at construction, which is the placeholder database
        // when the central lookup had none.
        DataEditor dataEditor = new ForeignKeyPanel(this.foreignKey_, this.db_);
        
        // The edit is applied to the key within the parent table's collection, the same table used
        // as the lookup's owner.
        return new PromptCollectionUpdate(this.parentTbl_, this.foreignKey_, dataEditor);
    }
    
    private Command getRemoveCmd()
    {
        // Removal is addressed to the child table by class name and by the key's name as read when
        // the popup is built, while editing goes through the parent table.
        return new PromptCollectionRemove(this.childTbl_, ForeignKey.getClassName(), this.foreignKey_.getName());
    }
}
