/*
 * Builds the renderables of a database table box: a rounded rectangle sized from the table's
 * display columns and the font, an outline, a centred title header, a table image, and per-column
 * texts with optional images. The constructor fixes the width and height. It also registers a
 * click-action store and a text-highlight store, both under one name derived from the glyph, in
 * the diagram's maps; the draw pass then fills the click store. Each draw call rebuilds the lists
 * and hands them to the glyph. Shapes are laid out from DRAW_ORIGIN, while the bounds use the
 * glyph's own origin.
 */
package com.seltatro.obdadex.fx.drawer;

import com.obdadex.coregui.image.ImageKey;
import com.obdadex.sketch.clickaction.ClickActionFactory;
import com.obdadex.sketch.clickaction.ClickActionStore;
import com.obdadex.sketch.highlight.TextHighlightStore;
import com.seltatro.obdadex.diagram.ColumnTextBuilder;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.bldr.TableSubGlyphBldr;
import com.seltatro.obdadex.diagram.table.TableGlyphWidthCalc;
import com.seltatro.obdadex.diagram.table.TableTitleStringBldr;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.fx.render.ImageRenderable;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.DiagramBox;
import com.seltatro.obdadex.sketch.core.GlyphImageOld;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.sketch.glyph.GlyphPosUtil;
import com.seltatro.obdadex.sketch.glyph.HeaderGlyph;
import com.seltatro.obdadex.sketch.glyph.HeaderTextXCalc;
import com.seltatro.obdadex.sketch.glyph.calc.IconGlyphSizeCalc;
import com.seltatro.obdadex.sketch.j2d.draw.Drawer;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Drawer for the {@link TableGlyph}, producing the renderables used by the JavaFx diagram.
 */
public class TableDrawer implements Drawer {

    private final TableGlyph tableGlyph;
    private final GlyphPosUtil posUtil;
    private final IconGlyphSizeCalc iconGlyphSizeCalc;
    /**
     * Images gathered while the column rows are laid out; draw appends them after every other
     * renderable.
     */
    private final List<Renderable> imageRenderables = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private final ClickActionStore clickActionStore;
    private final TextHighlightStore textHighlightStore;
    private final ColumnTextBuilder columnTextBuilder;
    private final Zoom zoom;
    private int indent;
    /**
     * Layout position moved downward row by row; reset to a clone of DRAW_ORIGIN at the start of
     * each column pass.
     */
    private Point cursor_;
    private final int rectWidth;
    private double rectHeight;
    private int vertStep_;
    /**
     * Column names from every index of the table, rebuilt on each column pass and empty until the
     * first one.
     */
    private Set indexColumnNames_ = new HashSet<>();

    private static final int VERT_SPACER_COUNT = 5;

    /**
     * @param dbTableGlyph The table glyph to draw.
     */
    public TableDrawer(TableGlyph dbTableGlyph) {
        this.tableGlyph = dbTableGlyph;
        this.iconGlyphSizeCalc = new IconGlyphSizeCalc();
        this.zoom = dbTableGlyph.getDiagram().getZoom();
        // Width is fixed here for the drawer's lifetime; initPosUtil below passes it on as the box
        // width.
        this.rectWidth = new TableGlyphWidthCalc(tableGlyph).getWidth();
        this.calcDimensions();

        String storeName = ClickActionStore.buildStoreName(tableGlyph);

        this.clickActionStore = new ClickActionStore(storeName);
        this.getDiagram().getClickActionStores().put(clickActionStore.getName(), clickActionStore);

        this.textHighlightStore = new TextHighlightStore(storeName);
        this.getDiagram().getTextHighlightStoresMap().put(textHighlightStore.getName(), textHighlightStore);

        this.posUtil = new GlyphPosUtil();
        this.initPosUtil();
        // Created last because it needs both stores built above.
        this.columnTextBuilder = new ColumnTextBuilder(tableGlyph, clickActionStore, textHighlightStore);
    }

    private void calcDimensions() {
        this.indent = iconGlyphSizeCalc.getIconSpace(getRenderConfig().getScaleFactor())+2;
        this.vertStep_ = FxUtils.getFontLineHeight(getRenderConfig().getFxFont())+1;

        // One row per display column plus one, half a row and 11 pixels. Example: a 15-pixel line
        // height gives vertStep 16, so three columns give 16*4 + 8 + 1 + 10 = 83.
        this.rectHeight = getVertStep()*(this.getDisplayColumns().size()+1)
                + ((int)(0.5 * getVertStep())) + 1 + 10;
    }


