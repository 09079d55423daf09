/*
 * Holds a zoom level rounded to three fraction digits and converts it to and from an XML element
 * with one Level child. fromXml reads that child as a double and builds a new instance through the
 * same rounding constructor.
 */
package com.seltatro.coreclasses.zoom;

import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.text.NumberFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ZoomDog
{
	private Double level_;
	public static final int ZOOM_OUT = 0;
	public static final int ZOOM_IN = 1;
	
	/**
	 * Create a zoom instance.
	 * @param level the zoom level.
	 */
	public ZoomDog(double level) 
	{
		this(new Double(level));
	}
	
	/**
	 * Create a zoom instance.
	 * @param level the zoom level.
	 */
	public ZoomDog(Double level) 
	{
		this.level_ = new Double(1.0f);
		try {
			LogUtil.logMsg("ZoomDog.init");
			level.toString();
			NumberFormat f = NumberFormat.getInstance();
			f.setMaximumFractionDigits( 3 );
			// Rounds to at most three fraction digits, so 0.33333 becomes "0.333" in a locale
			// using '.' as the decimal point. The string is then parsed back, and if that parse or
			// any earlier step throws, the unrounded level is kept instead.
			String s2 = f.format( level );
			this.level_ = new Double(s2);
			
		} catch (Exception e) {
			this.level_ = level;
		}
		
	}
	
	public static String getClassName() 
	{
		return "ZoomDog";
	}
	
	public String getMapName() 
	{
		return ZoomDog.getClassName();
	}
	
	public String getName() 
	{
		return ZoomDog.getClassName();
	}
	
	public void setName(String s) 
	{
		//the name is fixed, so renaming is ignored
	}

	public double getLevel() 
	{
		return this.level_;
	}
	
	public Double getLevelObject() 
	{
		return ZoomDog.this.getLevel();
	}

	
	public Element asXmlElement() 
	{
		Document document = XmlHelper.getNewDocument();
		Element element = document.createElement(ZoomDog.getClassName());
		String tag = "Level";
		// The Double's text form is stored, which fromXml later reads back from the same Level
		// tag.
		XmlHelper.addElementSimple(document, element, tag, this.level_.toString());
		return element;
	}
	public static ZoomDog fromXml(Element element) {
		double level = XmlHelper.getElementValueDouble(XmlHelper.getFirstElementByTagName(element, "Level"));
		return new ZoomDog(level);
	}
	

}
