package com.seltatro.coreclasses.text;

/**
 * Manages text changes to determine whether a piece of text has been modified.
 */
public class TextChangedMgr {

	private String
		lastText_;
	
	/**
	 * Create a TextChangedMgr instance.
	 */
	public TextChangedMgr() {
		super();
		// Starts empty, so any non-empty text counts as changed before the first setLastText.
		this.lastText_ = "";
	}

	/**
	 * Set the last text to the given text.
	 * @param text to set to
	 */
	public void setLastText(String text) {
		// A null here makes getHasChanged throw a NullPointerException.
		this.lastText_ = text;
	}

	/**
	 * Has the text supplied to this method changed since the state when setLastText() was last called?
	 * @param text current text to evaluate for potential modifications
	 * @return status: true if the text supplied to this method has changed since the state when setLastText() was last called
	 */
	public boolean getHasChanged(String text) {
		// A null argument counts as changed while the stored text is non-null.
		return !this.lastText_.equals(text);
	}
}
