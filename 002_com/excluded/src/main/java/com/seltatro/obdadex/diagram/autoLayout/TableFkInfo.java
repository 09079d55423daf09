/*
 * Holds, for one table in a diagram being auto laid out, the foreign keys that link it to other
 * tables of that same diagram, plus its size and location as a layout item and a layout direction.
 * The constructor filters the database's keys down to those whose other table is in the diagram's
 * dot-note list, counts them, and classes the table as loner, leaf or multi-link from that count.
 * The list getters hand out copies, so only the constructor fills the lists.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.element.ui.ILayoutItem;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TableFkInfo implements Comparable, ILayoutItem, INamed {
	private final Database db;
	private final Diagram diagram;
	private final Table table;
	/**
	 * Overwritten by calcTableType in the constructor.
	 */
	private int tableType = TableFkInfo.MULTI_LINK_TBL;
	private Rectangle bounds;
	private String direction = TableFkInfo.EAST_STR;

	/**
	 * Link column names from both directions, in the order found; a column used by several keys
	 * appears more than once.
	 */
	private List<String> linkColumnsNms = new ArrayList<String>();
	private List<String> chdTblDotNotes = new ArrayList<String>();
	private List<String> parTblDotNotes = new ArrayList<String>();
	private List<ForeignKey> childFks = new ArrayList<>();
	private List<ForeignKey> parentFks = new ArrayList<>();
	/**
	 * Set once in calcFkRelations; totalFkCount decides the table type.
	 */
	private int childFkCount = 0;
	private int parentFkCount = 0;
	private int totalFkCount = 0;

	public static final int LONER_TBL = 0;
	public static final int LEAF_TBL = 1; // linked by exactly one foreign key
	/**
	 * Types are only compared by value, in isLoner, isLeaf and isBranchTable.
	 */
	public static final int MULTI_LINK_TBL = 4;
	private static final String EAST_STR = "East";

	public TableFkInfo(Database db, Diagram diagram, Dimension size, List<String> diagramTblDotNotes,
			Table table) {
		this.db = db;
		this.diagram = diagram;
		this.table = table;
		this.bounds = new Rectangle(size);
		// Relations must be worked out first, because the type is read from their total count.
		this.calcFkRelations(diagramTblDotNotes);
		this.calcTableType();
	}

	/**
	 * Goes through raw table relations and checks that they are in the final
	 * diagram.
	 *
	 * @param diagramTblDotNotes
	 *            List of dot notes to use.
	 */
	private void calcFkRelations(List<String> diagramTblDotNotes) {
		this.linkColumnsNms = new ArrayList<String>();

		this.parentFks = new ArrayList<ForeignKey>();
		this.parTblDotNotes = new ArrayList<String>();
		// With flag 1 each returned key is read from its child side: its parent table is checked
		// against the diagram, and a match is kept as a parent key along with the child link
		// column.
		List<ForeignKey> rawChildFks = this.db.getForeignKeyUtil().getFksForTable(this.table, 1);
		for (ForeignKey fk : rawChildFks) {
			String parTblDotNote = fk.getParentTable().getDotNote();
            // Keys to tables outside the diagram are dropped, so they count neither toward the
            // type nor toward root selection.
            boolean containsParTable = diagramTblDotNotes.contains(parTblDotNote);
            if (containsParTable) {
				this.parentFks.add(fk);
				this.parTblDotNotes.add(parTblDotNote);
				// get child column name; but only link columns
				this.linkColumnsNms.add(fk.getChildLinkColNm());
			}
		}

		this.childFks = new ArrayList<ForeignKey>();
		this.chdTblDotNotes = new ArrayList<String>();
		// With flag 0 keys are read from the parent side: a key whose child table is in the
		// diagram is kept as a child key, along with the parent link column.
		List<ForeignKey> rawParentFks = this.db.getForeignKeyUtil().getFksForTable(this.table, 0);
		for (ForeignKey fk : rawParentFks) {
			String childTblDotNote = fk.getChildTable().getDotNote();
            boolean containsChdTable = diagramTblDotNotes.contains(childTblDotNote);
            if (containsChdTable) {
				this.childFks.add(fk);
				this.chdTblDotNotes.add(childTblDotNote);
				// get parent column name; but only link columns
				this.linkColumnsNms.add(fk.getParentLinkColNm());
			}
		}

		this.childFkCount = this.childFks.size();
		this.parentFkCount = this.parentFks.size();
		this.totalFkCount = (this.childFkCount + this.parentFkCount);
	}

	/**
	 * Neither loop stops at a match, so the last match wins and a parent-side match replaces a
	 * child-side one; null when the given table is not linked. Example: if this table both
	 * references T and is referenced by T, the child link column of the key toward T is returned.
	 */
	public String getSrcColumnNm(String connectedTblDotNote) {
		String srcColumnNm = null;
		// first check in the children
		for (ForeignKey fk : this.childFks) {
			if (connectedTblDotNote.equals(fk.getChildTable().getDotNote()))
				srcColumnNm = fk.getParentLinkColNm();
		}
		// then check in the parents
		for (ForeignKey fk : this.parentFks) {
			if (connectedTblDotNote.equals(fk.getParentTable().getDotNote()))
				srcColumnNm = fk.getChildLinkColNm();
		}
		return srcColumnNm;
	}

	/**
	 * @return the link column names, in the table's column order
	 */
	public List<String> getSortedLinkColumnNms() {
		// retainAll keeps the table's own column order and drops names that are not link columns.
		// Example: columns [id, name, dept_id] and links [dept_id, id, id] give [id, dept_id].
		List<String> sortedLinkColNms = new ArrayList<String>(this.table
					.getKeys(Column.getClassName()));
		sortedLinkColNms.retainAll(this.linkColumnsNms);
		return sortedLinkColNms;
	}

	/**
	 * @return the relations
	 */
	public List<ForeignKey> getForeignKeys() {
		// Child keys come first, then parent keys; TableCluster counts this list when choosing its
		// root.
		List<ForeignKey> relations = new ArrayList<ForeignKey>(this.childFks);
		relations.addAll(this.parentFks);
		return relations;
	}

	public List<String> getConnectedTblDotNotes() {
		List<String> connectedTableDotNotes = new ArrayList<String>(getChdTblDotNotes());
		connectedTableDotNotes.addAll(getParTblDotNotes());
		return connectedTableDotNotes;
	}

	private void calcTableType() {
		// Example: one child key and one parent key give a total of 2 and so a multi-link table,
		// the only type for which isBranchTable is true.
		switch (this.totalFkCount) {
		case 0:
			this.tableType = TableFkInfo.LONER_TBL;
			break;
		case 1:
			this.tableType = TableFkInfo.LEAF_TBL;
			break;
		default:
			this.tableType = TableFkInfo.MULTI_LINK_TBL;
		}
	}

	public int compareTo(Object obj) {
		if (obj == null)
			return 0;
		if (!(obj instanceof TableFkInfo))
			return 0;
		TableFkInfo other = (TableFkInfo) obj;
		// Orders alphabetically by dot note.
		return this.getName().compareTo(other.getName());
	}

	public Diagram getDiagram() {
		return this.diagram;
	}

	Table getTable() {
		return this.table;
	}

	/**
	 * @return the direction
	 */
	public String getDirection() {
		return this.direction;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	public boolean isEastDirection() {
		// The direction is East until setDirection changes it.
		return this.getDirection().equals(TableFkInfo.EAST_STR);
	}

	/**
	 * @return the childFks
	 */
	public List<ForeignKey> getChildFks() {
		return new ArrayList<>(this.childFks);
	}

	/**
	 * @return the parentFks
	 */
	public List<ForeignKey> getParentFks() {
		return new ArrayList<>(this.parentFks);
	}

	/**
	 * @return the chdTblDotNotes
	 */
	public List<String> getChdTblDotNotes() {
		return new ArrayList<String>(this.chdTblDotNotes);
	}

	/**
	 * @return the parTblDotNotes
	 */
	public List<String> getParTblDotNotes() {
		return new ArrayList<String>(this.parTblDotNotes);
	}

	public String getName() {
		return this.table.getDotNote();
	}

	/**
	 * @return the tableType
	 */
	public int getTableType() {
		return this.tableType;
	}

	public boolean isLoner() {
		return (this.getTableType() == TableFkInfo.LONER_TBL);
	}

	public boolean isLeaf() {
		return (this.getTableType() == TableFkInfo.LEAF_TBL);
	}

	public boolean isBranchTable() {
		return (!this.isLoner() && !this.isLeaf());
	}

	public void setName(String name) {
		// The name cannot be set; it is always the table's dot note.
		LogUtil.logErr("TableFkInfo.setName() not supported");
	}

	public String toString() {
		return this.getName();
	}

    @Override
	public Rectangle getBounds() {
		return this.bounds;
	}

	@Override
	public void setOrigin(Point origin) {
		// The result of setLocation replaces the bounds, so getOrigin then reads the new location.
		this.bounds = this.bounds.setLocation(origin);
	}

	@Override
	public Point getOrigin() {
		return this.bounds.getLocation();
	}
}
