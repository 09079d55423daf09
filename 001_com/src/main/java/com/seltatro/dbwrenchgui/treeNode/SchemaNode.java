/*
 * Builds the tree branch for one schema: folders for tables and views always, plus folders for
 * procedures and sequences when the matching explorer options are on. An option manager, which may
 * be null, holds those two options. When a manager is set, either option that is off is switched
 * on if the whole database holds at least one procedure or sequence. refresh rebuilds the children
 * from scratch on construction, for each new manager, and on update chains that name Schema.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.coregui.treeNode.FolderNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.command.RemoveTableCmd;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.SchemaEditPanel;
import com.seltatro.dbwrenchgui.table.ProcTableDriver;
import com.seltatro.dbwrenchgui.table.SequenceTableDriver;
import com.seltatro.dbwrenchgui.table.TableTableDriver;
import com.seltatro.dbwrenchgui.table.ViewTableDriver;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tree node for Schema objects.
 */
public class SchemaNode extends AbstractBasicTreeNode implements IObserver, IRefreshable {
	private Schema schema_;
	private Database db_;
	private IOptionMgr dbExplorerOptionMgr_ = null;
	private DbUser user_;
	private CommandChain cmdChain_;
	
	/**
	 * Constructor.
	 * @param sch Reference to Schema object.
	 * @param user User.
	 * @param dbExplorerOptionMgr Option manager.
	 */
	public SchemaNode(final Schema sch, final DbUser user, final IOptionMgr dbExplorerOptionMgr) {
		super();
		this.schema_ = sch;
		// The database comes from the schema and later serves as the collector and as the source
		// of the database-wide procedure and sequence counts.
		this.db_ = this.schema_.getDb();
		this.user_ = user;
		this.cmdChain_ = App.getCommandChain();
		super.setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
		super.setUserObject(this.schema_);
		super.setName(this.schema_.getName());
		// Setting the manager runs enableAutomatically before refresh, so
		// folders are built after options are adjusted.
		this.setDbExplorerOptionMgr(dbExplorerOptionMgr);
		// Children exist only after refresh runs; the constructor never calls addChildNodes
		// directly.
		this.refresh();
	}
	
	
	@Override
	protected void addChildNodes() {
		List<TableNode> tableNodeList = new ArrayList<TableNode>();
		List<ProcNode> procNodeList = new ArrayList<ProcNode>();
		List<ViewNode> viewNodeList = new ArrayList<ViewNode>();
		List<SequenceNode> sequenceNodeList = new ArrayList<SequenceNode>();
	
		// All four kinds are merged into one list and dispatched by map name, so an object whose
		// map name matches none of the four class names gets no node.
		List children = this.schema_.values(Table.getClassName());
		children.addAll(this.schema_.values(Proc.getClassName()));
		children.addAll(this.schema_.values(View.getClassName()));
		children.addAll(this.schema_.values(Sequence.getClassName()));
		
		for(Object obj : children) {
			String mapName = ((Identifiable)obj).getMapName();
			if(mapName.equals(Table.getClassName())) {
				tableNodeList.add(new TableNode((Table)obj));
			}
			if(mapName.equals(Proc.getClassName())) {
				procNodeList.add(new ProcNode((Proc)obj));
			}
			if(mapName.equals(View.getClassName())) {
				viewNodeList.add(new ViewNode((View)obj));
			}
			if(mapName.equals(Sequence.getClassName())) {
				sequenceNodeList.add(new SequenceNode((Sequence)obj));
			}
		}
		TableTableDriver ttd = new TableTableDriver(this.schema_, this.user_);
		// Folder titles come from resource keys, not the database's display plurals. The table and
		// view folders are always added, in that order, before the optional ones, and the table
		// folder gets a remove command bound to the schema's database.
		FolderNode temp = new FolderNode(App.getRes("display.plural.Table"), tableNodeList, ttd, this.cmdChain_);
		temp.setSpecificIdfRemoveCmd(new RemoveTableCmd(this.db_));
		this.add(temp);	
		
		this.add(new FolderNode(App.getRes("display.plural.View"), viewNodeList, new ViewTableDriver(this.schema_), this.cmdChain_));

		// With no manager, isEnabled returns true, so a schema built without one shows all four
		// folders.
		if(this.isEnabled("db.explorer.show.proc.folder")) {
			this.add(new FolderNode(App.getRes("display.plural.Proc"), procNodeList, new ProcTableDriver(this.schema_), this.cmdChain_));
		}
		
		if(this.isEnabled("db.explorer.show.sequence.folder")) {
			this.add(new FolderNode(App.getRes("display.plural.Sequence"), sequenceNodeList, new SequenceTableDriver(this.schema_), this.cmdChain_));
		}
	}
		
	
	@Override
	public Collector getCollector() {
		// The schema's database is the collector.
		return this.db_;
	}

