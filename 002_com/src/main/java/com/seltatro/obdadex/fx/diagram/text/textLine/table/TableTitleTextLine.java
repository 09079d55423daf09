/*
 * Carries a table's title as a glyph text line, built with a fixed alignment and the table glyph's
 * default main-text colour. It keeps the table and the title text, and as a click-action provider
 * it supplies no action: both the action and its name come back as null.
 */
package com.seltatro.obdadex.fx.diagram.text.textLine.table;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickActionProvider;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;
import com.seltatro.obdadex.sketch.core.GlyphTextLine;

public class TableTitleTextLine extends GlyphTextLine implements IClickActionProvider {
    private Table table;
    private final String titleStr;
    private static final int ALIGNMENT = 1;

    /**
     * The text goes to GlyphTextLine with ALIGNMENT and TableGlyph's default main-text colour, and
     * is also kept in titleStr.
     */
    public TableTitleTextLine(Table table, String text, Point originDefault, Font font) {
        super(text, originDefault, font, ALIGNMENT, TableGlyph.MAIN_TEXT_DEFAULT_COLOR);
        titleStr = text;
        this.table = table;
    }

    @Override
    public IClickAction getClickAction(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc) {
        return null;
    }

    @Override
    public String getClickActionNm(Identifiable idf) {
        return null;
    }

    
}
