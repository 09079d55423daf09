/*
 * Lays out one column row of a table glyph as text pieces placed left to right: the name, then the
 * data type with optional length, scale and array text, then signed, auto-number, default and
 * comment texts chosen by the diagram's verbosity flags. A single cursor point carries the x
 * position between the build steps. Each piece is created at the cursor, and the cursor then
 * advances by the text's measured width. The name, data type, length and scale pieces also
 * register click actions in the stores passed in, and the name registers a highlight image under
 * the column name.
 */
package com.seltatro.obdadex.diagram;

import com.obdadex.sketch.clickaction.ClickActionFactory;
import com.obdadex.sketch.clickaction.ClickActionStore;
import com.obdadex.sketch.highlight.TextHighlightStore;
import com.obdadex.sketch.highlight.colorscheme.ForeignKeyHighlightScheme;
import com.seltatro.obdadex.diagram.column.ColumnDiagramTextFormatter;
import com.seltatro.obdadex.diagram.table.TableGlyphWidthCalc;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.fx.command.clickAction.column.ColumnNameClickAction;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.core.TextRenderable;

import java.util.ArrayList;
import java.util.List;

public final class ColumnTextBuilder {

	private final TableGlyph tableGlyph;
	/**
	 * Reused for every column: buildColumnTexts clears it and returns this same list, so a caller
	 * that keeps one column's result while building the next must copy it first.
	 */
	private final List<TextRenderable> textRenderables = new ArrayList<>();
	private final RenderConfig renderConfig;
	private final DbVerbosity vb;
	private final Font font;
	private Column column;
	private Point cursor;
	/**
	 * Widest column name in the table, set only in the constructor. The data type begins at the
	 * name's start x plus this value, so types line up across rows.
	 */
	private int alignTabX_ = 0;
	private final ColumnDiagramTextFormatter columnTextFormatter;
	private final TableGlyphWidthCalc tableGlyphWidthCalc;
	private final ClickActionStore clickActionStore;
	private final TextHighlightStore textHighlightStore;

	public ColumnTextBuilder(TableGlyph tableGlyph, ClickActionStore clickActionStore, TextHighlightStore textHighlightStore) {
		this.tableGlyph = tableGlyph;
		this.renderConfig = tableGlyph.getDiagram().getRenderConfig();
		this.font = renderConfig.getFont();
		this.vb = renderConfig.getDbVerbosity();

		this.clickActionStore = clickActionStore;
		this.textHighlightStore = textHighlightStore;

		this.columnTextFormatter = new ColumnDiagramTextFormatter();
		this.tableGlyphWidthCalc = new TableGlyphWidthCalc(tableGlyph);
		updateCalcs();
	}

	public List<TextRenderable> buildColumnTexts(Column column, Point start) {
		this.column = column;

		textRenderables.clear();
		columnTextFormatter.setColumn(column);
		cursor = new Point(start.getX(), start.getY());

		// The order of these three calls fixes the left-to-right order of the pieces, since each
		// piece starts where the previous one left the cursor.
		buildNameText();
		buildDataTypeText();
		buildColumnDetailTexts();

		return textRenderables;
	}

	private void buildNameText() {
		String columnName = column.getName();
		// Column name.
		TextRenderable textRenderable = TextRenderable.Builder.newInstance(columnName, font, cursor).build();
		// The name is built directly rather than through createText, so the cursor is not advanced
		// by its width; the jump by alignTabX_ at the end of this method moves it instead.
		textRenderables.add(textRenderable);
		ColumnNameClickAction clickAction = ClickActionFactory.createColumnNameClickAction(column, textRenderable,
				tableGlyph);
		clickActionStore.add(clickAction);

		// highlighting
		Rectangle translatedBounds = FxUtils.getTranslatedTextBounds(textRenderable, tableGlyph.getOrigin());
		// The highlight image is placed at the name's bounds translated by the glyph origin, and
		// drawn in the last colour of the foreign key highlight scheme on white.
		Renderable nameHighlightRenderable = GlyphImageFactory.createTextImage(
				textRenderable,
				translatedBounds.getOrigin(),
				renderConfig.getZoom(),
				ForeignKeyHighlightScheme.getInstance().getLastColor(),
				Colors.WHITE,
				font
		);

		textHighlightStore.put(columnName, nameHighlightRenderable);

		// Example: with a start x of 10 and an alignTabX_ of 80, the data type text starts at x
		// 90, whatever the name's own width.
		cursor = new Point(cursor.getX() + alignTabX_, cursor.getY());
	}

