package com.seltatro.coregui.display;

import java.awt.Dimension;

/**default impl of ISizeStorable*/
public class BasicSizeStorable
	implements ISizeStorable {

	//DATA MEMBERS________________

	/**holds the dimensions, horz-vert*/
	private Dimension size_;

	//CONSTRUCTOR_______________

	/**constructor*/
	public BasicSizeStorable(Dimension size){
		this.size_ = size;
	}//end ()

	//METHOD__________________

	/**@see ISizeStorable*/
	public Dimension getSize(){
		// Returns the stored Dimension itself, so changes by the caller alter this object.
		return this.size_;
	}//end m()

	/**@see ISizeStorable*/
	public void setSize(Dimension size){
		this.size_ = size;
	}//end m()

	/**get the height*/
	public int getHeight(){
		// Throws if constructed or set with a null size.
		return (int)size_.getHeight();
	}//end m()

	/**get the width*/
	public int getWidth(){
		return (int)size_.getWidth();
	}//end m()
} //end class
