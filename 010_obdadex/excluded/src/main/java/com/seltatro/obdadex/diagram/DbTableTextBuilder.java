package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.GlyphTextLine;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.util.Validator;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * This is used to construct textual information from a {@link Table}
 */
public final class DbTableTextBuilder implements IObserver {
  /// class references
  private Table table_;
  private List<Column> displayedColumns_;
  private RenderConfig rc_;
  /// configurables
  private boolean alignDetailsFlag_;
  /// calculations
  private int alignTabX_;
  private int maxWidth_;
  /// constants
  public static final Color TEXT_COLOR = DbTableGlyph.MAIN_TEXT_DEFAULT_COLOR;

  /**
   * Construct text builder for a {@link Table}
   * @param t_ The {@link Table}
   * @param rc_ A configured RenderConfig
   */
  public DbTableTextBuilder(Table t_, RenderConfig rc_) {
    /// initialise
    alignDetailsFlag_ = false;
    alignTabX_ = 0;
    maxWidth_ = 0;
    displayedColumns_ = new ArrayList();

    table_ = t_;
    this.rc_ = rc_;

    // Runs while the displayed column list is still empty, so the first width is only the
    // empty-list result until columns are set and recalculated.
    updateCalcs();
  }

  /**
   * The calculations are not refreshed here; call updateCalcs afterwards or getMaxWidth keeps the
   * width of the previous column list.
   */
  public void setDisplayedColumns(List<Column> displayedColumns) {
    this.displayedColumns_ = displayedColumns;
  }
  /// control

  /** Update all calculations */
  public void updateCalcs() {
    // Order matters: calcMaxWidth adds alignTabX_ when aligning, so the tab must be recomputed
    // before the width.
    calcAlignTabX();
    calcMaxWidth();
  }

  /// getters

  /**
   * Get the maximum width of all the textual information this TextBuilder will write for the
   * construction of a {@link Table}. This is often used to calculate an optimised width for
   * the {@link DbTableGlyph}
   * @return The max width, in px
   */
  public int getMaxWidth() {
    return maxWidth_;
  }

  /**
   * Calculate the max width of any of the {@link Column}s in this {@link Table} such that we
   * can render all {@link Column} names and details in a table (TextBuilder doesn't do the
   * actual drawing, it just builds the texts for one).
   */
  public void calcMaxWidth() {
    int curMx = 0;
    // In aligned mode the details start at alignTabX_, so the name column's width is added once to
    // the widest details string.
    int addX = getAlignDetailsFlag() ? alignTabX_ : 0;
    List<String> colStrs = new ArrayList();

    // Aligned mode measures only the details text, because the name is drawn separately to the
    // left of the tab.
    for(Column c : displayedColumns_)
      if(getAlignDetailsFlag())
        colStrs.add(getColumnDetailsStr(c));
      else
        colStrs.add(getColumnStrUnaligned(c));

    curMx = GuiHelper.getMaxStringWidth(rc_.getFont(), colStrs) + addX;

    /// done
    maxWidth_ = curMx;
  }

  /**
   * Get a list of the text lines to be written to the diagram at a position
   * @param c The column you want generate text for
   * @param p The point you want to start writing this text block
   * @return A list of the lines should be written to the image
   */
  public List getColumnGlyphTexts(Column c, Point2D p) {
    ArrayList lst = new ArrayList();

    /// Align Column details
    if(getAlignDetailsFlag()) {
      lst.add(new GlyphTextLine(c.getName(), p, rc_.getFont(), 0, TEXT_COLOR));
      Point2D dPt = new Point2D.Double(p.getX() + alignTabX_, p.getY());
      lst.add(new GlyphTextLine(getColumnDetailsStr(c), dPt, rc_.getFont(), 0, TEXT_COLOR));
    }
    /// don't Align Column Details
    else {
      lst.add(new GlyphTextLine(getColumnStrUnaligned(c), p, rc_.getFont(), 0, TEXT_COLOR));
    }

    /// done
    return lst;
  }

