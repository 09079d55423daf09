/*
 * Shows a Note as a rounded box holding a centred "Note" icon row, followed by one text line per
 * line of the note's text. refresh runs the fixed pipeline loadSettings, calcBox,
 * refreshGlyphObjects, then refreshes the GlyphBox and the diagram; each step needs the one
 * before, since positions depend on the config's line height and the icon's centre on the box
 * width. As an observer of the note it refreshes on note or diagram updates, ignoring any that
 * arrive while a refresh is running. Moves and colour changes are reported to the optional dirty
 * tracker, and drawing uses the box's pre-rendered image.
 */
package com.seltatro.sketch.glyph;

import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.element.ICopyable;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.Icons;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.GlyphBox;
import com.seltatro.sketch.core.GlyphImage;
import com.seltatro.sketch.core.GlyphTextLine;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.interfaces.IGradientable;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.interfaces.IObjGlyph;
import com.seltatro.sketch.interfaces.IPreImagedGlyph;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.support.DrawableUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** A box-shaped glyph that shows a note's type image and its text lines.
  */
public class NoteGlyph implements Glyph, IObserver, IColorable, IDirtyTrackable, IPreImagedGlyph,
    IHilightableGlyph, IGradientable, IIdfGlyph, IRefreshable, ICopyable, IObjGlyph, IDrawable
{
    private Diagram diagram_;
    private Note note_;
    private GlyphBox glyphBox_ = new GlyphBox();
    private RenderConfig rc_;
    private int yPos_ = 0;
    private GlyphPosUtil posUtil_ = new GlyphPosUtil();

    private List<String> textStrs_ = new ArrayList<String> ();
    private List<GlyphTextLine> textLines_ = new ArrayList<GlyphTextLine> ();
    private List<GlyphImage> glyphImgs_ = new ArrayList<GlyphImage> ();

    /**
     * Set only for the span of refresh, so updates raised by it, for instance from
     * diagram_.refresh(), do not start a nested refresh.
     */
    private boolean isRefreshing_ = false;
    private boolean useGradient_ = true;
    private IDirtyTracker dirtyTracker_;

    private static BufferedImage typeImg_ = Icons.getBufferedImage("Note");
    public static final int VERT_SPACER_COUNT = 4;
    public static final int SHADING_WIDTH_LOCAL = 2;
    private static final int CORNER_RADIUS = 4;

    public NoteGlyph(Diagram diagram, Note note)
    {
        note_ = note;
        note_.addObserver(this);
        // Turns off the image column so the text indent is SIDE_PADDING; this must come before
        // setRenderConfig, which loadSettings calls, because only that recalculates the indent.
        posUtil_.setHasImagesColumns(false);
        init();
        // Must come last: setDiagram triggers refresh, which reads diagram_ and the box set up by
        // init.
        setDiagram(diagram);
    }

    private void init()
    {
        glyphBox_.setShadingFlag(false);
        glyphBox_.setShadingWidth(SHADING_WIDTH_LOCAL);
        glyphBox_.setColor("MainBox", note_.getColor() );
        glyphBox_.setUseGradient(useGradient_);
        glyphBox_.setCornerRadius(CORNER_RADIUS);
    }

    public void setDiagram(Diagram diagram)
    {
        diagram_ = diagram;
        refresh();
    }

    public Diagram getDiagram()
    {
        return diagram_;
    }

    public Note getNote()
    {
        return note_;
    }

    public Object getGlyphObject()
    {
        return getNote();
    }

    /** Calculates the height and width of the core rectangle of the box */
    private void calcBox()
    {
        splitText();
        // One extra line for the icon row; text "a\nb" with line height 16 gives 3 lines and a
        // height of 16 * 3 + 8 = 56.
        int linesCnt = textStrs_.size() + 1;
        int boxHeight = posUtil_.getLineHeight() * linesCnt + 8;
        int boxWidth = posUtil_.getBoxWidth(textStrs_);

        Point origin = note_.getOrigin();
        glyphBox_.setBoxRect(origin.x, origin.y, boxWidth, boxHeight);
    }

    private void loadSettings()
    {
        rc_ = diagram_.getRenderConfig();
        posUtil_.setRenderConfig(rc_);
        glyphBox_.setRenderConfig(rc_);
    }

    /** Recreates the glyph objects to be added to the box's glyph:
      * the type image and the visible text strings.
      */
    private void refreshGlyphObjects()
    {
        textLines_ = new ArrayList<GlyphTextLine> ();
        glyphImgs_ = new ArrayList<GlyphImage> ();
        // Layout is in box-local coordinates starting at 0; with line height 16 the icon's line
        // bottom is at 19, the first text line starts at 34 and the second at 50, inside the
        // 56-high box.
        yPos_ = 0;
        addVertSpacer();
        addLineFeed();

        // Add the type glyph img
        glyphImgs_.add(getTypeGlyph() );
        addLineFeed();

        // Add the visible text strings of the note
        for(String str : textStrs_)
        {
            Point start = new Point(getTextIndent(), yPos_);
            GlyphTextLine textLine = new GlyphTextLine(str, start, rc_.getFont(), 0, Color.BLACK);
            textLines_.add(textLine);
            addLineFeed();
        }

        List allShapes = new ArrayList(textLines_);
        allShapes.addAll(glyphImgs_);
        glyphBox_.setAddedShapes(allShapes);
    }

    private GlyphImage getTypeGlyph()
    {
        // Reads the width set by calcBox, so calcBox must already have run.
        int xMiddle = (int) (getBounds2D().getWidth() / 2.0);
        return posUtil_.getCenteredGlyphImg(typeImg_, xMiddle, yPos_ + 1);
    }

    private void addLineFeed()
    {
        yPos_ += posUtil_.getLineHeight();
    }

    private int getTextIndent()
    {
        return posUtil_.getTextIndent();
    }

    private void splitText()
    {
        String text = note_.getText();
        // String.split drops trailing empty strings, so "a\n" gives one line, while empty text
        // still gives one empty line.
        String[] parts = text.split("\\n");
        textStrs_.clear();

        for(int i = 0; i < parts.length; i++)
            textStrs_.add(parts[i]);
    }

    private void addVertSpacer()
    {
        yPos_ += 2;
    }

    public void refresh()
    {
        isRefreshing_ = true;
        loadSettings();
        calcBox();
        refreshGlyphObjects();
        glyphBox_.refresh();
        diagram_.refresh();
        isRefreshing_ = false;
    }

    public void update(UpdateChain chain)
    {
        if(isRefreshing_)
            return;

        // Both checks run independently, so a chain naming both classes refreshes twice.
        if(chain.hasClassName(Note.getClassName() ) )
            refresh();
        if(chain.hasClassName(Diagram.getClassName() ) )
            refresh();
    }

    public String getName()
    {
        return note_.getQN();
    }

    public Rectangle2D getBounds2D()
    {
        return glyphBox_.getBounds2D();
    }

    public boolean contains(Point2D p)
    {
        return getBounds2D().contains(p);
    }

    public boolean contains(double x, double y)
    {
        return contains(new Point2D.Double(x, y) );
    }

    public void move(Point p)
    {
        // Only the box rectangle is recomputed; text and icon positions are box-local and do not
        // depend on the origin.
        note_.setOrigin(p);
        calcBox();
        notifyDirty();
    }

    public boolean isSelectable()
    {
        return true;
    }

    public boolean getSelected()
    {
        return glyphBox_.getSelected();
    }

    public void setSelected(boolean selected)
    {
        glyphBox_.setSelected(selected);
    }

    public void setAngle(double angle)
    {
    }

    public void setScaleFactor(double scaleFactor)
    {
    }

    public void setName(String newName)
    {
    }

    public Color getColor(String key)
    {
        // The key is ignored; every key reports the note's single colour.
        return note_.getColor();
    }

    public List getKeys()
    {
        return glyphBox_.getKeys();
    }

    public void setColor(String key, Color color)
    {
        glyphBox_.setColor(key, color);
        // The colour is stored on both the box and the note, then the glyph is refreshed before
        // the dirty notice.
        note_.setColor(color);
        refresh();
        notifyDirty();
    }

    public void setDirtyTracker(IDirtyTracker tracker)
    {
        dirtyTracker_ = tracker;
    }

    private void notifyDirty()
    {
        if(dirtyTracker_ != null)
            dirtyTracker_.notifyDirty(this);
    }

    public BufferedImage getImage()
    {
        return glyphBox_.getImage();
    }

    public List<IDrawable> getHilightShapes(Diagram diagram)
    {
        return glyphBox_.getHilightShapes(diagram);
    }

    public Identifiable getIdf()
    {
        return note_;
    }

    public void setUseGradient(boolean flag)
    {
        useGradient_ = flag;
    }

    public boolean getUseGradient()
    {
        return useGradient_;
    }

    public ICopyable copy()
    {
        // The copy gets a new Note with the same text, origin and colour, and the new glyph's
        // constructor refreshes it against the same diagram.
        Note noteCopy = new Note(note_.getText(), note_.getOrigin());
        noteCopy.setColor(note_.getColor() );
        return new NoteGlyph(diagram_, noteCopy);
    }

    public void draw(Graphics2D g2, Zoom zoom)
    {
        DrawableUtil.drawPreImaged(this, g2, zoom);
    }
}