	private TextRenderable createText(String str) {
		// The piece is built at the current cursor and only then does the cursor advance. Example:
		// with the cursor at x 90 and a data type 50 wide, the cursor is left at 140 for the "(".
		TextRenderable renderable = TextRenderable.Builder.newInstance(str, font, cursor).build();
		incrementCursor(str, false);
		return renderable;
	}

	private TextRenderable createTextPadded(String str) {
		return this.createText(str + " ");
	}

	private void buildDataTypeText() {
		boolean showDataType = vb.getShowFlag(DbVerbosity.getKeyDataType());
		if (showDataType) {
			// Column data type.
			TextRenderable dataTypeRenderable = createText(column.getDataTypeDesc());
			textRenderables.add(dataTypeRenderable);
			clickActionStore.add(ClickActionFactory.createDataTypeClickAction(column, dataTypeRenderable, tableGlyph));

			// Column length or scale.
			this.buildLengthScaleTexts();
			textRenderables.add(createText(columnTextFormatter.getArrayText()));
			// Spacer after the data type.
			textRenderables.add(createText("  "));
		}
	}

	private void buildLengthScaleTexts() {
		boolean showLengthFlag = vb.getShowFlag(DbVerbosity.getKeyLength());
		IDataType dataType = column.getDataType();
		// Both the verbosity flag and the data type's own length use must hold; otherwise no
		// brackets, length or scale are drawn.
		boolean displayLength = (showLengthFlag && dataType.isLengthUsed());
		if (!displayLength) {
			return;
		}

		textRenderables.add(createText("("));

		// Column length.
		TextRenderable lengthRenderable = createText(column.getLengthStr());
		textRenderables.add(lengthRenderable);
		// The length text is always drawn once brackets are shown, but it only gets a click action
		// when a length value exists. With a scale the output reads (length, scale); without one
		// it reads (length).
		if (column.getLength() != null) {
			clickActionStore.add(
					ClickActionFactory.createColumnLengthClickAction(column, lengthRenderable, tableGlyph));
		}

		// Column scale.
		if (column.getScale() != null) {
			textRenderables.add(createText(", "));

			TextRenderable scaleRenderable = createText(column.getScaleStr());
			textRenderables.add(scaleRenderable);
			clickActionStore.add(ClickActionFactory.createColumnScaleClickAction(column, scaleRenderable, tableGlyph));
		}

		textRenderables.add(createText(")"));
	}

	private void buildColumnDetailTexts() {
		// Signed text.
		if (vb.getShowFlag(DbVerbosity.getKeySigned())) {
			// Each detail piece is padded with a trailing space, which is measured with it, and is
			// drawn only when its flag is set; the formatter supplies the text for the column set
			// in buildColumnTexts.
			textRenderables.add(createTextPadded(columnTextFormatter.getSignedText()));
		}
		// Auto number text.
		if (vb.getShowFlag(DbVerbosity.getKeyAutoNumber())) {
			textRenderables.add(createTextPadded(columnTextFormatter.getAutoNumberText()));
		}
		// Default text.
		if (vb.getShowFlag(DbVerbosity.getKeyDefault())) {
			textRenderables.add(createTextPadded(columnTextFormatter.getDefaultText()));
		}
		// Comment
		if (vb.getShowFlag(DbVerbosity.getKeyComment())) {
			textRenderables.add(createTextPadded(columnTextFormatter.getCommentText()));
		}
	}

	public void incrementCursor(String str, boolean addSpacer) {
		int xSpace = (addSpacer) ? 5 : 0;

		double newX = cursor.getX() + getTextWidth(str) + xSpace;
		double y = cursor.getY();
		cursor = new Point(newX, y);
	}

	private int getTextWidth(String text) {
		return renderConfig.getTextWidthStore().getTextWidth(text);
	}

	private void updateCalcs() {
		calcMaxWidths();
	}

	private void calcMaxWidths() {
		alignTabX_ = tableGlyphWidthCalc.getColNmMaxWidth();
	}

	@Deprecated
	public int getMaxWidth() {
		return 0;
	}

}