	public JPanel getPropertyPanel() {
		// A new SchemaEditPanel is built on each call.
		return new SchemaEditPanel(this.schema_);
	}
	public JPanel getEditPanel() {
		return this.getPropertyPanel();
	}
	public ImageIcon getIcon(final String iconType) {
		ImageIcon ii = null;
		
		// All three states use the schema icon; any other type yields null.
		if(iconType.equals("ClosedIcon")) {
			ii = Icons.SCHEMA;
		} else if(iconType.equals("LeafIcon")) {
			ii = Icons.SCHEMA;
		} else if(iconType.equals("OpenIcon")) {
			ii = Icons.SCHEMA;
		}
		return ii;
	}
	
	/**
	 * Setter method.
	 * @param dbExplorerOptionMgr_ dbExplorerOptionMgr
	 */
	public void setDbExplorerOptionMgr(final IOptionMgr dbExplorerOptionMgr_) {
		this.dbExplorerOptionMgr_ = dbExplorerOptionMgr_;
		// A null manager is accepted; enableAutomatically then does nothing, and isEnabled reports
		// every folder as shown.
		this.enableAutomatically();
		this.refresh();
	}
	
	/**
	 * Method for checking if a boolean option is enabled.
	 * @param key Key to check.
	 * @return the option's value, or TRUE if no option manager is set.
	 */
	private boolean isEnabled(final String key) {
		if(this.dbExplorerOptionMgr_ != null) {
			// When a manager is present, its stored value decides, with no default applied here.
			return this.dbExplorerOptionMgr_.getBoolValue(key);
		}
		return true;
	}
	
	/**
	 * Turns on the proc and sequence folder options when the database has procs or sequences.
	 */
	private void enableAutomatically() {
		if(this.dbExplorerOptionMgr_ != null) {
			// The counts cover the whole database, not just this schema, so if any schema has a
			// procedure, every SchemaNode given this manager turns the proc folder option on.
			boolean procBool = this.db_.getAllProcs().size() > 0;
			boolean sequenceBool = this.db_.getAllSeqs().size() > 0;
			String key = "db.explorer.show.proc.folder";
			// Options only move from false to true; an option that is already on stays on, and
			// nothing here turns one off. Example: with the proc option false and a database
			// holding 3 procedures and 0 sequences, the proc option becomes true and the sequence
			// option stays false.
			if(this.dbExplorerOptionMgr_.getBoolValue(key) == false) {
				if(procBool) {
					this.dbExplorerOptionMgr_.setBoolValue(key, true);
				}
			}
			
			key = "db.explorer.show.sequence.folder";
			if(this.dbExplorerOptionMgr_.getBoolValue(key) == false) {
				if(sequenceBool) {
					this.dbExplorerOptionMgr_.setBoolValue(key, true);
				}
			}
		}
	}

	@Override
	public void update(final UpdateChain chain) {
		// Only chains that name Schema trigger a rebuild; observers are notified after it, so they
		// see the new children.
		if(chain.hasClassName(Schema.getClassName())) {
			this.refresh();
			this.notifyObservers(chain);
		}
	}

	@Override
	public void refresh() {
		// This refresh clears children and rebuilds them via addChildNodes.
		this.removeAllChildren();
		this.addChildNodes();
		super.setName(this.schema_.getName());
		
	}

}