    private void initPosUtil() {
        this.posUtil.setRenderConfig(getRenderConfig());
        this.posUtil.setBoxWidth(rectWidth);
        this.posUtil.setCoordSpace(new Point(0,0));
    }
    @Override
    public void draw() {
        // Clear the renderables, as draw may be called more than once
        renderables.clear();
        // Cleared too, because the column pass appends to this list on every call.
        imageRenderables.clear();

        renderables.add(createRoundedRectangleRenderable());
        renderables.add(createOutlineRenderable());
        renderables.add(createHeaderGlyph());
        renderables.addAll(createColumnRenderables());
        // Must stay after the column step, since createColumnRenderables is what fills
        // imageRenderables.
        renderables.addAll(this.imageRenderables);
        this.tableGlyph.setRenderables(renderables);
    }

    private RoundedRectangleRenderable createRoundedRectangleRenderable() {
        long width = this.getRectWidth();
        long height = this.getRectHeight();
        Rectangle bounds = new Rectangle(getOrigin().getX(), getOrigin().getY(), width, height);
        // Bounds use the glyph's origin while the shape below is drawn from DRAW_ORIGIN; the click
        // store gets the same bounds.
        this.tableGlyph.setBounds(bounds);
        this.clickActionStore.setBounds(bounds);
        // White goes in the last colour argument here, while createOutlineRenderable puts the
        // glyph's fill colour in the middle one.
        RoundedRectangle roundRect = new RoundedRectangle(DRAW_ORIGIN.getX(), DRAW_ORIGIN.getY(), width, height, this.getCornerRadius());
        return new RoundedRectangleRenderable(roundRect, null, Colors.WHITE);
    }

    private RoundedRectangleRenderable createOutlineRenderable() {
        RoundedRectangle roundRect = new RoundedRectangle(DRAW_ORIGIN.getX(), DRAW_ORIGIN.getY(), getRectWidth(), getRectHeight(), getCornerRadius());
        return new RoundedRectangleRenderable(roundRect, tableGlyph.getFillColor(), null);
    }

    private HeaderGlyph createHeaderGlyph() {
        // Taken from getBounds, so the header is rectWidth - 1 wide, matching the rectangles drawn
        // before it.
        int width = this.getBounds().getWidth();
        TableTitleStringBldr tableTitleStrBldr = new TableTitleStringBldr();
        // The title text varies with the verbosity derived from the render config.
        String titleStr = tableTitleStrBldr.getTitleStr(this.getTable(), DbVerbosity.fromVerbosityConfig(getRenderConfig().getVerbosityConfig()));
        HeaderGlyph headerGlyph = new HeaderGlyph(getRenderConfig(), DRAW_ORIGIN,
                width, titleStr, tableGlyph.getFillColor(), HeaderTextXCalc.CENTERED);
        clickActionStore.add(ClickActionFactory.createTableNameClickAction(tableGlyph, headerGlyph.getTextRenderable()));
        headerGlyph.setSvgIconId("table_icon");
        return headerGlyph;
    }

    public List<Renderable> createColumnRenderables() {
        int indentL = this.indent;
        // Refreshed first so the index column names match the table's current indexes.
        this.refreshIndexColumns();
        this.cursor_ = DRAW_ORIGIN.clone();
        int vertStep = getVertStep();
        List<Renderable> columnRenderables = new ArrayList<>();

        this.addVertSpacer();
        // Placed after one 2-pixel spacer; createImageRenderable takes a clone of the cursor for
        // the image position.
        this.imageRenderables.add(this.createImageRenderable(ImageKey.TABLE));

        clickActionStore.add(ClickActionFactory.createTableDetailsClickAction(tableGlyph, cursor_));

        // These two moves cancel horizontally, leaving a net downward shift of
        // (int)(0.3*vertStep), e.g. 4 pixels for vertStep 16.
        cursor_ = cursor_.move(indentL, 0);
        cursor_ = cursor_.move(-indentL, (int)(0.3*vertStep));

        // Nine spacers of 2 pixels plus one full row below put the first column row 2 + 4 + 18 +
        // 16 = 40 pixels below DRAW_ORIGIN for vertStep 16.
        this.addVertSpacer();
        this.addVertSpacer();
        this.addVertSpacer();
        this.addVertSpacer();
        this.addVertSpacer();
        this.addVertSpacer();
        this.addVertSpacer();
        this.addVertSpacer();
        this.addVertSpacer();

        cursor_ = cursor_.move(0, vertStep);

        TableSubGlyphBldr subGlyphBuilder = new TableSubGlyphBldr(this.tableGlyph, this.rectWidth, this.clickActionStore);
        // Each row gets its optional Pk, nullable, index and Fk images at the row's left edge,
        // then its texts at indentL.
        for(Column column : this.getDisplayColumns()) {
            subGlyphBuilder.getPkGlyph(column, cursor_).ifPresent(imageRenderables::add);
            subGlyphBuilder.getNullableGlyph(column, cursor_).ifPresent(imageRenderables::add);
            subGlyphBuilder.getIndexGlyph(column, cursor_).ifPresent(imageRenderables::add);
            subGlyphBuilder.getFkGlyph(column, cursor_).ifPresent(imageRenderables::add);

            cursor_ = cursor_.move(indentL, 0);
            List<TextRenderable> columnTexts = columnTextBuilder.buildColumnTexts(column, cursor_);
            columnRenderables.addAll(columnTexts);

            // Back to the left edge and one row lower for the next column.
            cursor_ = cursor_.move(-indentL, vertStep);
        }
        return columnRenderables;
    }

