/*
 * Green preview of a foreign-key link between a parent and a child table glyph, used while the
 * parent is still being chosen. Link-layout code passes the link's shapes to setShapes, which
 * extracts raw lines from them and rebuilds the renderable list from three sources: one green
 * EnhancedShape per shape, the child and parent joints' renderables, and the highlighter's
 * drawables. Connector objects are reused between setShapes calls through a spare pool. Joints are
 * found by the keys "ParentJoint" and "ChildJoint", the same strings that getParentJointName and
 * getChildJointName return. The parent can be changed in place, but the child is fixed at
 * construction.
 */
package com.seltatro.obdadex.fx.diagram.plugin.addfk;

import com.obdadex.sketch.highlight.HighlightableGlyph;
import com.obdadex.sketch.link.LinkBoxPair;
import com.obdadex.sketch.link.layout.LinkLineExtractor;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.hilight.FkGlyphHilighter;
import com.seltatro.obdadex.diagram.hilight.GreenColorScheme;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.geometry.positioningCoord.IPositioningCoord;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.Shape;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.BoxLink;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.IJoint;
import com.seltatro.obdadex.sketch.core.IRawLineSource;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.sketch.linkStrategies.linkNm.ILinkPositioner;
import com.seltatro.obdadex.sketch.linkStrategies.rollover.ISingleLinkLinePossible;
import com.seltatro.obdadex.sketch.relation.edge.IEdgeTrackable;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;