  public String getTitleStr() {
    /// init
    DbVerbosity verb = (DbVerbosity) rc_.getVerbosityConfig();
    String tablenm = table_.getComment();
    StringBuffer sb = new StringBuffer();
    
    /// add schema name and table name
    if(verb.getShowFlag(DbVerbosity.getKeySchemaName()))
      sb.append(table_.getSchema().getName() + ".");
    sb.append( table_.getName() );
    
    // The comment is appended only when it is non-empty and the comment flag is on; a null comment
    // would fail on length().
    if ( tablenm.length() > 0 && verb.getShowFlag(DbVerbosity.getKeyComment()) )
      sb.append(" (" + table_.getComment() + ")");

    /// done
    return sb.toString();
  }

  /**
   * Builds the space-separated details for one column in a fixed order: type, length, signed,
   * nullable, enum, auto number, default, comment; the trailing space is trimmed.
   */
  private String getColumnDetailsStr(Column c) {
    /// init
    DbVerbosity verb = (DbVerbosity) rc_.getVerbosityConfig();
    StringBuffer sb = new StringBuffer("");

    /// get length
    boolean ln_used = false;
    /// * yes, length is used to set attribute
    if(verb.getShowFlag(DbVerbosity.getKeyLength())
      && c.getDataType().isLengthUsed()
    ) {
      ln_used = true;
    }

    /// - print data type
    if(verb.getShowFlag(DbVerbosity.getKeyDataType())) {
      sb.append(c.getDataTypeDesc().toUpperCase());
      // With a length the type is followed directly by it, for example "VARCHAR(30) "; without one
      // a space separates the next item.
      if(ln_used == false) sb.append(" ");
    }

    /// * yes, length is used to set attribute
    if(ln_used)
      sb.append("(" + c.getLengthScaleText() + ") ");

    /// - print signed designation
      if(verb.getShowFlag(DbVerbosity.getKeySigned()))
        sb.append(c.getSignedStr() + " ");

    /// - print nullable designation
    if(verb.getShowFlag(DbVerbosity.getKeyNullable()))
      sb.append(c.getIsNullableDesc() + " ");

    /// - print enum values
    if(verb.getShowFlag(DbVerbosity.getKeyEnum())
      && Validator.isStringValid( c.getEnumCsv())
    ) {
      sb.append("{" + c.getEnumCsv() + "} ");
    }
    
    /// - print autonumber designation
    if(verb.getShowFlag(DbVerbosity.getKeyAutoNumber())
      && c.getAutoNumber()
    ) {
      sb.append("(" + App.getRes("auto.number.abbr") + ") ");
    }

    /// - print default value
    if(verb.getShowFlag(DbVerbosity.getKeyDefault())
      && Validator.isStringValid( c.getDefault())
    ){
      sb.append("[" + App.getRes("default.abbr") + ": " + c.getDefault() + "] ");
    }
    
    /// - print column comment
    if(verb.getShowFlag(DbVerbosity.getKeyComment())
      && Validator.isStringValid( c.getComment())
    )
      sb.append("(" + c.getComment() + ") ");

    /// done
    return sb.toString().trim();
  }

  /**
   * The name is followed by a space even when every detail flag is off, so the result then ends
   * with one space.
   */
  public String getColumnStrUnaligned(Column c) {
    StringBuffer sb = new StringBuffer();

    sb.append(c.getName() + " ");
    sb.append(getColumnDetailsStr(c));

    return sb.toString();
  }
  /// calculations

  /**
   * Calculate the distance on the x-axis where all text will be aligned for all Columns
   * (obviously only if Field alignment is turned on)
   */
  private void calcAlignTabX() {

    /// - Get Max Fld name size
    List<String> colStrs = new ArrayList();

    for(Column c : displayedColumns_)
      colStrs.add(c.getName());

    /// Update tabLen
    alignTabX_ = (int) (1.1 * ((double) GuiHelper.getMaxStringWidth(rc_.getFont(), colStrs)));
  }

  /// getters
  public boolean getAlignDetailsFlag() { return alignDetailsFlag_; }

  /// setters
  public void setRenderConfig(RenderConfig rc) {
    rc_ = rc;
    updateCalcs();
  }

  public void setAlignDetailsFlag(boolean flg) {
    alignDetailsFlag_ = flg;
    updateCalcs();
  }

  public void update(UpdateChain updChn) {
  }
}