    private ImageRenderable createImageRenderable(ImageKey imageKey) {
        return new ImageRenderable(imageKey, cursor_.clone());
    }

    private void refreshIndexColumns() {
        // A fresh set each call, so names from removed indexes do not linger; duplicates across
        // indexes collapse into one entry.
        indexColumnNames_ = new HashSet<>();
        Iterator it = getTable().values(Index.getClassName()).iterator();

        while (it.hasNext()) {
            Index index = (Index) it.next();

            indexColumnNames_.addAll(index.getIndexColumns());
        }
    }

    private String getTableName() {
        return this.tableGlyph.getName();
    }

    public Table getTable() {
        return this.tableGlyph.getTable();
    }

    public static String getClassName() {
        return "DbTableGlyph";
    }

    public String getObjectName() {
        return getTableName();
    }

    public int getVertStep() {
        return vertStep_;
    }

    public int getCornerRadius() {
        return getRenderConfig().getCornerRadius();
    }

    public com.seltatro.obdadex.element.geo.Rectangle getZoomedBounds() {
        // Scales the unzoomed bounds by the zoom level held in the diagram's render config.
        return Zoomer.zoom(getBounds(), getDiagram().getRenderConfig().getZoomLevel());
    }

    public List<Column> getDisplayColumns() {
        return this.tableGlyph.getDisplayColumns();
    }

    private long getRectWidth() {
        // Math.round leaves an int unchanged, so this is rectWidth - 1.
        return Math.round(rectWidth) - 1;
    }

    private long getRectHeight() {
        // Rounds the double height before subtracting, e.g. 83.0 becomes 82.
        return Math.round(rectHeight) - 1;
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public final Diagram getDiagram() {
        return this.tableGlyph.getDiagram();
    }

    public DiagramBox getDiagramBox() {
        return new DiagramBox(this.tableGlyph.getName(), getBounds());
    }

    public Point getOrigin() {
        return this.tableGlyph.getOrigin();
    }

    public void addNotNullGlyphImage(GlyphImageOld glyphImage, List<IDrawable> drawables) {
        // Null images are skipped rather than added to the list.
        if(glyphImage != null) {
            drawables.add(glyphImage);
        }
    }

    @Override
    public String toString() {
        return getClassName()+": "+this.tableGlyph.getName();
    }

    public List getIndexColNms() {
        // Returns a list copy of the set; it stays empty until createColumnRenderables has run.
        return new ArrayList<>(indexColumnNames_);
    }

    public com.seltatro.obdadex.element.geo.Rectangle getBounds() {
        // Same size as the drawn rectangle, rectWidth - 1 by rectHeight - 1, but placed at the
        // glyph's origin rather than DRAW_ORIGIN.
        return new com.seltatro.obdadex.element.geo.Rectangle(getOrigin().getX(), getOrigin().getY(), rectWidth-1, rectHeight-1);
    }

    /**
     * Moves the cursor down by a small fixed gap.
     */
    private void addVertSpacer() {
        // The gap is 2 pixels, added to the current cursor position.
        cursor_ = cursor_.move(0, 2);
    }

    private RenderConfig getRenderConfig() {
        return this.tableGlyph.getDiagram().getRenderConfig();
    }
}
