package com.seltatro.coreclasses.text.operation;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;

import java.util.List;

/**
 * Indents text to set standard tab positions.
 */
public final class IndentCtrl {

	private int
		indentSize_;
	
	/**
	 * Create an IndentCtrl instance.
	 * @param size indent size; each indent is added/removed in steps of this many characters
	 */
	public IndentCtrl(int size) {
		super();
		this.setIndentSize(size);
	}
	
	/**
	 * Return a version of the text with indentation applied.
	 * <li>With a non-empty selection every line is indented; otherwise the indent is applied at the start position of the range.
	 * @param text to indent
	 * @param where the highlightedArea of the text (if any)
	 * @param mode indent mode: 1 adds indentation, any other value removes it
	 * @return indented text
	 */
	public String indentText(String text, Range where, int mode) {		
		return this.processText(text, where, mode);
	}
	
	/**
	 * Set the indent size to the given value.
	 * @param size indent size; each indent is added/removed in steps of this many characters
	 */
	public void setIndentSize(int size) {
		this.indentSize_ = size;
	}

	/**
	 * Return the current indent size.
	 * @return current indent size; each indent is added/removed in steps of this many characters
	 */
	public int getIndentSize() {
		return this.indentSize_;
	}
	
	private String processText(String text, Range selectedText, int mode) {
		String
			toret = text;
		// A selection of any length indents every line of the text; with none, the indent lands at
		// the caret.
		if(selectedText.getLength() > 0) {
			toret = this.getSelectedTextIndent(text, mode);
		} else {
			final int
				pos = selectedText.getStart();
			toret = this.getUnselectedTextIndent(text, pos, mode);
		}
		return toret;
	}
	
	private String getUnselectedTextIndent(String text, int pos, int mode) {
		final StringBuffer
			toret = new StringBuffer();
		
		if(mode == 1) {
			toret.append(this.addPosIndent(text, pos));
		} else {
			toret.append(this.removePosIndent(text, pos));
		}

		return toret.toString();
	}
	
	private String addPosIndent(String text, int pos) {
		// A negative caret gives an empty string, so the text is dropped, not kept.
		if(pos < 0)
			return "";
		
		final StringBuffer
			toret = new StringBuffer(text);
		
		// Pads to the next tab stop; with size 4, caret 6 inserts 2 spaces, and caret 8 inserts 4.
		int
			insertAmount = this.getNextIndentPos(pos) - pos;
		
		for(int a = 0; a < insertAmount; a++) {
			toret.insert(pos, " ");
		}
		
		return toret.toString();
	}
	
	private String removePosIndent(String text, int pos) {
		final StringBuffer
			toret = new StringBuffer(text);
		
		int
			deleteAmount;
		final int
			leadingSpaceCount = this.getLeadingSpaceCount(text);
		// Removes only while the caret sits within the leading spaces, and the spaces come off the
		// start of the text, not at the caret.
		if(leadingSpaceCount >= pos)
			deleteAmount = (pos - this.getPrevIndentPos(pos));
		else
			deleteAmount = 0;
		
		toret.delete(0, deleteAmount);
		return toret.toString();
	}
	
	private String getSelectedTextIndent(String text, int mode) {
		final StringBuffer
			toret = new StringBuffer(text.length());
		
		final List<String>
			lines = StrHelper.splitIntoTextLines(text);
		boolean
			addEOL = false;
		for(String line : lines) {
			if(addEOL == true)
				toret.append("\n");
			
			if(mode == 1) {
				toret.append(this.addLineIndent(line));
			} else {
				toret.append(this.removeLineIndent(line));
			}
			addEOL = true;
		}
		
		return toret.toString();
	}
	
	private String addLineIndent(String line) {
		final StringBuffer
			bLine = new StringBuffer(line);
		final int
			leadingSpaceCount = this.getLeadingSpaceCount(line);
		int
			insertAmount = this.getNextIndentPos(leadingSpaceCount)-leadingSpaceCount;
		for(int a = 0; a < insertAmount; a++){
			bLine.insert(0, " ");
		}
		
		return bLine.toString();
	}
	
	private String removeLineIndent(String line) {
		final StringBuffer
			bLine = new StringBuffer(line);
		final int
			leadingSpaceCount = this.getLeadingSpaceCount(line),
			lsAct = this.getPrevIndentPos(leadingSpaceCount),
			deleteAmount = leadingSpaceCount - lsAct;
		bLine.delete(0, deleteAmount);
		return bLine.toString();
	}
	
	/**
	 * Always moves strictly forward; a size of zero throws ArithmeticException.
	 */
	private int getNextIndentPos(int currentPos) {
		return ((currentPos/this.indentSize_) + 1) * this.indentSize_;
	}
	
	/**
	 * Rounds up to a stop and then steps back one, never below 0: 5 gives 4, 4 gives 0, 9 gives 8.
	 */
	private int getPrevIndentPos(int currentPos) {
		int
			toret = currentPos / this.indentSize_;
		
		final int
			iEval = currentPos % this.indentSize_;
		if(iEval > 0) {
			toret += 1;
		}
		
		toret = toret - 1;
		if(toret > 0) {
			toret = toret * this.indentSize_;
		} else {
			toret = 0;
		}
		return toret;
	}
	
	/**
	 * Return the number of spaces at the front of the given line.
	 * @param line current line
	 * @return number of spaces at the front of the given line
	 */
	public int getLeadingSpaceCount(String line) {
		boolean
			continueScan = true;
		int
			pos = 0;
		while((continueScan == true) && (pos < line.length())) {
			// isSpaceChar counts Unicode space separators, so tabs do not count as leading spaces.
			if(Character.isSpaceChar(line.charAt(pos))) {
				pos++;
			} else {
				continueScan = false;
			}
		}
		
		return pos;
	}
}
