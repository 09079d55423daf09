/*
 * Models one foreign-key link on a diagram, answers hit tests for it, and provides its drawable
 * parts. Each constructor sets up a separate set of fields. The first binds a ForeignKey element,
 * a Diagram, the parent and child rectangles and two JointGlyphs, and keeps the link's
 * PositionableLines, renderables and updated/moved flags. The second binds an object-model key,
 * keeps two CrowfootGlyphs in a map keyed by joint name, takes table glyphs from setBoxes, builds
 * java.awt shapes, and reports color changes to observers and a dirty tracker. Name, dot note,
 * equality and hash use the object-model key when it is set, else the element key.
 */
package com.seltatro.obdadex.diagram;

import com.obdadex.sketch.highlight.HighlightableGlyph;
import com.seltatro.coreclasses.display.IColorable;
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
import com.obdadex.sketch.link.ESocketEnd;
import com.seltatro.obdadex.diagram.relation.notation.erNotation.DbwErNotationFactory;
import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.draw.render.CircleRenderable;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RenderableType;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphType;
import com.seltatro.obdadex.sketch.interfaces.IObjGlyph;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.IErNotation;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.core.IJoint;
import com.seltatro.sketch.core.Link;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.j2d.EnhancedShape;
import com.seltatro.sketch.support.DrawableUtil;
import com.seltatro.util.LogUtil;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Members that read parentJoint or childJoint need a glyph from the first constructor, because the
 * second constructor never creates JointGlyphs. Swing members that read fk_, joints_ or the box
 * glyphs need the second.
 */
