/*
 * Builds the list of drawable shapes that mark a selected foreign key link on a diagram, by one of
 * two separate paths. An object built from a BoxLink serves getHilightShapes(Diagram): each link
 * line or arc is zoomed and turned into three stacked strokes in the color scheme's colors,
 * followed by outline shapes from the hilighters of the child and parent joints. An object built
 * from a ForeignKeyGlyph serves the Swing overload, which adds the same stroke stacks in fixed
 * blue colors, crowfoot outlines, and rounded boxes around the key's columns in both tables. Each
 * path only reads the fields its own constructor sets, so an object must be used with the matching
 * overload. Both overloads store the diagram's zoom level in zoomLevel_ first, because the line,
 * arc and joint builders scale their input by that stored value.
 */
package com.seltatro.obdadex.diagram.hilight;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.fk.ForeignKeyNameDrawerOld;
import com.seltatro.obdadex.diagram.table.GlyphByTableExtractor;
import com.seltatro.obdadex.diagram.table.ITableGlyph;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.geo.Shape;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.BoxLink;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.link.joint.JointGlyphHiLighter;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.sketch.j2d.ThickArc;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.ui.zoom.Zoomer;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.core.hilight.CrowfootGlyphHilighter;
import com.seltatro.sketch.j2d.ThickLine;

