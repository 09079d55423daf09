/*
 * Draws a database table as a rounded box in a diagram: a header row with a table icon and title,
 * a gray separator, then one row per displayed column carrying primary key, foreign key and index
 * icons. The constructor and refresh() run the same sequence: choose the displayed columns from
 * the diagram props, compute the row step, indent, width and height, then rebuild the shape list
 * with a moving cursor and paint it into a cached image whose coordinates start at 0,0. The image
 * is created on the first getImage() call, and renderImage does nothing before that. The glyph
 * observes its table, and update() refreshes and then forwards the chain to the glyph's own
 * observers. Colors live in a delegate under the keys "MainBox" and "MainText", and moves and
 * color changes are reported to the dirty tracker when one is set.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.display.color.DefaultColorCtrl;
import com.seltatro.coreclasses.element.ICopyable;
import com.seltatro.coreclasses.element.IMemoryReclaimable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.GlyphImage;
import com.seltatro.sketch.core.GlyphSeperator;
import com.seltatro.sketch.core.GlyphTextLine;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.glyph.GlyphPosUtil;
import com.seltatro.sketch.glyph.RectGlyph;
import com.seltatro.sketch.interfaces.IGradientable;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.interfaces.IObjGlyph;
import com.seltatro.sketch.interfaces.IPreImagedGlyph;
import com.seltatro.sketch.interfaces.IRenderConfigDependent;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.j2d.draw.RoundRectShadow;
import com.seltatro.sketch.j2d.highLight.RoundRectHighLighter;
import com.seltatro.sketch.support.DrawableUtil;
import com.seltatro.sketch.xml.DiagramProps;
import com.seltatro.util.LogUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents a data base table in a diagram.
 */
public final class DbTableGlyph implements Glyph, IObserver, IObservable, IColorable, IDirtyTrackable, IPreImagedGlyph, IHilightableGlyph, IGradientable, IRenderConfigDependent, IMemoryReclaimable, ICopyable, IObjGlyph, IDrawable{

	/**
	 * Supplies the render config and the diagram props, so setDiagram must run before any sizing
	 * or layout.
	 */
	private Diagram diagram_;

	private Table table_;
	/**
	 * Columns currently shown, in the table's order; an index into this list is the column's row
	 * number in the box.
	 */
	private List<Column> displayColumns_ = new ArrayList<>();
	// note: start_ IS THE top left corner of the
	// bounding box.
	private Point start_;
	private GlyphPosUtil posUtil_ = new GlyphPosUtil();
	/**
	 * Image coordinates, not diagram coordinates: refreshShapes resets this to 0,0 on each call.
	 */
	private Point cursor_; // tracks the current top left
							// where the next glyph should
							// be placed.
	private double boxWidth_;
	private double boxHeight_;
	private RenderConfig rc_;
	private double scaleFactor_ = 1;
	private int indent_; // each line will be indented by this much to allow room
							// for the pk,fk,index
							// images.
	private int vertStep_;
	/**
	 * Union of the column names of every index on the table; a column in several indexes appears
	 * once.
	 */
	private Set indexColumnNames_ = new HashSet<>(); // only columns that will be
														// indexed.
	private IColorable colorable_;
	private DbTableTextBuilder textBuilder_;

