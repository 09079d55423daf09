package com.seltatro.coregui.display;

import java.awt.Dimension;

/**a panel whose display size is kept between showings*/
public interface ISizeStorable {

	/**the stored size, horz-vert*/
	Dimension getSize();

	/**store the size*/
	void setSize(Dimension size);
}//end interface