import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FkGlyphHilighter {

    /**
     * Source of the link's shapes and of its child and parent joints; null when the object is
     * built from a ForeignKeyGlyph.
     */
    private BoxLink boxLink;
    private ForeignKeyNameDrawerOld fkNmDrawer;
    /**
     * Outline the child and parent joints on the BoxLink path; each call to
     * getHilightShapes(Diagram) gives them the link's current joints.
     */
    private JointGlyphHiLighter chdJointHiLighter;
    private JointGlyphHiLighter parJointHiLighter;
    // Swing diagram: the glyph and the hilighters of its crowfoot joints
    private ForeignKeyGlyph fkGlyph_;
    private CrowfootGlyphHilighter chdCrowfootHilighter_;
    private CrowfootGlyphHilighter parCrowfootHilighter_;
    /**
     * Fixed color of the column boxes on the Swing path; setColorScheme does not change it.
     */
    private java.awt.Color color_ = Colors.getBlueHiLightB();
    /**
     * Palette for the BoxLink path only, blue by default; the Swing path reads Colors directly.
     */
    private IColorScheme colorScheme = BlueColorScheme.getInstance();
    /**
     * Zoom level of the latest getHilightShapes call; the zooming helpers read it, so it must be
     * set before they run.
     */
    private double zoomLevel_;
    /**
     * Base stroke width on the BoxLink path: strokes are THICKNESS + 1, THICKNESS - 1 and 1, which
     * gives 5, 3 and 1 for a value of 4.
     */
    public static final int THICKNESS = 4;
    
    
    /**
     * Both joints are cast to JointGlyph, so a joint of any other type throws ClassCastException
     * here.
     */
    public FkGlyphHilighter(BoxLink boxLink, ForeignKeyNameDrawerOld fkNmDrawer) {
        super();
        this.boxLink = boxLink;
        this.fkNmDrawer = fkNmDrawer;
        JointGlyph chdJoint = getChildJointGlyph();
        JointGlyph parJoint = getParentJointGlyph();
        chdJointHiLighter = new JointGlyphHiLighter(chdJoint);
        parJointHiLighter = new JointGlyphHiLighter(parJoint);
    }


    public FkGlyphHilighter(BoxLink boxLink) {
        // Builds the same object with no name drawer.
        this(boxLink, null);
    }


    /**
     * Highlighter of a Swing diagram glyph. Both joints are cast to CrowfootGlyph, so a joint of
     * any other type fails here with a ClassCastException when the object is built.
     */
    public FkGlyphHilighter(ForeignKeyGlyph fkGlyph) {
        this.fkGlyph_ = fkGlyph;
        CrowfootGlyph chdCrowfoot = (CrowfootGlyph)fkGlyph_.getJoint(fkGlyph_.getChildJointName());
        CrowfootGlyph parCrowfoot = (CrowfootGlyph)fkGlyph_.getJoint(fkGlyph_.getParentJointName());
        chdCrowfootHilighter_ = new CrowfootGlyphHilighter(chdCrowfoot);
        parCrowfootHilighter_ = new CrowfootGlyphHilighter(parCrowfoot);
    }

    
    public void setColorScheme(IColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }
    
    
    public List<IDrawable> getHilightShapes(Diagram diagram) {
        // Joints are fetched again on each call, so the outlines follow the joints the link holds
        // now rather than the ones seen at construction.
        chdJointHiLighter.setJoint(getChildJointGlyph());
        parJointHiLighter.setJoint(getParentJointGlyph());
        // Set before the builders below, which zoom every line, arc and joint outline by this
        // value.
        zoomLevel_ = diagram.getZoom().getLevel();
        // Stroke stacks come first in the list, then the child joint outlines, then the parent
        // joint outlines.
        List hilightShapes = new ArrayList();
        hilightShapes.addAll(getThickShapesDisp());
        hilightShapes.addAll(getJointOutlinesDisp());
        return hilightShapes;
    }
    
    
    public boolean isForeignKeyGlyph() {
        // Answers true whichever constructor built the object.
        return true;
    }

     
    // Each line or arc is drawn as three nested strokes, widest first.
    private List getThickShapesDisp() {
        List thickShapes = new ArrayList();
        List shapes = boxLink.getShapes();
        Iterator it = shapes.iterator();
        while (it.hasNext()) {
            Object shapeObj = it.next();
            Shape shape;
            // Wrapped shapes are unwrapped to their inner geometry; any entry that is neither an
            // EnhancedShape nor a Shape is skipped.
            if (shapeObj instanceof EnhancedShape) {
                shape = ((EnhancedShape)shapeObj).getShape();
            } else if (shapeObj instanceof Shape) {
                shape = (Shape)shapeObj;
            } else {
                continue;
            }
            if (shape instanceof Line) {
                Line line = (Line)shape;
                // With THICKNESS 4 a line yields widths 5, 3 and 1 in scheme colors C, B and A;
                // color D is not used here.
                thickShapes.add(getEnhancedLine(line, THICKNESS + 1, this.colorScheme.getColorC()));
                thickShapes.add(getEnhancedLine(line, THICKNESS - 1, this.colorScheme.getColorB()));
                thickShapes.add(getEnhancedLine(line, 1, this.colorScheme.getColorA()));
            } 
            if (shape instanceof Arc) {
                Arc arc = (Arc)shape;
                // Arcs get the same widths and colors, but as ThickArc shapes, to which this code
                // gives no dash setting.
                thickShapes.add(getThickArcDisp(arc, THICKNESS + 1, this.colorScheme.getColorC()));
                thickShapes.add(getThickArcDisp(arc, THICKNESS - 1, this.colorScheme.getColorB()));
                thickShapes.add(getThickArcDisp(arc, 1, this.colorScheme.getColorA()));
            }
        }
        return thickShapes;
    }


    private JointGlyph getChildJointGlyph() {
        // Looks up the joint registered under the link's child joint name; the cast fails for a
        // joint that is not a JointGlyph.
        return (JointGlyph)boxLink.getJoint(boxLink.getChildJointName());
    }
    
    
    private JointGlyph getParentJointGlyph() {
        return (JointGlyph)boxLink.getJoint(boxLink.getParentJointName());
    }
    
    
    private ThickArc getThickArcDisp(Arc arc, int thickness, Color color) {
        // Scales the arc by the stored zoom level before wrapping it, so zoomLevel_ must already
        // be set.
        Arc zoomedArc = Zoomer.zoom(arc, zoomLevel_);
        return new ThickArc(zoomedArc, thickness, color);
    }
    
    
    private EnhancedShape getEnhancedLine(Line line, int thickness, Color color) {
        Line zoomedLine = Zoomer.zoom(line, zoomLevel_);
        EnhancedShape eLine = new EnhancedShape(zoomedLine, color);
        eLine.setThickness(thickness);
        // getUseDashedLines answers true, so every highlight line on this path is dashed.
        eLine.setIsDashed(getUseDashedLines());
        return eLine;
    }
    
    
    private List getJointOutlinesDisp() {
        List jointLines = new ArrayList();
        // Both joint hilighters zoom their outlines by the stored level.
        jointLines.addAll(chdJointHiLighter.getHilightShapes(zoomLevel_));
        jointLines.addAll(parJointHiLighter.getHilightShapes(zoomLevel_));
        return jointLines;
    }

    
    /**
     * Boxes each foreign key column in the parent and child table glyphs found among the diagram's
     * glyphs, parent columns first, with a rounding value of 7 and scheme color A. A column whose
     * bounds come back null gets no box.
     */
    private List getFkColumnHiLights(Diagram diagram, ForeignKeyGlyph foreignKeyGlyph) {
        List<EnhancedShape> eShapes = new ArrayList<EnhancedShape>();
        
        ForeignKey fk = foreignKeyGlyph.getForeignKey();
        Table parTbl = fk.getParTbl();
        List<Column> parCols = fk.getParentColumns();
        Table chdTbl = fk.getChdTbl();
        List<Column> chdCols = fk.getChildColumns();
        
        List<Glyph> glyphs = diagram.getGlyphs(false);
        GlyphByTableExtractor extractor = new GlyphByTableExtractor();
        ITableGlyph parTblGlyph = extractor.getGlyphByTable(glyphs, parTbl);
        ITableGlyph chdTblGlyph = extractor.getGlyphByTable(glyphs, chdTbl);
        int round = 7;
        for (Column parCol : parCols) {
            Rectangle rect = parTblGlyph.getColumnBounds(parCol.getName());
            if (rect != null) {
                RoundedRectangle roundRect = new RoundedRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), round);
                EnhancedShape shape = new EnhancedShape(roundRect, this.colorScheme.getColorA());
                eShapes.add(shape);
            }
        }
        for (Column childCol : chdCols) {
            Rectangle rect = chdTblGlyph.getColumnBounds(childCol.getName());
            if (rect != null) {
                RoundedRectangle roundRect = new RoundedRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), round);
                EnhancedShape shape = new EnhancedShape(roundRect, this.colorScheme.getColorA());
                eShapes.add(shape);
            }
        }
        return eShapes;
    }


    private boolean getUseDashedLines() {
        return true;
    }

    /************************ Swing diagram (com.seltatro.sketch) ***************************/

    /**
     * The zoom level is stored before the shape lists are built, because they read zoomLevel_.
     * The list order is line glow, then joint outlines, then column boxes.
     */
    public List<com.seltatro.sketch.j2d.draw.IDrawable> getHilightShapes(com.seltatro.sketch.core.Diagram diagram) {
        zoomLevel_ = diagram.getZoom().getLevel();
        List selectionShapes = new ArrayList();
        selectionShapes.addAll(getThickLinesDisp());
        selectionShapes.addAll(chdCrowfootHilighter_.getHilightShapes(zoomLevel_));
        selectionShapes.addAll(parCrowfootHilighter_.getHilightShapes(zoomLevel_));
        selectionShapes.addAll(getFkColumnHiLights(diagram));
        return selectionShapes;
    }

    // Each line or arc gets three copies, widths 5, 3 and 1, widest first.
    private List getThickLinesDisp() {
        List thickShapes = new ArrayList();
        // Only Line2D and Arc2D entries of the glyph's lines get strokes, in Colors' BlueHiLightD,
        // C and B whatever colorScheme holds; other entries are skipped.
        for (Object shape : fkGlyph_.getLines()) {
            if (shape instanceof Line2D) {
                Line2D line = (Line2D)shape;
                thickShapes.add(getThickLine(line, 5, Colors.getBlueHiLightD()));
                thickShapes.add(getThickLine(line, 3, Colors.getBlueHiLightC()));
                thickShapes.add(getThickLine(line, 1, Colors.getBlueHiLightB()));
            }
            if (shape instanceof Arc2D) {
                Arc2D arc = (Arc2D)shape;
                thickShapes.add(getThickArcDisp(arc, 5, Colors.getBlueHiLightD()));
                thickShapes.add(getThickArcDisp(arc, 3, Colors.getBlueHiLightC()));
                thickShapes.add(getThickArcDisp(arc, 1, Colors.getBlueHiLightB()));
            }
        }
        return thickShapes;
    }

    private com.seltatro.sketch.j2d.ThickArc getThickArcDisp(Arc2D arc, int thickness, java.awt.Color color) {
        // The zoomed result is cast back to Arc2D, so the zoomer must return an Arc2D for an Arc2D
        // input or this throws ClassCastException.
        Arc2D zoomedArc = (Arc2D)com.seltatro.coreclasses.zoom.Zoomer.zoom(arc, zoomLevel_);
        return new com.seltatro.sketch.j2d.ThickArc(zoomedArc, thickness, color);
    }

    private ThickLine getThickLine(Line2D line, int thickness, java.awt.Color color) {
        // Same rule as for arcs: the zoomed shape must come back as a Line2D.
        Line2D zoomedLine = (Line2D)com.seltatro.coreclasses.zoom.Zoomer.zoom(line, zoomLevel_);
        return new ThickLine(zoomedLine, thickness, color);
    }

    /**
     * Both table glyphs are looked up by the table's dot notation, so both tables must be on this
     * diagram. A column with no bounds in the glyph gets no box.
     */
    private List getFkColumnHiLights(com.seltatro.sketch.core.Diagram diagram) {
        List shapes = new ArrayList();
        // The glyph's object must be a foreign key or the cast throws; parent columns are boxed
        // before child columns.
        com.seltatro.obdadex.object.ForeignKey fk = (com.seltatro.obdadex.object.ForeignKey)fkGlyph_.getGlyphObject();
        DbTableGlyph parTblGlyph = (DbTableGlyph)diagram.getGlyph(fk.getParTbl().getDotNote());
        DbTableGlyph chdTblGlyph = (DbTableGlyph)diagram.getGlyph(fk.getChdTbl().getDotNote());
        addColumnBoxes(shapes, parTblGlyph, fk.getParentColumns());
        addColumnBoxes(shapes, chdTblGlyph, fk.getChildColumns());
        return shapes;
    }

    /**
     * Each entry of colNms is cast to String and used as a column name. A box keeps the column's
     * bounds and uses 7 for both corner arc width and height; for example, bounds (10, 20, 120,
     * 16) give a RoundRectangle2D at (10, 20), sized 120 by 16, with 7 by 7 corners.
     */
    private void addColumnBoxes(List shapes, DbTableGlyph tblGlyph, List colNms) {
        int round = 7;
        for (Object colNm : colNms) {
            Rectangle2D rect = tblGlyph.getColumnBounds((String)colNm);
            if (rect != null) {
                RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), round, round);
                shapes.add(new com.seltatro.sketch.j2d.EnhancedShape(roundRect, color_));
            }
        }
    }
}
