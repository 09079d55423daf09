/*
 * Base for a clickable hotspot on a glyph, which is either a text label (when text is non-null) or
 * a square icon button. setOrigin stores the anchor, shifting text actions left, and then
 * calcRects derives the draw rectangle from the size calculator, the mouse rectangle from the
 * mouse calculator, and the hover-button drawables from the draw rectangle. getDrawables and
 * mouseClicked only read those cached results. So the text, bold and font settings must be chosen
 * before setOrigin, or the rectangles stay stale. mouseClicked hit-tests against the mouse
 * rectangle and runs the attached command, falling back to the subclass's doAction when no command
 * is set.
 */
package com.seltatro.obdadex.sketch.command.clickAction.action;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionIconImgBldr;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.HoverOverBtnDrawer;
import com.seltatro.obdadex.sketch.core.GlyphImageOld;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseClickAction implements IClickAction {
	protected final ClickActionSizeCalc sizeCalc;
	/**
	 * Replacing the mouse calculator only affects the hit area after the next calcRects, which
	 * setOrigin triggers.
	 */
	protected ClickActionMouseCalc mouseCalc;

	/*==================================
		builders
	----------------------------------*/
	private ClickActionIconImgBldr iconImgBldr = new ClickActionIconImgBldr();
	private HoverOverBtnDrawer hoverBtnDrawer = new HoverOverBtnDrawer();

	/*===============================
		drawables
	-------------------------------*/
	private Collection<IDrawable> hoverBtnDrawables = new ArrayList<>();
	private Collection<IDrawable> drawables = new ArrayList<>();

	protected Command cmd;
	private String name;
	private String text = null;  //null == no text
	private boolean isBold;
	private boolean isEnlargedFont;  //drives text from minor to major header font size -> implies isBold
	protected Point origin;
	private Rectangle drawRect;
	private Rectangle mouseRect;

	/*===============================================================
		CONSTRUCTORS
	===============================================================*/
	public BaseClickAction(ClickActionSizeCalc sizeCalc_, ClickActionMouseCalc mouseCalc_){
		sizeCalc = sizeCalc_;

		// No rectangles exist yet; mouseClicked needs setOrigin to have run first, since mouseRect
		// is only assigned in calcRects.
		setMouseCalc(mouseCalc_);
		clearDrawables();
	}

	/*===============================================================
		PUBLIC
	===============================================================*/
	public void setMouseCalc(ClickActionMouseCalc mouseCalc_){
		mouseCalc = mouseCalc_;
	}

	/** {@inheritDoc} */
	@Override
	public void setOrigin(Point pt){
		Point ptToSet = pt;
		if (isTextClickAction()){
			double ptX = pt.getX();
			// The shift is the side pad plus one; for example, an anchor at x 50 becomes 50 - 3 -
			// 1 = 46.
			double ptXShifted = ptX - ClickActionSizeCalc.TEXT_SIDE_PAD - 1;
			ptToSet = new Point(ptXShifted, pt.getY());
		}
		origin = ptToSet;
		// Recomputing here means that moving the origin also moves the draw rectangle, the hit
		// area and the hover drawables together.
		calcRects();
	}

	/** {@inheritDoc} */
	@Override
	public Collection<IDrawable> getDrawables(){
		// the list is cached in a field and refilled on each call
		drawables.clear();

		//only show if its ready to be displayed
		boolean displayable = isDisplayable();
		// drawRect is only set once setOrigin has run, so before that the returned list is empty.
		if (displayable){
			//add the hover button drawables and the icon glyph
			drawables.addAll(hoverBtnDrawables);
			checkAddIconGlyph(drawables);
		}

		return drawables;
	}

	/** {@inheritDoc} */
	@Override
	public Point getOrigin(){
		return origin;
	}


	public void setCommand(Command cmd_){
		cmd = cmd_;
	}

	/*===============================================================
		PROTECTED
	===============================================================*/
	protected void setIsBold(boolean isBold_){
		isBold = isBold_;
	}

	public void setIsEnlargedFont(boolean isEnlargedFont_){
		isEnlargedFont = isEnlargedFont_;
	}

	protected final void calcRects(){
		calcDrawRect();
		// drawRect must be computed first, because both the mouse rectangle and the hover
		// drawables are derived from it.
		mouseRect = mouseCalc.getMouseRect(drawRect);
		setHoverDrawables();
	}

	/*===============================================================
		PRIVATE
	===============================================================*/
	/** sets the drawRect for this draw click action */
	private void calcDrawRect(){
		final double x = origin.getX();
		final double y = origin.getY();

		if(isTextClickAction()){
			// The width uses the text, bold and enlarged flags as they are at this moment; later
			// setters have no effect until setOrigin is called again.
			drawRect = sizeCalc.getTextDrawRect(text, isBold, isEnlargedFont, x, y);
		} else {
			drawRect = sizeCalc.getButtonDrawRect(x, y);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void mouseMoved(Point mousePt){
	}

	/** {@inheritDoc} */
	@Override
	public boolean mouseClicked(Point mousePt){
		// Returns true whenever the point lies in mouseRect, whichever action ran, and false with
		// nothing run otherwise.
		boolean isOver = contains(mousePt);
		if (isOver) {
			// An attached command takes precedence, so the subclass's doAction runs only when no
			// command is set.
			if (cmd != null) {
				cmd.actionPerformed();
			} else {
				doAction();
			}
		}
		return isOver;

	}

	public void setText(String text_){
		text = text_;
	}

	public void setIconImg(Object icon){}

	/*===============================================================
		PRIVATE
	===============================================================*/
	/** whether or not the mouse point is in the active rect */
	private boolean contains(Point mousePt){
		return mouseRect.contains(mousePt);
	}

	private double getWidth(){
		return drawRect.getWidth();
	}

	private boolean isDrawRectReady(){
		return drawRect != null;
	}

	private double getHeight(){
		return drawRect.getHeight();
	}

	private void checkAddIconGlyph(Collection<IDrawable> drawables){
		if(!isTextClickAction()){
			GlyphImageOld iconImgGlyph = iconImgBldr.getIconImgGlyph(null, drawRect, sizeCalc.getScaleFactor());
			drawables.add(iconImgGlyph);
		}
	}

	private void clearDrawables(){
		hoverBtnDrawables = new ArrayList<>();
	}

	private boolean isTextClickAction(){
		return text != null;
	}

	private void setHoverDrawables(){
		// The hover drawables share the origin and the drawRect size, because drawRect is built at
		// the same x and y as the origin.
		hoverBtnDrawables = hoverBtnDrawer.getDrawables(origin, getWidth(), getHeight());
	}

	/** a click action needs a ready drawRect to be displayable; an icon click action also needs a ready draw image */
	private boolean isDisplayable(){
		// Text actions need only the rectangle; icon actions also depend on isDrawImgReady.
		if (isTextClickAction()){
			return isDrawRectReady();
		}
		return isDrawRectReady() && isDrawImgReady();
	}

	private boolean isDrawImgReady(){
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public String getName(){
		return name;
	}

	/** {@inheritDoc} */
	@Override
	public void setName(String name_){
		name = name_;
	}
}
