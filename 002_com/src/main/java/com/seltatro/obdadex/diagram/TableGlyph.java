package com.seltatro.obdadex.diagram;

import com.obdadex.sketch.highlight.HighlightableGlyph;
import com.seltatro.obdadex.diagram.table.ITableGlyph;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.IDiagramCopyable;
import com.seltatro.obdadex.fx.drawer.TableDrawer;
import com.seltatro.obdadex.javafx.common.Constants;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphType;
import com.seltatro.obdadex.sketch.interfaces.IObjGlyph;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.sketch.xml.DiagramProps;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Graphical representation of a table in the database.
 * @see Table
 */

public class TableGlyph extends EnhancedShape implements Glyph, IDiagramCopyable, HighlightableGlyph, IObjGlyph, ITableGlyph
{
  private final Diagram diagram;
  private final DiagramCollector diagramCollector;
  private final Table table; 
  private TableDrawer tableDrawer;
  
  private List<Column> displayColumns = new ArrayList<>();
  
  private List<Renderable> renderables = new ArrayList<>();

  private Point origin;
  private Map<String, Rectangle> columnBounds = new HashMap<>();
  private Color fillColor = MAIN_BOX_DEFAULT_COLOR;
  private Color textColor = MAIN_TEXT_DEFAULT_COLOR;
  public static final Color MAIN_TEXT_DEFAULT_COLOR = Constants.TEXT_DEFAULT_COLOR;
  public static final Color MAIN_BOX_DEFAULT_COLOR = Colors.getBlueGreenMild();

  private Rectangle bounds = new Rectangle();
  
  private boolean isSelected;
  private boolean isUpdated;
  private boolean isInvalid;

   /**
   * Constructs a TableGlyph instance.
   * @param origin The initial top left point of the TableGlyph.
   * @param table The Table to link to the TableGlyph.
   * @param diagram The Diagram that the TableGlyph is to be added to.
   */

  public TableGlyph(Point origin, Table table, Diagram diagram)
  {
    // Must run before loadDisplayColumns, which needs the diagram and table assigned just below.
    super(null, MAIN_BOX_DEFAULT_COLOR);
    setFillColor(MAIN_BOX_DEFAULT_COLOR);
    setTextColor( MAIN_TEXT_DEFAULT_COLOR );
    setOrigin(origin);
    this.table = table;
    this.diagram = diagram;
    this.diagramCollector = diagram.getDiagramCollector();
    // this needs to happen after everything else is init'
    loadDisplayColumns();
  }

  /**
   * Gets the fill (background) color of the table.
   * @return Color of the background.
   */

  public Color getFillColor()
  {
    return fillColor;
  }

  /**
   * Sets the fill (background) color of the table.
   * Redraws the table when the color changes.
   * @param newColor The new background color.
   */
  public void setFillColor(Color newColor)
  {
    boolean reDraw = false;
    // Redraw only when both colors are non-null and differ. Setting or clearing null never
    // redraws, and that includes the call in the constructor.
    if( newColor != null && fillColor != null )
    {
      reDraw = !newColor.equals( fillColor );
    }
    fillColor = newColor;
    // don't draw for unit testing
    if( reDraw && !DatabaseLookup.isUnitTest() ) 
    {
      invalidateAndDraw();
    }
  }
  
  public Color getTextColor()
  {
    return textColor;
  }

  public void setTextColor(Color textColor)
  {
    this.textColor = textColor;
  }

  private void loadDisplayColumns()
  {
    displayColumns.size();
    displayColumns.clear();
    DiagramProps props = this.getDiagram().getDiagramProps();
    // Copies the table's columns so the display list never shares the table's own collection.
    List allColumns = new ArrayList( this.getTable().values( Column.getClassName() ) ); 
    if( props.getShowAllColumns() )
    {
      // When all columns are shown, the copy itself becomes the display list.
      displayColumns = allColumns;
    } else
    {
      boolean showPks = props.getShowPkColumns();
      boolean showFks = props.getShowFkColumns();
      for(Iterator it = allColumns.iterator(); it.hasNext(); )
      {
        Column column = (Column)it.next();
        if( showPks && column.isPkField( this.getTable() ) )
        {
          displayColumns.add( column );
        }
        // a column that is both PK and FK is shown only once
        else if( showFks && this.getTable().getIsFkCol( column.getName() ) )
        {
          displayColumns.add( column );
        }
      }
      
    }
    displayColumns.size();
  }

  private void setOrigin(Point origin)
  {
    this.origin = origin;
    // The location change gives a new bounds value that must be assigned back.
    bounds = bounds.setLocation(origin);
  }
 
  
  /*
   * Sets the bounds of the table.
   */
  public void setBounds(Rectangle bounds)
  {
    this.bounds = bounds;
  }
  
  public List<Column> getDisplayColumns()
  {
    return this.displayColumns;
  }
  
  /**
   * Reloads the display columns, redraws this table
   * glyph and updates its stored image, without
   * invalidating the linked foreign keys.
   */
  private void invalidateWithoutRefresh()
  {
    loadDisplayColumns();
    // A new drawer is built every time, so it always reads the freshly loaded columns.
    tableDrawer = new TableDrawer( this );
    tableDrawer.draw();
    diagram.getGlyphImageStore().updateGlyphImage(this);
  }
  
  /**
   * Causes the links containing this table
   * to invalidate.
   */
  public void invalidateLinks()
  {
    diagramCollector.invalidateLinksForTable( this.getTable() );
  }
  
  public static void addTableGlyphsToTable(List<Glyph> glyphs){
    glyphs.stream().filter(glyph -> glyph instanceof TableGlyph).forEach(glyph -> {
      
      TableGlyph tableGlyph = (TableGlyph) glyph;
      tableGlyph.getTable().addGlyph(tableGlyph);
      
    });
  }
  
