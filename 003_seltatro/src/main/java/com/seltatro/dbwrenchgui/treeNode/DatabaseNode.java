/*
 * Tree node for one Database in the explorer, with two folder children: schemas first, diagrams
 * second. It observes the database and, once it is given one, the explorer option manager. Any
 * update naming either of them rebuilds the children from the database's current schemas and
 * diagrams and passes the update on to this node's own observers. The constructor registers on the
 * database and builds the children at once, so cleanUp has to be called when the node is discarded
 * to drop both registrations.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.coregui.treeNode.FolderNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.command.RemoveSchCmd;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.diagram.DiagramEditPanel;
import com.seltatro.dbwrenchgui.panel.DbEditPanel;
import com.seltatro.dbwrenchgui.table.DiagramTableDriver;
import com.seltatro.dbwrenchgui.table.SchemaTableDriver;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.treeNode.DiagramNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Visualizes a Database.
 */
public final class DatabaseNode extends AbstractBasicTreeNode implements IObserver, IRefreshable {
	private Database db_;
	private DbUser user_;
	/**
	 * Null until setDbExplorerOptionMgr is called, so schema nodes built before then receive null.
	 */
	private IOptionMgr dbExplorerOptionMgr_ = null;
	private DbwNodeCmdBldr nodeCmdBldr_;
	private CommandChain cmdChain_;
	
	public DatabaseNode(Database database, DbUser user) {
		this.db_ = database;
		this.user_ = user;
		this.cmdChain_ = App.getCommandChain();
		// Registered before the children are built; cleanUp removes this registration.
		this.db_.addObserver(this);
		this.nodeCmdBldr_ = DbwNodeCmdBldr.getInstance();
		this.setNodeCmdBldr(this.nodeCmdBldr_);
		this.setUserObject(this.db_);
		this.setName(this.db_.getName());
		this.addChildNodes();
	}

	public Database getDb() {
		return this.db_;
	}
	
	@Override
	public void refresh() {
		this.removeAllChildren();
		// The name is read again because the update that triggered the refresh may have renamed
		// the database.
		this.setName(this.db_.getName());
		this.addChildNodes();
	}
	
	@Override
	protected void addChildNodes() {
		List schNodes = new ArrayList<>();
		List diagramNodes = new ArrayList<>();
		// Schemas and diagrams are gathered into one list and then split by map name; an object
		// whose map name matches neither class name gets no node.
		List items = this.db_.values(Schema.getClassName());
		items.addAll(this.db_.values(Diagram.getClassName()));
		Iterator it = items.iterator();
		while(it.hasNext()) {
			Object obj = it.next();
			String className = ((Identifiable)obj).getMapName();
			if(className.equals(Schema.getClassName())) {
				SchemaNode schNode = new SchemaNode((Schema)obj,
					this.user_, this.dbExplorerOptionMgr_);
				schNodes.add(schNode);
			}
			if(className.equals(Diagram.getClassName())) {
				Diagram diagram = (Diagram)obj;
				DiagramNode diagramNode = new DiagramNode(diagram, this.db_);
				diagramNode.setNodeCmdBldr(this.nodeCmdBldr_);
				DiagramEditPanel editPanel = new DiagramEditPanel(diagram, this.db_);
				// Diagram property panels are built with sync-on-edit turned off.
				editPanel.setSyncOnEdit(false);
				diagramNode.setPropertyPanel(editPanel);
				diagramNodes.add(diagramNode);
			}
		}
		// Only the schema folder is given a remove command, and that command is bound to this
		// database.
		FolderNode schFolderNode = new FolderNode(this.db_.getDisplayPlural(Schema.getClassName()),
				schNodes, new SchemaTableDriver(this.db_), this.cmdChain_);
		schFolderNode.setSpecificIdfRemoveCmd(new RemoveSchCmd(this.db_));
		this.add(schFolderNode);
		this.add(new FolderNode(this.db_.getDisplayPlural(Diagram.getClassName()),
				diagramNodes, new DiagramTableDriver(this.db_), this.cmdChain_));
	}
	
	@Override
	public ImageIcon getIcon(String key) {
		ImageIcon icon = null;
		icon = Icons.DATABASE;
		return icon;
	}
	
	@Override
	public Collector getCollector() {
		// no action - do not show
		return null;
	}

	@Override
	public JPanel getPropertyPanel() {
		return new DbEditPanel(this.db_);
	}
	
	public void setDbExplorerOptionMgr(IOptionMgr optionMgr) {
		this.dbExplorerOptionMgr_ = optionMgr;
		// Existing schema nodes are updated in place first; the refresh below then rebuilds them
		// with the new manager.
		Enumeration en = this.depthFirstEnumeration();
		while(en.hasMoreElements()) {
			Object obj = en.nextElement();
			if(obj instanceof SchemaNode) {
				SchemaNode schNode = (SchemaNode)obj;
				schNode.setDbExplorerOptionMgr(this.dbExplorerOptionMgr_);
			}
		}
		
		// register as observer only if you've been given an option manager
		if(optionMgr != null) {
			((IObservable)this.dbExplorerOptionMgr_).addObserver(this);
			// A null manager therefore only clears the schema nodes' manager, without observing or
			// rebuilding.
			this.refresh();
		}
	}
	
	/**
	 * Undoes the registrations on the database and the option manager.
	 */
	public void cleanUp() {
		this.db_.removeObserver(this);
		// stop observing if we have observed
		if(this.dbExplorerOptionMgr_ != null) {
			((IObservable)this.dbExplorerOptionMgr_).removeObserver(this);
		}
	}
	
	@Override
	public void update(UpdateChain chain) {
		// An update that carries both class names refreshes and forwards twice.
		if(chain.hasClassName(Database.getClassName())) {
			this.refresh();
			this.notifyObservers(chain);
		}
		if(chain.hasClassName(OptionMgr.class.getName())) {
			this.refresh();
			this.notifyObservers(chain);
		}
	}
	
}
