/*
 * Builds the tree branch for one database: a folder of schema nodes followed by a folder of
 * diagram nodes, each folder backed by a table driver and the application command chain. The node
 * observes its Database. Once an option manager is set, it also observes that manager. It rebuilds
 * its children through refresh when an update chain names either class. The manager is pushed down
 * to every SchemaNode beneath it, which uses it to decide which sub-folders to show, and cleanUp
 * detaches the node from both sources when it is discarded.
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
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.coregui.treeNode.FolderNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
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
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tree node for Database objects.
 */
public final class DatabaseNode extends AbstractBasicTreeNode implements IObserver, IRefreshable {
	private Database db_;
	private DbUser user_;
	private IOptionMgr dbExplorerOptionMgr_ = null;
	private DbwNodeCmdBldr nodeCmdBldr_;
	private CommandChain cmdChain_;
	
	/**
	 * Constructor.
	 * @param db Reference to Database object.
	 */
	public DatabaseNode(final Database db, final DbUser user) {
		super();
		this.db_ = db;
		this.user_ = user;
		this.cmdChain_ = App.getCommandChain();
		
		// Registering as observer makes update run on database changes; cleanUp undoes this
		// registration.
		this.db_.addObserver(this);
		this.nodeCmdBldr_ = DbwNodeCmdBldr.getInstance();
		super.setNodeCmdBldr(this.nodeCmdBldr_);
		super.setUserObject(this.db_);
		super.setName(this.db_.getName());
		// The option manager is still null at this point, so schema nodes built now show every
		// folder until setDbExplorerOptionMgr supplies one.
		this.addChildNodes();
	}
	public Database getDb() {
		return this.db_;
	}
	
	/**
	 * Method for refreshing this node.

	 */
	public void refresh() {
		this.removeAllChildren();
		super.setName(this.db_.getName());
		this.addChildNodes();
	}
	
	/**
	 * Method for adding child nodes.
	 */
	protected void addChildNodes() {
		FolderNode foldNode = null;
	
		List<SchemaNode> schemaNodeList = new ArrayList<SchemaNode>();
		List<DiagramNode> diagramNodeList = new ArrayList<DiagramNode>();
		
		// Schemas and diagrams are gathered into one list and then split again by each object's
		// map name, so an object gets a node only if its map name equals one of the two class
		// names.
		List children = this.db_.values(Schema.getClassName());
		children.addAll(this.db_.values(Diagram.getClassName()));
		for(Object obj : children) {
			String mapName = ((Identifiable)obj).getMapName();

			if(mapName.equals(Schema.getClassName())) {
				schemaNodeList.add(new SchemaNode((Schema)obj, this.user_, this.dbExplorerOptionMgr_));

			}
			if(mapName.equals(Diagram.getClassName())) {
				Diagram diagram = (Diagram)obj;
				DiagramNode node = new DiagramNode(diagram, this.db_);
				// Diagram nodes receive the command builder assigned in the constructor.
				node.setNodeCmdBldr(this.nodeCmdBldr_);
				// Each diagram node gets its own edit panel, with syncOnEdit turned off.
				DiagramEditPanel panel = new DiagramEditPanel(diagram, this.db_);
				panel.setSyncOnEdit(false);
				node.setPropertyPanel(panel);
				diagramNodeList.add(node);
			}
		}
		// The schema folder is added first and so is child 0, with the diagram folder as child 1;
		// both folders are added even when their lists are empty. Only the schema folder gets a
		// specific remove command, bound to this database.
		foldNode = new FolderNode(this.db_.getDisplayPlural(Schema.getClassName()), schemaNodeList, new SchemaTableDriver(this.db_), this.cmdChain_);
		foldNode.setSpecificIdfRemoveCmd(new RemoveSchCmd(this.db_));
		this.add(foldNode);	

		
		this.add(new FolderNode(this.db_.getDisplayPlural(Diagram.getClassName()), diagramNodeList, new DiagramTableDriver(this.db_), this.cmdChain_));
		
	}
	
	/**
	 * Returns the database icon for every iconType, so the open, closed and leaf states look the
	 * same.
	 */
	public ImageIcon getIcon(final String iconType) {
		ImageIcon imgIc = null;

			imgIc = Icons.DATABASE;

		return imgIc;
	}

	@Override
	public Collector getCollector() {

		return null;
	}

	/**
	 * A new panel is built on each call.
	 */
	public JPanel getPropertyPanel() {
		return new DbEditPanel(this.db_);
	}
	
	/**
	 * Setter method.
	 * @param dbExplorerOptionMgr_ dbExplorerOptionMgr.
	 */
	public void setDbExplorerOptionMgr(final IOptionMgr dbExplorerOptionMgr_) {
		this.dbExplorerOptionMgr_ = dbExplorerOptionMgr_;
		
		// depthFirstEnumeration visits all descendants, so every SchemaNode below this node
		// receives the manager, not only direct children.
		Enumeration e = this.depthFirstEnumeration();
		while(e.hasMoreElements()) {
			Object obj = e.nextElement();
			if(obj instanceof SchemaNode) {
				SchemaNode schNode = (SchemaNode)obj;
				schNode.setDbExplorerOptionMgr(this.dbExplorerOptionMgr_);
			}
		}
		// A non-null manager must also be an IObservable, or the cast throws ClassCastException;
		// after registering, refresh rebuilds the schema nodes so they are constructed with the
		// new manager.
		if(dbExplorerOptionMgr_ != null) {
			((IObservable) this.dbExplorerOptionMgr_).addObserver(this);
			this.refresh();
		}
	}

	public void cleanUp() {
		// Detaches from the database and, if one is set, from the option manager, so their later
		// updates no longer reach this node.
		this.db_.removeObserver(this);
		if(this.dbExplorerOptionMgr_ != null) {
			((IObservable) this.dbExplorerOptionMgr_).removeObserver(this);
		}
	}

	@Override
	public void update(final UpdateChain chain) {
		Database db = this.db_;
		// Both checks are independent, so a chain that names both Database and BasicOptionMgr
		// refreshes and forwards the chain twice. Forwarding to this node's observers happens
		// after the rebuild, so they see the new children.
		if(chain.hasClassName(Database.getClassName())) {

			this.refresh();
			this.notifyObservers(chain);

		}
		if(chain.hasClassName(BasicOptionMgr.class.getName())) {

			this.refresh();
			this.notifyObservers(chain);
			
		}
	}
}
