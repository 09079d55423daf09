package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.element.IMemoryReclaimable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.diagram.hilight.DbTableGlyphHilighter;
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
import com.seltatro.sketch.core.Renderer;
import com.seltatro.sketch.glyph.GlyphPosUtil;
import com.seltatro.sketch.glyph.RectGlyph;
import com.seltatro.sketch.interfaces.IGradientable;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.interfaces.IPreImagedGlyph;
import com.seltatro.sketch.interfaces.IRenderConfigDependent;
import com.seltatro.sketch.j2d.J2dRenderer;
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
 * This class represents a Database Table that has somehow be drawn to hilight certain points of interest about the dbTable it represents.
 */
public final class DbTableGlyph 
implements Glyph, IObserver, IObservable, IColorable, IDirtyTrackable, IPreImagedGlyph,
IHilightableGlyph, IGradientable, IRenderConfigDependent,
IMemoryReclaimable {
	/** The diagram that this dbTableGlyph is part of. */
	private Diagram diagram_;
	private Table table_;
	private List<Column> displayColumns_ = new ArrayList<>();
	private Point start_;
	/** This object contains helper functions to determine glyph positions. */
	private GlyphPosUtil posUtil_ = new GlyphPosUtil();

	private Point cursor_;

	private double boxWidth_;
	private double boxHeight_;

	private RenderConfig rc_;
	private double scaleFactor_ = 1.;
	private int indent_;
	private int vertStep_;

	private Set indexColumnNames_ = new HashSet<>();

	private IColorable colorable_;
	/** This object is responsible for building the text for this DbTableGlyph. */
	private DbTableTextBuilder textBuilder_;

	private BasicObservable observable_; 
	/** associated IDirtyTracker. */
	private IDirtyTracker dirtyTracker_;
	private BufferedImage image_ = null;
	private J2dRenderer renderer_ = null;

	private DbTableGlyphHilighter hilighter_;
	private GlyphImage pkImageGlyph_;
	/** Static bufferedImg for Table glyphs. */
	private static BufferedImage tblBufferedImg_ = Icons.getBufferedImage("Table");
	/** Static bufferedImg for Fk glyphs. */
	private static BufferedImage fkBufferedImg_ = Icons.getBufferedImage("Fk");
	/** Static bufferedImg for Index glyphs. */
	private static BufferedImage idxBufferedImg_ = Icons.getBufferedImage("Index");

	/** Set to true when the diagram containing this dbTableGlyph is selected. */
	private boolean selected_;
	/** If True, will show gradient IColor in RectGlyph. */
	private boolean useGradient_ = true;

	private String titleStr_ = "";
	private String columnsStr_ = "";
	private List pkColNms_ = new ArrayList();
	private List fkColNms_ = new ArrayList();

	// **************************** static constants *********************************

	/** Color of main text. */
	public static final Color MAIN_TEXT_DEFAULT_COLOR = Color.BLACK;
	/** Color of main box. */
	public static final Color MAIN_BOX_DEFAULT_COLOR = Colors.getBlueMetallic();
	/** Vert space for each conceptual line in this glypth. */
	public static final int VERT_SPACER_COUNT = 4;
	/** Padding added when a glyphImage is displayed in the Table Glyph; */
	public static final int VERT_IMG_PAD = 2;

	/**
	 * Creates a dbTableGlyph for the given dbTable within the given Diagram and composite Database object. The glyph will get its columns
	 * from the given database object using the list of column names in the given dbTable.
	 * @param start The start pnt (used for top-left corner of the glyph).
	 * @param table The dbTable to represent as a glyph.
	 * @param database The composite Database object that the dbTable lives in.
	 * @param diagram The Diagram that this dbTableGlyph is a part of.
	 */
	public DbTableGlyph(Point start, Table table, Database database, Diagram diagram) {
		super();
		// set members
		start_ = start;
		table_ = table;
		setDiagram(diagram); 
		observable_ = new BasicObservable();
		// The glyph observes its table so that table changes reach update() and rebuild the glyph.
		table_.addObserver(this);
		// rc_ comes from setDiagram() just above, so the builder gets the diagram's render config;
		// the order of these two calls matters.
		textBuilder_ = new DbTableTextBuilder(table_, rc_);
		textBuilder_.setAlignDetailsFlag(true);

		//Improve efficiency by loading image in-advance.

		pkImageGlyph_ = new GlyphImage(Icons.getBufferedImage("Pk"), new Point2D.Double(1, 1));			

		// calc vars
		loadDisplayColumns();
		initColors();
		calcVertStep();
		calcFields();
		// The hilighter is created last, after the sizes have been worked out.
		hilighter_ = new DbTableGlyphHilighter(this);
		observable_.setSuperDesc("TblGly:" + getName());
		
	}
	/** Overridden to print glyph name. */
	@Override
	public String toString() {
		return this.getClassName() + ": " + this.getName();
	}

	private void initColors() {
		// create glyph colors
		colorable_ = new BasicColorable();

		colorable_.setColor("MainBox", MAIN_BOX_DEFAULT_COLOR);
		colorable_.setColor("MainText", MAIN_TEXT_DEFAULT_COLOR);
	}
	/**
	 * Returns the title string in the dbTable glyph.
	 * @return the titleStr_
	 */
	public String getTitleStr() {
		return titleStr_;
	}
	/**
	 * Returns the columns string in the dbTable glyph.
	 * @return the columnsStr_
	 */
	public String getColumnsStr() {
		return columnsStr_;
	}
	/**
	 * Returns a List of Column names for columns that are part of an index in this dbTbleGlyph.
	 * @return . 
	 */
	public List getIndexColNms() {
		// This returns a copy, so changing the returned list does not change the glyph's index
		// set.
		return new ArrayList(indexColumnNames_);
	}  
	/**
	 * Returns a list of names for this's pk columns as shown in the glyph.
	 * @return '
	 */
	public List getPkColNms() {
		// This returns the live list; it is replaced, not cleared, on the next shape pass.
		return pkColNms_;
	}
	/**
	 * Returns a list of names for this's fk columns as shown in the glyph.'
	 * @return '
	 */
	public List getFkColNms() {
		return fkColNms_;
	}   
	/**
	 * Returns true if the glyph contains the given point. <br>
	 * See java.awt.Rectangle.contains()..
	 * @param point .
	 * @return '
	 */
	public boolean contains(Point2D point) {
		return getBounds2D().contains(point);
	}
	/**
	 * Returns true if the glyph contains the given point. <br>
	 * See java.awt.Rectangle.contains()..
	 * @param x .
	 * @param y .
	 * @return '
	 */
	public boolean contains(double x, double y) {
		return contains(new Point2D.Double(x, y));
	}   

	/**
	 * Returns bounds of the table glyph in absolute diagram space, not views.<br>
	 * This is used when generating the image, not when displaying a zoomed in view of the image of this table.
	 * @return . 
	 */
	public Rectangle2D getBounds2D() {	
		// The box starts at start_ and uses the size from the last calcFields() call.
		return new Rectangle2D.Double(start_.getX(), start_.getY(), boxWidth_, boxHeight_);
	}

	public BufferedImage getImage() {
		// The image is made lazily on first request and filled by refresh(); renderImage() does
		// nothing until image_ exists.
		if(image_ == null) {
			createImage();
			refresh();
		}
		return image_;
	}

	private void createImage() {
		image_ = GuiHelper.getBufferedImage(getImgWidth(), getImgHeight(), true);
	}	

	private int getImgWidth() {
		// The image is 3 pixels larger than the box in each direction so the shaded rounded rect
		// and its edges are not clipped.
		return ((int)boxWidth_) + (3);
	}

	private int getImgHeight() {
		return ((int)boxHeight_) + (3);
	}
	/** Advances cursor vertically. */
	private void addVertSpacer() {
		cursor_.translate(0, VERT_IMG_PAD);
	}
	public void refresh() {
		// The render config is fetched from the diagram again before any measuring, because font
		// sizes and scale drive the step, widths and heights that follow.
		updateRenderConfig();
		// This must be set before shapes are built; getIndexGlyph() passes this factor on to its
		// image.
		scaleFactor_ = rc_.getScaleFactor();
		// The columns are reloaded on each refresh so that changes to the diagram props or the
		// table show up.
		loadDisplayColumns();
		calcVertStep();
		calcFields();
		// Create shapes and render image.
		renderImage();
	}  

	private void loadDisplayColumns() {
		displayColumns_ = new ArrayList();
		DiagramProps diagramProps = diagram_.getDiagramProps();
		List list = new ArrayList(table_.values(Column.getClassName()));
		// When not all columns are shown, a column that is both pk and fk is added once, and with
		// both flags off no columns are shown.
		if(diagramProps.getShowAllColumns()) {
			displayColumns_ = list;
		} else {
			boolean showPkColumns = diagramProps.getShowPkColumns();
			boolean showFkColumns = diagramProps.getShowFkColumns();
			for(Iterator it = list.iterator(); it.hasNext(); ) {
				Column column = (Column)it.next();
				if(showPkColumns) {
					if(column.isPkField(table_)) {
						displayColumns_.add(column);
					}
				}
				if(showFkColumns) {
					if(table_.getIsFkCol(column.getName()) && !(showPkColumns && column.isPkField(table_))) {
						displayColumns_.add(column);
					}
				}					
			}
		}
		// The text builder must see the same column list, because its widths are used by
		// calcWidth().
		textBuilder_.setDisplayedColumns(displayColumns_);
		return;
	}

	private boolean needNewImage() {
		boolean result = false;
		// create a new image if the image size no longer matches the box size.
		if(image_ != null) {
			// The image is made again only when its size differs from the box size.
			if(image_.getWidth() != ((int)boxWidth_) || image_.getHeight() != ((int)boxHeight_)) {
				result = true;
			} 			
		}
		return result;
	}

	private boolean isDisplayedColumn(String columnName) {
		// A column counts as displayed only if it is in displayColumns_. Names are compared
		// exactly, and the first match wins.
		return getColumnPos(columnName) >= 0;
	}
	/**
	 * Returns the position of the column with the given name in this DbTableGlyph.
	 * @param columnName .
	 * @return -1 if column is not shown in this DbTableGlyph.
	 */
	public int getColumnPos(String columnName) {
		int result = -1;
		int columnPos = 0;
		for(Iterator it = displayColumns_.iterator(); it.hasNext(); ) {
			Column column = (Column)it.next();
			if(column.getName().equals(columnName)) {
				result = columnPos;
				break;
			}
			columnPos++;
		}	
		return result;
	}

	/**
	 * Returns a Rectangle2D for the Column name passed, or null if there is no such column.
	 * @param columnName The name of the Column that you want the bounds for.
	 * @return null if columnName not found.
	 */
	public Rectangle2D getColumnBounds(String columnName) {
		Rectangle2D result = null;
		if(isDisplayedColumn(columnName)) {
			int columnPos = getColumnPos(columnName);
			Rectangle2D bounds = getBounds2D();
			double x = bounds.getX() + 1;
			// The y offset skips the title row and the separator: 1.3 steps cover the header line
			// plus the 0.3 step added after it, and 3 + VERT_SPACER_COUNT roughly covers the pad
			// spacers. With vertStep_ 16, column 0 starts 16 * 1.3 + 7 = 27.8 below the top, and
			// column 2 starts 59.8 below it.
			double y = bounds.getY() + (columnPos + 1.3) * vertStep_ + 3 + VERT_SPACER_COUNT;
			// The rectangle is built in unzoomed diagram space and then scaled by the current zoom
			// level, so callers get view coordinates, not the space used by getBounds2D().
			result = Zoomer.zoom(new Rectangle2D.Double(x, y, bounds.getWidth() - 5, (double)vertStep_), rc_.getZoomLevel());
		}		
		return result;
	}

	public ArrayList getShapes() {
		return refreshShapes();
	}
	public ArrayList refreshShapes() {
		PrimaryKey pk = table_.getPrimaryKey(); //pk may be null.		
		List fkColumnNames = getFkColumnNames();
		refreshIndexColumns();

		// add shapes in proper order.
		ArrayList shapes = new ArrayList();
		StringBuffer sb = new StringBuffer();
		// The pk and fk name lists are rebuilt on every shape pass so that names from earlier
		// passes do not pile up.
		initNmLists();
		// Shapes are laid out from (0, 0) in image space, not from start_. The glyph image is
		// later drawn at start_ as a whole.
		cursor_ = new Point(0, 0);
		int vertStep = getVertStep();
		cursor_.translate(0, vertStep);
		addVertSpacer();
		shapes.add(getTblGlyph());
		cursor_.translate(indent_, 0);
		
		// Main header
		titleStr_ = textBuilder_.getTitleStr();
		shapes.add(getHeaderText(titleStr_));
		// This undoes the indent and adds 0.3 of a step of gap below the title before the
		// separator.
		cursor_.translate(-indent_, (int)(0.3 * vertStep));
		
		// separator
		addVertSpacer();
		shapes.add(getSeparatorGlyph());
		addVertSpacer();
		// The cursor moves one step down so it sits on the baseline of the first column row; the
		// icons and text for each row are placed relative to it.
		cursor_.translate(0, vertStep);	 
		
		// go through columns
		int colCnt = 0; 
		for(Iterator it = displayColumns_.iterator(); it.hasNext(); ) {
			colCnt++;
			Column column = (Column)it.next();
			String name = column.getName(); 
			// The pk may be null when the table has no primary key; such rows get no pk icon.
			if(pk != null && pk.containsColumnName(name)) {
				shapes.add(getPkGlyph(column));
				pkColNms_.add(name);
			}
			if(fkColumnNames.contains(name)) {
				shapes.add(getFkGlyph());
				fkColNms_.add(name);
			}
			if(indexColumnNames_.contains(name)) {
				shapes.add(getIndexGlyph());
			}
			cursor_.translate(indent_, 0);
			List colTexts = textBuilder_.getColumnGlyphTexts(column, cursor_);
			shapes.addAll(colTexts);	
			sb.append(textBuilder_.getColumnStrUnaligned(column));
			if(colCnt < displayColumns_.size()) {
				cursor_.translate(-indent_, VERT_IMG_PAD);
				cursor_.translate(indent_, -VERT_IMG_PAD);
			}
			// This returns the cursor to the left edge and moves it to the next row.
			cursor_.translate(-indent_, vertStep); 
		}
		// columnsStr_ uses the unaligned column text, so it does not match the padded text drawn
		// in the glyph.
		columnsStr_ = sb.toString();
		return shapes;
	}

	private void initNmLists() {
		pkColNms_ = new ArrayList();
		fkColNms_ = new ArrayList();		
	}

	public List getHilightShapes(Diagram diagram) {
		return hilighter_.getHilightShapes(diagram);
	}

	private List getFkColumnNames() {
		return table_.getFkColNames();
	}

	private void refreshIndexColumns() {
		Set set = new HashSet();
		List indexes = table_.values(Index.getClassName());		
		for(Iterator it = indexes.iterator(); it.hasNext(); ) { 
			Index index = (Index)it.next();
			// Index columns from all indexes are merged into one set, so a column in several
			// indexes gets one icon.
			set.addAll(index.getColumns());
		}
		indexColumnNames_ = set;
		return;
	}
	public void render(Renderer renderer) {
		renderer.render(this);
	}
	public void setAngle(double angle) {
	}
	public void setDirtyTracker(IDirtyTracker dirtyTracker_) {
		this.dirtyTracker_ = dirtyTracker_;
	}
	private void notifyDirty() {
		if(dirtyTracker_ != null) {
			dirtyTracker_.notifyDirty(this);
		}
	}
	public int getObserverCount() {
		return observable_.getObserverCount();
	}
	public void removeAllObservers() {
		observable_.removeAllObservers();
	}
	public void addObserver(IObserver Observer) {
		LogUtil.logMsg("DbTbleGlyph.addObs: " + Observer.toString());
		observable_.addObserver(Observer);
	}
	public void notifyObservers(UpdateChain chain) {
		if(chain == null) {
			chain = new UpdateChain();
		}
		// A new chain is made when none is passed. This glyph adds itself before notifying so
		// observers can see the path of the update.
		chain.add(this);
		observable_.notifyObservers(chain);
	}
	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}
	public static String getClassName() {
		return "DbTableGlyph";
	}      
	public String getObjectName() {
		return getTableName();
	}
	public boolean isSelectable() {
		return true;
	}
	public String getTableName() {
		return new String(table_.getName());
	}
	public Table getTable() {
		return table_;
	}
	public String getName() {
		return getTable().getDotNote();
	}
	public void move(Point p2) {
		// The point is copied, so later changes to the caller's point do not move the glyph.
		start_ = new Point(p2);
		notifyDirty();
	}
	public void setSelected(boolean flag) {
		selected_ = flag;
	}         
	/**
	 * Returns true if this component is selected, false otherwise.<br>
	 * This will be true iff the containing Diagram is selected.
	 * @return .
	 */
	public boolean getSelected() {
		return selected_;
	}
	private void calcFields() {
		calcIndent();
		textBuilder_.updateCalcs();
		calcWidth();
		calcHeight();
		return;
	}   

	private void calcWidth() {
		int boxWidth = 0;
		int headerWidth = GuiHelper.getSwingStringLength(textBuilder_.getTitleStr(), rc_.getHeaderFont());
		boxWidth = headerWidth;
		// With no displayed columns, only the title sets the width.
		if(!(displayColumns_.isEmpty())) {
			int colDetailWidth = textBuilder_.getMaxWidth();
			boxWidth = Math.max(headerWidth, colDetailWidth);
		}
		// The indent is added on both sides so text starting at the indent has the same margin at
		// the right edge.
		boxWidth_ = boxWidth + (2 * indent_);        
	}

	private void calcHeight() {
		// note: need to add extra to account for separator glyph;
		boxHeight_ = (getVertStep() * (displayColumns_.size() + 1)) + ((int)(.5 * getVertStep())) + 1 + (VERT_SPACER_COUNT * VERT_IMG_PAD);
	}

	private void calcIndent() {
		indent_ = posUtil_.getTextIndent();
	}

	private int getImageMargin() {
		return 3;
	}
	/**
	 * Renders/paints this dbTableGlyph image. Does nothing if image_ object is null.
	 */
	private void renderImage() throws IllegalArgumentException {
		// The renderer is created once and reused. Later calls only swap in the new Graphics2D and
		// render config.
		if(image_ != null) {
			if(needNewImage()) {
				createImage();
			}
			Graphics2D bufferedGraphics = (Graphics2D)image_.getGraphics();
			bufferedGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);         
			bufferedGraphics.setPaint(Color.BLACK);
			if(renderer_ == null) {
				renderer_ = new J2dRenderer(bufferedGraphics, rc_);
			}
			// This method draws the tables dbTable glyph rect.			
			drawRectGlyph(bufferedGraphics);
			renderer_.setGraphics(bufferedGraphics);
			renderer_.renderShapes(getShapes());
		}		
	}
	public void setDiagram(Diagram diagram) {
		diagram_ = diagram;
		rc_ = diagram_.getRenderConfig();
		posUtil_.setRenderConfig(rc_);
	}
	private void updateRenderConfig() {
		rc_ = diagram_.getRenderConfig();
		textBuilder_.setRenderConfig(rc_);
		if(renderer_ != null) {
			renderer_.setRenderConfig(rc_);
		}
	}
	public RenderConfig getRenderConfig() {
		return rc_;
	}

	private int getIndent() {
		return indent_;
	}

	/** text step. */
	public int getVertStep() {
		return vertStep_;
	}

	/** Arc value for corner rounding. */
	public int getCornerRadius() {
		// The corner arc grows with the font size: a 12 pt font gives an arc of 13.
		return rc_.getFont().getSize() + 1;
	}

	/**
	 * Calculates and stores value for this tables vertical step.
	 */
	private void calcVertStep() {
		vertStep_ = GuiHelper.getVertFontStep(rc_.getFont());		
	}

	/**
	 * Creates the main header text glyph.
	 * @param text .
	 * @return the GlyphTextLine for the main header.
	 */
	private GlyphTextLine getHeaderText(String text) {
		Font font = rc_.getHeaderFont();		
		Point pnt = cursor_;
		if(!(rc_.getVerbosityConfig().getShowFlag(DbVerbosity.getKeyComment()))) {
			int width = GuiHelper.getSwingStringLength(text, font); 
			// When comments are hidden, the title is centred. Half the free width is the left pad,
			// and the cursor's indent is removed because pad is measured from the box edge.
			int pad =  (int)(.5 * (boxWidth_ - width));
			pnt = new Point((int)(cursor_.getX() - indent_ + pad), (int)cursor_.getY());
		}
		GlyphTextLine textGlyph = new GlyphTextLine(text, pnt, font, 1, colorable_.getColor("MainText"));
		return textGlyph;
	}

	private GlyphImage getTblGlyph() {
		// Icons are placed one pad below the cursor row, aligned left by posUtil_.
		return posUtil_.getLeftAlignedGlyphImg(tblBufferedImg_, cursor_.y + VERT_IMG_PAD);
	}

	/**
	 * Returns the GlyphImage for a primary key column.
	 * @param column
	 * @return .
	 */
	private GlyphImage getPkGlyph(Column column) {
		int pos = column.getPkColumnPos(table_);
		if(pos > -1) {
			pos = 0;
		} 
		BufferedImage pkImg = Icons.getPkBufferedImg(pos);
		return posUtil_.getLeftAlignedGlyphImg(pkImg, cursor_.y + VERT_IMG_PAD);
	}

	private GlyphImage getFkGlyph() {
		return posUtil_.getLeftAlignedGlyphImg(fkBufferedImg_, cursor_.y + VERT_IMG_PAD);
	}   

	private GlyphImage getIndexGlyph() {
		int pad = 2;
		int pnt = (int)boxWidth_;
		// The index icon goes near the right edge of the box, on the row already passed. The
		// cursor is moved there for the image and then moved back by exactly the same amounts on
		// the next lines, so the column text that follows is not shifted.
		cursor_.translate(pnt - indent_ + getImageMargin(), -vertStep_  + pad);
		// The GlyphImage is given the cursor while it is at the icon position; the cursor is
		// translated again right after.
		GlyphImage imgGlyph = new GlyphImage(idxBufferedImg_, cursor_);
		imgGlyph.setScaleFactor(scaleFactor_);
		cursor_.translate(-pnt + indent_ - getImageMargin(), vertStep_ - pad);
		return imgGlyph;
	}

	private Line2D getSeparatorLine() {
		return new Line2D.Double(cursor_.getX() + 1, cursor_.getY(), cursor_.getX() + boxWidth_ - 2, cursor_.getY());
	}

	/**
	 * Returns a GlyphSeperator for the line used to separate table key info.
	 * @return .
	 */
	private GlyphSeperator getSeparatorGlyph() {
		Line2D line = getSeparatorLine();
		return new GlyphSeperator(line.getP1(), line.getP2(), Color.GRAY);
	}


	/**
	 * Returns the column separator.
	 * @return .
	 */
	private GlyphSeperator getColumnSeparator() {
		Point2D.Double p1 = new Point2D.Double(cursor_.getX() + 2, cursor_.getY());
		Point2D.Double p2 = new Point2D.Double(cursor_.getX() + boxWidth_ - 3, cursor_.getY());
		Color c = GuiHelper.getDarker(colorable_.getColor("MainBox"));
		GlyphSeperator seperator = new GlyphSeperator(p1, p2, c);
		seperator.setGradientFlag(true);
		return seperator;

	}

	/**
	 * Draws the RoundRectangle surrounding the tables dbTable glyph.
	 */
	public void drawRectGlyph(Graphics2D bufferedGraphics) {
		// create rounded rect shape
		double arc = getCornerRadius();
		// The width and height are reduced by 1 so the outline stays inside the box area.
		RoundRectangle2D.Double shape = new RoundRectangle2D.Double(0, 0, boxWidth_ - 1, boxHeight_ - 1, arc, arc);
		// put shape in glyph
		RectGlyph glyph = new RectGlyph(shape);
		glyph.setBgColor(colorable_.getColor("MainBox"));
		glyph.setUseGradient(useGradient_);
		glyph.setShadingFlag(true);
		glyph.setShineFlag(true);
		glyph.draw(bufferedGraphics);
	}
	
	public Point getStart() {
		return start_;
	}

	/** Sets the scaling factor for this glyph. Does nothing. 
	 * Normally the parent renderer scales this component and stores the scaling factor here.<br>
	 * .
	 */
	public void setScaleFactor(double scaleFactor) {
		// The scale is taken from the render config in refresh(), so this setter only logs an
		// error.
		LogUtil.logErr("DbTableGlyph.setScaleFactor() should not be called.");
	}      

    /**
    Returns the scaling factor of this component.<br>
    .
    @see setScaleFactor().     
    */
    public double getScaleFactor() {
        return scaleFactor_;
    }

	/**
	 * Responds to notification that a component in the data model has changed.
	 */
	public void update(UpdateChain chain) {
		System.currentTimeMillis();
		// The glyph is rebuilt before observers are notified, so they see the new bounds and
		// image.
		refresh();
		System.currentTimeMillis();
		notifyObservers(chain);
		System.currentTimeMillis();
	}    

	public Color getColor(String key) {
		return colorable_.getColor(key);
	}
	public List getKeys() {
		return colorable_.getKeys();
	}
	public void setColor(String key, Color c) {
		colorable_.setColor(key, c);
		// Changing a colour repaints the image at once and marks the diagram dirty.
		refresh();
		notifyDirty();
	}
	public void setName(String name) {
	}   
	public void reclaimMemory() {
	}
	/**
	 * If set to True, paints the GlyphRect with a gradient fill.<br>
	 * @param flag The new flag value.
	 */
	public void setUseGradient(boolean flag) {
	        useGradient_ = flag;
	}  
	/**
	 * Returns true if this GlyphRect uses a gradient fill when drawn.
	 * @return the useGradientPaint flag value. 
	 */
	public boolean getUseGradient() {
	        return useGradient_;
	}       
}
