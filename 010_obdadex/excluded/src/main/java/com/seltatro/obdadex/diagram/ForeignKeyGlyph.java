/*
 * Represents one foreign key as a diagram link between a parent and a child table glyph. The
 * constructor builds two crowfoot joints from the key's cardinalities, keyed "ParentJoint" and
 * "ChildJoint". setBoxes then resolves the two table glyphs by dotted name. A link strategy such
 * as KeyToKeyStrategy moves and rotates those joints and hands in the line shapes through
 * setLines. getShapes merges lines and joint shapes, tinted with the back color, for rendering;
 * hit testing checks the joints first and then the lines. A color change marks the glyph dirty and
 * then notifies observers through an update chain.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.obdadex.diagram.hilight.FkGlyphHilighter;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.IJoint;
import com.seltatro.sketch.core.Link;
import com.seltatro.sketch.core.Renderer;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.j2d.EnhancedShape;
import com.seltatro.util.LogUtil;

import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * <p>
 * Contains a collection of Shapes to represent a Foreign Key
 * relationship between two database tables.
 */
public final class ForeignKeyGlyph implements Glyph, Link,
		IHilightableGlyph, IColorable, IObservable, IDirtyTrackable, INamed {
	//variables
	private boolean selected_;

	/**
	 * Source of every name, table and cardinality used here; the constructor dereferences it, so
	 * it must not be null.
	 */
	private ForeignKey fk_;
	private Color backColor_;
    private BasicObservable observable_;
    private IDirtyTracker dirtyTracker_;
    /**
     * Connecting line shapes supplied by the link strategy; never null, because both the
     * constructor and setLines substitute an empty list.
     */
    private List lines_;
    private ArrayList regions_;
    private DbTableGlyph parentGlyph_;
    private DbTableGlyph childGlyph_;
    /**
     * Sorted by key, so iteration yields "ChildJoint" before "ParentJoint"; setJoints fills it
     * with exactly these two entries.
     */
    private TreeMap joints_;
    private FkGlyphHilighter hilighter_;
    private double scaleFactor_;

    //XML Section
    public static final String XML_PLURAL = "ForeignKeyGlyphs";
    public static final String XML_NAME = "Name";
    public static final String BACK_COLOR = "BackColor";


    //constructor
    public ForeignKeyGlyph(ForeignKey fk) {
    	backColor_ = (Color.BLACK);
    	observable_ = new BasicObservable();
        lines_ = new ArrayList();
        regions_ = new ArrayList();
        joints_ = new TreeMap();
        fk_ = fk;
        // Must follow the assignment of fk_, because setJoints reads the key's tables, name and
        // cardinalities.
        setJoints();
        hilighter_ = new FkGlyphHilighter(this);
    }

    /**
     * Both fields stay null if their dotted names are not in the list, but only a missing child is
     * logged; getBox, getParentGlyph and getChildGlyph give nothing useful until this has run.
     */
    public void setBoxes(NamedList diags) {
        String parentfqName = fk_.getParTbl().getDotNote();
        parentGlyph_ = (DbTableGlyph) diags.get(parentfqName);
        String childfqName = fk_.getChdTbl().getDotNote();
        childGlyph_ = (DbTableGlyph) diags.get(childfqName);
        if (childGlyph_ == null) {
            LogUtil.logErr("FkGlyph.childGlyphNull: " + childfqName);
        }
    }

    private void setJoints() {
        String parJointName = getParentJointName();
        String parName = fk_.getParTbl().getName();

        String chdJointName = getChildJointName();
        String chdName = fk_.getChdTbl().getName();
        String fkName = getForeignKeyName();

        double initAngle = 0;
        // Both joints start at the origin with angle 0 and are labelled with the table's short
        // name and the key name; updateLinks later positions them through moveJoint and
        // rotateJoint.
        CrowfootGlyph parJoint = new CrowfootGlyph(new Point.Double(0,0),
                fk_.getParentCardinality(),
                initAngle,
                parName, fkName);

        joints_.put(parJointName, parJoint);

        CrowfootGlyph childJoint = new CrowfootGlyph(new Point.Double(0,0),
                fk_.getChildCardinality(),
                initAngle, chdName, fkName);

        joints_.put(chdJointName, childJoint);

    }

    public static String getClassName() {
		return "ForiegnKeyGlyph";
	}

	public ForeignKey getForeignKey(){
        return fk_;
    }

    //METHODS
    public String getForeignKeyName(){
        return fk_.getName();
    }

    public String getObjectName() {
        return this.getForeignKeyName();
    }

    public String getChildJointName() {
        return ("ChildJoint");
    }

    public String getParentJointName() {
        return ("ParentJoint");
    }

    public String getChildBoxName() {
        return ("Child");
    }

    public String getParentBoxName() {
        return ("Parent");
    }

    public void setName(String newName) {
    }

    //RENDERABLE INTERFACE
    public boolean contains(Point2D p) {
        // Stops at the first joint that contains the point and only falls back to the costlier
        // line-proximity test when no joint matched.
        boolean doesContain = false;
        Iterator itor = joints_.values().iterator();
        // Is the mouse cursor in at least one joint?
        while (itor.hasNext() && !doesContain) {
            Glyph joint = (Glyph) itor.next();
            doesContain = joint.contains(p);

        }
        // If still no, is the cursor close to any line shapes?
        if (!doesContain) {
            doesContain = isCloseBy(p);
        }
        return doesContain;
    }

    public boolean contains(double x, double y) {
        return contains(new Point.Double(x,y));
    }

    /**
     * Covers only the two joints, not the connecting lines; for example, child bounds (10,20,5,5)
     * and parent bounds (40,0,5,5) give (10,0,35,25).
     */
    public Rectangle2D getBounds2D() {
        Rectangle2D childBounds = getJoint(getChildJointName()).getBounds2D();
        Rectangle2D parBounds =
            getJoint(getParentJointName()).getBounds2D();
        double minX = Math.min(childBounds.getMinX(), parBounds.getMinX());
        double minY = Math.min(childBounds.getMinY(), parBounds.getMinY());
        double maxX = Math.max(childBounds.getMaxX(), parBounds.getMaxX());
        double maxY = Math.max(childBounds.getMaxY(), parBounds.getMaxY());
        Rectangle2D.Double bounds = new Rectangle2D.Double(
                minX, minY, maxX - minX, maxY - minY);
        return bounds;
    }

    /**
     * Any name other than "Child" returns the parent's bounds, so a misspelled name silently picks
     * the parent.
     */
    public Rectangle2D getBox(String boxName) {
        if (boxName.equals(getChildBoxName())) {
            return childGlyph_.getBounds2D();
        }
        else {
            return parentGlyph_.getBounds2D();
        }
    }
    public DbTableGlyph getParentGlyph() {
        return parentGlyph_;
    }

    public DbTableGlyph getChildGlyph() {
        return childGlyph_;
    }

    //LINK INTERFACE
    public IJoint getJoint(String jointName) {
    	// Returns null for any name other than the two joint names, and rotateJoint and moveJoint
    	// cast and call the result directly, so callers must pass one of those names.
    	IJoint j = (IJoint) joints_.get(jointName);
        return j;
    }

    /**
     * Case-insensitive, so tables whose dotted names differ only in letter case count as a self
     * join.
     */
    public boolean getIsSelfJoin() {
        String parName = fk_.getParTbl().getDotNote();
        String chdName = fk_.getChdTbl().getDotNote();
        return parName.equalsIgnoreCase(chdName);
    }

    //METHOD RELATED TO THE DIAGRAM INTERFACE
    //The name is taken from the foreign key and cannot be changed;
    //setName does nothing.
	public String getName() {
		// KeyToKeyStrategy stores and looks up this glyph's lines and link control under this
		// name.
		return fk_.getDotNote();
	}

	public String toString() {
		return this.getClassName() + ": " + this.getName();
	}

	// Used for marking a Diagram as dirty when the name of either
	// linked table changes.
	public boolean dependsOn(String changedName){
		// Exact, case-sensitive comparison, unlike getIsSelfJoin.
		return changedName.equals(fk_.getParTbl().getDotNote()) ||
		     changedName.equals(fk_.getChdTbl().getDotNote());
	}

    /**
     * Copies the lines, then appends every joint's shapes, and wraps each in an EnhancedShape with
     * the current back color.
     */
    public ArrayList getShapes() {
        // The lines are copied so that adding joint shapes leaves lines_ untouched; joint shapes
        // follow in map order, child then parent.
        ArrayList temp = new ArrayList(lines_);
        Iterator itor = joints_.values().iterator();
        while (itor.hasNext()) {
            CrowfootGlyph joint = (CrowfootGlyph)itor.next();
            temp.addAll(joint.getShapes());
        }
        ArrayList retArray = new ArrayList();
        Iterator i = temp.iterator();
        while (i.hasNext()) {
            Shape shape = (Shape) i.next();
            //Adds the color to the shape
            retArray.add(new EnhancedShape(shape, getColor(BACK_COLOR)));
        }
        return retArray;
    }

// Help determine if the mouse cursor is near a line, in the client area.
    private boolean isCloseBy(Point2D cursor){
        // Worked example for the line (0,0)-(100,0): the box is (-6,-6,112,12). The cursor (50,5)
        // lies in the box and is 5 from the line, so it counts as close. The cursor (50,8) is
        // within 12 of the line but outside the box, so it does not. Shapes that are not Line2D
        // are skipped.
        double lineProximity = 12;
        int extra = (int)lineProximity / 2;
        boolean isCloseBy = false;
        Iterator iter = lines_.iterator();
        while(iter.hasNext() && !isCloseBy){
            Shape shape = (Shape)iter.next();
            if (shape instanceof Line2D) {
                Line2D line = (Line2D)shape;
                double minX = Math.min(line.getX1(), line.getX2());
                double minY = Math.min(line.getY1(), line.getY2());
                double maxX = Math.max(line.getX1(), line.getX2());
                double maxY = Math.max(line.getY1(), line.getY2());
                Rectangle2D.Double rect = new Rectangle2D.Double(
                        minX - extra, minY - extra,
                        maxX - minX + lineProximity, maxY - minY + lineProximity);
                //CHECK TO SEE IF THE CURSOR IS WITHIN THE SQUARE THAT
                //SURROUNDS THE LINE
                boolean isInRect = rect.contains(cursor);
                //CHECKS TO SEE IF THE CURSOR IS NO MORE THAN lineProximity
                //AWAY FROM THE LINE
                boolean isClose = line.ptLineDist(cursor) <= lineProximity;

                // ptLineDist measures to the infinite line, so the box test is what confines a hit
                // to the segment's span plus 6 on each side.
                isCloseBy = isClose && isInRect;
            }
        }
        return isCloseBy;
    }

    public List getHilightShapes(Diagram diag) {
        List hilightedShapes = hilighter_.getHilightShapes(diag);
        return hilightedShapes;
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * The glyph has no position of its own; it is placed only by moving its joints.
     */
    public void move(Point newPoint) {
    }

    public void render(Renderer g2d) {
        g2d.render(this);
    }

    /**
     * Forwarded to both joints so that their crowfoot sizes follow the diagram scale.
     */
    public void setScaleFactor(double sf) {
        scaleFactor_ = sf;
        ((Glyph)joints_.get(getChildJointName())).setScaleFactor(scaleFactor_);
        ((Glyph)joints_.get(getParentJointName())).setScaleFactor(scaleFactor_);
    }
    /**
     * Ignored; each joint is turned separately through rotateJoint.
     */
    public void setAngle(double degrees) {
    }

    public void rotateJoint(String jointName, double degrees ) {
        Glyph joint = (Glyph) joints_.get(jointName);
        joint.setAngle(degrees);
    }

    public void moveJoint(String jointName, Point2D newPoint) {
        Glyph joint = (Glyph) joints_.get(jointName);
        // Coordinates are truncated by the int cast, so 10.9 becomes 10 and -2.5 becomes -2.
        joint.move(new Point((int)newPoint.getX(), (int)newPoint.getY()));
    }

    /**
     * The list is stored as given and not copied, so later changes by the caller are seen here. It
     * may be null when the strategy found no lines for this glyph; the glyph then has no lines.
     */
    public void setLines(List lines) {
    	lines_ = (lines != null) ? lines : new ArrayList();
    }

    public List getLines() {
        // Unlike setLines, the list returned here is a copy, so callers cannot alter lines_
        // through it.
        return new ArrayList(lines_);
    }

    public void setRegions(ArrayList regions) {
        regions_ = regions;
    }

    public void setSelected(boolean b){
        selected_ = b;
    }
    public boolean getSelected(){
        return selected_;
    }

    /**
     * Compares the plain table name case-insensitively against every DbTableGlyph in the diagram
     * and stops at the first match.
     */
    public boolean requiredBoxGlyphPresent(Diagram diag, String tableName) {
        boolean isPresent = false;
        Iterator itor = diag.getGlyphs().iterator();
        while (itor.hasNext() && !isPresent) {
            Object glyph = itor.next();
            if (glyph instanceof DbTableGlyph) {
                DbTableGlyph tableGlyph = (DbTableGlyph) glyph;
                isPresent = tableGlyph.getTableName().equalsIgnoreCase(tableName);
            }
        }
        return isPresent;
    }

    // IColorable Interface
    public Color getColor(String key) {
        // Returns null for every key except BACK_COLOR and "MainBox".
        Color requestedColor = null;
        if (isBackColorKey(key)) {
        	requestedColor = backColor_;
        }
        return requestedColor;
    }

    /**
     * Lists only BACK_COLOR, although isBackColorKey also accepts "MainBox".
     */
    public List getKeys() {
        List keys = new ArrayList();
        keys.add(BACK_COLOR);
        return keys;
    }

    /**
     * An unknown key is only logged; the color is still applied, then the glyph is marked dirty,
     * then observers are notified.
     */
    public void setColor(String key, Color color) {
        if (!isBackColorKey(key)) {
            LogUtil.logErr("ForeignKeyGlyph invalid color key: " + key);
        }
        backColor_ = color;
        notifyDirty();
        UpdateChain chain = new UpdateChain(color);
        notifyObservers(chain);
    }

    private boolean isBackColorKey(String key) {
        // The key must be non-null, since equals is called on it.
        return (key.equals(BACK_COLOR) || key.equals("MainBox"));
    }

    // IObservable Interface
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver o) {
        observable_.addObserver(o);
    }

    /**
     * A null chain is replaced with a new one, and this glyph is appended before forwarding, so
     * observers can see which glyph passed the update along.
     */
    public void notifyObservers(UpdateChain chain) {
        if (chain == null) {
            chain = new UpdateChain();
        }
        //Adds itself to the chain, chain provided by originator
        chain.add(this);
        observable_.notifyObservers(chain);
    }

    public void removeObserver(IObserver o) {
        (observable_).removeObserver(o);
    }

    // IDirtyTrackable Interface

    public void setDirtyTracker(IDirtyTracker tracker) {
        dirtyTracker_ = tracker;
    }

    /**
     * Does nothing until setDirtyTracker has supplied a tracker.
     */
    private void notifyDirty() {
        if (dirtyTracker_ != null) {
            dirtyTracker_.notifyDirty(this);
        }
    }

}