public class PotentialFkGlyph
        implements IDrawable, BoxLink, IEdgeTrackable, IRawLineSource, ISingleLinkLinePossible, HighlightableGlyph {
    private final TableGlyph childTableGlyph;
    private TableGlyph parentTableGlyph;
    private JointGlyph parentJoint;
    private JointGlyph childJoint;
    /**
     * Raw list that mixes connectors, joint renderables and highlight drawables; getShapes returns
     * it.
     */
    private List enhancedShapes;
    /**
     * Holds one connector per entry in shapes after each updateEnhancedConnectors call.
     */
    private final List<EnhancedShape> enhancedConnectors;
    /**
     * Connectors left over from an earlier, longer shape list, kept for reuse.
     */
    private final List<EnhancedShape> unusedEnhancedConnectors;
    private List<? extends Shape> shapes;
    /**
     * Filled from shapes by LinkLineExtractor; getRawLines hands out copies.
     */
    private final List<Line> rawLines;
    private FkGlyphHilighter hilighter_;
    private Edge childEdge;
    private Edge parentEdge;
    private boolean isSingleLinkLinePossible;
    private static final Color POTENTIAL_GLYPH_COLOR = Colors.GREEN;
    private static final GreenColorScheme COLOR_SCHEME = GreenColorScheme.getInstance();

    public PotentialFkGlyph(TableGlyph parentTableGlyph, TableGlyph childTableGlyph) {
        this.enhancedShapes = new ArrayList();
        this.enhancedConnectors = new ArrayList();
        this.unusedEnhancedConnectors = new ArrayList();
        this.shapes = new ArrayList();
        this.rawLines = new ArrayList();
        this.childTableGlyph = childTableGlyph;
        // childTableGlyph has to be assigned first, because setParentTableGlyph also sets up the
        // joints.
        this.setParentTableGlyph(parentTableGlyph);
        this.markParentTableGlyph();
        LogUtil.logMsg("PotentialFKGLyph.created: " + parentTableGlyph.getName());

    }

    private void markParentTableGlyph() {

    }

    public final void setParentTableGlyph(TableGlyph parentTableGlyph) {
        this.parentTableGlyph = parentTableGlyph;
        this.initJoints();
    }

    private Diagram getDiagram() { // 图
        return parentTableGlyph.getDiagram();
    }

    public TableGlyph getParentTableGlyph() {
        return this.parentTableGlyph;
    }


    @Override
    public void draw(GraphicsContext g2, Zoom zoom) {

    }

    private LinkBoxPair buildLinkBoxPair() {
        return null;
    }

    private void initJoints() {

    }

    private void buildEnhancedShapes() {
        this.updateEnhancedConnectors();
        // Order of the result: connectors, then the child joint's renderables, then the parent
        // joint's, then the highlight drawables.
        this.enhancedShapes = new ArrayList(this.enhancedConnectors);
        this.enhancedShapes.addAll(this.childJoint.getRenderables());
        this.enhancedShapes.addAll(this.parentJoint.getRenderables());
        this.enhancedShapes.addAll(this.getHilightDrawables(this.getDiagram()));
    }

    private void updateEnhancedConnectors() {
        // Spares are merged back so this round can reuse them before anything new is allocated.
        this.enhancedConnectors.addAll(this.unusedEnhancedConnectors);

        int i;
        EnhancedShape enhancedLine;
        // Example: with 3 connectors and 5 shapes, indices 0–2 get the new shapes and indices 3–4
        // are created; with 5 connectors and 2 shapes, only indices 0–1 are reused and the
        // trimming loop below moves the other three to the spare pool.
        for(i = 0; i < this.shapes.size(); ++i) {
            Shape line = this.shapes.get(i);
            if (i < this.enhancedConnectors.size()) {
                enhancedLine = this.enhancedConnectors.get(i);
                enhancedLine.setShape(line);
                // A reused connector has its colour reset as well as its shape.
                enhancedLine.setStrokeColor(POTENTIAL_GLYPH_COLOR);
            } else {
                enhancedLine = new EnhancedShape(line, POTENTIAL_GLYPH_COLOR);
                this.enhancedConnectors.add(enhancedLine);
            }

            // Dashing is set on every connector, reused or new.
            enhancedLine.setIsDashed(this.getUseDashedLines());
        }

        // The pool's old contents are already in enhancedConnectors, so it is emptied before it
        // receives this round's leftovers.
        this.unusedEnhancedConnectors.clear();

        // The loop walks backwards so that remove(i) never shifts an index still to be visited.
        for(i = this.enhancedConnectors.size() - 1; i >= this.shapes.size(); --i) {
            this.unusedEnhancedConnectors.add(this.enhancedConnectors.get(i));
            this.enhancedConnectors.remove(i);
        }

    }

    @Override
    public boolean getIsSelfJoin() {
        // A self join is detected by comparing the two tables' dot notes, ignoring case.
        return this.getParTbl().getDotNote().equalsIgnoreCase(this.getChdTbl().getDotNote());
    }

    @Override
    public IJoint getJoint(String key) {
        // A null key throws a NullPointerException in a string switch; an unknown key gives null,
        // which moveJoint and rotateJoint would then dereference.
        switch(key) {
            case "ParentJoint":
                return this.parentJoint;
            case "ChildJoint":
                return this.childJoint;
            default:
                return null;
        }
    }

    public void moveJoint(String key, Point p) {
        Glyph joint = this.getJoint(key);
        // The joint receives a new Point with the same coordinates, not the caller's instance.
        joint.move(new Point(p.getX(), p.getY()));
    }

    public void rotateJoint(String key, double angle) {
        IJoint joint = this.getJoint(key);
        joint.setAngle(angle);
    }

    @Override
    public LinkRect getBox(String key) {
        // Each call builds a new default rectangle tagged with the requested key.
        com.seltatro.obdadex.element.geo.Rectangle box = new Rectangle();
        return new LinkRect(box, key);
    }

    @Override
    public List<IDrawable> getHilightDrawables(Diagram diagram) {
        // The highlighter is created on first use with the green scheme and kept for later calls.
        if (!this.isHilighterSet()) {
            this.hilighter_ = new FkGlyphHilighter(this);
            this.hilighter_.setColorScheme(COLOR_SCHEME);
        }

        return this.hilighter_.getHilightShapes(diagram);
    }

    @Override
    public void setShapes(List<? extends Shape> shapes) {
        this.shapes = shapes;
        // Raw lines are extracted before the renderables are rebuilt from the same new shapes.
        LinkLineExtractor.extractLines(this.shapes, this.rawLines);
        this.buildEnhancedShapes();
    }

    @Override
    public List<? extends Shape> getShapes() {
        // The enhanced renderables are returned here, not the shapes given to setShapes.
        return this.enhancedShapes;
    }

    @Override
    public void setLinkPositioner(ILinkPositioner linkPositioner) {

    }

    @Override
    public void setNmPosCoord(IPositioningCoord nmPosCoord) {

    }

    private boolean isHilighterSet() {
        return this.hilighter_ != null;
    }

    @Override
    public String getChildBoxName() {
        return "Child";
    }

    @Override
    public String getParentBoxName() {
        return "Parent";
    }

    @Override
    public String getName() {
        // Example: child "orders" and parent "customer" give "fkorderscustomer", with no
        // separator.
        return "fk" + this.getChildTableName() + this.getParentTableName();
    }

    public String getParentTableName() {
        return this.getParTbl().getName();
    }

    public String getChildTableName() {
        return this.getChdTbl().getName();
    }

    @Override
    public void setName(String newName) {
    }

    private Table getChdTbl() {
        return this.childTableGlyph.getTable();
    }

    private Table getParTbl() {
        return this.parentTableGlyph.getTable();
    }

    @Override
    public String getParentJointName() {
        return "ParentJoint";
    }


    @Override
    public String getChildJointName() {
        return "ChildJoint";
    }

    @Override
    public void setChildEdge(Edge edge) {
        this.childEdge = edge;
    }

    @Override
    public Edge getChildEdge() {
        return this.childEdge;
    }

    @Override
    public void setParentEdge(Edge edge) {
        this.parentEdge = edge;
    }

    @Override
    public Edge getParentEdge() {
        return this.parentEdge;
    }

    private boolean getUseDashedLines() {
        return false;
    }

    @Override
    public void setSingleLinkLinePossible(boolean isSingleLinkLinePossible) {
        this.isSingleLinkLinePossible = isSingleLinkLinePossible;
    }

    @Override
    public boolean getSingleLinkLinePossible() {
        return this.isSingleLinkLinePossible;
    }

    @Override
    public List<Line> getRawLines() {
        // A copy is returned, so callers cannot change the internal list.
        return new ArrayList<>(this.rawLines);
    }

    void clear() {
        if (this.parentTableGlyph != null) {
        }
    }

    @Override
    public ILinkPositioner getLinkPositioner() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
