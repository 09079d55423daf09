/*
 * Turns a foreign-key glyph into renderables. Each draw builds one line renderable per positioned
 * line and one arc renderable per arc, and hands them to the glyph. It then draws the child and
 * parent joints through JointDrawer and, when the diagram shows foreign-key names and the key is
 * not a self join, places a name label image made by ForeignKeyNameDrawer. It also holds the
 * single-link-line flag set from outside and reports the fixed joint backbone length from the
 * render configuration.
 */
package com.seltatro.obdadex.fx.drawer;

import com.obdadex.diagram.ErNotationType;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.link.joint.IJointBackboneLengthSource;
import com.seltatro.obdadex.sketch.j2d.draw.Drawer;
import com.seltatro.obdadex.sketch.linkStrategies.rollover.ISingleLinkLinePossible;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineTrackable;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.xml.DiagramProps;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ForeignKeyDrawer implements Drawer, LineTrackable, ISingleLinkLinePossible, IJointBackboneLengthSource {

    private final ForeignKeyGlyph foreignKeyGlyph;
    /**
     * The same list instance is handed to the glyph on every draw; it is cleared and refilled
     * rather than replaced.
     */
    private final List<Renderable> renderables = new ArrayList<>();
    /**
     * Created once per drawer, so the name drawer's cached label image lives across repeated
     * draws.
     */
    private final ForeignKeyNameDrawer foreignKeyNameDrawer;
    private boolean isSingleLinkLinePossible;
    public static final String XML_PLURAL = "ForeignKeyGlyphs";
    public static final String XML_NAME = "Name";
    public static final String BACK_COLOR = "BackColor";

    public ForeignKeyDrawer(ForeignKeyGlyph foreignKeyGlyph) {
        this.foreignKeyGlyph = foreignKeyGlyph;
        foreignKeyNameDrawer = new ForeignKeyNameDrawer(foreignKeyGlyph);
    }

    @Override
    public void draw() {
        // Clearing first keeps repeated draws from piling up renderables from earlier calls.
        renderables.clear();

        // Lines are added before arcs.
        renderables.addAll(createLineRenderables());
        renderables.addAll(createArcRenderables());
        
        foreignKeyGlyph.setRenderables(renderables);
        // JointDrawer already stores the renderables on the joint; the returned list is set on it
        // again here.
        foreignKeyGlyph.getChildJoint().setRenderables(drawJoint(foreignKeyGlyph.getChildJoint()));
        foreignKeyGlyph.getParentJoint().setRenderables(drawJoint(foreignKeyGlyph.getParentJoint()));
        
        // When names are hidden or the key is a self join, setNameImage is not called, so the
        // glyph keeps whatever name image it already had.
        if (getDiagramProps().getShowFkNames() && !foreignKeyGlyph.getForeignKey().getIsSelfJoin()) {
            foreignKeyNameDrawer.draw();
            foreignKeyGlyph.setNameImage(foreignKeyNameDrawer.getNameImage());
        }
    }

 
    private List<Renderable> createLineRenderables() {
        List<Renderable> lineRenderables = new ArrayList<>();
        List<PositionableLine> lines = foreignKeyGlyph.getLines();
        for (PositionableLine line : lines) {
            // The shape role follows each line's role, while colour and dashing are the same for
            // every line of the key.
            LineRenderable renderable = LineRenderable.Builder.newInstance(line)
                    .setStrokeColor(foreignKeyGlyph.getStrokeColor())
                    .setShapeRole(ShapeRole.from(line.getLineRole()))
                    .setIsDashed(getIsDashed())
                    .build();
                    
            lineRenderables.add(renderable);
        }
        
        return lineRenderables;
    }
    
    private List<Renderable> createArcRenderables() {
        return foreignKeyGlyph.getArcs().stream()
                .map(arc -> new ArcRenderable(arc, foreignKeyGlyph.getStrokeColor()))
                .collect(Collectors.toList());
    }

    
    /**
     * JointDrawer sets the joint's renderables only when a shape builder exists for the notation;
     * otherwise the joint's earlier renderables are returned unchanged.
     */
    private List<Renderable> drawJoint(JointGlyph joint) {
        JointDrawer jointDrawer = new JointDrawer(joint);
        jointDrawer.draw();
        
        return joint.getRenderables();
    }

    /**
     * Dashing applies only in Barker notation. There, a parent cardinality that allows zero makes
     * every line dashed, and one that does not gives solid lines; any other notation always gives
     * solid lines.
     */
    private boolean getIsDashed() {
        if(this.isBarkerNotation()) {
            Cardinality parentCardinality = foreignKeyGlyph.getForeignKey().getParentCardinality();
            return parentCardinality.getAllowZero();
        }

        return false;
    }
    
    private boolean isBarkerNotation() {
        return ErNotationType.isBarker(getDiagramProps().getErNotation().getName());
    }
    
    private DiagramProps getDiagramProps() {
        return getDiagram().getDiagramProps();
    }
    
    @Override
    public Line getContainingLine(Point pt) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private Diagram getDiagram() {
        return foreignKeyGlyph.getDiagram();
    }
    
    @Override
    public void setSingleLinkLinePossible(boolean isSingleLinkLinePossible) {
        this.isSingleLinkLinePossible = isSingleLinkLinePossible;
    }

    @Override
    public boolean getSingleLinkLinePossible() {
        return isSingleLinkLinePossible;
    }
    
    @Override
    public double getJointBackLengthFixed() {
        // The length comes from the joint dimension calculator in the diagram's render
        // configuration, not from this glyph.
        return getDiagram().getRenderConfig().getJointDimensionCalc().getBackBoneLength();
    }
}
