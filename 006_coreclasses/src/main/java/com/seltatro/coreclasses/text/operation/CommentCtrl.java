package com.seltatro.coreclasses.text.operation;

import com.seltatro.coreclasses.help.StrHelper;

import java.util.List;

public final class CommentCtrl {

	private String
		delimiter_;
	
	/**
	 * Construct a CommentCtrl instance.
	 * @param delimiter comment-prefix to add
	 */
	public CommentCtrl(String delimiter) {
		super();
		this.delimiter_ = delimiter;
	}
	
	/**
	 * Return a comment version of the supplied text.
	 * @param text text like:
<pre>
This is
text.
</pre>
	 * @param mode comment mode: 1 adds comments, any other value removes them
	 * @return text like:
<pre>
#This is
#text.
</pre>
	 */
	public String commentText(String text, int mode) {
		return this.process(text, mode);
	}
	
	/**
	 * Return the comment character used by this instance.
	 * @return the comment delimiter, a new String that will not interfer with this instance
	 */
	public String getDelimiter() {
		// Returns a copy so callers never share the stored delimiter instance.
		return new String(this.delimiter_);
	}
	
	private String process(String text, int mode) {
		final StringBuffer
			toret = 
				new StringBuffer(text.length());
		final List<String>
			lines = StrHelper.splitIntoTextLines(text);
		boolean
			addEOL = false;
		// Lines are rejoined with "\n" only, so the final text holds no trailing newline and any
		// other line ending becomes "\n".
		for(String aLine : lines) {
			if(addEOL == true)
				toret.append("\n");
			
			// Any mode other than 1 removes comments.
			if(mode == 1) {
				toret.append(this.addLineComment(aLine));
			} else {
				toret.append(this.removeLineComment(aLine));
			}
			addEOL = true;
		}
		
		return toret.toString();
	}
	
	private String addLineComment(String line) {
		String
			toret = line;
		toret = (this.delimiter_ + toret);
		return toret;
	}
	
	private String removeLineComment(String line) {
		String
			toret = line;
		// Only one leading delimiter is removed, and only at column 0, so an indented comment
		// stays.
		if(toret.startsWith(this.delimiter_)) {
			toret = toret.substring(this.delimiter_.length(), toret.length());
		}
		return toret;
	}
}
