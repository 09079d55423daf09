/*
 * Holds a list of colours with a title and a description; the list passed in is kept and returned
 * as is, not copied.
 */
package com.seltatro.coreclasses.display;

import java.util.List;

public class ColorGrouping {
	private String title_;
	private String desc_;
	private List colors_;
	public ColorGrouping(List colors, String title, String desc) {
		super();
		colors_ = colors;
		desc_ = desc;
		title_ = title;
	}
	public String getTitle() {
		return title_;
	}
	public String getDesc() {
		return desc_;
	}
	public List getColors() {
		return colors_;
	}
}
