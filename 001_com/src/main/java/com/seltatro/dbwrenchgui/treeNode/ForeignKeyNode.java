/*
 * Tree leaf for one foreign key. Its edit and property panels are two static ForeignKeyPanel
 * instances shared by every ForeignKeyNode. The first request builds a panel for this key and its
 * database. Each later request re-points that panel at the requesting node's key and database.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tree node relating to ForeignKey objects.
 */
public final class ForeignKeyNode extends AbstractBasicTreeNode {
	private ForeignKey fk_;
	/**
	 * Static, so all foreign key nodes reuse this one panel; it shows whichever key asked for it
	 * last.
	 */
	private static ForeignKeyPanel editPanel__ = null;
	private static ForeignKeyPanel propPanel__ = null;
	
	/**
	 * Constructor.
	 * @param fk ForeignKey object.
	 */
	public ForeignKeyNode(final ForeignKey fk) {
		super();
		this.fk_ = fk;
		super.setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
		super.setUserObject(this.fk_);
		super.setName(this.fk_.getName());
		this.addChildNodes();
	}

	@Override
	public JPanel getEditPanel() {
		// The database is reached through the child table's schema.
		Database db = this.fk_.getChdTbl().getSchema().getDb();
		if(editPanel__ == null) {
			editPanel__ = new ForeignKeyPanel(this.fk_, db);
		} else {
			// On the reused panel, the database is set before the key.
			editPanel__.setDatabase(db);
			editPanel__.setForeignKey(this.fk_);
		}
		return editPanel__;
	}
	
	public JPanel getPropertyPanel() {
		Database db = this.fk_.getChdTbl().getSchema().getDb();
		if(propPanel__ == null) {
			propPanel__ = new ForeignKeyPanel(this.fk_, db);
		} else {
			propPanel__.setDatabase(db);
			propPanel__.setForeignKey(this.fk_);
		}
		return propPanel__;
	}
	
	public ImageIcon getIcon(final String iconType) {
		ImageIcon ii = null;
		
		if(iconType.equals("ClosedIcon")) {
			ii = Icons.CLOSE;
		} else if(iconType.equals("LeafIcon")) {
			ii = Icons.FOREIGN_KEY;
		} else if(iconType.equals("OpenIcon")) {
			ii = Icons.OPEN;
		}
		return ii;
	}

	@Override
	public Collector getCollector() {
		// The child table is the collector.
		return this.fk_.getChdTbl();
	}
}
