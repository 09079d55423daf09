/*
 * Builds the click actions for a note glyph and returns them keyed by each action's name. Each map
 * request empties the shared map and refreshes the actions. The delete action is created on first
 * use with the current size and mouse calculators. On every call it then gets the latest mouse
 * calculator and a new origin taken from the note's last type-glyph origin, shifted right by the
 * icon space. The size calculator is captured only when the action is created, so setSizeCalc
 * should come before the first request; clear drops the cached actions so the next request
 * recreates them.
 */
package com.seltatro.obdadex.sketch.command.clickAction.bldr;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionPosCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.DeleteNoteClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.draw.NoteClickAction;
import com.seltatro.obdadex.sketch.glyph.GlyphPosUtil;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;

import java.util.HashMap;
import java.util.Map;

/** composite class which provides clickActions for a NoteGlyph */
public class NoteClickActionBldr implements IClickActionBldr {
	private ClickActionSizeCalc sizeCalc;
	private ClickActionMouseCalc mouseCalc;
	private final NoteGlyph noteGlyph;
	/*===============================================================
		CA_MAP
	===============================================================*/
	private HashMap<String , IClickAction> CA_Map = new HashMap<>();
	private GlyphPosUtil posUtil = new GlyphPosUtil();
	private ClickActionPosCalc clickActionPosCalc = new ClickActionPosCalc();

	/*===============================================================
		CLICK ACTIONS
	===============================================================*/
	private NoteClickAction editClickAction;
	private DeleteNoteClickAction deleteClickAction;

	/*===============================================================
		CONSTRUCTOR
	===============================================================*/
	public NoteClickActionBldr(NoteGlyph noteGlyph_){
		noteGlyph = noteGlyph_;
		// The position helper receives the note's render config once, here, and getIconSpace is
		// later read from that helper.
		posUtil.setRenderConfig(noteGlyph.getRenderConfig());
	}

	/*===============================================================
		PUBLIC
	===============================================================*/
	@Override
	public void setSizeCalc(ClickActionSizeCalc sizeCalc_){
		sizeCalc = sizeCalc_;
	}

	@Override
	public void setMouseCalc(ClickActionMouseCalc mouseCalc_){
		mouseCalc = mouseCalc_;
	}

	@Override
	public Map<String , IClickAction> getClickActionsMap(){
		// Clearing first means the returned map holds only the actions refreshed during this call.
		CA_Map.clear();

		updateEditClickAction();
		updateDeleteClickAction();

		return CA_Map;
	}

	@Override
	public void clear(){
		// The map itself is not emptied here; it keeps the last request's entries until
		// getClickActionsMap runs again.
		editClickAction = null;
		deleteClickAction = null;
	}

	/*===============================================================
		PRIVATE
	===============================================================*/
	private void updateEditClickAction(){
	}

	private void updateDeleteClickAction(){
		if (deleteClickAction == null) {
			deleteClickAction = new DeleteNoteClickAction(noteGlyph , sizeCalc, mouseCalc);
		}

		// The mouse calculator is pushed on every call, while the size calculator stays as it was
		// when the action was constructed.
		deleteClickAction.setMouseCalc(mouseCalc);
		Point editTopLeft = getNoteGlyphTopLeft();
		int iconDrawWidth = posUtil.getIconSpace();
		// For example, a top-left of (100, 20) and an icon space of 16 give (116, 20).
		Point topLeft = new Point(editTopLeft.getX() + iconDrawWidth, editTopLeft.getY());
		Point origin = clickActionPosCalc.getClickActionOriginFromGlyphImg(topLeft);
		deleteClickAction.setOrigin(origin);
		putClickAction(deleteClickAction);
	}

	private void putClickAction(IClickAction clickAction){
		// Entries are keyed by getName, so an action whose name matches an earlier entry replaces
		// it.
		CA_Map.put(clickAction.getName() , clickAction);
	}

	private Point getNoteGlyphTopLeft(){
		return noteGlyph.getLastTypeGlyphOrigin();
	}
}
