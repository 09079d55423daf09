/*
 * Builds the click actions for one query-column glyph: a select-icon action and a column-name
 * action, stored in a map keyed by each action's name. The size and mouse calculators must be set
 * through the setters before getClickActionsMap is called, because both actions are built with
 * whatever those fields hold at that moment. The icon action's origin comes from the glyph's last
 * select-icon origin. The name action's origin comes from the name glyph's text origin and line
 * height.
 */
package com.seltatro.obdadex.fx.db.query.command.click.column;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.fx.db.query.diagram.glyph.column.QueryColumnGlyph;
import com.seltatro.obdadex.fx.db.query.objects.query.QueryColumn;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.bldr.IClickActionBldr;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionPosCalc;
import com.seltatro.obdadex.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Build the click actions for a {@link QueryColumnGlyph} glyph.
 *
 */
public final class QueryColumnClickActionBldr implements IClickActionBldr {

    private final QueryColumnGlyph queryColumnGlyph;

    /**
     * Holds the actions of the current build only. Each getClickActionsMap call replaces it, so a
     * map returned earlier is never changed by a later build.
     */
    private HashMap<String,IClickAction> CA_Map;
    private ClickActionSizeCalc sizeCalc;
    private ClickActionMouseCalc mouseCalc;

    private ClickActionPosCalc clickActionPosCalc = new ClickActionPosCalc();

    public QueryColumnClickActionBldr(QueryColumnGlyph queryColumnGlyph) {
        this.queryColumnGlyph = queryColumnGlyph;
    }

    @Override
    public void setSizeCalc( ClickActionSizeCalc sizeCalc){
        this.sizeCalc = sizeCalc;
    }
    @Override
    public void setMouseCalc(ClickActionMouseCalc mouseCalc){
        this.mouseCalc = mouseCalc;
    }

    @Override
    public Map<String, IClickAction> getClickActionsMap() {
        CA_Map = new HashMap<String, IClickAction>();

        // The two actions get different keys: the icon action's name starts with
        // QueryColumnIconClickAction and the name action's starts with ColumnNameClickAction. Both
        // entries therefore stay in the map.
        addQueryColumnIconClickAction();
        addQueryColumnNameClickAction();

        return CA_Map;
    }

    @Override
    public void clear() {
        LogUtil.logMsg("queryTableClickBldr .need to implement");
    }

    private void addQueryColumnIconClickAction(){

        QueryColumn queryColumn = getQueryColumn();

        // create action
        QueryColumnIconClickAction clickAction = new QueryColumnIconClickAction(queryColumn, sizeCalc, mouseCalc);

        // The icon's click area is placed from the glyph's last select-icon origin, not from the
        // name text.
        Point topLeft = getTopLeft();

        // set origin
        Point origin = clickActionPosCalc.getClickActionOriginFromGlyphImg(topLeft);
        clickAction.setOrigin(origin);

        // put action in map
        putClickAction(clickAction);
    }

    private void addQueryColumnNameClickAction(){
        // create action
        QueryColumnNameClickAction clickAction = new QueryColumnNameClickAction(getQueryColumn(), sizeCalc, mouseCalc);

        Point textOrigin = getNameOrigin();

        // set origin
        Point origin = clickActionPosCalc.getClickActionOriginFromCursor(textOrigin, getLineHeight());
        clickAction.setOrigin(origin);

        // put action in map
        putClickAction(clickAction);
    }

    private QueryColumn getQueryColumn() {
        return queryColumnGlyph.getQueryColumn();
    }

    private Point getNameOrigin(){
        return queryColumnGlyph.getNameGlyph().getOrigin();
    }

    private void putClickAction( IClickAction clickAction) {
        // A later action with the same name would replace the earlier one under that key.
        CA_Map.put(clickAction.getName(), clickAction);
    }

    private Point  getTopLeft(){
        return queryColumnGlyph.getLastSelectIconOrigin();
    }

    private int getLineHeight() {
        // The cast drops any fraction of the line height, so 14.7 becomes 14 before it is passed
        // to the cursor-based origin calculation.
        return (int) queryColumnGlyph.getNameGlyph().getTextDrawable().getLineHeight();
    }

}
