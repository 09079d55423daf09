/*
 * Stores a zoom level rounded to three fraction digits in the same way as Zoom and moves it to and
 * from XML. asXmlElement builds an element named by getClassName in a freshly created document,
 * holding a Level child with the level text. fromXml reads the first Level child as a double and
 * passes it through the rounding constructor again.
 */
package com.seltatro.obdadex.ui.zoom;

import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.text.NumberFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Zoom level that can be written to and read from XML.
 */
public class ZoomDog {
	private Double level_ = new Double(1);

	// values for the zoom direction:
	static final public int ZOOM_OUT = 0;
	static final public int ZOOM_IN  = 1;

	public ZoomDog(double level){
		this(Double.valueOf(level));
	}

	public ZoomDog(Double level){
		try{
			LogUtil.logMsg("ZoomDog.init");
			String levelStr = level.toString();
			NumberFormat form = NumberFormat.getInstance();
			form.setMaximumFractionDigits(3);
			levelStr = form.format(level.doubleValue());
			// Text that Double cannot parse, such as a value of 1000 or more formatted with
			// grouping separators, lands in the catch below.
			level_ = new Double(levelStr);
		}
		catch(Exception e){
			// keep the unrounded level if the formatted text can't be parsed back
			this.level_ = level;
		}
	}

	public Element asXmlElement(){
		Document doc = XmlHelper.getNewDocument();
		Element element = doc.createElement(getClassName());
		XmlHelper.addElementSimple(doc, element, "Level", this.level_.toString());
		return element;
	}

	public static ZoomDog fromXml(Element element){
		double lLevel = XmlHelper.getElementValueDouble(
			XmlHelper.getFirstElementByTagName(element, "Level")
		);
		return new ZoomDog(lLevel);
	}

	public static String getClassName(){
		return "ZoomDog";
	}

	public String getMapName(){
		return getClassName();
	}

	public String getName(){
		return getClassName();
	}

	public void setName(String newName){
	}

	public double getLevel() { return this.level_; }
	public Double getLevelObject(){ return new Double(this.getLevel()); }

}
