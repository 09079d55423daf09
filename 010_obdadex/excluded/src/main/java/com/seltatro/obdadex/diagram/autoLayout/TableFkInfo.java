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

/************************************************************************/
public class TableFkInfo implements Comparable, ILayoutItem, INamed
{
private Database db_;
private Diagram diagram_;
private Table table_;

private int tableType_;
	// specifies the type of table such as orphans, leaf nodes, branches

private Rectangle bounds_ = new Rectangle();
private String direction_ = EAST_STR;

// define columns used for joining columns between two tables
private List linkColumnsNms_ = new ArrayList();
private List chdTblDotNotes_ = new ArrayList();
private List parTblDotNotes_ = new ArrayList();

// definiton of child and parent fks
// is a list of ForeignKeys
private List childFks_ = new ArrayList();
private List parentFks_ = new ArrayList();

// child is the table that has the fk on it
private int childFkCount_ = 0;

// parent is the table that is being refernced
private int parentFkCount_ = 0;
private int totalFkCount_ = 0;


// specify table type (composite is for multiple links with other tables)
public final static int LONER_TBL      = 0;
public final static int LEAF_TBL       = 1;
public final static int MULTI_LINK_TBL = 4;

private final static String EAST_STR = "East";


/**************************
 * constructor: TableFkInfo
 *
 * Assumes that usedTableNms and table will remain constant during the
 * layout process [ie. those areas not recalculated]
 */
public TableFkInfo(Database database, Diagram diagram, Dimension dimm, List fksUsedTableNms_, Table tableObj)
{
	db_ = database;
	diagram_ = diagram;
	table_ = tableObj;

	// Provisional; calcTableType overwrites it once relations are known.
	tableType_ = MULTI_LINK_TBL;

	bounds_ = new Rectangle(dimm);

	// Fills the fk lists and counts that calcTableType depends on, so it must come first.
	calcFkRelations(fksUsedTableNms_);

	// calc table type after relations have been calculated
	calcTableType();
}

/*****************************************
 * method; compareTo
 *
 * NOTE: default ordering is based on table dot note
 */
public int compareTo(Object obj)
{
	if (obj == null) return 0;
	if (!(obj instanceof TableFkInfo)) return 0;

	TableFkInfo tableFkInfo = (TableFkInfo) obj;

	return getName().compareTo(tableFkInfo.getName());
}

/******************************************************************************/

/**************************
 * method: getRelations
 *
 * returns list of ForeignKeys that relate to this table, 
 * MAY return a blank list is there are no relations;
 */
public List getRelations()
{
	// A fresh list each call: child fks first, then parent fks; changing it leaves this info
	// untouched.
	List relations = new ArrayList(childFks_);
	relations.addAll(parentFks_);

	return relations;
}

/*******************************
 * method: getConnectedTblDotNotes
 *
 */
public List getConnectedTblDotNotes()
{
	List connectedTbls = new ArrayList(getChdTblDotNotes());
	connectedTbls.addAll(getParTblDotNotes());

	return connectedTbls;
}

/*************************************
 * method: getSrcColumnNm
 *
 * return the column nm in THIS table that is referrenced by the passed in table
 */
public String getSrcColumnNm(String tblDotNote)
{
	String srcColumnNm = null;

	// go through all the foreignKeys
	// find the one where passed in tbl dot note matches either parent or child

	Iterator iter;
	ForeignKey foreignKey;

	// search through the childs (this is the most likely)
	iter = childFks_.iterator();
	// The null check stops at the first match, so with several fks to the same table only the
	// first one's column is returned.
	while ((srcColumnNm == null) && iter.hasNext())
	{
		foreignKey = (ForeignKey) iter.next();

		// A child fk here has this table as parent, so the matching column on this table is the
		// parent link column.
		if (tblDotNote.equals(foreignKey.getChdTbl().getDotNote()))
		{
			// return parent nm
			srcColumnNm = foreignKey.getParentLinkColNm();
		}
	}

	// search through the parents if not located
	iter = parentFks_.iterator();
	// Skipped entirely when a child fk already matched.
	while ((srcColumnNm == null) && iter.hasNext())
	{
		foreignKey = (ForeignKey) iter.next();

		// A parent fk has this table as child, so this side's column is the child link column.
		if (tblDotNote.equals(foreignKey.getParTbl().getDotNote()))
		{
			// return child nm
			srcColumnNm = foreignKey.getChildLinkColNm();
		}
	}

	return srcColumnNm;
}

/*******************************
 * method: getSortedLinkColumnNms
 *
 * returns the link column nms in the order of the table's column keys
 */
public List getSortedLinkColumnNms()
{
	List sortedTableColumns = new ArrayList(table_.getKeys(Column.getClassName()));
	// Same list object, not a second copy; retainAll below trims this copy only, keeping table key
	// order.
	List sortedLinkColumnNms = sortedTableColumns;

	// retain the same order, but only retain link column nms
	sortedLinkColumnNms.retainAll(linkColumnsNms_);

	return sortedLinkColumnNms;
}

/****************************************** GETTERS ******************************/

public Diagram getDiagram() { return diagram_; }
public String getDirection() { return direction_; }
/**
 * Copies the text; a null argument throws.
 */
public void setDirection(String direction) { direction_ = new String(direction); }
/**
 * Any direction other than the exact default string counts as not east.
 */
public boolean isEastDirection() { return (getDirection().equals(EAST_STR)); }

public List getChildFks() { return new ArrayList(childFks_); }
public List getParentFks() { return new ArrayList(parentFks_); }

// these methods return list of dot notes, may be blank
public List getChdTblDotNotes() { return new ArrayList(chdTblDotNotes_); }
public List getParTblDotNotes() { return new ArrayList(parTblDotNotes_); }

/********************************
 * implement INamed interface
 */
public String getName() { return table_.getDotNote(); }

/******************************* METHODS ******************************/

/*****************************
 * method: getTableType
 *
 */
public int getTableType() { return tableType_; }
public boolean isLoner() { return (getTableType() == LONER_TBL); }
public boolean isLeaf() { return (getTableType() == LEAF_TBL); }
public boolean isBranchTable()
{
	if (isLoner()) return false;
	if (isLeaf()) return false;

	return true;
}

/********************************
 * method: setName
 *
 * interface INamed
 *
 * this method does not apply
 */
public void setName(String nm) { LogUtil.logErr("TableFkInfo.setName() not supported"); }


/*********************************
 * method: toString
 *
 */
public String toString() { return getName(); }

/********************************** HELPER FOR CONSTRUCTOR ***********************/

/*****************************
 * method: calcFkRelations
 *
 * look through child and parent foreign keys
 * retain only foreign keys that are in fksUsedTableNms
 * Also build the list of link column nms of this table
 */
private void calcFkRelations(List fksUsedTableNms)
{
	List forKeysList;
	ForeignKey foreignKey;
	Iterator iter;

	linkColumnsNms_ = new ArrayList();
	parentFks_ = new ArrayList();
	parTblDotNotes_ = new ArrayList();

	// Fks where this table is the child (it holds the fk column), kept only when the referenced
	// parent table is among the used tables.
	forKeysList = db_.getFkUtil().getFksForTable(table_, 1);
	iter = forKeysList.iterator();
	while (iter.hasNext())
	{
		foreignKey = (ForeignKey) iter.next();

		// keep fk only if the other table is used
		String parTblDotNote = foreignKey.getParTbl().getDotNote();
		if (fksUsedTableNms.contains(parTblDotNote))
		{
			parentFks_.add(foreignKey);
			parTblDotNotes_.add(parTblDotNote);
			// Records this table's own column of the link, used by getSortedLinkColumnNms.
			linkColumnsNms_.add(foreignKey.getChildLinkColNm());
		}	
	}

	childFks_ = new ArrayList();
	chdTblDotNotes_ = new ArrayList();

	// Fks where this table is the referenced parent, filtered the same way by the used child
	// table.
	forKeysList = db_.getFkUtil().getFksForTable(table_, 0);
	iter = forKeysList.iterator();
	while (iter.hasNext())
	{
		foreignKey = (ForeignKey) iter.next();

		// keep fk only if the other table is used
		String chdTblDotNote = foreignKey.getChdTbl().getDotNote();
		if (fksUsedTableNms.contains(chdTblDotNote))
		{
			childFks_.add(foreignKey);
			chdTblDotNotes_.add(chdTblDotNote);
			// Again this table's own column, so both loops add columns of this table only.
			linkColumnsNms_.add(foreignKey.getParentLinkColNm());
		}
	}

	childFkCount_ = childFks_.size();
	parentFkCount_ = parentFks_.size();
	// A self-referencing fk may appear in both lists and count twice, which would make a single
	// link look multi-link.
	totalFkCount_ = (childFkCount_ + parentFkCount_);
}

/*****************************
 * method: calcTableType
 *
 * NOTE: calcFkRelations() must be called before this method
 */
private void calcTableType()
{
	// loner if no children or parents
	if (totalFkCount_ == 0) tableType_ = LONER_TBL;
	else
		// leaf if it has one and only one
		if (totalFkCount_ == 1)
			tableType_ = LEAF_TBL;
		else
			// linked if it has more than one
			tableType_ = MULTI_LINK_TBL;
}

/******************************* D/B GLYPH IMPLEMENTAIONS *****************************************/
// implements ILayoutItem

// note this is the bounds for the TableGlyph alone
public Rectangle getBounds() { return bounds_; }

/**
 * Moves the glyph bounds, keeping its size from the constructor's dimension.
 */
public void setOrigin(Point position) { bounds_.setLocation(position); }
public Point getOrigin() { return bounds_.getLocation(); }

} // end class