  public static void removeTableGlyphsFromTable(List<Glyph> glyphs){
    glyphs.stream().filter(glyph -> glyph instanceof TableGlyph).forEach(glyph -> {
      
      TableGlyph tableGlyph = (TableGlyph) glyph;
      tableGlyph.getTable().removeTableGlyph(tableGlyph);
      
    });
  }
  
  public void renameGlyph(String oldName){
    diagram.getGlyphImageStore().renameGlyphKey(this, oldName);
    refreshDiagramCollector();
    
  }
  
  public void refreshDiagramCollector(){
    diagramCollector.refreshAllGlyphsList();
  }
  
  public void refreshDiagramLinks(){
    this.diagramCollector.refreshLinks();
  }

    /**
   * Compares this object to the specified object. 
   * The result is <code>true</code> if the argument is not <code>null</code> 
   * and is the same Glyph class type with the same diagram name and table.
   * @param obj The reference object with which to compare.
   * @return true if comparison is equal, else false
   */

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    final TableGlyph other = (TableGlyph) obj;
    // Identity is the diagram name plus the table's dot note. hashCode uses the same two fields
    // and must stay in step with this.
    if (!Objects.equals(this.diagram.getName(), other.diagram.getName()))
    {
      return false;
    }
    if (!Objects.equals( this.table.getDotNote(), other.table.getDotNote() ) )
    {
      return false;
    }
    return true;
  }
  
   /**
   * Returns a hashcode value for the object. This method is supported for the 
   * benefit of the hash tables such as those provided by HashMap. 
   * @return A calculated hashcode 
   */

  @Override
  public int hashCode()
  {
    int hash = 5;
    hash = 83 * hash + Objects.hashCode( this.diagram.getName() );
    hash = 83 * hash + Objects.hashCode( this.table.getDotNote() );
    return hash;
  }
    
  public boolean getIsInvalid()
  {
    return isInvalid;
  }
  
  public void invalidate()
  {
    isInvalid = true;
  }
  
  public void invalidateAndDraw()
  {
    invalidate();
    redraw();
  }
  
  
  /**
   * Redraws this glyph and marks the diagram as updated.
   */
  public void redraw()
  {
    invalidateWithoutRefresh();
    // Cleared only after the redraw finishes, so invalidate followed by redraw leaves the glyph
    // valid.
    isInvalid = false;
    diagram.setIsUpdated(true);
  }
  
  public List<Renderable> getRenderables()
  {
    return this.renderables;
  }
  
  public void setRenderables( List<Renderable> renderables )
  {
    this.renderables = renderables;
  }

    /**
   * Determines whether this TableGlyph contains the Point.
   * @param p The point determined if it is in a TableGlyph.
   */

  public boolean contains(Point p)
  {
    return getBounds().contains(p);
  }
  
  
  @Override
  public String toString()
  {
    return "DbTableGlyph{ "
      + "table=" + this.table.getDotNote()
      + ", diagram=" + this.diagram
      + ", hash=" + this.hashCode()
      + ", origin=" + origin
      + ", fillColor=" + fillColor
      + ", bounds=" + bounds
      + ", isSelected=" + isSelected
      + "}";
  }

  public Diagram getDiagram()
  {
    return this.diagram;
  }
  
  @Override
  public String getName()
  {
    return getTable().getDotNote();
  }
  
  public String getTableName()
  {
    return getTable().getName();
  }

  
  public void move(Point p)
  {
    
    setOrigin( p );
  }
  
  public Point getOrigin()
  {
    return origin;
  }
  
  /**
   * Copies this object into the given Diagram.
   * @param diagram Diagram to copy object into
   * @return copy of object
   */
  
  public IDiagramCopyable copy(Diagram diagram)
  {
    // The copy shares this origin and table object; only the fill color is carried over.
    TableGlyph copy = new TableGlyph(origin, table, diagram);
    copy.setFillColor(this.fillColor);
    return copy;
  }

  public List< ? extends IDrawable> getDrawables()
  {
    return null;
  }
  
  /**
   * Determines of this object can be selected, ie
   * highlighted. 
   * @return true if object can be selected.
   */
  public boolean isSelectable()
  {
    return true;
  }
  
  public void setName(String newName)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public List<IDrawable> getHilightDrawables( Diagram diagram )
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Object getGlyphObject()
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  
  public Rectangle getBounds()
  {
    return bounds;
  }

  public Table getTable()
  {
    return table;
  }
  
  public int getColumnPos( String colNm )
  {
    // Returns -1 if the column is not among the displayed ones.
    int pos = -1;
    int i = 0;
    Iterator columns = getDisplayColumns().iterator();
    while( columns.hasNext() )
    {
      Column column = (Column)columns.next();
      if( column.getName().equals( colNm ) )
      {
        pos = i;
        break;
      }
      i++;
    }
    return pos;
  }
  
  public Rectangle getColumnBounds( String columnName )
  {
    return columnBounds.get(columnName);
  }
  
  public void setColumnBounds(Map<String, Rectangle> columnBounds)
  {
    this.columnBounds = columnBounds;
  }

  public boolean getIsUpdated()
  {
    return this.isUpdated;
  }
  
  public void setIsUpdated( boolean isUpdated )
  {
    this.isUpdated = isUpdated;
  }

  public void setSelected(boolean isSelected)
  {
    this.isSelected = isSelected;
    // Any change of selection marks the glyph updated, even when the value stays the same.
    setIsUpdated( true );
  }
  
  public boolean getSelected()
  {
    return isSelected;
  }
  
  public GlyphType getGlyphType()
  {
    return GlyphType.TABLE;
  }
}
