/*
 * Pairs a geometric shape with its drawing attributes. These are fill, stroke and text colours
 * kept in a BasicColorable2 delegate, stroke thickness, stroked, dashed and filled flags, a
 * gradient flag and paint, a name and a zoom-ignore flag. Every colour getter and setter forwards
 * to that delegate. The constructors that take a colour apply it to both fill and stroke. The
 * gradient flag is set only by the three-argument constructor or by its setter.
 */
package com.seltatro.obdadex.sketch.j2d;

import com.seltatro.obdadex.draw.color.BasicColorable2;
import com.seltatro.obdadex.draw.color.IColorable2;
import com.seltatro.obdadex.element.geo.Shape;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.ui.zoom.Zoom;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;

/**
 * this is so that any relevant font/painting metadata for a {@link Shape}
 * can be stored. eg if want to keep a color along with a shape
 */
// TODO change to basic shape drawable, move the fonty arts into the string container
public class EnhancedShape implements IDrawable, IColorable2
{

	/**
	 * Leaves every colour as the delegate's default.
	 */
	public EnhancedShape(final Shape shape) {
		setShape(shape);
	}

	public EnhancedShape(final Shape shape, final Color color) {
		setShape(shape);
		colorable2.setFillColor(color);
		colorable2.setStrokeColor(color);
	}

	public EnhancedShape(final Shape shape, final Color color, final boolean useGradient) {
		setShape(shape);
		colorable2.setFillColor(color);
		colorable2.setStrokeColor(color);
		this.useGradient=useGradient;
	}

	public final Shape getShape() { return shape; }
	public final void setShape(final Shape shape){ this.shape=shape; }
	private Shape shape;
	/**
	 * A single delegate created with the object; colour calls change its values but never replace
	 * it.
	 */
	private final BasicColorable2 colorable2 = new BasicColorable2();
	/**
	 * Stroking starts on while filling and dashing start off, so by default the attributes
	 * describe an unfilled solid outline.
	 */
	private boolean isStroked = true;
	private boolean isDashed;
	private boolean isFilled;
	private boolean useGradient;

	private Paint gradientPaint;

	/**
	 * Stroke width in whole units, starting at 1.
	 */
	private int thickness=1;

	public int getThickness() {
		return thickness;
	}

	public void setThickness(final int thickness) { this.thickness = thickness; }

	@Override
	public void draw(GraphicsContext g2, Zoom zoom) {
// TODO: implement

	}

	private Object getStroke() {
		return null;
	}

	private Object getDashStroke() {
		return null;
	}

	@Override
	public void setStrokeColor(final Color color) {
		colorable2.setStrokeColor(color);
	}

	@Override
	public void setTextColor(final Color color) {
		colorable2.setTextColor(color);
	}

	@Override
	public void setFillColor(final Color color) { colorable2.setFillColor(color); }

	@Override
	public Color getStrokeColor() {
		return colorable2.getStrokeColor();
	}

	@Override
	public Color getFillColor() {
		return colorable2.getFillColor();
	}

	@Override
	public Color getTextColor() {
		return colorable2.getTextColor();
	}

	public void setIsFilled(boolean isFilled) { this.isFilled=isFilled; }
	public void setIsDashed(boolean isDashed) { this.isDashed=isDashed; }
	public boolean getIsFilled() { return isFilled; }
	public boolean getIsDashed() { return isDashed; }
	public boolean getIsStroked() { return isStroked; }
	public void setIsStroked(boolean isStroked) { this.isStroked=isStroked; }

	/**
	 * Stored apart from useGradient; setting a paint does not turn the flag on.
	 */
	public void setGradientPaint(final Paint gradientPaint) {
		this.gradientPaint = gradientPaint;
	}

	public boolean isUseGradient() {
		return useGradient;
	}

	public void setUseGradient(final boolean useGradient) { this.useGradient = useGradient; }

	@Override
	public java.lang.String getName() {
		return name;
	}

	@Override
	public void setName(final java.lang.String newName) {
		name=newName;
	}

	private java.lang.String name;
	/**
	 * Starts false until setIgnoreZoom is called.
	 */
	private boolean ignoreZoom;
	public void setIgnoreZoom(final boolean ignore) { this.ignoreZoom=ignore;}
}
