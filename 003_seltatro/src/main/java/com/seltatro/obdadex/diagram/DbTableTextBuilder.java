/*
 * Turns a table and its displayed columns into the text a table glyph draws: a title line and, for
 * each column, either one combined line or a name line plus a details line placed at a shared tab
 * stop. The DbVerbosity flags in the render config decide which parts appear, and pixel sizes come
 * from that config's font. alignTabX_ and maxWidth_ are cached and recomputed by updateCalcs,
 * which the constructor, the config setter and the alignment setter call, so the widths follow the
 * current font and mode.
 */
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
import java.util.Iterator;
import java.util.List;

public final class DbTableTextBuilder implements IObserver{
	private Table table_;
	private List<Column> displayedColumns_ = new ArrayList<>();
	private RenderConfig rc_;
	private boolean alignDetailsFlag_ = false;
	private int alignTabX_ = 0;
	private int maxWidth_ = 0;
	public final static Color TEXT_COLOR = DbTableGlyph.MAIN_TEXT_DEFAULT_COLOR;
	
	public DbTableTextBuilder(Table table, RenderConfig rc){
		this.table_ = table;
		this.rc_ = rc;
		this.updateCalcs();
	}
	/**
	 * The list is kept as passed and the widths are not recomputed here, so updateCalcs must
	 * follow for getMaxWidth and the tab stop to reflect the new columns.
	 */
	public void setDisplayedColumns(List<Column> columns){
		this.displayedColumns_ = columns;
	}

	/**
	 * calcAlignTabX must run first because calcMaxWidth adds alignTabX_ in aligned mode.
	 */
	public void updateCalcs() {
		this.calcAlignTabX();
		this.calcMaxWidth();
	}
	public int getMaxWidth(){
		return this.maxWidth_;
	}
	/**
	 * In aligned mode the width is the tab stop plus the widest details string. For example, a 100
	 * px longest name gives a 110 px tab, and 80 px of details then gives 190. Otherwise the width
	 * is the widest full "name details" string.
	 */
	public void calcMaxWidth(){
		int width = (this.getAlignDetailsFlag() ? this.alignTabX_ : 0);

		List<String> strs = new ArrayList<String>();
		for(Column column : this.displayedColumns_){
			if(this.getAlignDetailsFlag()){
				strs.add(this.getColumnDetailsStr(column));
			} else {
				strs.add(this.getColumnStrUnaligned(column));
			}
		}
		int maxDetailsWidth = GuiHelper.getMaxStringWidth(rc_.getFont(), strs);
		width += maxDetailsWidth;
		this.maxWidth_ = width;
	}
	