public final class ForeignKeyGlyph implements Glyph, HighlightableGlyph, IObjGlyph,
        com.seltatro.sketch.core.Glyph, Link, IHilightableGlyph, IColorable, IObservable,
        IDirtyTrackable, com.seltatro.coreclasses.interfaces.INamed,
        com.seltatro.sketch.interfaces.IObjGlyph, com.seltatro.sketch.j2d.draw.IDrawable, IRollOverable {
    /**
     * Null for glyphs from the object-model constructor; getErNotation then falls back to the
     * default notation.
     */
    private final Diagram diagram;
    private ForeignKey foreignKey;
    private Rectangle parentRect;
    private Rectangle childRect;
    private Color strokeColor;
    private JointGlyph parentJoint;
    private JointGlyph childJoint;
    private WritableImageRenderable nameImage;
    private Bearing bearing;
    /**
     * A non-null value marks a three-line link (see isThreeLineLink); null means two lines or
     * fewer.
     */
    private Integer middleLineOffset;
    private Integer targetLineCount;
    private boolean isUpdated;
    /**
     * Reused by every getRenderables call, so callers get the same list instance each time.
     */
    private final List<Renderable> allRenderables = new ArrayList<>();
    private List<Renderable> renderables = new ArrayList<>();
    private List<PositionableLine> positionableLines = new ArrayList<>();
    private List<Arc> arcs = new ArrayList<>();
    /**
     * Set only through setBounds, so getBounds returns null until a caller supplies it.
     */
    private Rectangle bounds;
    private boolean isTransitioned;

    private boolean isPositionInitializing = true;
    public static final String CHILD_JOINT_NM = "ChildJoint";
    public static final String PARENT_JOINT_NM = "ParentJoint";
    public static final String XML_PLURAL = "ForeignKeyGlyphs";
    public static final String XML_NAME = "Name";
    public static final String BACK_COLOR = "BackColor";
    /**
     * Hit distance for the Swing half's isCloseBy: within 14 of the line and inside its bounding
     * box grown by 7 on each side.
     */
    public static final int DISTANCE_OK = 14;
    /**
     * Hit distance passed to PositionableLine.isCloseTo by the element half.
     */
    public static final int MOUSE_CLICK_PROXIMITY = 6;

    private boolean isSelected;
    private boolean isMoved;

    // Swing diagram: the key of the object model, its crowfoot joints and table boxes
    private com.seltatro.obdadex.object.ForeignKey fk_;
    private java.awt.Color backColor_ = java.awt.Color.BLACK;  //for links
    private BasicObservable observable_ = new BasicObservable();
    private IDirtyTracker dirtyTracker_;
    private DbTableGlyph parentGlyph_;
    private DbTableGlyph childGlyph_;
    /**
     * Sorted by name, so "ChildJoint" comes before "ParentJoint" in every iteration over the
     * joints.
     */
    private TreeMap joints_ = new TreeMap();  //Keys are joint Names, Values are Joint
    private FkGlyphHilighter hilighter_;
    private boolean isMouseOver = false;
    private double scaleFactor_;

    /**
     * The rectangles and key are stored before the joints are built, and the joints before
     * invalidate, because invalidate calls into both joints.
     */
    public ForeignKeyGlyph(ForeignKey foreignKey, Diagram diagram, Rectangle childRect, Rectangle parentRect, Color strokeColor){
        this.diagram = diagram;
        this.strokeColor = strokeColor;
        this.setParentRect(parentRect);
        this.setChildRect(childRect);
        this.setForeignKey(foreignKey);
        this.childJoint = new JointGlyph(this, ESocketEnd.CHILD);
        this.parentJoint = new JointGlyph(this, ESocketEnd.PARENT);
        // Starts the glyph as updated and transitioned with no renderables, so its first render
        // rebuilds everything.
        this.invalidate();
    }

    /**
     * Glyph of the Swing diagram. Joints are created here from the key's tables and
     * cardinalities; the table boxes are bound later by setBoxes, so box-dependent calls fail
     * until then.
     */
    public ForeignKeyGlyph(com.seltatro.obdadex.object.ForeignKey fk)
    {
        this.diagram = null;
        this.fk_ = fk;
        setJoints();
        this.hilighter_ = new FkGlyphHilighter(this);
    }

    /**
     * Check if the given point is close to the fk line or it's connections
     */
    @Override
    public boolean contains(Point pt){
        // Joints are tested before lines, so a point inside either joint's bounds is a hit even
        // when it is farther than 6 from every line.
        if(this.parentJoint.getBounds().contains(pt)) return true;
        if(this.childJoint.getBounds().contains(pt)) return true;
        return this.findCloseByLine(pt).isPresent();
    }

    /**
     * Returns the line a click at pt refers to. With more than one line, a point inside a joint
     * picks the line of that joint's role. Otherwise, and when no joint is hit, the first nearby
     * line found is returned. The result is empty when nothing is within range.
     */
    public Optional<PositionableLine> getSelectedLine(Point pt){
        // With a single line, both joints belong to it, so no role lookup is needed and proximity
        // alone decides.
        if(this.getLines().size() > 1){
            if (this.parentJoint.getBounds().contains(pt)) return this.findLineByRole(LineRole.PARENT_LINE);
            if(this.childJoint.getBounds().contains(pt)) return this.findLineByRole(LineRole.CHILD_LINE);
        }
        return this.findCloseByLine(pt);
    }

    public void setForeignKey(ForeignKey foreignKey){
        this.foreignKey = foreignKey;
    }

    private Optional<PositionableLine> findCloseByLine(Point pt) {
        // findAny returns one matching line; when two lines are both within 6 of the point, the
        // contract does not fix which one.
        return this.positionableLines.stream().filter(line -> line.isCloseTo(pt, ForeignKeyGlyph.MOUSE_CLICK_PROXIMITY)).findAny();
    }

    public Optional<PositionableLine> findLineByRole(LineRole lineRole){
        // Returns empty when no line has the role, e.g. before setLines or when only one kind of
        // line exists.
        return this.positionableLines.stream().filter(positionableLine -> positionableLine.getLineRole() == lineRole).findAny();
    }

    public void setNameImage(WritableImageRenderable nameImage) {
        this.nameImage = nameImage;
    }

    public Optional<WritableImageRenderable> getNameImage(){
        return Optional.ofNullable(this.nameImage);
    }

    public boolean getUseDashedLines(){
        // The dashed style depends on the diagram's ER notation and on both cardinalities of the
        // element key.
        return this.getErNotation().getDashLinesFlag(this.foreignKey.getParentCardinality(), this.foreignKey.getChildCardinality());
    }

    public boolean dependsOnTables(List<Table> tables){
        return this.foreignKey.dependsOnTables(tables);
    }

    public int getBoxDistance() {
        // Distance between the raw parent and child rectangles, without joints or lines.
        return this.parentRect.getDistance(this.childRect);
    }

    public ForeignKey getFk() {
        return this.foreignKey;
    }

    @Override
    public Diagram getDiagram(){
        return this.diagram;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
        // Marks only this glyph as updated; the joints' flags are left as they are.
        this.setIsUpdated(true);
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public boolean getIsMoved() {
        // True when the glyph or either joint has moved, so a drag of one joint counts as a move
        // of the link.
        return isMoved || this.parentJoint.getIsMoved() || this.childJoint.getIsMoved();
    }

    public void setIsMoved(boolean isMoved) {
        // Setting true marks only the glyph. Clearing also clears both joints, so a later
        // getIsMoved is false everywhere.
        this.isMoved = isMoved;
        if(!isMoved){
            this.parentJoint.setIsMoved(isMoved);
            this.childJoint.setIsMoved(isMoved);
        }
    }

    public boolean isUpdated(){
        // Same rule as getIsMoved: the glyph counts as updated when it or either joint is.
        final boolean updated = isUpdated || (this.parentJoint.isUpdated() || this.childJoint.isUpdated());
        return updated;
    }

    @Override
    public void setIsUpdated(boolean updated){
        this.isUpdated = updated;
        // Clearing propagates to both joints, while setting true does not. A caller that marks an
        // update therefore does not overwrite the joints' own flags.
        if(!updated){
            this.parentJoint.setIsUpdated(updated);
            this.childJoint.setIsUpdated(updated);
        }
    }

    public void setIsTransitioned(boolean transitioned){
        this.isTransitioned = transitioned;
    }

    public boolean getIsTransitioned(){
        return this.isTransitioned;
    }
    
    public List<LineRenderable> getLineRenderables(){
        // Picks entries by their reported type and casts them; the same pattern serves the arc and
        // circle lists below.
        return this.getRenderables().stream().filter(renderable -> renderable.getType() == RenderableType.LINE).map(renderable -> (LineRenderable)renderable).collect(Collectors.toList());
    }
    
    public List<ArcRenderable> getArcRenderables(){
        return this.getRenderables().stream().filter(renderable -> renderable.getType() == RenderableType.ARC).map(renderable -> (ArcRenderable) renderable).collect(Collectors.toList());
    }

    public List<CircleRenderable> getCircleRenderables(){
        return this.getRenderables().stream().filter(renderable -> renderable.getType() == RenderableType.CIRCLE).map(renderable -> (CircleRenderable) renderable).collect(Collectors.toList());
    }

    @Override
    public Color getFillColor() {
        return this.getStrokeColor();
    }

    public void setRenderables(List<Renderable> renderables) {
        this.renderables = renderables;
    }

    @Override
    public List<Renderable> getRenderables() {
        // Rebuilt on each call: the link's own renderables, then the child joint's, then the
        // parent joint's. A list returned earlier changes contents on the next call.
        this.allRenderables.clear();
        this.allRenderables.addAll(this.renderables);
        this.allRenderables.addAll(this.childJoint.getRenderables());
        this.allRenderables.addAll(this.parentJoint.getRenderables());
        return this.allRenderables;
    }

    @Override
    public void invalidate(){
        // Marks transitioned and updated, lets each joint drop its own cached state, then discards
        // this glyph's renderables so they are rebuilt.
        this.setIsTransitioned(true);
        this.setIsUpdated(true);
        this.childJoint.invalidate();
        this.parentJoint.invalidate();
        this.renderables.clear();
    }

    public List<Arc> getArcs(){
        return this.arcs;
    }

    public void setArcs(List<Arc> arcs){
        this.arcs = arcs;
    }

    public ForeignKey getForeignKey() {
        return this.foreignKey;
    }

    public String getForeignKeyName() {
        return this.fk_ != null ? this.fk_.getName() : this.foreignKey.getName();
    }

    public String getDotNote() {
        return this.fk_ != null ? this.fk_.getDotNote() : this.foreignKey.getDotNote();
    }

    public JointGlyph getParentJoint() {
        return this.parentJoint;
    }

    public JointGlyph getChildJoint() {
        return this.childJoint;
    }

    public void setParentJoint(JointGlyph parentJoint){
        this.parentJoint = parentJoint;
    }

    public void setChildJoint(JointGlyph childJoint){
        this.childJoint = childJoint;
    }
    public Bearing getBearing() {
        return this.bearing;
    }

    public void setBearing(Bearing bearing) {
        this.bearing = bearing;
        this.setIsUpdated(true);
    }

    /**
     * Only the two line roles map to a joint; any other role yields empty.
     */
    public Optional<JointGlyph> findJointGlyphByLineRole(LineRole lineRole) {
        switch (lineRole){
            case CHILD_LINE -> {return Optional.of(this.getChildJoint());}
            case PARENT_LINE -> {return Optional.of(this.getParentJoint());}
            default -> {return Optional.empty();}
        }
    }

    public List<JointGlyph> getJoints(){
        return Arrays.asList(this.childJoint, this.parentJoint);
    }

    public boolean isForceSingleLine(){
        // True only when the link has more than one line and the two rectangles overlap. A
        // single-line link is never forced.
        return this.getLines().size() > 1 && this.parentRect.intersects(this.childRect);
    }

    public int superHash(){
        // Object's hashCode, which ignores the overridden one; toString uses it to tell apart
        // glyphs that are equal by dot note.
        return super.hashCode();
    }

    @Override
    public int hashCode(){
        // The hash depends only on the dot note, matching equals. For a null dot note it is 89 * 7
        // + 0 = 623.
        int hash = 7;
        hash = 89 * hash + Objects.hashCode(this.getDotNote());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final ForeignKeyGlyph other = (ForeignKeyGlyph) obj;
        // Two glyphs for the same dot note are equal whatever their diagram, position or lines.
        if (!Objects.equals(this.getDotNote(), other.getDotNote())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("ForeignKeyGlyph{" + this.hashCode() + ", ");
        builder.append("diagram=" + this.diagram + ", ");
        builder.append("foreignKey=" + this.getDotNote() + ", ");
        // Uses the bare flag when either joint is missing, as with glyphs from the object-model
        // constructor, where isUpdated() would dereference null.
        builder.append("isUpdated=" + (this.parentJoint != null && this.childJoint != null ? this.isUpdated() : this.isUpdated) + ", ");
        builder.append("parentRect=" + this.parentRect + ", ");
        builder.append("childRect=" + this.childRect + ", ");
        builder.append("strokeColor=" + this.strokeColor + ", ");
        builder.append("bearing=" + this.bearing + ", ");
        builder.append("middleLineOffset=" + this.middleLineOffset + ", ");
        builder.append("targetLineCount=" + this.targetLineCount + ", ");
        builder.append("selected=" + this.isSelected + ", ");
        builder.append("superHash=" + this.superHash() + "}");
        return builder.toString();
    }

    public String toStringFull(){
        final StringBuilder builder = new StringBuilder();
        builder.append(this.toString()).append("\n");
        builder.append(this.parentJoint.toString()).append("\n");
        builder.append(this.childJoint.toString()).append("\n");
        builder.append(this.getLines().stream().map(PositionableLine::toString).collect(Collectors.joining("\n")));
        return builder.toString();
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public boolean getIsSelfJoin() {
        if (this.fk_ != null) {
            // Compared ignoring case, whereas dependsOn compares exact strings.
            return this.fk_.getParTbl().getDotNote().equalsIgnoreCase(this.fk_.getChdTbl().getDotNote());
        }
        return this.foreignKey.getIsSelfJoin();
    }

    public void setParentRect(Rectangle parentRect) {
        this.parentRect = parentRect;
    }

    public void setChildRect(Rectangle childRect) {
        this.childRect = childRect;
    }

    public LinkRect getParentLinkRect() {
        // Wraps the stored rectangle in a new LinkRect on every call; getChildLinkRect does the
        // same for the child.
        return new LinkRect(this.parentRect, "Parent");
    }

    public LinkRect getChildLinkRect() {
        return new LinkRect(this.childRect, "Child");
    }

    public int getMinX() {
        // Smallest x of the two joint origins; getMinY does the same for y.
        return Math.min(this.parentJoint.getOrigin().getX(), this.childJoint.getOrigin().getX());
    }

    public int getMinY() {
        return Math.min(this.parentJoint.getOrigin().getY(), this.childJoint.getOrigin().getY());
    }

    @Override
    public Rectangle getBounds() {
        return this.bounds;
    }

    public boolean getIsPositionInitializing() {
        return isPositionInitializing;
    }

    public void setIsPositionInitializing(boolean isPositionInitializing) {
        this.isPositionInitializing = isPositionInitializing;
    }

    public boolean requiredBoxGlyphPresent(Diagram diagram, String boxName)
    {
        // Returns true as soon as a table glyph's name matches boxName ignoring case. Non-table
        // glyphs are skipped, and an empty diagram gives false.
        boolean found = false;
        for (Object obj : diagram.getOnlyGlyphs()) {
            if(obj instanceof TableGlyph)
            {
                final TableGlyph tableGlyph = (TableGlyph)obj;
                found = tableGlyph.getTableName().equalsIgnoreCase(boxName);
                if (found) {
                    break;
                }
            }
        }
        return found;
    }

    public IErNotation getErNotation() {
        // The diagram's own ER notation when present, else the factory default, so notation-based
        // calls still work with no diagram.
        if(this.diagram != null){
            return diagram.getDiagramProps().getErNotation();
        } else{
            return DbwErNotationFactory.getInstance().getDefaultNotation();
        }
    }

    public int getDistance(){
        return this.getChildLinkRect().getDistance(this.getParentLinkRect());
    }

    /**
     * Positionable lines in the JavaFX diagram, java.awt shapes in the Swing diagram (Link
     * interface). The list is kept by reference, not copied; null leaves the glyph with no lines.
     */
    public void setLines(List lines){
        this.positionableLines = (lines != null) ? lines : new ArrayList<>();
    }

    public List<PositionableLine> getLines(){
        return this.positionableLines;
    }

    /**
     * The name comes from the key's dot note, so this setter leaves the glyph unchanged.
     */
    @Override
    public void setName(String name) {
        
    }

    @Override
    public String getName(){
        return this.getDotNote();
    }

    /**
     * The key of the Swing object model for a Swing glyph, else the JavaFX element key.
     */
    @Override
    public Object getGlyphObject() {
        return this.fk_ != null ? this.fk_ : this.getForeignKey();
    }

    @Override
    public List<IDrawable> getHilightDrawables(Diagram diagram) {
        // Always a new empty list, so this half adds no highlight drawables.
        return new ArrayList<>();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean getSelected() {
        return this.isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        // Selection changes the look, so the glyph is marked updated for a redraw.
        this.setIsUpdated(true);
    }

    /**
     * Intentionally empty: the link is repositioned through its joints and lines, not moved as a
     * whole.
     */
    @Override
    public void move(Point p) {

    }

    public Integer getTargetLineCount() {
        return targetLineCount;
    }

    public void setTargetLineCount(Integer targetLineCount) {
        this.targetLineCount = targetLineCount;
    }

    public Integer getMiddleLineOffset(){
        return this.middleLineOffset;
    }

    public void setMiddleLineOffset(Integer middleLineOffset){
        this.middleLineOffset = middleLineOffset;
        // Changing the middle line offset counts as a move, so getIsMoved reports true until
        // setIsMoved(false).
        this.setIsMoved(true);
    }

    public boolean isThreeLineLink(){
        return this.middleLineOffset != null;
    }

    @Override
    public GlyphType getGlyphType(){
        return GlyphType.FOREIGN_KEY;
    }

    /************************ Swing diagram (com.seltatro.sketch) ***************************/

    public void setBoxes(NamedList glyphs)
    {
        // Looks up both table glyphs by dot note. A field is left null when its dot note is
        // absent, and getBox cannot read that box.
        parentGlyph_ = (DbTableGlyph) glyphs.get(fk_.getParTbl().getDotNote());
        childGlyph_ = (DbTableGlyph) glyphs.get(fk_.getChdTbl().getDotNote());
        // Only a missing child glyph is logged.
        if (childGlyph_ == null)
            {LogUtil.logErr("FkGlyph.childGlyphNull: " + fk_.getChdTbl().getDotNote());}
    }

    private void setJoints()
    {
        // Builds one CrowfootGlyph per end at the origin. Each carries that end's cardinality, its
        // table name and the key name, and is stored under its joint name for getJoint, moveJoint
        // and rotateJoint.
        String parentTableName = fk_.getParTbl().getName();
        String childTableName = fk_.getChdTbl().getName();
        CrowfootGlyph jntParent = new CrowfootGlyph(new Point2D.Double(0, 0),
                                                   fk_.getParentCardinality(), 0,
                                                   parentTableName, getForeignKeyName());
        joints_.put(getParentJointName(), jntParent);
        CrowfootGlyph jntChild = new CrowfootGlyph(new Point2D.Double(0, 0),
                                                  fk_.getChildCardinality(), 0,
                                                  childTableName, getForeignKeyName());
        joints_.put(getChildJointName(), jntChild);
    }

    public static String getClassName() {return "ForiegnKeyGlyph";}
    public String getObjectName() {return getForeignKeyName();}
    public String getChildJointName()  {return CHILD_JOINT_NM;}
    public String getParentJointName()  {return PARENT_JOINT_NM;}
    public String getChildBoxName()   {return "Child";}
    public String getParentBoxName()  {return "Parent";}

    /**
     * Returns true if a joint contains the point p or
     * if the point lies close to one of the link's lines.
     */
    public boolean contains(Point2D p)
    {
        // Joints are checked first in map order (child, then parent), stopping at the first hit.
        // Only when neither joint contains p does it fall back to the 14-unit line test.
        boolean found = false;
        Iterator it = joints_.values().iterator();
        while (it.hasNext() && !found)
            {found = ((com.seltatro.sketch.core.Glyph) it.next()).contains(p);}
        if (!found)
            {found = isCloseBy(p);}
        return found;
    }

    public boolean contains(double x, double y)
    {
        return contains(new Point2D.Double(x, y));
    }

    /**
     * Returns the smallest rectangular bounds that encloses both joints
     */
    public Rectangle2D getBounds2D()
    {
        // Union of both joints' bounds. For example, child (0,0,10,10) and parent (20,5,10,10)
        // give minX 0, minY 0, maxX 30, maxY 15, so the result is (0,0,30,15).
        Rectangle2D rectChild = getJoint(getChildJointName()).getBounds2D();
        Rectangle2D rectParent = getJoint(getParentJointName()).getBounds2D();
        double minX = Math.min(rectChild.getMinX(), rectParent.getMinX());
        double minY = Math.min(rectChild.getMinY(), rectParent.getMinY());
        double maxX = Math.max(rectChild.getMaxX(), rectParent.getMaxX());
        double maxY = Math.max(rectChild.getMaxY(), rectParent.getMaxY());
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Returns the rectangular bounds of a box (note: not a Joint/CrowfootGlyph).
     * Any key other than "Child" returns the parent box.
     */
    public Rectangle2D getBox(String key)
    {
        // The comparison is exact, so "child" or null-safe variants are not matched; a null key
        // throws.
        if (key.equals(getChildBoxName()))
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

    public boolean dependsOn(String key)
    {
        // Compares dot notes exactly, unlike getIsSelfJoin and requiredBoxGlyphPresent, which
        // ignore case.
        return key.equals(fk_.getParTbl().getDotNote()) || key.equals(fk_.getChdTbl().getDotNote());
    }

    /**
     * Copies the java.awt lines, then appends every joint's shapes, and wraps each in an
     * EnhancedShape with the current back color.
     */
    public ArrayList getShapes()
    {
        // Starts from a copy of the stored lines so that adding joint shapes never changes the
        // glyph's own list.
        ArrayList shapes = new ArrayList(positionableLines);  //add lines
        Iterator it = joints_.values().iterator(); //add joints
        while (it.hasNext())
        {
            CrowfootGlyph joint = (CrowfootGlyph) it.next();
            shapes.addAll(joint.buildShapes());
        }
        ArrayList enhancedShapes = new ArrayList();
        for (Object shape : shapes)
        {
            // Entries that are not Shapes are dropped. Each kept shape is paired with the back
            // color as read at this moment.
            if (shape instanceof Shape)
                {enhancedShapes.add(new EnhancedShape((Shape) shape, getColor(BACK_COLOR)));}
        }
        return enhancedShapes;
    }

    private boolean isCloseBy(Point2D pt)
    {
        // A point counts as near when it is within 14 of the infinite line and inside the line's
        // bounding box grown by 7 on each side; e.g. a line from (0,0) to (100,0) accepts (50,10) but
        // not (110,0). Only straight Line2D segments are hit-tested.
        int halfDist = DISTANCE_OK / 2;
        boolean isClose = false;
        Iterator it = positionableLines.iterator();
        while (it.hasNext() && !isClose)
        {
            Object shape = it.next();
            if (shape instanceof Line2D)
            {
                Line2D line = (Line2D) shape;
                //create bounding box around line
                double minx = Math.min(line.getX1(), line.getX2());
                double miny = Math.min(line.getY1(), line.getY2());
                double maxx = Math.max(line.getX1(), line.getX2());
                double maxy = Math.max(line.getY1(), line.getY2());
                double width = (maxx - minx) + DISTANCE_OK;
                double height = (maxy - miny) + DISTANCE_OK;
                Rectangle2D lineRect = new Rectangle2D.Double(minx - halfDist, miny - halfDist, width, height);
                boolean withinRect = lineRect.contains(pt);
                boolean nearLine = line.ptLineDist(pt) <= DISTANCE_OK;
                isClose = nearLine && withinRect;
            }
        }
        return isClose;
    }

    /**
     * Returns the shapes used to hilight this glyph in the passed Diagram
     */
    public List getHilightShapes(com.seltatro.sketch.core.Diagram diagram)
    {
        // Delegates to the highlighter created in the object-model constructor.
        return hilighter_.getHilightShapes(diagram);
    }

    public void move(java.awt.Point p) {}

    public void setScaleFactor(double scaleFactor)
    {
        // The scale is stored and pushed to both joints, so they draw at the same scale as the
        // link.
        scaleFactor_ = scaleFactor;
        ((com.seltatro.sketch.core.Glyph) joints_.get(getChildJointName())).setScaleFactor(scaleFactor_);
        ((com.seltatro.sketch.core.Glyph) joints_.get(getParentJointName())).setScaleFactor(scaleFactor_);
    }
    public void setAngle(double angle) {}
    /**
     * The key must be a joint name present in the map, such as CHILD_JOINT_NM or PARENT_JOINT_NM;
     * any other key yields null and the cast call dereferences it.
     */
    public void rotateJoint(String key, double angle)
    {
        ((com.seltatro.sketch.core.Glyph) joints_.get(key)).setAngle(angle);
    }
    /**
     * Coordinates are truncated toward zero by the int casts: (10.9, -3.7) becomes (10, -3). The
     * key follows the same rule as rotateJoint.
     */
    public void moveJoint(String key, Point2D p)
    {
        ((com.seltatro.sketch.core.Glyph) joints_.get(key)).move(new java.awt.Point((int) p.getX(), (int) p.getY()));
    }
    public void setRegions(ArrayList regions) {}

    public boolean requiredBoxGlyphPresent(com.seltatro.sketch.core.Diagram diagram, String boxName)
    {
        boolean found = false;
        Iterator it = diagram.getGlyphs().iterator();
        while (it.hasNext() && !found)
        {
            Object obj = it.next();
            // Stops at the first table glyph whose name matches ignoring case.
            if (obj instanceof DbTableGlyph)
                {found = ((DbTableGlyph) obj).getTableName().equalsIgnoreCase(boxName);}
        }
        return found;
    }

    /****************** IColorable Interface *************************************/
    /**
     * Legal keys for this class are "MainBox" or BACK_COLOR;
     * for these the current color is returned, else null
     */
    public java.awt.Color getColor(String key)
    {
        // Both BACK_COLOR and MAIN_BOX read the single back color; any other key gives null.
        return isBackColorKey(key) ? backColor_ : null;
    }
    public List getKeys()
    {
        List keys = new ArrayList();
        keys.add(BACK_COLOR);
        return keys;
    }
    public void setColor(String key, java.awt.Color color)
    {
        if (!isBackColorKey(key))
            {LogUtil.logErr("ForeignKeyGlyph invalid color key: " + key);}
        // An unknown key is only logged; the back color still changes and listeners are still
        // notified.
        backColor_ = color;
        // The dirty tracker is told before observers, so the change is recorded as unsaved before
        // any observer reacts.
        notifyDirty();
        notifyObservers(new UpdateChain(color));
    }

    private boolean isBackColorKey(String key)
    {
        // key must be non-null, since equals is called on it.
        return key.equals(BACK_COLOR) || key.equals(IColorable.MAIN_BOX);
    }

    /************************* IDrawable Interface ***************************/
    public void draw(Graphics2D g2, Zoom zoom)
    {
        // Shapes are rebuilt on every draw, so color and joint changes show up without any cache
        // to clear.
        DrawableUtil.drawMixedItems(getShapes(), g2, zoom);
    }

    /************************* IObservable Interface *************************/
    public int getObserverCount() {return observable_.getObserverCount();}

    public void removeAllObservers() {observable_.removeAllObservers();}

    public void addObserver(IObserver observer)
    {
        observable_.addObserver(observer);
    }

    public void notifyObservers(UpdateChain updateChain)
    {
        // A null chain is replaced by a new one. This glyph is appended before forwarding, so
        // observers can see it as the latest link in the chain.
        if (updateChain == null)
            {updateChain = new UpdateChain();}
        updateChain.add(this);
        observable_.notifyObservers(updateChain);
    }

    public void removeObserver(IObserver observer)
    {
        observable_.removeObserver(observer);
    }

    /***************** Methods for IDirtyTrackable: **************************/
    public void setDirtyTracker(IDirtyTracker tracker) {dirtyTracker_ = tracker;}

    private void notifyDirty()
    {
        // With no tracker set, dirty notifications are dropped.
        if (dirtyTracker_ != null) {dirtyTracker_.notifyDirty(this);}
    }

    /************************ Roll Over Methods ********************************/
    public boolean isMouseOver()
    {
        // Only stores and returns the flag; the glyph's drawing does not read it.
        return isMouseOver;
    }
    public void setIsMouseOver(boolean isOver)
    {
        isMouseOver = isOver;
    }
}
