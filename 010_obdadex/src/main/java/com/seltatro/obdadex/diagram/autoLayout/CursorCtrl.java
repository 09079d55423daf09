/*
 * Tracks three vertical offsets (center, west, east) used to stack the children of one branch.
 * getCursorPos picks a cursor, returns its offset and remembers it. incrementLastCursor then
 * advances that same cursor by the item's height plus a gap. So each placement needs a get
 * followed by an increment.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.element.ILayoutItem;

import java.util.HashMap;
import java.util.Map;

public class CursorCtrl {
    private Map<String, LayoutCursor> cursors_;
    /**
     * Starts as the center cursor, so an increment before any get advances center.
     */
    private LayoutCursor lastCursor_;

    public CursorCtrl() {
        cursors_ = new HashMap<String, LayoutCursor>();
        lastCursor_ = null;

        createCursor(CENTER_CURSOR_NM);
        createCursor(WEST_CURSOR_NM);
        createCursor(EAST_CURSOR_NM);

        lastCursor_ = cursors_.get(CENTER_CURSOR_NM);
    }

    public void reset() {
        for (LayoutCursor cursor : cursors_.values()) {
            cursor.reset();
        }
    }

    public int getCursorPos(String iDir, boolean isRootTable) {
        LayoutCursor cursor = selectCursor(iDir, isRootTable);

        int cursorPos = cursor.getPosition();
        lastCursor_ = cursor;

        return cursorPos;
    }

    public void incrementLastCursor(ILayoutItem iLayoutItem) {
        int gap = LEAF_VERT_GAP;
        if (iLayoutItem instanceof TableBranch) {
            gap = BRANCH_VERT_GAP;
        }
        // Height truncated to int plus 15 for leaves or 30 for branches, e.g. a 120-high branch
        // adds 150.
        lastCursor_.increment((int) iLayoutItem.getBounds().getHeight() + gap);
    }
    private void createCursor(String nm) {
        LayoutCursor cursor = new LayoutCursor(nm);
        cursors_.put(nm, cursor);
    }

    private LayoutCursor selectCursor(String iDir, boolean isRootTable) {
        String cursorNm = CENTER_CURSOR_NM;

        if (isRootTable) {
            // Only root tables split by side; an exact "East" picks east and any other value picks
            // west.
            cursorNm = iDir.equals(EAST_STR) ? EAST_CURSOR_NM : WEST_CURSOR_NM;
        }

        return cursors_.get(cursorNm);
    }

    private static final String CENTER_CURSOR_NM = "CenterCursor";
    private static final String WEST_CURSOR_NM = "WestCursor";
    private static final String EAST_CURSOR_NM = "EastCursor";

    public static final int LEAF_VERT_GAP = 15;
    public static final int BRANCH_VERT_GAP = 30;
    public static final String EAST_STR = "East";
    public static final String WEST_STR = "West";
}
