/*
 * Gathers a table's foreign-key links to other tables on the same diagram and classifies the table
 * by its link count for the auto layout. It serves two table models: one constructor takes the
 * Swing object model and the other the JavaFX element model. Each constructor leaves the other
 * model's fields null, so the accessors use whichever table or diagram is set. The Rectangle holds
 * the table's size and, after setOrigin, its position, and getBounds hands it out directly.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.element.ILayoutItem;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Stores fk relations for a table for auto layout algo
public class TableFkInfo implements Comparable, ILayoutItem, INamed {
	private Database db_;
	private Diagram diagram_;
	private Table table_;
	// table and diagram of the JavaFX element model, when built from those
	private com.seltatro.obdadex.element.db.Table elmTable_;
	private com.seltatro.obdadex.sketch.core.Diagram elmDiagram_;
	/**
	 * Both constructors overwrite this through calcTableType.
	 */
	private int tableType_ = MULTI_LINK_TBL;
	private Rectangle bounds_ = new Rectangle();
	private String direction_ = EAST_STR; // East/West relative to parent
	private List linkColumnsNms_ = new ArrayList();
	private List chdTblDotNotes_ = new ArrayList(); 	// child tables of this table
	private List parTblDotNotes_ = new ArrayList(); 	// parent tables of this table
	/**
	 * childFks_ holds keys where this table is the parent, and parentFks_ holds keys where it is
	 * the child.
	 */
	private List 	childFks_ = new ArrayList();
	private List parentFks_ = new ArrayList();

	/**
	 * Filled by calcFkRelations and read by calcTableType.
	 */
	private int childFkCount_ = 0;
	private int parentFkCount_ = 0;
	private int totalFkCount_ = 0;

	public TableFkInfo(Database db, Diagram diagram, Dimension size,
			List diagramTblDotNotes, Table table) {
		db_ = db;
		diagram_ = diagram;
		table_ = table;
		bounds_ = new Rectangle(size);
		// Relations must be computed before calcTableType, which reads totalFkCount_.
		calcFkRelations(diagramTblDotNotes, db_.getFkUtil().getFksForTable(table_, ForeignKey.CHILD_ID),
				db_.getFkUtil().getFksForTable(table_, ForeignKey.PARENT_ID));
		calcTableType(); 
	}

	/**
	 * For a table of the JavaFX element model; its relations are read from that database.
	 */
	public TableFkInfo(com.seltatro.obdadex.element.db.Database db, com.seltatro.obdadex.sketch.core.Diagram diagram,
			com.seltatro.obdadex.element.geo.Dimension size, List diagramTblDotNotes,
			com.seltatro.obdadex.element.db.Table table) {
		elmDiagram_ = diagram;
		elmTable_ = table;
		bounds_ = new Rectangle(size.getWidth(), size.getHeight());
		calcFkRelations(diagramTblDotNotes, db.getForeignKeyUtil().getFksForTable(table, com.seltatro.obdadex.element.db.ForeignKey.CHILD_ID),
				db.getForeignKeyUtil().getFksForTable(table, com.seltatro.obdadex.element.db.ForeignKey.PARENT_ID));
		calcTableType();
	}

	/**
	 * Orders by dot-notation name; a null or non-TableFkInfo argument compares as equal.
	 */
	public int compareTo(Object obj) {  // by name
		if (obj == null) {
			return 0;
		}
		if (!(obj instanceof TableFkInfo)) {
			return 0;
		}
		TableFkInfo other = (TableFkInfo) obj;
		return getName().compareTo(other.getName());
	}

	public List getRelations() {
		List relations = new ArrayList(childFks_);
		relations.addAll(parentFks_);
		return relations;
	}

	public List getConnectedTblDotNotes() {
		List connectedTableNms = new ArrayList(getChdTblDotNotes());
		connectedTableNms.addAll(getParTblDotNotes());
		return connectedTableNms;
	}

	/**
	 * Searches keys to child tables first, returning the key's parent link column, then keys to
	 * parent tables, returning the child link column. The first match wins, and the result is null
	 * when the named table is not linked.
	 */
	public String getSrcColumnNm(String connectedTblDotNote) {
		String srcColumnNm = null;
		// first childs
		Iterator it = childFks_.iterator();
		while (srcColumnNm == null && it.hasNext()) {
			Object fk = it.next();
			if (connectedTblDotNote.equals(getChdTblDotNote(fk))) {
				srcColumnNm= getParentLinkColNm(fk);
			}
		}
		// now parents
		it = parentFks_.iterator();
		while (srcColumnNm == null && it.hasNext()) {
			Object fk = it.next();
			if (connectedTblDotNote.equals(getParTblDotNote(fk))) {
				srcColumnNm= getChildLinkColNm(fk);
			}
		}
		return srcColumnNm;
	}

	public List getSortedLinkColumnNms() {
		// Keeps the order of the table's own key list and drops names that are not link columns.
		// For example, keys [id, a, b, c] with link columns [c, a] give [a, c].
		List sortedLinkColNms = new ArrayList(table_ != null ? table_.getKeys(Column.getClassName())
				: elmTable_.getKeys(com.seltatro.obdadex.element.db.Column.getClassName()));
		sortedLinkColNms.retainAll(linkColumnsNms_);
		return sortedLinkColNms;
	}

	public Diagram getDiagram() {
		return diagram_;
	}

	/**
	 * Length of a link joint in the diagram of either model.
	 */
	public int getJointLength() {
		// Uses the Swing diagram's AWT Dimension width when that diagram is set, and otherwise the
		// element diagram's getWidth.
		return diagram_ != null ? diagram_.getRenderConfig().getJointSize().width
				: elmDiagram_.getRenderConfig().getJointSize().getWidth();
	}

	/**
	 * The JavaFX table; null for a table of the Swing object model.
	 */
	public com.seltatro.obdadex.element.db.Table getElementTable() {
		return elmTable_;
	}

	public String getDirection() {
		return direction_;
	}

	public void setDirection(String direction) {
		// Any value other than "East" makes isEastDirection false.
		direction_ = new String(direction);
	}

	public boolean isEastDirection() {
		return getDirection().equals(EAST_STR);
	}

	public List getChildFks() {
		return new ArrayList(childFks_);
	}

	public List getParentFks() {
		return new ArrayList(parentFks_);
	}

	public List getChdTblDotNotes() {
		return new ArrayList(chdTblDotNotes_);
	}

	public List getParTblDotNotes() {
		return new ArrayList(parTblDotNotes_);
	}

	public String getName() {
		return table_ != null ? table_.getDotNote() : elmTable_.getDotNote();
	}

	public int getTableType() {
		return tableType_;
	}

	public boolean isLoner() {
		return getTableType() == LONER_TBL;
	}

	public boolean isLeaf() {
		return getTableType() == LEAF_TBL;
	}
	
	public boolean isBranchTable() {
		return !isLoner() && !isLeaf();
	}

	public void setName(String name) {
		LogUtil.logErr("TableFkInfo.setName() not supported");
	}

	public String toString() {
		return getName();
	}

	/**
	 * The raw child list holds keys where this table is the child, so they become parentFks_,
	 * recording the parent table and the child link column; the raw parent list fills the child
	 * side the same way. Keys whose other table is not in diagramTblDotNotes are dropped, and each
	 * call rebuilds every list.
	 */
	private void calcFkRelations(List diagramTblDotNotes, List rawChildFks, List rawParentFks) {
		// this is child table
		linkColumnsNms_ = new ArrayList();
		parentFks_ = new ArrayList();
		parTblDotNotes_ = new ArrayList();
		Iterator it = rawChildFks.iterator();
		while (it.hasNext()) {
			Object fk = it.next();
			String parTblDotNote = getParTblDotNote(fk);
			if (diagramTblDotNotes.contains(parTblDotNote)) {
				parentFks_.add(fk);
				parTblDotNotes_.add(parTblDotNote);
				linkColumnsNms_.add(getChildLinkColNm(fk));
			}
		}
		// this is parent table
		childFks_ = new ArrayList();
		chdTblDotNotes_ = new ArrayList();
		it = rawParentFks.iterator();
		while (it.hasNext()) {
			Object fk = it.next();
			String childTblDotNote = getChdTblDotNote(fk);
			if (diagramTblDotNotes.contains(childTblDotNote)) {
				childFks_.add(fk);
				chdTblDotNotes_.add(childTblDotNote);
				linkColumnsNms_.add(getParentLinkColNm(fk));
			}
		}
		childFkCount_ = childFks_.size();
		parentFkCount_ = parentFks_.size();
		// Example: two kept parent keys and one kept child key give a total of 3, which
		// calcTableType classes as a multi-link table.
		totalFkCount_ = childFkCount_ + parentFkCount_;
	}

	private void calcTableType() {
		// 0 kept keys makes a loner, exactly 1 makes a leaf, and 2 or more make a multi-link
		// table.
		if (totalFkCount_ == 0) {
			tableType_ = LONER_TBL;
		} else if (totalFkCount_ == 1) {
			tableType_ = LEAF_TBL;
		} else {
			tableType_ = MULTI_LINK_TBL;
		}
	}

	public Rectangle getBounds() {
		return bounds_;
	}

	public void setOrigin(Point origin) {		
		// Moves the existing rectangle in place and keeps its size; a TableBranch may hold this
		// same rectangle as its bounds.
		bounds_.setLocation(origin);
	}
	
	public Point getOrigin() {
		return bounds_.getLocation();
	}
	
	// Parts of a foreign key of either model: the Swing object model or the JavaFX element model.
	private static String getParTblDotNote(Object fk) {
		// Anything that is not a Swing ForeignKey is cast to the element ForeignKey, so any other
		// type throws ClassCastException.
		return fk instanceof ForeignKey ? ((ForeignKey) fk).getParTbl().getDotNote()
				: ((com.seltatro.obdadex.element.db.ForeignKey) fk).getParTbl().getDotNote();
	}

	private static String getChdTblDotNote(Object fk) {
		return fk instanceof ForeignKey ? ((ForeignKey) fk).getChdTbl().getDotNote()
				: ((com.seltatro.obdadex.element.db.ForeignKey) fk).getChdTbl().getDotNote();
	}

	public static String getParentLinkColNm(Object fk) {
		return fk instanceof ForeignKey ? ((ForeignKey) fk).getParentLinkColNm()
				: ((com.seltatro.obdadex.element.db.ForeignKey) fk).getParentLinkColNm();
	}

	public static String getChildLinkColNm(Object fk) {
		return fk instanceof ForeignKey ? ((ForeignKey) fk).getChildLinkColNm()
				: ((com.seltatro.obdadex.element.db.ForeignKey) fk).getChildLinkColNm();
	}

	/**
	 * These type codes are compared only for equality, in isLoner and isLeaf.
	 */
	public static final int LONER_TBL = 0;
	public static final int LEAF_TBL = 1;
	public static final int MULTI_LINK_TBL = 4;
	/**
	 * Same text as TableBranch.EAST_STR.
	 */
	private static final String EAST_STR = "East";
}
