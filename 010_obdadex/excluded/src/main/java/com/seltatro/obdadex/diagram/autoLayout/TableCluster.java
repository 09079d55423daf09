package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/******************************************************************************/
public class TableCluster implements INamed, Comparable {
private Map tableFkInfosMap_;
	// map of all the table infos in this cluster
	// key is dot note of table, value is TableFkInfo object
	
private TableFkInfo rootTableFkInfo_;
	// rootTableFkInfo is the info that was chosen to be at the top
	// (root) of the branch/tree that is built from what tables in
	// this cluster that are linked with foreign keys
	//
	// note the table that is chosen to be the root node in the cluster is
	// the one with the most number of foreign key relationships with other tables
	// in this cluster
	//
	// note the cluster may indeed be composed of more than one branch
	// however only one is built here

private TableBranch rootBranch_ = null;
	// root branch built with the tableFkInfo as the root

private BranchBldr branchBldr_ = new BranchBldr();


private Point origin_ = new Point(0, 0);
	// the upper left position of the bounding rectangle that
	// contains this entire cluster
	// note position of table boxes is relative to this position

/*****************************
 * constuctor: TableCluster
 */
public TableCluster(List tableFkInfosList)
{
	// create table fk info map or TableFkInfo objects
	// and put in tableInfoMap_
	buildInfosMap(tableFkInfosList);

	// Must run after buildInfosMap and before getRootBranch, since the branch builder is handed
	// this cluster and reads the chosen root info from it.
	findRootTable();

	// build branch with tblInfo than has the most links with
	// other tables in the cluster
	// note may ignore other branches
	rootBranch_ = branchBldr_.getRootBranch(this);
}

/******************************************************************************/
public TableFkInfo getRootTableFkInfo() { return rootTableFkInfo_; }
public TableBranch getRootBranch() { return rootBranch_; }

/*************************************
 * method: compareTo
 *
 * implement inteface Comparable
 * NOTE: default ordering is based on number of tables in the cluster
 */
public int compareTo(Object obj)
{
	// Null or a non-cluster compares as equal instead of throwing.
	if (obj == null) return 0;
	if (!(obj instanceof TableCluster)) return 0;

	TableCluster tableCluster = (TableCluster) obj;

	// Negated so that sorting puts clusters with more tables first; e.g. counts 5 and 2 give -1 *
	// 1 = -1, so the 5-table cluster sorts ahead.
	return -1 * new Integer(getTableCount()).compareTo(new Integer(tableCluster.getTableCount()));
}

/*******************************
 * method; getTableFkInfo
 *
 */
public TableFkInfo getTableFkInfo(String tableDotNote) { return (TableFkInfo) tableFkInfosMap_.get(tableDotNote); }

/*********************************
 * method: getTableCount
 * 
 * returns the number of tables in the cluster
 */
public int getTableCount() { return tableFkInfosMap_.size(); }

/***************************
 * method: getTablePositions
 *
 * given center point, return map of table dot note
 * versus location of table (as Point object)
 *
 * NOTE: the top left table placed at given point +/- converstion based on negative values
 */
public Map<String, Point> getTablePositionsAbsolute(Point centerPoint)
{
	// The given point replaces origin_ and becomes the cluster's upper left; later position
	// translation adds origin_ to every relative point.
	setOrigin(centerPoint);

	// this places all the sub branch origins (ie. for linear branch
	rootBranch_.refreshSubInfoOrigins();

	// retrieve positions (relative)
	Map tablePositions = rootBranch_.getTablePositions();

	// now put back in centerPoint
	return translateToAbsolute(tablePositions);
}

/*************************************
 * method: translateToAbsolute
 *
 */
private Map translateToAbsolute(Map tablePositionsRelative)
{
	// convert rootBranch origin to negative position relative to center point
	Dimension negativeConstants = getNegativeCompensate();

	Map<String, Point> absoluteLocations = new HashMap<String, Point>();
	Point relativePt;
	Iterator iter = tablePositionsRelative.keySet().iterator();
	while (iter.hasNext())
	{
		String dotNote = (String) iter.next();
		relativePt = (Point) tablePositionsRelative.get(dotNote);

		// change relativePt location (add constants) to get absolute point
		Point absoluteLocation = MathUtil.translate(relativePt, (origin_.x + negativeConstants.width), (origin_.y + negativeConstants.height));

		absoluteLocations.put(dotNote, absoluteLocation);
	}

	return absoluteLocations;
}

/******************************************
 * method: getNegativeCompensate
 *
 * returns the width needed to compensate a negative x value
 * in the rectangle bounds; height is always 0
 */
private Dimension getNegativeCompensate()
{
	Rectangle2D bounds2D = getBounds();

	int width = 0;
	int height = 0;

	int x = (int) bounds2D.getX();
	// Only a negative x is compensated; e.g. bounds x = -120 gives width 120, shifting every table
	// right so none lands left of the origin.
	if (x < 0) width = Math.abs(x);

	return new Dimension(width, height);
}

/**********************************
 * method: buildInfosMap
 *
 */
private void buildInfosMap(List tableFkInfosList)
{
	tableFkInfosMap_ = new HashMap();
	TableFkInfo tableFkInfo;

	Iterator iter = tableFkInfosList.iterator();
	while (iter.hasNext())
	{
		tableFkInfo = (TableFkInfo) iter.next();

		// Keyed by table name (dot note); a duplicate name replaces the earlier info, so
		// getTableCount counts distinct names.
		tableFkInfosMap_.put(tableFkInfo.getName(), tableFkInfo);
	}
}

/*******************************
 * method: findRootTable
 *
 * chooses the tableFkInfo with the most relations with other tables in
 * the cluster; ties are broken by the number of child table dot notes
 */
private void findRootTable()
{
	// Starting at 0 means a cluster whose tables all have no relations leaves chosenInfo null
	// unless some info has child dot notes, and getName would then fail.
	int chosenInfoRelatiosCount = 0;
	int chosenInfoDotNoteCount = 0;

	TableFkInfo chosenInfo = null;
	int infoRelationsCount;
	int infoDotNoteCount;

	Iterator iter = tableFkInfosMap_.values().iterator();
	while (iter.hasNext())
	{
		TableFkInfo tableFkInfo = (TableFkInfo) iter.next();

		infoRelationsCount = tableFkInfo.getRelations().size();
		infoDotNoteCount = tableFkInfo.getChdTblDotNotes().size();

		// if found one with more relations, or with equal relations and more dot notes
		// use it as chosen
		if (infoRelationsCount > chosenInfoRelatiosCount)
		{
			// Strictly greater, so among equal counts the first one seen in HashMap iteration
			// order wins unless the tie-break below picks another.
			chosenInfo = tableFkInfo;
			chosenInfoRelatiosCount = infoRelationsCount;
			chosenInfoDotNoteCount = infoDotNoteCount;
		}
		// This check also runs right after the branch above, where counts are now equal; it only
		// switches if the dot note count is strictly larger, which it then is not, so no double
		// update happens.
		if (infoRelationsCount == chosenInfoRelatiosCount)
		{
			if (infoDotNoteCount > chosenInfoDotNoteCount)
			{
				chosenInfo = tableFkInfo;
				chosenInfoDotNoteCount = infoDotNoteCount;
			}
		}
	}

	// Stays null only when no info has any relation or child dot note.
	rootTableFkInfo_ = chosenInfo;
}


/******************************* INamed Interface ********************************/

/*********************************
 * method: getName
 *
 * interface INamed
 *
 * note the root table name is used to id the branch
 */
public String getName() { return rootTableFkInfo_.getName(); }

/*********************************
 * method: toString
 *
 */
public String toString() { return getName(); }

/********************************
 * method: setName
 *
 * interface INamed
 *
 * this method does not apply
 */
public void setName(String nm) { LogUtil.logErr("TableCluster.setName() not supported"); }

/**************************************** LAYOUT HELP *************************/

/*****************************
 * method: getTableNms
 */
public List getTableNms() { return new ArrayList(tableFkInfosMap_.keySet()); }

/*****************************
 * method: getBounds
 *
 * return the rootbranch bounding rectangle
 */
public Rectangle getBounds() { return rootBranch_.getBounds(); }
/**
 * Returned by reference; a caller changing this point changes the cluster origin.
 */
public Point getOrigin() { return origin_; }
/**
 * Stored by reference, not copied, so the caller's Point is shared.
 */
public void setOrigin(Point origin) { origin_ = origin; }
/**************************************** END OF LAYOUT HELP ******************/

} // end class
