/*
 * Draws and hit-tests one foreign key as a link between two table boxes. The constructor creates
 * two crowfoot joints, each stored under a fixed name. setBoxes looks up the parent and child
 * table glyphs, and setLines stores the routed line shapes. Both of those calls rebuild a cached
 * list of colored shapes from the lines and from each joint's own shapes, and draw paints only
 * that cache. Moving, rotating or rescaling joints, or changing the color, therefore shows only
 * after the next rebuild. A color change also marks the glyph dirty and notifies observers.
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
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.mouse.IRollOverable;
import com.seltatro.obdadex.diagram.hilight.FkGlyphHilighter;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.IJoint;
import com.seltatro.sketch.core.Link;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.interfaces.IObjGlyph;
import com.seltatro.sketch.j2d.EnhancedShape;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.support.DrawableUtil;
import com.seltatro.util.LogUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public final class ForeignKeyGlyph
                                 implements Glyph, Link, IHilightableGlyph, IColorable, IObservable,
                                          IDirtyTrackable, INamed, IObjGlyph, IDrawable,
                                          IRollOverable
{
  private boolean selected_;
  private ForeignKey fk_;
  private Color backColor_=Color.BLACK;  //for links

  private BasicObservable observable_=new BasicObservable();
  private IDirtyTracker dirtyTracker_;
  /**
   * Filled only by buildShapes, so it stays null until setBoxes or setLines has run once. Each
   * entry pairs a shape with the back color that was current at build time.
   */
  private List enhancedShapes;  //list of shapes for drawing this FkGlyph
  /**
   * Holds only the routed lines, not the joint shapes; isCloseBy looks only at its Line2D entries.
   */
  private List lines_=new ArrayList();  //list of java.awt.Shape
  private DbTableGlyph parentGlyph_;
  private DbTableGlyph childGlyph_;
  /**
   * Always holds exactly two joints, put in by setJoints under "ParentJoint" and "ChildJoint".
   * Being a TreeMap, it iterates the child joint before the parent joint.
   */
  private TreeMap joints_= new TreeMap();  //Keys are joint Names, Values are Joint
  private FkGlyphHilighter hilighter_;

  private boolean isMouseOver=false;
  /**
   * Kept here and pushed to both joints; it does not rebuild the cached shapes.
   */
  private double scaleFactor_;

  public static final String XML_PLURAL="ForeignKeyGlyphs";
  public static final String XML_NAME="Name";
  public static final String BACK_COLOR="BackColor";

  public ForeignKeyGlyph(ForeignKey fk)
  {
    fk_=fk;
    // fk_ must be assigned first, because setJoints reads the tables, the cardinalities and the
    // key name from it.
    setJoints();
    hilighter_= new FkGlyphHilighter(this);
  }

  public void setBoxes(NamedList glyphs)
  {
    // Both table glyphs are looked up by the tables' dot notation. Only a missing child is logged,
    // and buildShapes runs either way.
    parentGlyph_=(DbTableGlyph) glyphs.get(fk_.getParTbl().getDotNote());
    childGlyph_=(DbTableGlyph) glyphs.get(fk_.getChdTbl().getDotNote());
    if (childGlyph_==null)
        {LogUtil.logErr("FkGlyph.childGlyphNull: " + fk_.getChdTbl().getDotNote());}
    buildShapes();
  }

  private void setJoints()
  {

    String parentTableName=fk_.getParTbl().getName();
    String childTableName=fk_.getChdTbl().getName();
    // Both joints start at (0,0); their real places come later from moveJoint and rotateJoint.
    CrowfootGlyph jntParent= new CrowfootGlyph(new Point2D.Double(0,0),
                                               fk_.getParentCardinality(),0,
                                               parentTableName, getForeignKeyName());
    joints_.put(getParentJointName(),jntParent);
    CrowfootGlyph jntChild = new CrowfootGlyph(new Point2D.Double(0,0),
                                               fk_.getChildCardinality(),0,
                                               childTableName, getForeignKeyName());
    joints_.put(getChildJointName(),jntChild);
  }

  public static String getClassName() {return "ForiegnKeyGlyph";}
  public ForeignKey getForeignKey() {return fk_;}
  public String getForeignKeyName() {return fk_.getName();}
  public String getObjectName() {return getForeignKeyName();}
  /**
   * These two names are the keys into joints_; getBox tests the literal "Child" instead.
   */
  public String getChildJointName()  {return "ChildJoint";}
  public String getParentJointName()  {return "ParentJoint";}
  public String getChildBoxName()   {return "Child";}
  public String getParentBoxName()  {return "Parent";}
  /**
   * name can't be changed.  This method is here only to satisfy Glyph/Link interfaces
   */
  public void setName(String name) {}

  public Object getGlyphObject() {return getForeignKey();}

  /**
   * Returns true if a joint contains the point p or
   * if the point lies close to one of the link's lines.
   * @param p Point to be tested
   * @return true if Point is contained in Joint / Link
   */
  public boolean contains(Point2D p)
  {
    // Joints are tested first and the loop stops at the first hit; the lines are checked only when
    // no joint matched.
    boolean found=false;
    Iterator it=joints_.values().iterator();
    while (it.hasNext() && !found)
      {found=((Glyph) it.next()).contains(p);}
    if (!found)
      {found=isCloseBy(p);}
    return found;
  }

  /**
   * @param x point's x location
   * @param y point's y location
   * @return true if the point is contained
   *
   * @see #contains(Point2D)
   */
  public boolean contains(double x, double y)
  {
    return contains(new Point2D.Double(x,y));
  }

  /**
   * Returns the smallest rectangular bounds that encloses both joints
   */
  public Rectangle2D getBounds2D()
  {
    // Only the joints are covered, not the lines between them. For example, child bounds
    // (10,20)-(30,40) and parent bounds (50,0)-(60,10) give a rectangle at (10,0) with width 50
    // and height 40.
    Rectangle2D rectChild=getJoint(getChildJointName()).getBounds2D();
    Rectangle2D rectParent=getJoint(getParentJointName()).getBounds2D();
    double minX=Math.min(rectChild.getMinX(),rectParent.getMinX());
    double minY=Math.min(rectChild.getMinY(),rectParent.getMinY());
    double maxX=Math.max(rectChild.getMaxX(),rectParent.getMaxX());
    double maxY=Math.max(rectChild.getMaxY(),rectParent.getMaxY());
    return new Rectangle2D.Double(minX,minY,maxX-minX,maxY-minY);
  }

  /**
   * Returns the rectangular bounds of a box (note: not a Joint/CrowfootGlyph).
   * Any key other than "Child" returns the parent box.
   */
  public Rectangle2D getBox(String key)
  {
    // The match is case-sensitive, and key must not be null.
    if (key.equals("Child"))
      return childGlyph_.getBounds2D();
    else
      return parentGlyph_.getBounds2D();
  }

  public DbTableGlyph getParentGlyph() {return parentGlyph_;}
  public DbTableGlyph getChildGlyph()  {return childGlyph_;}

  public IJoint getJoint(String key)
  {
    return (IJoint) joints_.get(key);
  }

  public boolean getIsSelfJoin()
  {
    // The dot notations are compared without regard to case, while dependsOn compares them
    // exactly.
    return fk_.getParTbl().getDotNote().equalsIgnoreCase(
                fk_.getChdTbl().getDotNote());
  }

  /**
  * Returns the dot notation of the foreign key
  */
  public String getName() {return fk_.getDotNote();}

  public String toString() {return getClassName()+ ": " + getName();}


  public boolean dependsOn(String key)
  {
    boolean depends=(key.equals(fk_.getParTbl().getDotNote()) ||
                     key.equals(fk_.getChdTbl().getDotNote()));
    return depends;
  }

  /**
   * When lines or boxes are set this method creates a list
   * of Shapes for correct drawing.
   * Drawing Occurs through the IDrawable's
   */
  private void buildShapes()
  {
    // The lines are copied first, so lines_ itself is not changed. Joint shapes follow in the
    // map's key order.
    ArrayList shapes=new ArrayList(lines_);  //add lines
    Iterator it=joints_.values().iterator(); //add joints
    while(it.hasNext())
    {
      CrowfootGlyph joint=(CrowfootGlyph) it.next();
      shapes.addAll(joint.buildShapes());
    }
    enhancedShapes=new ArrayList();
    Iterator itShapes=shapes.iterator();
    while (itShapes.hasNext())
    {
      Shape shape=(Shape) itShapes.next();
      // Every shape gets the same back color, read once here. A later setColor shows only after
      // the next setLines or setBoxes.
      EnhancedShape enhancedShape= new EnhancedShape(shape,
                                           getColor(ForeignKeyGlyph.BACK_COLOR));
      enhancedShapes.add(enhancedShape);
    }

  }//method buildshapes

  private boolean isCloseBy(Point2D pt)
  {
    // The hit box is the line's bounding box grown by 7 on each side, and ptLineDist measures to
    // the infinite line. For the line (0,0)-(100,0): the point (50,5) is close; (50,10) is within
    // 14 of the line but outside the box; (120,0) is on the extended line but also outside the
    // box.
    final double DISTANCE_OK = 14;
    int halfDist=(int) DISTANCE_OK/2;
    Shape shape;
    Line2D line;
    Rectangle2D lineRect;
    boolean withinRect;
    boolean nearLine;
    boolean isClose = false;
    Iterator it=lines_.iterator();

    while (it.hasNext() && !isClose)
    {
      shape=(Shape) it.next();
      // Shapes that are not Line2D never count as close.
      if(shape instanceof Line2D)
      {
        line=(Line2D) shape;
        //create bounding box around line
        double minx = Math.min(line.getX1(),line.getX2());
        double miny = Math.min(line.getY1(),line.getY2());
        double maxx = Math.max(line.getX1(),line.getX2());
        double maxy = Math.max(line.getY1(),line.getY2());
        double width = (maxx - minx) + DISTANCE_OK;
        double height= (maxy - miny) + DISTANCE_OK;
        lineRect  = new Rectangle2D.Double(minx-halfDist,miny-halfDist,width,height);
        withinRect= lineRect.contains(pt);
        double distance=line.ptLineDist(pt);
        nearLine=distance <= DISTANCE_OK;
        // This is overwritten for each line, but the loop exits as soon as it becomes true.
        isClose = nearLine && withinRect;
      }
    }//while
    return isClose;
  }

  /**
  * Returns the shapes used to hilight this glyph in the passed Diagram
  */
  public java.util.List<IDrawable> getHilightShapes(Diagram diagram)
  {
    // The work is passed to the FkGlyphHilighter that was created in the constructor.
    List<IDrawable> selectionShapes=hilighter_.getHilightShapes(diagram);
    return selectionShapes;
  }

  public boolean isSelectable()  {return true;}
  /**
   * Moving the link as a whole has no effect; positions change only through moveJoint on each
   * joint.
   */
  public void move(Point p)       {}
  public void setScaleFactor(double scaleFactor)
  {
    scaleFactor_=scaleFactor;
    Glyph joint=(Glyph) joints_.get(getChildJointName());
    joint.setScaleFactor(scaleFactor_);
    joint=(Glyph) joints_.get(getParentJointName());
    joint.setScaleFactor(scaleFactor_);
  }
  public void setAngle(double angle) {}
  public void rotateJoint(String key, double angle)
  {
    // key must be one of the two joint names. The cached shapes are not rebuilt here, so a
    // setLines call has to follow before drawing shows the change.
    Glyph joint=(Glyph) joints_.get(key);
    joint.setAngle(angle);
  }
  public void moveJoint(String key, Point2D p)
  {
    Glyph joint=(Glyph) joints_.get(key);
    // The coordinates are cut to int, so 12.9 becomes 12.
    joint.move(new Point((int) p.getX(),(int) p.getY()));
  }

  //Link Interface
  public void setLines(List lines)
  {
    // The passed list is kept rather than copied. It must not be null, because buildShapes copies
    // it into a new ArrayList.
    lines_=lines;
    buildShapes();
  }
  /**
   * Returns a copy, so callers cannot change lines_ through it.
   */
  public List getLines()  {return new ArrayList(lines_);}
  public void setRegions(ArrayList regions) {}

  public void setSelected(boolean selected) {selected_=selected;}
  public boolean getSelected() {return selected_;}

  public boolean requiredBoxGlyphPresent(Diagram diagram, String boxName)
  {
    boolean found=false;
    Iterator it=diagram.getGlyphs().iterator();
    while (it.hasNext() && !found)
    {
      // Entries that are not DbTableGlyph are skipped. Table names are matched without regard to
      // case, and the search stops at the first match.
      Object obj=it.next();
      if (obj instanceof DbTableGlyph)
      {
        DbTableGlyph tableGlyph=(DbTableGlyph) obj;
        found= tableGlyph.getTableName().equalsIgnoreCase(boxName);
      }
    }
    return found;
  }

  /****************** IColorable Interface *************************************/
  //Methods for interface IColorable: public Color getColor(String key);
  //                                  public void setColor(String key, Color color);
  //                                  public List getKeys();

  /**
   * Legal keys for this class are "MainBox" or BACK_COLOR;
   * for these the current color is returned, else null
   * @param key Color key for lookup
   * @return the color for the key, or null
   */
  public Color getColor(String key)
  {
    // Both accepted keys return the same back color; any other key gives null.
    Color color=null;
    if (isBackColorKey(key))
      color=backColor_;
    return color;
  }
  public java.util.List getKeys()
  {
    List keys=new ArrayList();
    // Only BACK_COLOR is listed, although isBackColorKey also accepts "MainBox".
    keys.add(ForeignKeyGlyph.BACK_COLOR);
    return keys;
  }
  public void setColor(String key, Color color)
  {
    // An unknown key is logged, but the color is still applied.
    if (!isBackColorKey(key))
      {LogUtil.logErr("ForeignKeyGlyph invalid color key: " + key);}
    backColor_=color;
    // The dirty tracker is told first; then observers get a chain that starts with the new color.
    notifyDirty();
    notifyObservers(new UpdateChain(color));
  }

  private boolean isBackColorKey(String key)
  {
    return (key.equals(ForeignKeyGlyph.BACK_COLOR) ||
            key.equals("MainBox"));
  }

  /************************* IDrawable Interface ***************************/
  public void draw(Graphics2D g2, Zoom zoom)
  {
    DrawableUtil.drawMixedItems(enhancedShapes, g2,zoom);
  }

  /************************* IObservable Interface *************************/
  public int getObserverCount() {return observable_.getObserverCount();}

  public void removeAllObservers() { observable_.removeAllObservers(); }

  public void addObserver(IObserver observer)
  {
    observable_.addObserver(observer);
  }

  public void notifyObservers(UpdateChain updateChain)
  {
    // A null chain is replaced by an empty one, and this glyph is added before the chain is passed
    // to the observers.
    if (updateChain==null)
      {updateChain=new UpdateChain();}
    updateChain.add(this);
    observable_.notifyObservers(updateChain);
  }

  public void removeObserver(IObserver observer)
  {
    observable_.removeObserver(observer);
  }

  /***************** Methods for IDirty_Trackable: **************************/
  public void   setDirtyTracker(IDirtyTracker tracker) {dirtyTracker_=tracker; }

  private void  notifyDirty()
   {
    // When no tracker has been set, marking dirty does nothing.
    if  (dirtyTracker_!=null) {dirtyTracker_.notifyDirty(this);}
  }

  /************************ Roll Over Methods ********************************/
  public boolean isMouseOver()
  {
    // The flag is only stored and read here; draw does not use it.
    return isMouseOver;
  }
  public void setIsMouseOver(boolean isOver)
  {
    isMouseOver=isOver;
  }
}
