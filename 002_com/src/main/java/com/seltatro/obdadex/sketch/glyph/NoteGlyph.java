/*
 * A diagram note: multi-line text with a fill color, placed at an origin that also positions its
 * bounds rectangle. Every setter that changes the content only sets the invalid flag. redraw later
 * paints through NoteDrawer, stores the image in the diagram's glyph image store and clears the
 * flag. Selection changes set the isUpdated flag. Names come from a per-instance number taken from
 * a static counter and cannot be changed. Copies are built in a target diagram with the same text,
 * origin and color.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.obdadex.core.util.StringUtils;
import com.obdadex.sketch.highlight.HighlightableGlyph;
import com.google.common.base.Strings;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.IDiagramCopyable;
import com.seltatro.obdadex.fx.drawer.NoteDrawer;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphType;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.interfaces.IDetailableGlyph;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.sketch.object.Note;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NoteGlyph implements Glyph, com.seltatro.obdadex.element.id.Identifiable, HighlightableGlyph, IDiagramCopyable, IDetailableGlyph {
    private String text;
    private Color color = Note.DEFAULT_COLOR;
    private final Diagram diagram;
    private Point origin;
    private final int id_;
    /**
     * One entry per line of text, rebuilt by splitText each time the text is set.
     */
    private final List<String> textParts = new ArrayList<>();
    private Rectangle bounds = new Rectangle();
    private boolean isSelected;
    private boolean isUpdated;
    private boolean isInvalid;
    /**
     * Always the same list instance; setRenderables replaces its contents, so references obtained
     * from getRenderables see the new entries.
     */
    private final List<Renderable> renderables = new ArrayList<>();

    private final GlyphPosUtil posUtil_ = new GlyphPosUtil();
    private final Point lastTypeGlyphOrigin = new Point();

    /**
     * Shared by all notes and incremented in each constructor, so ids run 0, 1, 2 in creation
     * order.
     */
    private static int nextId__ = 0;
    public static final int VERT_SPACER_COUNT = 4;
    public static final int SHADING_WIDTH_LOCAL = 2;

    public static final String CLZ = "NoteGlyph";
    public static final String CLZ_DISPLAY = "Note";

    /**
     * diagram must be non-null, since its render config is read here.
     */
    public NoteGlyph(final Diagram diagram, final String text, final Point origin) {
        this.id_ = nextId__;
        ++nextId__;
        this.diagram = diagram;
        // Runs before the text is stored; it moves the initially empty bounds so their top-left
        // corner sits at the origin.
        this.setOrigin(origin);
        this.text = text;
        splitText();

        this.posUtil_.setHasImagesColumns(false);
        this.posUtil_.setRenderConfig(diagram.getRenderConfig());
    }

    @Override
    public List<Renderable> getRenderables() {
        return renderables;
    }

    public void setRenderables(List<Renderable> renderables) {
        this.renderables.clear();
        this.renderables.addAll(renderables);
    }

    @Override
    public boolean contains(Point point) {
        return getBounds().contains(point);
    }

    @Override
    public boolean getIsInvalid() {
        return isInvalid;
    }

    @Override
    public void invalidate() {
        this.isInvalid = true;
    }

    @Override
    public void invalidateAndDraw() {
        invalidate();
        redraw();
    }

    @Override
    public void redraw() {
        // Under unit tests nothing is drawn and the invalid flag stays set.
        if (DatabaseLookup.isUnitTest()) {
            return;
        }
        NoteDrawer drawer = new NoteDrawer(this);
        drawer.draw();
        // The glyph image is stored after drawing, and only then is the invalid flag cleared and
        // the diagram marked updated.
        this.diagram.getGlyphImageStore().updateGlyphImage(this);
        isInvalid = false;
        this.diagram.setIsUpdated(true);
    }

    public void setColor(Color color) {
        // Marks the note for repaint only; a later redraw call does the drawing.
        this.color = color;
        invalidate();
    }

    public Color getColor() {
        return color;
    }

    @Override
    public Color getFillColor() {
        return getColor();
    }

    public RenderConfig getRenderConfig() {
        return diagram.getRenderConfig();
    }

    @Override
    public Diagram getDiagram() {
        return diagram;
    }

    public String getText() {
        return text;
    }

    public String getPartialText() {
        // Short form of the text, used by toString.
        return StringUtils.truncateSafe(text, 15);
    }

    public void setText(String text) {
        this.text = text;
        // The lines are rebuilt before invalidating, so the next redraw sees the new lines.
        splitText();
        invalidate();
    }

    public List<String> getTextParts() {
        return textParts;
    }


    public Point getLastTypeGlyphOrigin() {
        return lastTypeGlyphOrigin;
    }

    public Point getOrigin() {
        return origin;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
        // A null origin is stored as is and leaves the bounds where they were.
        if (origin != null) {
            // Shifts the bounds by the difference between the two corners and keeps their size:
            // bounds at (0,0) and origin (10,15) give a move of (10,15).
            setBounds(bounds.move(origin.getX() - bounds.getX(), origin.getY() - bounds.getY()));
        }
    }

    @Override
    public boolean getIsUpdated() {
        return isUpdated;
    }

    @Override
    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    private void splitText() {
        textParts.clear();
        // Null or empty text leaves textParts empty.
        if (!Strings.isNullOrEmpty(getText())) {
            // Splits on line feeds only; String.split drops trailing empty strings, so "a\n\n"
            // gives just "a".
            String[] parts = getText().split("\\n");
            textParts.addAll(Arrays.asList(parts));
        }
    }

    @Override
    public String toString() {
        return "NoteGlyph{" +
                "text=" + getPartialText() +
                ", id_=" + id_ +
                ", origin=" + origin +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public String getName() {
        // Id 3 gives "Note 3"; MoveGlyphsCtrl keys old locations by this name.
        return "Note " + Integer.toString(id_);
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    @Override
    public void move(Point point) {
        setOrigin(point);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean getSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        // Selection sets the update flag but does not mark the note invalid.
        setIsUpdated(true);
    }

    @Override
    public void setName(String newName) {
        // Always throws, because the name is derived from the id.
        throw new IllegalStateException("A note's name is based on a sequence and can not be set");
    }

    @Override
    public List<IDrawable> getHilightDrawables(Diagram diagram) {
        return new ArrayList<>();
    }

    @Override
    public IDiagramCopyable copy(Diagram targetDiagram) {
        // The copy gets the next id, and so a different name, and receives the same Point instance
        // as its origin.
        NoteGlyph copy = new NoteGlyph(targetDiagram, getText(), getOrigin());
        copy.setColor(getColor());
        return copy;
    }

    @Override
    public String getMapName() {
        return CLZ;
    }

    @Override
    public String getDisplayClzNm() {
        return CLZ_DISPLAY;
    }

    @Override
    public String getDisplayClzPlural() {
        // Gives "Notes".
        return getDisplayClzNm() + "s";
    }

    @Override
    public Collector getCollector() {
        return diagram.getDiagramCollector();
    }

    public static String getClassName() {
        return CLZ;
    }

    @Override
    public GlyphType getGlyphType() {
        return GlyphType.NOTE;
    }
}
