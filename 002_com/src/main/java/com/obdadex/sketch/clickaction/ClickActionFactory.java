/*
 * Builds each clickable area that a table, zone or note glyph offers, pairing its bounds with a
 * Runnable that opens a prompt or a details view. Text areas get their bounds from the
 * TextRenderable shifted by the glyph's origin, and take the diagram's zoom, through
 * TextClickAction. Icon areas are an ICON_SIZE square at the cursor shifted by translate. Column
 * length and scale prompts go through promptColumnField, which runs the setter before telling the
 * table. getZoomedRectangle scales an icon area's outline for drawing.
 */
package com.obdadex.sketch.clickaction;

import com.obdadex.core.command.PromptUpdateNoteTextFactory;
import com.obdadex.core.command.PromptUpdateZoneNameFactory;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.fx.command.clickAction.column.ColumnNameClickAction;
import com.seltatro.obdadex.fx.command.table.PromptTableRenameCmd;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdateField;
import com.seltatro.obdadex.javafx.common.dialog.SingleFieldDialogConfig;
import com.seltatro.obdadex.javafx.root.item.TableItemBuilder;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Builds the click actions of the table, zone and note glyphs. Text positions are relative to the
 * glyph's origin, as the drawers lay them out.
 */
public class ClickActionFactory {
    /**
     * Unzoomed corner radius of the hover outline; getZoomedRectangle multiplies it by the zoom
     * level.
     */
    private static final int CORNER_RADIUS = 4;

    public static ColumnNameClickAction createColumnNameClickAction(Column column, TextRenderable textRenderable,
            TableGlyph tableGlyph) {
        // Column names use their own action type rather than a TextClickAction.
        return new ColumnNameClickAction(column, textRenderable, tableGlyph);
    }

    public static TextClickAction createDataTypeClickAction(Column column, TextRenderable textRenderable,
            TableGlyph tableGlyph) {
        // The prompt is built only when the area is clicked, not when the action is created.
        return createTextClickAction(textRenderable, tableGlyph,
            () -> new PromptUpdate<>(column, DialogConfig.DATA_TYPE).actionPerformed());
    }

    public static TextClickAction createColumnLengthClickAction(Column column, TextRenderable textRenderable,
            TableGlyph tableGlyph) {
        // column::getLength supplies the value shown in the dialog; the setter lambda stores the
        // value that is entered.
        return createTextClickAction(textRenderable, tableGlyph, () -> promptColumnField(column, column::getLength,
            length -> column.setLength(length), SingleFieldDialogConfig.COLUMN_LENGTH));
    }

    public static TextClickAction createColumnScaleClickAction(Column column, TextRenderable textRenderable,
            TableGlyph tableGlyph) {
        return createTextClickAction(textRenderable, tableGlyph, () -> promptColumnField(column, column::getScale,
            scale -> column.setScale(scale), SingleFieldDialogConfig.COLUMN_SCALE));
    }

    public static TextClickAction createTableNameClickAction(TableGlyph tableGlyph, TextRenderable textRenderable) {
        return createTextClickAction(textRenderable, tableGlyph,
            () -> new PromptTableRenameCmd(tableGlyph.getTable()).actionPerformed());
    }

    /**
     * @param cursor where the details icon is drawn, relative to the glyph's origin.
     */
    public static IconClickAction createTableDetailsClickAction(TableGlyph tableGlyph, Point cursor) {
        return new IconClickAction(translate(cursor, tableGlyph.getOrigin()),
            () -> TableItemBuilder.showTableDetails(tableGlyph.getTable()));
    }

    public static TextClickAction createZoneNameClickAction(ZoneGlyph zoneGlyph, TextRenderable textRenderable) {
        // Uses the origin of the zone's bounds, where the table actions use the glyph origin.
        return new TextClickAction(textRenderable, zoneGlyph.getBounds().getOrigin(), zoneGlyph.getDiagram().getZoom(),
            () -> PromptUpdateZoneNameFactory.buildCommand(zoneGlyph).actionPerformed());
    }

    /**
     * @param cursor where the note icon is drawn, relative to the glyph's origin.
     */
    public static IconClickAction createNoteClickAction(NoteGlyph noteGlyph, Point cursor) {
        return new IconClickAction(translate(cursor, noteGlyph.getOrigin()),
            () -> PromptUpdateNoteTextFactory.buildCommand(noteGlyph).actionPerformed());
    }

    /**
     * The outline drawn around an icon click action while the mouse is over it.
     * @param origin the icon's origin, unzoomed.
     */
    public static RoundedRectangle getZoomedRectangle(Point origin, Zoom zoom) {
        // Worked example: origin (10, 20) at level 1.5 gives x 15, y 30, a 24 by 24 square and
        // corner radius 6.
        double level = zoom.getLevel();
        return new RoundedRectangle(origin.getX() * level, origin.getY() * level,
            IconClickAction.ICON_SIZE * level, IconClickAction.ICON_SIZE * level, CORNER_RADIUS * level);
    }

    private static TextClickAction createTextClickAction(TextRenderable textRenderable, TableGlyph tableGlyph,
            Runnable action) {
        // All table text actions go through here, so each is offset by the table's origin and
        // zooms with the table's diagram.
        return new TextClickAction(textRenderable, tableGlyph.getOrigin(), tableGlyph.getDiagram().getZoom(), action);
    }

    /**
     * Prompts for a number of the column; the table is told of the change so it is redrawn.
     */
    private static void promptColumnField(Column column, Supplier<Integer> oldValue, Consumer<Integer> setter,
            SingleFieldDialogConfig config) {
        Consumer<Integer> update = value -> {
            // The setter runs before updateItem, so the table is told of the change only once the
            // column holds the new value.
            setter.accept(value);
            column.getTable().updateItem(column, column);
        };
        // oldValue stays a Supplier, so the current value is not read here.
        new PromptUpdateField<>(oldValue, update, config).actionPerformed();
    }

    private static Point translate(Point point, Point origin) {
        // For example, cursor (4, 6) on a glyph at (100, 50) gives (104, 56).
        return new Point(point.getX() + origin.getX(), point.getY() + origin.getY());
    }
}