	/**
	 * Aligned mode yields two GlyphTextLine entries: the name at start, and the details shifted
	 * right by alignTabX_ on the same baseline, so every column's details begin at one x.
	 * Unaligned mode yields a single line.
	 */
	public List getColumnGlyphTexts(Column column, Point2D start){
		List glyphTexts = new ArrayList();
		
		if(this.getAlignDetailsFlag()==true){
			GlyphTextLine nameLine = new GlyphTextLine(column.getName(), start, this.rc_.getFont(), 0, TEXT_COLOR);
			Point2D alignStart = new Point2D.Double(start.getX() + this.alignTabX_, start.getY());
			GlyphTextLine detailsLine = new GlyphTextLine(this.getColumnDetailsStr(column), alignStart, this.rc_.getFont(), 0, TEXT_COLOR);
			glyphTexts.add(nameLine);
			glyphTexts.add(detailsLine);
		} else {
			GlyphTextLine fullLine = new GlyphTextLine(this.getColumnStrUnaligned(column), start, this.rc_.getFont(), 0, TEXT_COLOR);
			glyphTexts.add(fullLine);
		}
		return glyphTexts;
	}
	/**
	 * The schema prefix and the comment each appear only when their verbosity flag is set, and the
	 * comment only when it is non-empty, giving for example "sales.orders (open orders)".
	 */
	public String getTitleStr(){
		DbVerbosity vb = (DbVerbosity) this.rc_.getVerbosityConfig();
		String comment = this.table_.getComment();
		StringBuffer sb = new StringBuffer();
		if(vb.getShowFlag(DbVerbosity.getKeySchemaName())){
			sb.append(this.table_.getSchema().getName()+".");
		}
		sb.append(this.table_.getName());
		
		if(comment.length()>0){
			if(vb.getShowFlag(DbVerbosity.getKeyComment())){
				sb.append(" (" + this.table_.getComment() + ")");
			}
		}
		return sb.toString();
	}
	/**
	 * Parts follow a fixed order: data type in upper case, length/scale, signed, nullable, enum
	 * values in braces, auto-number abbreviation, default in brackets, and comment in parentheses.
	 * Each part is gated by its own flag, and the last four also need a value to be present.
	 */
	private String getColumnDetailsStr(Column column){
		DbVerbosity vb = (DbVerbosity) this.rc_.getVerbosityConfig();
		StringBuffer buffer = new StringBuffer("");
		boolean showLengthFlag = vb.getShowFlag(DbVerbosity.getKeyLength());
		boolean displayLength = (showLengthFlag &&
													(column.getDataType().isLengthUsed()));
		if(vb.getShowFlag(DbVerbosity.getKeyDataType())){
			buffer.append(column.getDataTypeDesc().toUpperCase());
			// No space is added when the length follows, so the length attaches straight to the
			// type name.
			if(!displayLength){
				buffer.append(" ");
			}
		}
		// The length is shown whenever its flag is set and the data type uses a length, even if
		// the data type itself is hidden.
		if(displayLength){
			buffer.append(column.getLengthScaleEnclosed());
		}
		if(vb.getShowFlag(DbVerbosity.getKeySigned())){
			buffer.append(column.getSignedStr() + " ");
		}
		if(vb.getShowFlag(DbVerbosity.getKeyNullable())){
			buffer.append(column.getIsNullableDesc() + " ");
		}
		if(vb.getShowFlag(DbVerbosity.getKeyEnum())){
			String enumCsv = column.getEnumCsv();
			if(Validator.isStringValid(enumCsv)){
				buffer.append("{" + column.getEnumCsv() + "} ");
			}
		}
		if(vb.getShowFlag(DbVerbosity.getKeyAutoNumber())){
			if(column.getAutoNumber()){
				buffer.append("("+App.getRes("auto.number.abbr")+") ");
			}
		}
		if(vb.getShowFlag(DbVerbosity.getKeyDefault())){
			if(Validator.isStringValid(column.getDefault())){
				buffer.append("["+App.getRes("default.abbr")+": " + column.getDefault() +  "] ");
			}
		}
		if(vb.getShowFlag(DbVerbosity.getKeyComment())){
			if(Validator.isStringValid(column.getComment())){
				buffer.append("(" + column.getComment() + ") ");
			}
		}
		// Trimming removes the space left after the last part, and the result is an empty string
		// when every flag is off.
		return buffer.toString().trim();

	}
	/**
	 * Used both for the unaligned line and for measuring its width; with no details the result
	 * ends in a single space.
	 */
	public String getColumnStrUnaligned(Column column){
		return column.getName() + " "+getColumnDetailsStr(column);
	}
	/**
	 * The pixel width of the longest column name, plus ten percent, becomes the x offset of the
	 * details column.
	 */
	private void calcAlignTabX(){
		List colNames = new ArrayList();
		for(Column column : this.displayedColumns_){
			colNames.add(column.getName());
		}
		//Get pixel width of longest column name
		this.alignTabX_ = (int) (GuiHelper.getMaxStringWidth(this.rc_.getFont(), colNames)*1.1);
	}
	public boolean getAlignDetailsFlag(){
		return this.alignDetailsFlag_;
	}
	/**
	 * The font, and so every cached width, may change with the config.
	 */
	public void setRenderConfig(RenderConfig rc) {
		this.rc_ = rc;
		this.updateCalcs();
	}
	/**
	 * Switching mode changes what calcMaxWidth measures, so the widths are recomputed at once.
	 */
	public void setAlignDetailsFlag(boolean alignDetailsFlag){
		this.alignDetailsFlag_ = alignDetailsFlag;
		this.updateCalcs();
	}
	@Override
	public void update(UpdateChain chain) {
	}

}