	private BasicObservable observable_;
	private IDirtyTracker dirtyTracker_;
	/**
	 * Stays null until getImage() is first called, and renderImage skips all drawing while it is
	 * null.
	 */
	private BufferedImage image_ = null;
	
/**
 * Static, so these icons are loaded once and shared by every table glyph.
 */
private static BufferedImage tblBufferedImg_ = 
			       Icons.getBufferedImage("Table");
private static BufferedImage fkBufferedImg_ = 
			    Icons.getBufferedImage("Fk");
private static BufferedImage idxBufferedImg_ = 
			   Icons.getBufferedImage("Index");

private boolean selected_;
private boolean useGradient_ = true;
private String titleStr_ = "";
private String columnsStr_ = "";
/**
 * Refilled by each refreshShapes call; the getters hand out this live list, which the next refresh
 * replaces with a new one.
 */
private List pkColNms_ = new ArrayList();
private List fkColNms_ = new ArrayList();

public static final Color MAIN_TEXT_DEFAULT_COLOR = Color.BLACK;
public static final Color MAIN_BOX_DEFAULT_COLOR = Colors.getBlueMetallic();

/**
 * VERT_SPACER_COUNT is used only as a fixed pixel offset in getColumnBounds, while VERT_IMG_PAD is
 * the gap added between header parts and the icon offset inside each row.
 */
public  static final int  VERT_SPACER_COUNT = 4;
public  static final int  VERT_IMG_PAD = 2;

/**
 * Order matters: setDiagram sets rc_ before the text builder is built with it, the columns are
 * loaded before calcFields because width and height depend on them, and calcVertStep runs before
 * calcHeight reads the step.
 */
public DbTableGlyph(Point start, Table table, Diagram diagram) {
	super();
	start_ = start;
	table_ = table;
	setDiagram(diagram);
	observable_ = new BasicObservable();
	table_.addObserver(this);
	textBuilder_ = new DbTableTextBuilder(table_, rc_);
	textBuilder_.setAlignDetailsFlag(true);
	loadDisplayColumns();
	initColors();
	calcVertStep();
	calcFields();
	observable_.setSuperDesc("TblGly:" + getName());

	
} // DbTableGlyph()

/** The glyph takes its columns from the table; database is the composite Database it lives in. */
public DbTableGlyph(Point start, Table table, Database database, Diagram diagram) {
	this(start, table, diagram);
}

@Override
public String toString(){
	return getClassName() + ": " + getName();
}

/**
 * Width and height are reduced by 1 so the right and bottom edges land on the last pixel of the
 * box rather than one past it; the corner radius is the font size plus 1, so a 12 pt font gives
 * 13.
 */
private RoundRectangle2D getRoundRect(Point startPt){
	double r = getCornerRadius();
	return new RoundRectangle2D.Double(
					startPt.x, startPt.y, boxWidth_ - 1,
					boxHeight_ - 1, r, r);
} // getRoundRect()

private void initColors(){
    colorable_ = new BasicColorable();
    // Asks DefaultColorCtrl for this class's box color, passing blue metallic as the fallback;
    // setColor stores a new MainBox color there, so glyphs created later in the session start with
    // it.
    colorable_.setColor("MainBox", 
				       DefaultColorCtrl.getInstance().
			           getDefaultColorSafe(getClass(), MAIN_BOX_DEFAULT_COLOR));
    colorable_.setColor("MainText", MAIN_TEXT_DEFAULT_COLOR);
} // initColors()

public String getTitleStr(){
	return titleStr_;	
} // getTitleStr()

public String getColumnsStr(){
	return columnsStr_;
} // getColumnsStr()

/**
 * Built from a HashSet, so the order of the returned names is not defined.
 */
public List getIndexColNms(){
	return new ArrayList(indexColumnNames_);
} // getIndexColNms()

public List getPkColNms(){
	return pkColNms_;
} // getPkColNms()

public List getFkColNms(){
	return fkColNms_;
} // getFkColNms();

public boolean contains(Point2D p){
	return getBounds2D().contains(p);
} // contains()

public boolean contains(double x, double y){
	return contains(new Point2D.Double(x, y));
} // contains()

/**
 * Unzoomed diagram coordinates with start_ as the top left corner; both contains() methods test
 * against this rectangle.
 */
public Rectangle2D getBounds2D(){
	return new Rectangle2D.Double(start_.getX(), 
			  start_.getY(), 
			  boxWidth_, boxHeight_);
} // getBounds2D()

/**
 * Only the first call creates and paints the image; after that, update() and setColor() repaint it
 * through refresh().
 */
public BufferedImage getImage(){
	if (image_ == null){
		createImage();
		refresh();
	} // if
	return image_;
} // getImage()

private void createImage(){
	image_ = GuiHelper.getBufferedImage(getImgWidth(),
			        getImgHeight(),
			        true);
} // createImage()

/**
 * Three extra pixels on each axis beyond the box size.
 */
private int getImgWidth(){
	return (int) boxWidth_ + 3;
} // getImgWidth()

private int getImgHeight(){
	return (int) boxHeight_ + 3;
} // getImgHeight()

private void addVertSpacer(){
	cursor_.translate(0, VERT_IMG_PAD);
} // addVertSpacer()

/**
 * The render config comes first because the scale factor, fonts and row step all come from it, and
 * the columns must be loaded before calcFields sizes the box. refreshShapes is called here as well
 * because it updates the title, the column string and the pk and fk name lists, which must change
 * even while renderImage returns early with no image.
 */
public void refresh(){
	updateRenderConfig();
	scaleFactor_ = rc_.getScaleFactor();
	loadDisplayColumns();
	calcVertStep();
	calcFields();  
	refreshShapes();
	renderImage();
} // refresh() 

/**
 * With show-all off, a column is kept if it is a primary key column and pks are shown, or else a
 * foreign key column and fks are shown; with both flags off, the box shows only its header.
 */
private void loadDisplayColumns(){
	displayColumns_ = new ArrayList();	
	DiagramProps props = diagram_.getDiagramProps();	
	List allColumns = new ArrayList(table_.values(Column.getClassName()));
	if (props.getShowAllColumns()){
		displayColumns_ = allColumns;
	} else {
		boolean showPks = props.getShowPkColumns();
		boolean showFks = props.getShowFkColumns();		
		Iterator it = allColumns.iterator();
		while (it.hasNext()){
			Column column = (Column) it.next();
			// a column that is both pk and fk is listed only once
			if (showPks && column.isPkField(table_)) displayColumns_.add(column);
			else if (showFks && table_.getIsFkCol(column.getName())) displayColumns_.add(column);			
		} // while							
	} // if -- else
	// The text builder measures widths from this list, so calcWidth sees only the shown columns.
	textBuilder_.setDisplayedColumns(displayColumns_);
} // loadDisplayColumns()

/**
 * Returns false when there is no image at all, because getImage creates it; otherwise true when
 * the image size differs from the truncated box width or height.
 */
private boolean needNewImage(){
	boolean need = false;
	if (image_ != null){
		if (image_.getWidth() != (int) boxWidth_ || image_.getHeight() != (int) boxHeight_){
			need = true;			
		} // if
	} // if
	return need;
} // needNewImage()

private boolean isDisplayedColumn(String colNm){
	return getColumnPos(colNm) >= 0;
} // isDisplayedColumn()

/**
 * Linear scan with case-sensitive equals, returning the zero-based row of the first match or -1
 * when the column is not displayed.
 */
public int getColumnPos(String colNm){
	int pos = -1;
	int i = 0;
	for(Column column : displayColumns_){
		if (column.getName().equals(colNm)){ 
			pos = i;
			break; 
		} // if
		i++;
	} // for
	return pos;
} // getColumnPos()

/**
 * Returns null for a column that is not displayed. With a 16 px row step, row 0 starts at top +
 * 1.3*16 + 3 + 4 = top + 27.8 and row 2 at top + 59.8; each rectangle is one step high and 5 px
 * narrower than the box, and the result is zoomed to the render config's zoom level.
 */
public Rectangle2D getColumnBounds(String colNm){	
	Rectangle2D rect = null;
	if (isDisplayedColumn(colNm)){
		int pos = getColumnPos(colNm);		
		Rectangle2D box = getBounds2D();
		double x = box.getX() + 1;
		// x offset accounts for room for PK glyph 
		double y = box.getY() + ((pos + 1.3) * vertStep_) + (VERT_IMG_PAD + 1) + VERT_SPACER_COUNT;
		Rectangle2D rawRect = new Rectangle2D.Double(x, y, box.getWidth() - 5, vertStep_);
		rect = Zoomer.zoom(rawRect, rc_.getZoomLevel());		
	} // if
	return rect;
} // getColumnBounds()

/**
 * Walks the cursor down the box in image coordinates: the header row, a 0.3 step gap and the
 * separator, then one row per column. Icons are placed at the row's left edge or, for indexes, at
 * its right edge, and the column text is placed at the indent. The returned list is drawn by
 * renderImage.
 */
public ArrayList refreshShapes(){
	PrimaryKey pk = table_.getPrimaryKey();
	List fkColumnNames = getFkColumnNames();
	refreshIndexColumns();
	ArrayList shapes = new ArrayList();
	StringBuffer colsSb = new StringBuffer();
	// Cleared first so repeated refreshes do not add the same names to the pk and fk lists again.
	initNmLists();
	cursor_ = new Point(0, 0);
	int vertStep = getVertStep();
	// The header row's glyphs are placed from y = vertStep + VERT_IMG_PAD.
	cursor_.translate(0, vertStep);
	addVertSpacer();
	shapes.add(getTblGlyph());
	cursor_.translate(indent_, 0); //indent table name
	titleStr_ = textBuilder_.getTitleStr();
	shapes.add(getHeaderText(titleStr_));
	// Undoes the title indent and moves down 0.3 of a row, truncated to whole pixels: a 16 px step
	// moves 4 px, not 4.8.
	cursor_.translate(-indent_, (int) (0.3 * vertStep));
	addVertSpacer();
	shapes.add(getSeparatorGlyph());
	addVertSpacer();
    cursor_.translate(0, vertStep);
    int count = 0;
	for(Column column : displayColumns_){
	    count++;
	    String columnName = column.getName();
	    // Add Pk Glyph
	    if (pk != null && pk.containsColumnName(columnName)){
  	    GlyphImage pkGlyph = getPkGlyph(column);
  	    shapes.add(pkGlyph);
  	    pkColNms_.add(columnName);
  	    }
	    // Add Fk Glyph
	    if (fkColumnNames.contains(columnName)){
	    	shapes.add(getFkGlyph());
	    	fkColNms_.add(columnName);
	    } // if
	    // Add Index Glyph
	    if (indexColumnNames_.contains(columnName)){
	        shapes.add(getIndexGlyph());      	
	    } // if
	    // Add Column Glyphs
	    cursor_.translate(indent_, 0);
	    shapes.addAll(
	    		textBuilder_.getColumnGlyphTexts(column, cursor_));
	    colsSb.append(
	    		textBuilder_.getColumnStrUnaligned(column));
	    if (count < displayColumns_.size()){
		    cursor_.translate(-indent_ , VERT_IMG_PAD); 	    
		    cursor_.translate(indent_, -VERT_IMG_PAD);
	    } // if
	    // Moves back to the left edge and down one full row for the next column.
	    cursor_.translate(-indent_, vertStep);
	    
	} // for
	// The unaligned column strings are joined with no separator added here.
	columnsStr_ = colsSb.toString();
	return shapes;
} // refreshShapes()

private void initNmLists(){
	pkColNms_ = new ArrayList();
	fkColNms_ = new ArrayList();
	
} // initNmLists()

/**
 * A new highlighter is built on each call from the box at start_ and the diagram's current zoom.
 */
public List<IDrawable> getHilightShapes(Diagram diagram){
	RoundRectHighLighter hilighter_ = new RoundRectHighLighter(
			                     getRoundRect(start_));
	return hilighter_.getHilightShapes(diagram.getZoom());
}

private List getFkColumnNames(){
	return table_.getFkColNames();
} // getFkColumnNames()

private void refreshIndexColumns(){
	indexColumnNames_ = new HashSet();
	Iterator it = table_.values(Index.getClassName()).iterator();
	while (it.hasNext()){
	    Index index = (Index) it.next();
  	    indexColumnNames_.addAll(index.getColumns());
	} // while	
} // refreshIndexColumns()

/**
 * Has no effect; table glyphs do not rotate.
 */
public void setAngle(double angle) {

} //setAngle()

public void draw(Graphics2D g2, Zoom zoom) {
	DrawableUtil.drawPreImaged(this, g2, zoom);
} //draw()

public void setDirtyTracker(IDirtyTracker tracker){
	dirtyTracker_ = tracker;
} // setDirtyTracker()

/**
 * Does nothing when no tracker has been set.
 */
private void notifyDirty(){
	if (dirtyTracker_ != null){
		dirtyTracker_.notifyDirty(this);
	} // if
} // notifyDirty()

public int getObserverCount(){
	return observable_.getObserverCount();	
}
	
public void removeAllObservers(){
	observable_.removeAllObservers();
}
	
public void addObserver(IObserver observer){
	observable_.addObserver(observer);
}
	
/**
 * Adds this glyph to the chain, creating the chain if needed, before forwarding it so observers
 * can see which glyph passed the update on.
 */
public void notifyObservers(UpdateChain chain){
	if (chain == null){
		chain = new UpdateChain();
	}
	chain.add(this);
	observable_.notifyObservers(chain);
}

public void removeObserver(IObserver observer){
	observable_.removeObserver(observer);
}

public static String getClassName(){
	return "DbTableGlyph";
} // getClassName()

public String getObjectName(){
	return getTableName();
} // getObjectName()

public boolean isSelectable(){
	return true;
} // isSelectable()

public String getTableName(){
	return new String(table_.getName());
} // getTableName()
	
public Table getTable(){
	return table_;
}

public String getName(){
	return getTable().getDotNote();
}

/**
 * Copies the point so later changes to the caller's Point cannot move the glyph; no re-render is
 * needed because the image is drawn from 0,0 whatever start_ is.
 */
public void move(Point p){
	  start_ = new Point(p);
	  notifyDirty();
  } // move()

public void setSelected(boolean selected){
	  selected_ = selected;	  
} // setSelected()
	
public boolean getSelected(){
		return selected_;
} // getSelected()
	  
/**
 * The shadow follows the same rounded box at start_ and is named by the class and the table's dot
 * notation name.
 */
public RoundRectShadow getShadow(){
	String nm = getClassName() + " - " + getName();
	RoundRectangle2D rect = getRoundRect(start_);
	return new RoundRectShadow(rect, nm);
} // getShadow()

/**
 * The indent is computed before the width because calcWidth adds it on both sides, and the text
 * builder recalculates before calcWidth reads its maximum width.
 */
private void calcFields(){
	calcIndent();
    textBuilder_.updateCalcs();
	calcWidth();
	calcHeight();
} // calcFields()

/**
 * Width is the wider of the title and the widest column text, plus one indent on each side: a 80
 * px title, a 120 px widest column and a 20 px indent give 160.
 */
private void calcWidth(){
	// calc headerWidth:
	int headerWidth = GuiHelper.getSwingStringLength(
				textBuilder_.getTitleStr(), 
				rc_.getHeaderFont());
	
	int maxWidth = headerWidth;
	if (! displayColumns_.isEmpty()){
		// essentially includes a column width buffer:
		maxWidth = Math.max(headerWidth, textBuilder_.getMaxWidth());		
	} // if
	boxWidth_ = maxWidth + 2 * indent_;
} // calcWidth()

/**
 * With a 16 px step and 3 columns: 16*4 rows = 64, plus 8 for the separator, plus 1, plus 4*2
 * padding, giving 81.
 */
private void calcHeight(){
	boxHeight_ = (getVertStep()) *         // height of each row
			     (displayColumns_.size() + 1) + // header row, column rows
			     (int)(0.5 * getVertStep()) +
			     1 +            // 0.5 = seperator height
			     4 * VERT_IMG_PAD; // padding

} // calcHeight()

private void calcIndent(){
	indent_ = posUtil_.getTextIndent();
} // calcIndent()

private int getImageMargin(){
	return 3;
} // getImageMargin()

/**
 * Rebuilds the image when its size no longer matches the box, then paints the box first and the
 * header, icons and text on top at the render config's zoom.
 */
private void renderImage() throws IllegalArgumentException {
	if (image_ != null){
		if (needNewImage()) createImage();
		Graphics2D gfx = (Graphics2D) image_.getGraphics(); 
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    gfx.setPaint(Color.BLACK);
	    drawRectGlyph(gfx);
	    DrawableUtil.drawMixedItems(refreshShapes(), gfx, rc_.getZoom());
	} // if
} // renderImage()

/**
 * posUtil_ gets the new config at once, but the text builder gets it only on the next refresh
 * through updateRenderConfig.
 */
public void setDiagram(Diagram diagram){
	diagram_ = diagram;
	rc_ = diagram_.getRenderConfig();
	posUtil_.setRenderConfig(rc_);
} // setDiagram()

private void updateRenderConfig(){
	rc_ = diagram_.getRenderConfig();
	textBuilder_.setRenderConfig(rc_);
} // updateRenderConfig()

public RenderConfig getRenderConfig(){
	return rc_;
} // getRenderConfig()

public int getVertStep(){
	return vertStep_;
} // getVertStep()

public int getCornerRadius(){
	return rc_.getFont().getSize() + 1;
} // getCornerRadius()

private void calcVertStep(){
	// The row height used for every row, the separator gap and the index icon offset.
	vertStep_ = GuiHelper.getVertFontStep(rc_.getFont());
} // calcVertStep()

/**
 * When comments are not shown, the title is centered: subtracting indent_ cancels the indent
 * refreshShapes applied, then the title moves right by half the spare width, so a 160 px box and
 * an 80 px title place it at x = 40. When comments are shown, the title stays at the indented
 * cursor.
 */
private GlyphTextLine getHeaderText(String headerName){
	Font font = rc_.getHeaderFont();
	Point pos = cursor_;
	boolean showCmm = rc_.getVerbosityConfig().
			getShowFlag(DbVerbosity.getKeyComment());	
	if (! showCmm){
		int pixelLength = GuiHelper.getSwingStringLength(
				headerName, font);
	    int moveX = (int) (0.5 * (boxWidth_ - pixelLength));
	    pos = new Point((int) (cursor_.getX() - indent_ + moveX),
		               (int) cursor_.getY()    );
	} // if
	return new GlyphTextLine(headerName, 
			pos, font, 1, colorable_.getColor("MainText"));	
} // getHeaderText()

private GlyphImage getTblGlyph(){
	return posUtil_.getLeftAlignedGlyphImg(tblBufferedImg_, cursor_.y + VERT_IMG_PAD);
} // getTblGlyph()

private GlyphImage getPkGlyph(Column column){
  // Any non-negative key position is mapped to 0, so every pk column gets the same icon, while -1
  // is passed through unchanged.
  int colPos = column.getPkColumnPos(table_);
  if (colPos > -1) colPos = 0;
  BufferedImage buffImg = 
         Icons.getPkBufferedImg(colPos);  
  return posUtil_.getLeftAlignedGlyphImg(buffImg, cursor_.y + VERT_IMG_PAD);  
} // getPkGlyph()

private GlyphImage getFkGlyph(){
	return posUtil_.getLeftAlignedGlyphImg(fkBufferedImg_, cursor_.y + VERT_IMG_PAD);
}

/**
 * Moves the cursor to the right side of the box and up to the current row, then reverses the same
 * move, so the caller's cursor is unchanged. With a 160 px box and a 20 px indent, the icon lands
 * at x = 143 when the cursor is at the left edge.
 */
private GlyphImage getIndexGlyph(){
	int vertOffset = 2;
	int widthInt = (int) boxWidth_;
	// moves to the right edge of the box
	// minus the vertical mgn:
	cursor_.translate(widthInt - indent_ + getImageMargin(), -vertStep_ + vertOffset);
	GlyphImage glyphImage = new GlyphImage(idxBufferedImg_, cursor_);
	glyphImage.setScaleFactor(scaleFactor_);
	cursor_.translate(-widthInt + indent_ - getImageMargin(), vertStep_ - vertOffset); //return to left:
	
	return glyphImage;
} // getIndexGlyph()

/**
 * Runs across the box at the cursor's y, one pixel in from the left edge and two pixels in from
 * the right edge.
 */
private Line2D getSeparatorLine(){
	return new Line2D.Double(cursor_.getX() + 1, 
					  cursor_.getY(), cursor_.getX() + boxWidth_ - 2,
					  cursor_.getY());
} // getSeparatorLine()

private GlyphSeperator getSeparatorGlyph(){
	Line2D line = getSeparatorLine();
	return new GlyphSeperator(line.getP1(), 
			        line.getP2(),
			        Color.GRAY);		
} // getSeparatorGlyph()

/**
 * Drawn at the image origin, not at start_, because the cached image is positioned in the diagram
 * when it is drawn.
 */
public void drawRectGlyph(Graphics2D gfx){
	RoundRectangle2D rect = getRoundRect(new Point(0,0));
	RectGlyph rectGlyph = new RectGlyph(rect);
	rectGlyph.setBgColor(colorable_.getColor("MainBox"));
	rectGlyph.setUseGradient(useGradient_);	
	rectGlyph.draw(gfx);
} // drawRectGlyph()

/**
 * @return the start_
 */
public Point getStart() {
	return start_;
}

/**
 * The scale factor comes only from the render config during refresh(), so this setter just logs
 * and changes nothing.
 */
public void setScaleFactor(double sf) {
	LogUtil.logErr("DbTableGlyph.setScaleFactor() should not be called.");

} //setScaleFactor()

public double getScaleFactor() {
	return scaleFactor_;
}

/**
 * Refreshes before notifying so observers see the new size and image.
 */
public void update(UpdateChain chain){
	System.currentTimeMillis();	
	refresh();
	System.currentTimeMillis();
	notifyObservers(chain);
	System.currentTimeMillis();
	
} // update()

public Color getColor(String key) {
	return colorable_.getColor(key);
}

public List getKeys() {
	return colorable_.getKeys();
}

/**
 * A MainBox change also becomes the session default for new table glyphs; the image is then
 * repainted and the change is reported as dirty.
 */
public void setColor(String key, Color color) {
	colorable_.setColor(key, color);
	if (key.equals("MainBox")){
	    DefaultColorCtrl.getInstance().
		     putDefaultColor(getClass(), color);   // sets default values for new icons added during the current session.			    		        
	} // if
	refresh();
	notifyDirty();
} // setColor()

public void setName(String newName){

}

public void reclaimMemory(){
}

public void setUseGradient(boolean flag){
	useGradient_ = flag;
}

public boolean getUseGradient(){
	return useGradient_;
}

/**
 * The copy shares this glyph's start Point and table, registers itself as another observer of the
 * table, and takes only the MainBox color, so MainText and the gradient flag start at their
 * defaults.
 */
public ICopyable copy(){
	DbTableGlyph copy = new DbTableGlyph(start_, table_, diagram_);
	copy.setColor("MainBox", getColor("MainBox"));
	return copy;
}

public Object getGlyphObject(){
	return getTable();
} // getGlyphObject()

} // class
