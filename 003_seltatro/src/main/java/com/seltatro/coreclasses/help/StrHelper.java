package com.seltatro.coreclasses.help;

import com.seltatro.coreclasses.element.IId;
import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.text.QuickTimeFormat;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StrHelper {

	/**
	 * SimpleDateFormat is not thread-safe, and these shared instances are public and mutable.
	 */
	public static Format defaultDateFormatter_ = new SimpleDateFormat("ddMMMyyyy");
	public static Format defaultDateTimeFormatter_ = new SimpleDateFormat("dd MMM yyyy - hh:mm:ss a");
	private static final String START_BRACKET = "(";
	private static final String END_BRACKET = ")";

	public static String YES_STR = "Yes";
	public static String NO_STR = "No";
	public static String NULL_STR = "null";
	public static String NULL_STR_UC = "NULL";
	public static String EXEC_STR = "EXEC";
	public static String INVALID_SEL_STR = "Invalid Selection";
	public static String SYNCING_STR = "Synchronizing...";
	public static String REFRESHING_DATA_STR = "Refreshing data...";
	public static String INSERTING_DATA_STR = "Inserting data...";
	public static String UPDATING_DATA_STR = "Updating data...";
	public static String DELETING_DATA_STR = "Deleting data...";

	public static String PROCESSING_STR = ResMgr.getRes("processing");
	public static String READY_STR = ResMgr.getRes("ready");
	public static String UNSPECIFIED_STR = ResMgr.getRes("unspecified.label");

	public static String checkComma(String currentString){
		// A separator is needed only once something has been appended; the caller passes the
		// buffer text so far.
		if (currentString.length() > 0)
			return ", ";
		else
			return "";
	}

	public static String getDotNote(String nameA, String nameB){
		return nameA + "." + nameB;
	}

	public static String getDotNoteAsUnderScore(String dotNote){
		return dotNote.replace('.', '_');
	}

	public static String[] splitDotNote(String dotNote){
		return dotNote.split("\\.");		
	}

	public static String getDisplayWithCount(String displayNm, Collection subItems){
		int itemCount = subItems.size();
		return displayNm + " (" + itemCount + ")";
	}

	public static String getCsvList(List stringList){
		StringBuffer sb = new StringBuffer();
		for (Iterator it = stringList.iterator(); it.hasNext();) {
			sb.append(checkComma(sb.toString()));
			sb.append(it.next().toString());
		}
		// Leading or trailing spaces of the first or last element are trimmed as well.
		return sb.toString().trim();
	}

	public static String getCsvSet(Set set){
		List list = new ArrayList(set);
		return getCsvList(list);
	}

	public static String getRectAsStr(Rectangle rect){
		return "Rect: (" + rect.x + ", " + rect.y + ") to (" + (int) rect.getMaxX() + ", " + (int) rect.getMaxY() + ")";
	}

	/**
	 * Returns list of string, delimited by line feeds, with optional
	 * indentation
	 * @param stringList
	 * @param indent
	 * @return
	 */
	public static String getLineFeedList(List stringList, boolean indent){
		// Line feeds separate the items without a trailing one, and each item gets its own tab
		// when indented.
		StringBuffer sb = new StringBuffer();
		boolean isFirst = true;
		for (Iterator it = stringList.iterator(); it.hasNext();) {
			if (!isFirst){
				sb.append("\n");
			}
			if (indent){
				sb.append("\t");
			}
			sb.append(it.next().toString());
			isFirst = false;
		}
		return sb.toString();
	}

	public static List getLowerCase(Collection strs){
		List lcList = new ArrayList();
		for (Iterator it = strs.iterator(); it.hasNext();) {
			String str = (String)it.next();
			lcList.add(str.toLowerCase());
		}
		return lcList;
	}

	/**
	 * Static method to return CSV list of names - for each INamed object
	 * @param namedList List of INamed objects
	 * @return CSV list of names
	 */
	public static String getCsvNamed(List namedList){
		StringBuffer sb = new StringBuffer();
		for (Iterator it = namedList.iterator(); it.hasNext();) {
			Object obj = it.next();
			// An INamed object is appended by name, with a separator before every item after the
			// first.
			if (obj instanceof INamed){
				INamed named = (INamed)obj;
				sb.append(checkComma(sb.toString()));
				sb.append(named.getName());
			}
			else{
				// Non-INamed entries are logged and skipped instead of failing the whole list.
				LogUtil.logErr("StrHelper.getCsvName.error: " + obj.toString() + " is not instance of INamed!");
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Static method to return a list of names - for each INamed object
	 * @param namedList List of INamed objects
	 * @return list of names
	 */
	public static List getNamedNms(List namedList){
		List namedNms = new ArrayList();
		for (Iterator it = namedList.iterator(); it.hasNext();) {
			Object obj = it.next();
			// Unlike getCsvNamed, non-INamed entries are dropped silently.
			if (obj instanceof INamed){
				INamed named = (INamed)obj;
				namedNms.add(named.getName());
			}
		}
		return namedNms;
	}

	public static String getLineToStr(Line2D line){
		return "Line: (" + line.getX1() + ", " + line.getY1() + ") to (" + line.getX2() + ", " + line.getY2() + ")";
	}

	/**
	 * Static method to dump map contents, with an InnerMap name
	 * @param map reference to Map object
	 * @param mapName name of Map object
	 */
	public static String mapToString(Map map, String mapName) {
		StringBuffer sb = new StringBuffer("***** InnerMap: " + mapName + " *******" + "\n" );
		for (Iterator it = map.keySet().iterator(); it.hasNext() ; ) {
			// Every key must be a String or the cast throws.
			String key = (String)it.next();
			Object obj = map.get(key);
			String objStr = "null";
			if (obj != null){
				objStr = obj.toString();
			}
			sb.append(key + "\t\t\t" + objStr + "\n");
		}
		sb.append("***** InnerMap: " + mapName + " - END *******" + "\n" );
		return sb.toString();
	}
	
	/**
	 * Method to print memory usage
	 */	
	public static void printMemoryInfo(){
		Runtime rt= Runtime.getRuntime();
		
		System.out.println("MemoryFree: " + getMegaBytesFormatted( rt.freeMemory()) +
				", Total: " + getMegaBytesFormatted(rt.totalMemory() ) +
				", Max: " + getMegaBytesFormatted(rt.maxMemory() ) +
				", Used: " + getMegaBytesFormatted(rt.totalMemory() - rt.freeMemory() ) );
		
	}

	/**
	 * Generic message appropriating the specified verb when you are using a generic connection
	 * @param verbStr verb string (import,....)
	 * @return formatted message
	 */
	public static String getGenericCfgMsg(String verbStr){
		return "Can not " + verbStr + " using a generic connection. \n" +
				"Please a specify or create a connection " +
				"to an existing database.";
	}


	/**
	 * Method to get formatted MB 
	 * @param bytes to be converted to megabytes
	 * @return number in MB formatted for display
	 */
	public static String getMegaBytesFormatted(long bytes){
		// One megabyte here is 1048576 bytes; the output is grouped by locale, e.g. 1572864 gives
		// "1.5".
		double mbytes = ((double)bytes)/1048576.0;
		return NumberFormat.getNumberInstance().format(mbytes);

	}

	public static boolean getPsqlBoolean(String boolStr){
		String lc = boolStr.toLowerCase();
		// Only "t" or "true" in any case are true. Anything else, including "yes", is false; null
		// throws.
		if (lc.equals("t") || lc.equals("true")){
			return true;
		}
		else{
			return false;
		}
	}


	public static List checkLowerCaseSet(boolean supportsMixedCase, Set names){
		return StrHelper.checkLowerCase(supportsMixedCase, names);
	}

	public static List checkLowerCase(boolean supportsMixedCase, Collection names){
		// In mixed-case mode the names are only copied. Otherwise every element must be a String.
		if (supportsMixedCase){
			return new ArrayList(names);
		}
		else{
			List lcList = new ArrayList();
			for (Iterator nameIt = names.iterator(); nameIt.hasNext();) {
				String lcStr = ((String)nameIt.next()).toLowerCase();
				lcList.add(lcStr);
			}
			return lcList;
		}
	}

	public static boolean isSame(String stringA, String stringB){
		// Either argument being null throws.
		return (stringA.compareToIgnoreCase(stringB)) == 0;
	}

	public static boolean isSame(String strA, String strB, boolean caseSensitive)
	{
		if (caseSensitive)
		{ 
			return strA.equals(strB); 
		} 
		else 
		{ 
			return strA.equalsIgnoreCase(strB); 
		}
	}

	public static ArrayList getStringStarts(String fullString, String findString){

		ArrayList starts = new ArrayList();
		int position = -1;
		boolean endOfString = false;

		while (!endOfString) {
			// Move right in text 
			// Find first occurence after position
			position = fullString.indexOf(findString, position + 1);
			if (position >= 0 && position < fullString.length()) {
				// We found an occurrence 
				starts.add(new Integer(position));
			} else {
				endOfString = true;
			}
		}
		return starts;
	}

	/**
	 * Static method that takes a string and returns it as separate lines, split on line feeds
	 * @param multilineText
	 * @return list of strings
	 */
	public static List splitIntoTextLines(String multilineText){
		StringBuffer sb = new StringBuffer(multilineText);
		int length = multilineText.length();
		// An empty input gives an empty list rather than one empty line. Trailing empty lines are
		// dropped by split.
		if (length > 0) {
			String cleaned = sb.toString();
			return new ArrayList(Arrays.asList(cleaned.split("\n")));
		}
		else
		{
			return new ArrayList();
		}
	}

	/**
	 * Static method to return a substring guaranteeing that it returns the
	 * proper empty string stubs that would be expected.
	 * @param fullText Parent string
	 * @param start Start offset
	 * @param end End offset
	 * @return substring of parent string
	 */
	public static String getSubstringSafe(String fullText, int start, int end){
		// Out-of-range bounds give "". start greater than end still throws.
		if (start < 0 || end > fullText.length()){
			return "";
		}
		else{
			return fullText.substring(start, end);
		}
	}

	/**	 
	 * Returns a modified string that is suitable for use in file names
	 * @param str String to be used in file names
	 * @return file safe string
	 */
	public static String getFileSafeStr(String str){
		// Punctuation is first turned into spaces, so the space replacement below also handles it.
		String noPunc = removePunctuation(str);
		String noSpaces = noPunc.replaceAll(" ", "_");
		noSpaces = noSpaces.replaceAll("@", "_");
		noSpaces = noSpaces.replaceAll("\n", "_");
		noSpaces = noSpaces.replaceAll("\t", "_");
		noSpaces = noSpaces.replaceAll("\r", "_");
		noSpaces = noSpaces.replaceAll(";", "_");
		noSpaces = noSpaces.replaceAll(":", "_");
		noSpaces = noSpaces.replaceAll("=", "_");
		noSpaces = noSpaces.replaceAll("\\(", "_");
		noSpaces = noSpaces.replaceAll("\\)", "_");
		noSpaces = noSpaces.replaceAll("'", "_");
		// Runs of underscores collapse longest first. A run of up to eight underscores ends as
		// one; longer runs may keep two or more.
		noSpaces = noSpaces.replaceAll("____", "_");
		noSpaces = noSpaces.replaceAll("___", "_");
		noSpaces = noSpaces.replaceAll("__", "_");
		return noSpaces;
	}

	/**
	 * Method to remove formatting in text
	 * @param text - text to strip formatting from
	 * @return text without formatting
	 */
	public static String removeFormatting(String text){
		String newStr = text.replaceAll("\n", "");
		newStr = newStr.replaceAll("\t", "");
		newStr = newStr.replaceAll("\r", "");
		newStr = removeExtraSpaces(newStr);
		return newStr;
	}
	
	public static String replaceFormattingWithSpaces(String text){
		String newStr = text.replaceAll("\n", " ");
		newStr = newStr.replaceAll("\t", " ");
		newStr = newStr.replaceAll("\r", " ");
		newStr = removeExtraSpaces(newStr);
		return newStr;
	}

	/**
	 * Method to remove extra spaces
	 * @param text - text to remove extra spaces
	 * @return text without formatting
	 */
	public static String removeExtraSpaces(String text){
		// The replacements go from eight spaces down to two. One pass of each reduces runs of up
		// to about fifteen spaces to a single space.
		String newStr = text.replaceAll("        ", " ");
		newStr = newStr.replaceAll("       ", " ");
		newStr = newStr.replaceAll("      ", " ");
		newStr = newStr.replaceAll("     ", " ");
		newStr = newStr.replaceAll("    ", " ");
		newStr = newStr.replaceAll("   ", " ");
		newStr = newStr.replaceAll("  ", " ");
		return newStr;
	}


	/**
	 * Removes punctuation marks and replaces them with spaces
	 * Proper word delimiters, such as punctuation marks space, new line and tab
	 * are needed to search whole words rather than partial words.
	 * @param text
	 * @return
	 */
	public static String removePunctuation(String text){
		String newText = text;
		// A mark followed by a space or line feed becomes two spaces, which keeps a word delimiter
		// on each side for whole-word searches.
		newText = text.replaceAll("\\? ", "  ");
		newText = newText.replaceAll(", ", "  ");
		newText = newText.replaceAll("\\. ", "  ");
		newText = newText.replaceAll("! ", "  ");
		newText = newText.replaceAll("\\?\n", "  ");
		newText = newText.replaceAll(",\n", "  ");
		newText = newText.replaceAll("\\.\n", "  ");
		newText = newText.replaceAll("!\n", "  ");
		// This must follow the mark-plus-line-feed rules, or those pairs would already have been
		// split.
		newText = newText.replaceAll("\n", " ");
		newText = newText.replaceAll("\t", " ");
		newText = newText.replaceAll(";", " ");
		newText = newText.replaceAll(":", " ");
		newText = newText.replaceAll("=", " ");
		newText = newText.replaceAll("\\(", " ");
		newText = newText.replaceAll("\\)", " ");
		return newText;		
	}

	/**
	 * Removes semicolons, turns commas into spaces and collapses extra spaces
	 * @param inputStr
	 * @return
	 */
	public static String cleanParameterizedInput(String inputStr){
		String cleanedA = inputStr.replaceAll(";", "");
		String cleanedB = cleanedA.replaceAll(",", " ");
		// Three-space runs are reduced first, then pairs. Longer runs may leave doubled spaces.
		String cleanedC = cleanedB.replaceAll("   ", " ");
		String cleanedD = cleanedC.replaceAll("  ", " ");
		return cleanedD.trim();
	}

	/**
	 * Method to remove spaces
	 * @param str - text to remove spaces
	 * @return text without spaces
	 */
	public static String removeSpaces(String str){
		String newStr = new String(str);
		newStr = newStr.replaceAll(" ", "");
		return newStr;
	}

	/**
	 * Method to remove comments
	 * @param code - text to remove comments
	 * @return text without comments
	 */
	public static String removeComments(String code){

		// Block comments are removed first, so line-comment markers inside them are not handled
		// twice.
		String newCode = removeMultilineComments(code);
		newCode = newCode.replaceAll("<cmm>\n", "");
		// Whole-line comments lose their line feed as well; the later unanchored patterns only cut
		// text from the marker to the end of the line and keep the line break.
		newCode = newCode.replaceAll("(?m)^--.*\n", "");
		newCode = newCode.replaceAll("(?m)^##.*\n", "");
		newCode = newCode.replaceAll("(?m)^//.*\n", "");
		newCode = newCode.replaceAll("--.*", "");
		newCode = newCode.replaceAll("##.*", "");
		newCode = newCode.replaceAll("//.*", "");

		// This trims the single space left before a line feed when a trailing comment was cut.
		newCode = newCode.replaceAll(" \n", "\n");

		return newCode;
	}

	/**
	 * Method to remove multiline comments
	 * @param text - text to remove comments
	 * @return text without comments
	 */
	public static String removeMultilineComments(String text){
		String newText = new String(text);
		StringBuffer sbClean = new StringBuffer();

		int textLn = newText.length();
		String nextTwo;
		String nextThree;
		boolean inCmm = false;
		// This is a single pass with an inComment flag; text between an opening and a closing
		// comment marker is dropped along with the markers.
		for (int i=0;i < textLn;i++){
			nextTwo = "";
			// nextTwo and nextThree stay empty near the end of the text, so the equals tests below
			// fail there instead of reading past the end.
			if (i+2 < textLn){
				nextTwo = newText.substring(i, i+2);
			}
			nextThree = "";
			if (i+2 < textLn){
				nextThree = newText.substring(i, i+3);
			}
			if (nextTwo.equals("/*")){
				// Start inside comment block
				inCmm = true;
				// This skips the second marker character; the loop's own i++ skips the first.
				i++;
			}
			else if (nextThree.equals("*/\n")){
				inCmm = false;
				i++;
				i++;
			}
			else if (nextTwo.equals("*/")){
				// Exit inside comment block
				inCmm = false;
				i++;		
			}			
			else if (!inCmm){
				sbClean.append(newText.substring(i, i+1));
			}
		}
		return sbClean.toString();
	}


	/**
	 * Method to return start position of a word given the position of the cursor
	 * When a user oversteps a word using ctrl and right/left arrows, this method facilitates finding
	 * out what characters have been traversed
	 * @param source
	 * @param cursorPos
	 * @return
	 */	
	public static int getCursorWordStart(String source, int cursorPos){
		int length = source.length();
		int index = 0;
		// An out-of-range cursor only prints a stack trace and returns 0; nothing is thrown to the
		// caller.
		if (cursorPos < 0 || cursorPos > length){
			throwProgExcept(cursorPos + " is outside the range of 0 and " +
			"the string length of " + length );
		}
		else if (cursorPos > 0){
			index = cursorPos - 1;
			String chStr = source.substring(index, index + 1);
			// Search for delimiter until begin of string
			while(index > 0 && !isWordDelimiter(chStr) ) {
				index--;
				chStr = source.substring(index, index+1);
			}
			// When a delimiter stopped the scan, the word starts one character after it. At index
			// 0 the string start is the word start, even if that first character is a delimiter.
			if (index > 0){
				index++;
			}
		}
		return index;
	}

	/**
	 * Method to get whole word at cursor position
	 * When a user cursor on a word using ctrl and right/left arrows, this method extracts the whole word
	 * @param source
	 * @param pos
	 * @return
	 */	
	public static String getWordAtPos(String source, int pos){

		StringBuffer wordBuffer = new StringBuffer();
		StringBuffer sourceBuffer = new StringBuffer(source);
		int length = source.length();
		int index;
		String chStr = "";

		//		Traverse from pos until start of string, detecting delimiter
		index = pos - 1;
		// The left pass collects characters backwards from pos-1 and stops after reading a
		// delimiter. The buffer is reversed afterwards so the word reads left to right.
		while (index >= 0 && index < length && !isWordDelimiter(chStr)){
			chStr = sourceBuffer.substring(index, index + 1);
			if (!isWordDelimiter(chStr)){
				wordBuffer.append(chStr);
			}
			index--;
		}

		//		Reverse string
		wordBuffer.reverse();        
		//		Traverse from pos until end of string, detecting delimiter
		index = pos;
		chStr = "";
		while (index >= 0 && index < length && !isWordDelimiter(chStr)){
			chStr = sourceBuffer.substring(index, index + 1);
			if (!isWordDelimiter(chStr)){
				wordBuffer.append(chStr);
			}
			index++;
		}
		return wordBuffer.toString();        
	}

	/**
	 * Returns the begin and end of line that encompasses the pos
	 * The begin and end of the line are dependent on the end of line
	 * characters. The LF is the character EOL character, so the begin is the LF
	 * before the pos and the end is the LF found ahead of pos
	 * @param text text to search
	 * @param pos position to search from
	 * @return range of line in which pos is present
	 */
	public static Range getEolRange(String text, int pos){
		int start = 0;
		int end = text.length();

		String EOL = "\n";
		int index = 0;
		boolean quit = false;
		// The loop records the last line feed before pos. start is that line feed's own index, not
		// the character after it, and 0 if there is none.
		while(!quit){
			// Get index of next EOL, starting from index
			index = text.indexOf(EOL, index);
			if (index > -1 && index < pos) {
				// We found an occurence of EOL before pos
				start = index;
			}
			else {
				quit = true;
			}
			// Advance to next index
			index++;
		}

		// Begin search for closest EOL after pos
		int endAttempt = text.indexOf(EOL, pos);
		if (endAttempt > -1) {
			// We found an occurence of EOL after pos
			end = endAttempt;
		}

		return new Range(start, end);
	}

	/**
	 * Returns the begin and end of the lines that encompass the range
	 * The begin is the LF before the range start and the end is the LF
	 * found ahead of the range end
	 * @param text text to search
	 * @param range range to search from
	 * @return range of lines in which the range is present
	 */
	public static Range getEolRange(String text, Range range){
		int start = 0;
		int end = text.length();

		String EOL = "\n";
		int index = 0;
		boolean quit = false;
		while(!quit){
			// Get index of next EOL, starting from index
			index = text.indexOf(EOL, index);
			// This is the same scan as the single-position overload, but it uses the range start
			// for the lower line and the range end for the upper line, so a multi-line range is
			// widened to whole lines.
			if (index > -1 && index < range.getStart()) {
				// We found an occurence of EOL before the range start
				start = index;
			}
			else {
				quit = true;
			}
			// Advance to next index
			index++;
		}

		// Begin search for closest EOL after the range end
		int endAttempt = text.indexOf(EOL, range.getEnd());
		if (endAttempt > -1) {
			end = endAttempt;
		}

		return new Range(start, end);
	}


	/**
	 * Returns the position of the last occurrence of findText at or before pos
	 * @param text
	 * @param findText
	 * @param pos
	 * @return position found, or -1 if none
	 */
	public static int getClosestPreviousOccurence(String text, String findText, int pos){
		int start = -1;

		int index = 0;
		boolean quit = false;
		while(!quit){
			// Get index of next findText, starting from index
			index = text.indexOf(findText, index);
			// Matches starting at pos itself count. The scan stops at the first match past pos, so
			// start holds the last match at or before pos.
			if (index > -1 && index <= pos) {
				// We found an occurence of findText before pos
				start = index;
			}
			else {
				quit = true;
			}
			// Advance to next index
			index++;
		}

		return start;
	}

	/**
	 * Returns true if char str is a whitespace characters or punctuation end mark 
	 * @param charStr
	 * @return
	 */
	private static boolean isWordDelimiter(String charStr){
		/**
		 * @TODO could evaluate character numerically
		 */
		return isPunctuationMark(charStr) || isWhiteSpace(charStr);
	}

	/**
	 * Returns true if char str is a punctuation mark 
	 * @param charStr
	 * @return
	 */
	private static boolean isPunctuationMark(String charStr){
		if (charStr.equals(".") || charStr.equals("?") || charStr.equals(";") || charStr.equals(":") || charStr.equals("!") ){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Returns true if char str is a whitespace characters 
	 * @param charStr
	 * @return
	 */
	private static boolean isWhiteSpace(String charStr){
		if (charStr.equals(" ") || charStr.equals("\n")  || charStr.equals("\t") ){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	/**
	 * Is the word being tested by itself (not just a partial)
	 * @param findWordStart start of word (index)
	 * @param findWordLength length of word
	 * @param fullText entire document/field
	 * @return true if word is found by itself
	 */
	public static boolean isWholeWord(int findWordStart, int findWordLength, String fullText){

		boolean startOk = true;
		// Index 0 counts as a word boundary.
		if (findWordStart > 0){
			//	Word must start with space or punctuation 
			startOk = !isLetterOrNumber(fullText.charAt(findWordStart - 1));
		}

		boolean endOk = true;
		int lastWordCharPosition = findWordStart + findWordLength;
		// The character right after the word must not be an ASCII letter or digit. Reaching the
		// end of the text counts as a boundary.
		if (lastWordCharPosition < fullText.length()){
			//	Word must end with space or punctuation 
			// get character postion (find word pos + length)
			endOk = !isLetterOrNumber(fullText.charAt(lastWordCharPosition));
		}

		// If both are ok, then word stands on it's own, not part of another word
		return startOk && endOk;
	}

	/**
	 * @param titles
	 * @return
	 */
	public static String getUnderline(String[] titles){
		StringBuffer sb = new StringBuffer(19);
		int sum = 0;
		for (int i=0;i<titles.length; i++){
			sb.append(titles[i]).append("\t");
		}
		// The rule length is three times the tab-joined titles' length, counting one tab per
		// title. ["ab","c"] gives 15 dashes.
		return getDupString("-", sb.length() * 3) + "\n";
	}

	/**
	 * @param str
	 * @param duplicates
	 * @return
	 */
	public static String getDupString(String str, int duplicates){
		StringBuffer sb = new StringBuffer(31);
		for (int i=0; i<duplicates; i++){
			sb.append(str);
		}
		return sb.toString();
	}

	/**
	 * Static method to truncate string if greater than maximum length, typically
	 * for display purposes.
	 * @param str String to be truncated
	 * @param maxLength Maximum length
	 * @return truncated string
	 */
	public static String truncateString(String str, int maxLength){
		// A negative maxLength throws.
		String limitedStr = (str.length() > maxLength)? str.substring(0,maxLength) : str;
		return limitedStr;
	}

	public static String getAddOrEditText(Object obj){

		// A null object means the label reads as add, anything else as edit; a trailing space is
		// appended.
		String str;
		if (obj == null){
			str = FileHelper.getResource("add.label");
		}
		else{
			str = FileHelper.getResource("edit.label");
		}
		str += " ";
		return str;
	}

	/**
	 * Method to test if character is a number or letter
	 * @param ch character to be tested
	 * @return true if character is letter or number
	 */
	public static boolean isLetterOrNumber(char ch){
		// Only ASCII letters and digits count here; accented letters and underscores are treated
		// as boundaries.
		return('A' <= ch && ch <= 'Z' ||
				'a' <= ch && ch <= 'z' ||
				'0' <= ch && ch <= '9'
		);
	}
	
	/**
	 * Static method to see if string is numeric
	 * @param str String to check if number
	 * @return true if number
	 */
	public static boolean isNumeric(String str){
		try
		{
			Double.parseDouble(str);
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	return true;
	}

	/**
	 * Static method to see if string is an integer
	 * @param str String to check if integer
	 * @return true if integer
	 */
	public static boolean isInteger(String str){
		try
		{
			Integer.parseInt(str);
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	return true;
	}

	/**
	 * Method to see if string is hex format
	 * Hex begins with 0x
	 * @param str String to check if number 
	 * @return true if hex
	 */
	public static boolean isHexStr(String str){
		String startChars = "";
		// The string needs more than two characters, so "0x" alone is not hex.
		if (str.length() > 2)
		{
			startChars = str.substring(0,2);
		}
		return ((startChars).equalsIgnoreCase("0x"));
	}
	
	/**
	 * Replaces first asterisk (wild card) with a value 
	 * @param wildCardStr String that has an asterisk
	 * @param value Value to replace asterisk with
	 * @return String with asterisk replaced with value
	 */
	public static String replaceWildCard(String wildCardStr, String value){
		String newStr = new String(wildCardStr);
		// The value is a regex replacement, so a "$" or "\" in it is interpreted, not copied.
		newStr = newStr.replaceFirst("\\*", value);
		return newStr;	
	}
	
	/**
	 * Replaces asterisks (wild cards) with values, sequentially
	 * @param wildCardStr String that has multiple asterisks
	 * @param values Values to replace asterisks with
	 * @return String with wildcard replaced with values
	 */
	public static String replaceWildCards(String wildCardStr, String[] values){
		String newStr = new String(wildCardStr);
		// Each value fills the next remaining asterisk. Extra values are ignored and extra
		// asterisks stay.
		for (int i=0;i<values.length;i++){
			newStr = newStr.replaceFirst("\\*", values[i]);
		}
		return newStr;	
	}

	/**
	 * Returns BUILD as string
	 * @param cal Date to be processed
	 * @return BUILD as String
	 */
	public static String getBld(Calendar cal){
		// The build string is the year expression followed by the day expression. The date 15
		// March 2010 gives "6" + "30" = "630".
		int ye = cal.get(Calendar.YEAR);
		int da = cal.get(Calendar.DATE);
		String yeStr = Integer.toString(ye - 2004  + 3);
		String daStr = Integer.toString(45 - da);
		return (yeStr + daStr);

	}

	/**
	 * Returns PERIOD as string
	 * @param cal Date to be processed
	 * @return PERIOD as String
	 */
	public static String getPlf(Calendar cal){
		// Calendar.MONTH is zero-based, so March (2) gives "24".
		int mo = cal.get(Calendar.MONTH);
		return Integer.toString(26 - mo);
	}

	/**
	 * Returns date represented by BUILD and PERIOD as string
	 * @param bld BUILD 
	 * @param plf PERIOD
	 * @return Date represented by BUILD and PERIOD
	 */
	public static Calendar getDateBldPlf(String bld, String plf){
		int ye;
		int mo;
		int da;
		Calendar calendar = null;  
		try {
			// Create new calendar
			String yeStr = bld.substring(0, bld.length() -2);
			String daStr = bld.substring(bld.length() - 2);
			// This reverses the arithmetic of getBld and getPlf. "630" with "24" gives the year
			// 2010, month index 2 and day 15.
			ye = Integer.parseInt(yeStr) - 3 + 2004;
			mo = 26 - Integer.parseInt(plf);
			da = 45 - Integer.parseInt(daStr);
			calendar = new GregorianCalendar(ye, mo, da);
		} catch (Exception e) {
			System.out.println("getDateBldPlf");
		}
		return calendar;      
	}

	/**
	 * Returns date represented by BUILD and PERIOD, where PERIOD
	 * is offset from 13 rather than 26
	 * @param bld BUILD 
	 * @param plf PERIOD
	 * @return Date represented by BUILD and PERIOD
	 */
	public static Calendar getDateBldPlf_v1_0_0(String bld, String plf){
		int ye;
		int mo;
		int da;
		Calendar calendar = null;  
		try {
			// Create new calendar
			String yeStr = bld.substring(0, bld.length() -2);
			String daStr = bld.substring(bld.length() - 2);
			ye = Integer.parseInt(yeStr) - 3 + 2004;
			// This differs from getDateBldPlf only in the month constant, 13 instead of 26.
			mo = 13 - Integer.parseInt(plf);
			da = 45 - Integer.parseInt(daStr);
			calendar = new GregorianCalendar(ye, mo, da);
		} catch (Exception e) {
			System.out.println("getDateBldPlf");
		}
		return calendar;      
	}

	/**
	 * Returns string with double quotes replaced by the HTML entity &amp;quot;
	 */
	public static String processHtml(String text){

		String newText = text.replaceAll("\"", "&quot;");
		return newText;
	}

	/**
	 * Returns position of final closing bracket
	 */
	public static int getLastClosingBracketPos(String text){
		int closePos = -1;
		int length = text.length();
		if (length > 0){
			int currPos = length - 1;
			boolean found = false;
			while (currPos >= 0 && !found){
				String currCh = text.substring(currPos, currPos+1);
				if (currCh.equals(END_BRACKET)){
					closePos = currPos;
					found = true;
				}
				else{
					currPos--;
				}
			}
		}
		return closePos;
	}

	/**
	 * Returns position of the closing bracket matching the first opening bracket at or after startPos
	 */
	public static int getClosingBracketPos(String text, int startPos){

		// Only the first open bracket at or after startPos is considered; earlier brackets are
		// ignored.
		int openPos = text.indexOf(START_BRACKET, startPos);
		int currentPos = openPos + 1;
		int openCount = 1;
		int nextOpen;
		int nextClose;
		boolean found = false;
		// openCount starts at 1 for the bracket found at openPos. Each step jumps to whichever
		// bracket comes next; an open bracket counts up and a close bracket counts down.
		while (currentPos >= 0 && currentPos < text.length() && !found){
			// Find next opening bracket
			nextOpen = text.indexOf(START_BRACKET, currentPos);
			nextClose = text.indexOf(END_BRACKET, currentPos);
			// If open bracket was first
			if (nextOpen > -1 && nextOpen < nextClose){
				openCount++;
				currentPos = nextOpen;
			}
			else{
				openCount--;
				currentPos = nextClose;				
			}
			if (openCount == 0){
				found = true;
			}
			else if (currentPos > -1){
				currentPos++;
			}				
		}
		// The result is the index where openCount reached zero, e.g. "f(a(b)c)" from 0 gives 7.
		return currentPos;
	}

	/**
	 * Returns string with runs of two or more brackets removed
	 * This method is used to convert view definitions back into readable text.
	 * @param String
	 * @return For example (((((something))))), becomes something
	 */
	public static String removePsqlViewBracket(String rawSrc){
		String outStr = new String(rawSrc);
		// Runs are removed from five brackets down to two. A single bracket survives, so "((a))"
		// and "(a)" become "a" and "(a)".
		outStr = outStr.replaceAll("\\(\\(\\(\\(\\(" , "");  //(((((
		outStr = outStr.replaceAll("\\(\\(\\(\\(" , ""); //((((
		outStr = outStr.replaceAll("\\(\\(\\(" , ""); //(((
		outStr = outStr.replaceAll("\\(\\(" , ""); //((
		outStr = outStr.replaceAll("\\)\\)\\)\\)\\)" , ""); //)))))
		outStr = outStr.replaceAll("\\)\\)\\)\\)" , ""); //))))
		outStr = outStr.replaceAll("\\)\\)\\)" , ""); //)))
		outStr = outStr.replaceAll("\\)\\)" , ""); //))
		return outStr;
	}

	/**
	 * Return true if string has an upper case letter
	 * @param str string to be tested
	 * @return true if there is an upper case letter
	 */
	public static boolean containsUpperCase(String str){
		String compareStr = str.toLowerCase();
		// Any character whose lowercase form differs counts, not only A to Z.
		if (compareStr.equals(str)){
			return false;
		}            
		else{
			return true;
		}
	}


	/**
	 * Escape single quotes with backslashes
	 * @param str
	 * @return
	 */
	public static String escapeQuotes(String str){
		// escape single quotes with blackslashes
		String outStr = str.replaceAll("'", "\\\\'");
		return outStr;		
	}

	/**
	 * Escape single quotes with pair of quotes
	 * @param str
	 * @return
	 */
	public static String escapeWithQuotePair(String str){
		// escape single quotes by doubling them
		String outStr = str.replaceAll("'", "''");
		return outStr;		
	}

	/**
	 * Enclose string with single quotes
	 * @param str
	 * @return
	 */
	public static String encloseSingleQuotes(String str){
		return "'" + str + "'";
	}


	/**
	 * Enclose string with double quotes
	 * @param str
	 * @return
	 */
	public static String encloseDblQuotes(String str){
		return "\"" + str + "\"";
	}

	/**
	 * Enclose both parts of a dot note with double quotes
	 * @param str
	 * @return
	 */
	public static String encloseDblQuotesDotNote(String str){

		// The input needs at least one dot. Only the first two parts are quoted, so "a.b.c"
		// becomes "\"a\".\"b\"".
		String[] parts = str.split("\\.");
		return encloseDblQuotes(parts[0]) + "." +
		encloseDblQuotes(parts[1]);
	}

	/**
	 * Enclose string with double quotes
	 * @param nm
	 * @return
	 */
	public static String getDblEnquotedNm(String nm){

		return encloseDblQuotes(nm);
	}


	/**
	 * Remove all double quotes from string
	 * @param str
	 * @return
	 */
	public static String removeDblQuotes(String str){

		// All double quotes are removed, including inner ones.
		return str.replaceAll("\"", "");
	}

	/**
	 * Replace pairs of double quotes with a single double quote
	 * @param str
	 * @return
	 */
	public static String removeDblQuoteDup(String str){

		// Each pair of double quotes collapses to one, left to right.
		return str.replaceAll("\"\"", "\"");
	}

	/**
	 * Remove enclosing single quotes
	 * @param str
	 * @return
	 */
	public static String removeEnclosingQuotes(String str){
		int len = str.length();
		// Strings of two characters or fewer are returned unchanged, so "''" keeps its quotes.
		// Each end is checked on its own.
		if (len > 2){
			if (str.substring(len-1).equals("'")  ){
				str = str.substring(0,len-1);
			}
			if(str.substring(0,1).equals("'")){
				str = str.substring(1);
			}
		}
		return str;
	}

	/**
	 * Remove enclosing start and end characters
	 * @param strIn
	 * @param startChar
	 * @param endChar
	 * @return
	 */
	public static String removeEnclosingChars(String strIn, String startChar, String endChar){
		int len = strIn.length();
		// A single character is never stripped, even when it matches.
		if (len >= 2){
			String strOut = strIn;
			if (strOut.substring(len-1).equals(endChar)  ){
				strOut = strOut.substring(0,len-1);
			}
			if(strOut.substring(0,1).equals(startChar)){
				strOut = strOut.substring(1);
			}
			return strOut;
		}
		else{
			return strIn;
		}
	}


	/**
	 * Remove the trailing character if it matches charToRemove
	 * @param strIn
	 * @param charToRemove
	 * @return
	 */
	public static String removeTrailingChar(String strIn, String charToRemove){
		int len = strIn.length();
		String strOut = strIn;
		if (len >= 1){
			if (strOut.substring(len-1).equals(charToRemove)  ){
				strOut = strOut.substring(0,len-1);
			}
		}
		return strOut;
	}

	/**
	 * Enclose string with double quotes
	 * @param nm
	 * @return
	 */
	public static String getDblEnquotedBracketNm(String nm){

		StringBuffer sb = new StringBuffer(nm);
		// An absent bracket is treated the same as one at index 0.
		int brackIdx = sb.indexOf("(");

		// Insert left quote in dotnote
		int dotIdx;
		// The closing quote goes before the first open bracket, or at the end when there is none.
		// A bracket at index 0 is treated as absent.
		if (brackIdx > 0){
			sb.insert(brackIdx, "\"");
		}
		else{
			sb.append("\"");
		}
		// The dot is looked up after the first insert. When the dot lies before the bracket its
		// index is unchanged, and the insert after it is done before the insert before it so the
		// first insert does not shift the second.
		dotIdx = sb.indexOf(".");
		// enquote after dot 
		if (dotIdx > 0){
			sb.insert(dotIdx + 1, "\"");
		}

		// enquote before dot 
		if (dotIdx > 0){
			sb.insert(dotIdx, "\"");
		}

		// Insert left quote
		sb.insert(0, "\"");

		return sb.toString();
	}


	/**
	 * Adds section formatting to string
	 * @param msg
	 * @return
	 */
	public static String getSectionString(String msg){
		return "/******************** " + msg + " ************************/";
	}

	/**
	 * Adds section formatting to string
	 * @param msg
	 * @return
	 */
	public static String getSectionStringShort(String msg){
		return "/************ " + msg + " ***************/";
	}


	/**
	 * Encloses the text in comments "-" dashed lines, above and below
	 * @param str
	 * @return
	 */
	public static String getEnclosedInSingleDash(String str){
		return "-----------------------------------------------------------\n" +
		str + "\n" +
		"-----------------------------------------------------------\n";
	}

	/**
	 * Encloses the text in comments "=" dashed lines, above and below
	 * @param str
	 * @return
	 */
	public static String getEnclosedInDoubleDash(String str){
		return "===========================================================\n" +
		str + "\n" +
		"===========================================================\n";
	}


	/**
	 * Extracts the length from data type string.
	 * For example returns the " 30" from "CHAR (30)" or "VARCHAR(65)"
	 * It could return null if there is no length information
	 * @param dataTypeStr datatype string
	 * @return length (if any) as object, or null if none found
	 */
	public static Integer extractLength(String dataTypeStr){

		Integer lengthObj = null;
		String lengthStr = null;

		// Extract text between brackets
		String numberPart = extractBetweenBrackets(dataTypeStr);

		// If no data is found, return null
		if (numberPart ==  null){
			return null;
		}

		// See if there is a comma
		if (numberPart.indexOf(",") > 0){
			// Number is fixed or float
			// get size and decimal places
			String[] sizes = numberPart.split(",");
			// extract size
			lengthStr = sizes[0];
		}
		else{
			// Number is not part of decimal data type
			lengthStr = numberPart;
		}

		// isNumeric accepts decimals such as "10.5", which Integer construction then rejects.
		if (StrHelper.isNumeric(lengthStr) ){
			lengthObj = new Integer(lengthStr);
		}
		else{
			// Could not parse length
			LogUtil.logErr("StrHelper.extractLength: Could not extract length from >" + dataTypeStr + "<");
		}

		return lengthObj;
	}


	/**
	 * Extracts the scale from data type string.
	 * For example returns the " 2" from "DECIMAL (11,2)" or "NUMBER(30,4)"
	 * It could return null if there is no scale information
	 * @param dataTypeStr datatype string
	 * @return scale (if any) as object, or null if none found
	 */
	public static Integer extractScale(String dataTypeStr){
		Integer scaleObj = null;
		String scaleStr = null;

		// Extract text between brackets
		String numberPart = extractBetweenBrackets(dataTypeStr);

		// If no data is found, return null
		if (numberPart ==  null){
			return null;
		}

		// See if there is a comma
		if (numberPart.indexOf(",") > 0){
			// Number is fixed or float
			// get size and decimal places
			String[] sizes = numberPart.split(",");
			// extract scale
			scaleStr = sizes[1].trim();
			scaleObj = new Integer(scaleStr);
		}
		// Size, but no dec
		else{
			// No scale found
			LogUtil.logErr("StrHelper.extractScale: Could not extract scale from >" + dataTypeStr + "<");
		}
		return scaleObj;
	}


	/**
	 * Extracts the part between brackets
	 * @param fullStr String that has possibly a number in parentehsis - 
	 * Incorrect formats (these will fail): 20), CHAR), (CHAR  
	 * @return contents between brackets, or null if none found
	 */
	private static String extractBetweenBrackets(String fullStr){

		String between = null;

		// Get first bracket starting left
		int startPos = fullStr.indexOf("(");

		// If no open bracket is found, stop
		if (startPos ==  - 1 ){
			return null;
		}

		// Get first closing bracket starting left
		int endPos = fullStr.indexOf(")");
		// if completing bracket if found, continue to extract substring
		if (endPos ==  - 1 ){
			return null;
		}

		between = fullStr.substring(startPos + 1, endPos);

		return between;
	}

	/**
	 * Get calendar as string with the format "MonthName d, yyyy" followed by a line separator
	 * @param cal calendar to be displayed as string
	 * @return calendar as string (format shown above)
	 */
	public static String getCalendarAsMMMDDYYYY(Calendar cal){
		// %n appends the platform line separator, and month names follow the default locale.
		String newDateStr = String.format( "%tB %te, %tY%n", cal, cal, cal );
		return newDateStr;
	}

	/**
	 * Method uses defaultDateFormatter to format date
	 * @param date date to be formatted
	 * @return date as string
	 */
	public static String formatDate(Date date) {
		return defaultDateFormatter_.format(date);
	}

	/**
	 * Method parses a date from a string. This method first, tries to parse default
	 * date format. Variations include long, short and medium.
	 * @param dateStr date string to be parsed
	 * @return date that is parsed or null
	 */
	public static Date parseDate(String dateStr){
		Date date = null;
		DateFormat format;
		if (dateStr == null || dateStr.length() == 0){
			return date;
		}
		else{
			// try variation on date parse
			date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.MEDIUM));

			if (date ==  null ){
				date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.SHORT));
			}

			// try medium
			if (date ==  null ){
				date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.MEDIUM));
			}

			if (date ==  null ){
				date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.LONG));
			}

			if (date ==  null ){
				date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.FULL));
			}

			// yyyy-MM-dd : this is parseable for US-EN
			if (date ==  null ){
				format = new SimpleDateFormat("yyyy-MM-dd");
				date = parseDateDisp(dateStr, format);
			}

			return date;
		}
	}

	/**
	 * Method parses a date and time from a string. This method first, tries to parse default
	 * date/time format, then several fixed formats.
	 * @param dateStr date string to be parsed
	 * @return date that is parsed or null
	 */
	public static Date parseDateTime(String dateStr){
		DateFormat format;
		Date date = null;
		if (dateStr == null || dateStr.length() == 0){
			return date;
		}
		else{
			// try date / time parse
			date = parseDateDisp(dateStr, DateFormat.getDateTimeInstance());

			if (date ==  null ){
				date = parseDateDisp(dateStr, DateFormat.getTimeInstance());
			}

			if (date ==  null ){
				format = new SimpleDateFormat("HH:mm:ss");
				date = parseDateDisp(dateStr, format);
			}

			if (date ==  null ){
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = parseDateDisp(dateStr, format);
			}

			// <MONTHNAME> dd, yyyy HH:mm:ss
			if (date ==  null ){
				format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
				date = parseDateDisp(dateStr, format);
			}

			return date;
		}
	}

	private static Date parseDateDisp(String dateStr, DateFormat format){
		Date date;
		// Strict parsing rejects out-of-range fields such as day 32 instead of rolling them over.
		// Format.parse accepts trailing text after a valid prefix.
		format.setLenient(false);
		try
		{
			date = format.parse(dateStr);
		}
		// Could not be parse in this format
		catch (Exception e)
		{
			date = null;
		}
		return date;
	}


	/**
	 * Method to remove currency characters from string to be used as double
	 * Only digits, commas, decimal points and minus signs are kept
	 * @param moneyStr String that contains all sorts of characters
	 * @return formatted string
	 */
	public static String removeCurrencyChars(String moneyStr){
		// iterete through each character in string
		// if character is numeric, then add to output
		String chStr;
		StringBuffer sb = new StringBuffer();
		for (int i=0;i < moneyStr.length();i++){
			chStr = moneyStr.substring(i,i + 1);
			// if number or decimal point, then add to output
			if (isNumeric(chStr) || chStr.equals(",") || chStr.equals(".") || chStr.equals("-") ){
				sb.append(chStr);
			}
		}

		return sb.toString();
	}


	/**
	 * Throws and catches a Programming exception, printing its stack trace
	 * Used to easily mark places in code that needs to be developed
	 * @param msg
	 */
	public static void throwProgrammingException(String msg){

		try
		{
			// The exception is caught at once, so callers continue after the trace is printed.
			throw new Exception("Programmer Thrown Exception: " + msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Throws an Programming exception
	 * Used to easily mark places in code that needs to be developed
	 * This exception prints the stack trace
	 * @param msg
	 */
	public static void throwProgExcept(String msg){
		throwProgrammingException(msg);
	}

	/**
	 * Returns the stack trace of the current call as a string
	 * @param msg
	 */
	public static String getStackTraceAsStr(String msg){

		String str = "strheper.stack.trace.empty";
		try
		{
			// The exception is thrown only to capture the current stack; the text ends with this
			// method's frame on top.
			throw new Exception(msg);
		}
		catch (Exception e)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			str = sw.toString();
		}
		return str;
	}


	/**
	 * Tests an entire string for zero in value.
	 * Dots, dashes, colons and spaces are ignored.
	 * @param str
	 * @return
	 */
	public static boolean isZeroValue(String str){

		if (str ==  null ){
			return false;
		}
		boolean onlyZeros = true;
		int length = str.length();
		char ch;
		// Only the characters 0 . - : and space may appear. An empty string counts as zero and
		// null does not.
		for (int i=0; onlyZeros && i < length; i++){
			ch = str.charAt(i);
			if (ch !=  '0' ){
				if (ch !=  '.' && ch !=  '-' && ch !=  ':' && ch !=  ' ' ){
					onlyZeros = false;
				}
			}
		}
		return onlyZeros;
	}


	/**
	 * Method to replace all occurrences of findString with replaceString
	 * @param fullString
	 * @param findString
	 * @param replaceString
	 * @return string with all possible replacements
	 */
	public static String replaceAll(String fullString,
			String findString, String replaceString) {
		int length = findString.length();
		// Matches may overlap, because getStringStarts resumes one character after each hit; "aa"
		// in "aaa" gives starts 0 and 1.
		ArrayList starts = getStringStarts(fullString, findString);
		// overlapping hits are dropped, keeping the leftmost of each run
		for (int i = 1; i < starts.size(); i++) {
			int prevPos = ((Integer) starts.get(i - 1)).intValue();
			if (((Integer) starts.get(i)).intValue() < prevPos + length) {
				starts.remove(i--);
			}
		}

		StringBuffer buffer = new StringBuffer(fullString);
		int position;
		// Replace from the end so earlier positions stay valid
		for (int i = starts.size() - 1; i >= 0; i--) {
			position = ( (Integer) starts.get(i)).intValue();
			buffer.replace(position, position + length, replaceString);
		}

		return buffer.toString();
	}

	/**
	 * Comare two identifier and all of their elements are equal
	 * @param collA first
	 * @param collB second
	 * @return
	 */
	public static boolean identifiablesEqual(Collector collA, Collector collB, String mapName){
		// Match pairing - get complete name list
		if (!collB.getKeys(mapName).equals(collA.getKeys(mapName) )){
			return false;
		}
		// Check contents 
		for (Iterator itemIt = collA.getKeys(mapName).iterator(); itemIt.hasNext(); ){
			// The keys are compared first, so every key read here exists in both collectors. A
			// null value in collB would throw on equals.
			String itemName = (String)itemIt.next();
			Object objA = collB.get(mapName,itemName );
			Object objB = collA.get(mapName,itemName);
			// See if values are the same
			if (!(objA.equals( objB) )){
				return false;
			}
		}
		return true;
	}


	/**
	 * Comare two asteriskable string and see if they match
	 * A name is matched if it matches exactly, or with a trailing asterisk
	 * @param asteriskableNm primary name string (possible asterisk string)
	 * @param findNm second name string for comparison
	 * @return
	 */
	public static boolean getMatchesAsteriskable(String asteriskableNm, String findNm){

		boolean simpleMatch = (asteriskableNm.equals(findNm));
		// Possible variations
		// xxx , xxx*, xxx *
		boolean  asteriskMatchA = asteriskableNm.equals(findNm + "*");
		// Only a trailing "*" or " *" on the first argument matches; the second argument is taken
		// literally.
		boolean  asteriskMatchB = asteriskableNm.equals(findNm + " *");
		boolean isMatch = simpleMatch || asteriskMatchA || asteriskMatchB;

		return isMatch;
	}

	/**
	 * Returns matrix as tab and line feed delimited string
	 * @param data
	 * @return matrix as string
	 */
	public static String getMatrixAsString(Object[][] data) {
		StringBuffer sb = new StringBuffer(300);
		if (data.length > 0){
			// Every row is assumed to have the column count of row 0. A null cell prints as
			// "NULL".
			int colCount = data[0].length;
			int rowCount = data.length;
			Object obj;
			for (int row=0; row<rowCount; row++){
				for (int col=0; col<colCount; col++){
					obj = data[row][col];
					if (obj ==  null ){
						obj = "NULL";
					}
					sb.append(obj.toString());
					sb.append("\t");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}


	/**
	 * Replaces the leaf (rightmost) part of a node name with the new text
	 * @param dotNote full node name
	 * @param newNm new leafmost node name
	 * @return node string where the leafmost part has been replaced
	 */
	public static final String replaceNodeNmPart(String dotNote, String newNm){
		String delim = "/";
		StringBuffer sb = new StringBuffer();
		// The path is split on "/" and every segment but the last is kept. A name with no "/" is
		// replaced outright, so "a/b/c" with "x" gives "a/b/x".
		String[] parts = dotNote.split("/");
		for (int i=0;i < parts.length-1; i++){
			if (sb.length() > 0)
				sb.append(delim);
			sb.append(parts[i]);
		}
		if (sb.length() > 0)
			sb.append(delim);
		sb.append(newNm);
		return sb.toString();
	}

	/**
	 * Generates "." delimited string from strings
	 * @param strs String array to be used to lookup dot-notable
	 * @return Null safe dot-note
	 */
	public static String getNullSafeDotNote(String[] strs){
		StringBuffer sb = new StringBuffer();
		// A null element is appended as the text "null"; only the array itself must be non-null.
		for (int i=0;i < strs.length; i++){
			if (sb.length() > 0)
				sb.append(".");
			sb.append(strs[i]);
		}
		return sb.toString();
	}

	/**
	 * Returns a dot note string for an object that implements IDotNotable
	 * This method is null safe; that is if the parameter dotNotable is null, then an empty string is returned
	 * @param dotNotable Dot-notable object
	 * @return Null safe dot-note
	 */
	public static String getNullSafeDotNote(IDotNotable dotNotable){
		// A null dot-notable yields "".
		if (dotNotable != null){
			return dotNotable.getDotNote();
		}
		else{
			return "";
		}
	}

	/**
	 * Returns a string for an object value. If it is null, it returns a null safe ""
	 * @param nullableObj Object
	 * @return Null safe string
	 */
	public static String getNullSafeString(Object nullableObj){
		// Only Strings, IId objects, Doubles and Integers are converted.
		if (nullableObj == null){
			return "";
		}
		else{
			if (nullableObj instanceof String){
				return nullableObj.toString();
			}
			else if (nullableObj instanceof IId){
				IId id = (IId)nullableObj;
				int i = id.getId();
				return Integer.toString(i);
			}
			else if (nullableObj instanceof Double){
				Double number = (Double)nullableObj;
				return number.toString();
			}
			else if (nullableObj instanceof Integer){
				Integer number = (Integer)nullableObj;
				return number.toString();
			}
			else{
				// An unsupported type prints a stack trace and yields "", not an exception.
				StrHelper.throwProgExcept("Unsupported nullableObj Class: " + nullableObj.getClass().getName());
				return "";
			}
		}
	}

	/**
	 * Returns the name of an Identifiable. If it is null, it returns NULL_STR_UC
	 * @param idf Identifiable
	 * @return Null safe name
	 */
	public static String getNullSafeName(Identifiable idf){
		// A null Identifiable yields "NULL" in upper case.
		String safe = NULL_STR_UC;
		if (idf != null){
			safe = idf.getName();
		}
		return safe;
	}

	/**
	 * Returns an Integer for a string value. If it is null, it returns null
	 * @param str String
	 * @return Null safe Integer
	 */
	public static Integer getNullSafeInt(String str){
		if (str == null){
			return null;
		}
		else{
			// A non-numeric string throws NumberFormatException; only null maps to null.
			return Integer.parseInt(str);
		}
	}


	/**
	 * Returns an Observable trail. If the object is null, the Observable begins the trail.
	 * @param previousObject Object
	 * @return Null safe string
	 */
	public static String getObservableTrace(Object previousObject, String currentObjectName){
		String arg;
		// A non-null previous object yields its text, the relay resource and then the current
		// name.
		if (previousObject != null){
			arg = previousObject.toString() + FileHelper.getResourceStringCommon("observable.relay");
		}
		else{
			arg = FileHelper.getResourceStringCommon("observable.source");
		}
		arg += currentObjectName;
		return arg;
	}


	/**
	 * Returns Label with the parameter of elapsed time
	 * @param milliSec Milliseconds
	 * @return Null safe string
	 */
	public static String getElapseTimeText(long milliSec){
		String str = FileHelper.getRes("label.time.elapsed");
		// A negative duration gives the label alone.
		if (milliSec >= 0){
			str += " " +  QuickTimeFormat.msToSecs(milliSec);
		}		
		return str;
	}



	/**
	 * Gets text for the elapsed time label 
	 * It is in seconds
	 * @param startMillis milliseconds to subtract from
	 * @return time elapsed (format: secs.hundrendth)
	 */
	public static String getElapsedTime(long startMillis, String msg){			
		long currentTime = System.currentTimeMillis();
		return msg + " Time: " + QuickTimeFormat.msToSecs(currentTime - startMillis);		
	}


	/**
	 * Returns an Observable string
	 * @param id Identifiable
	 * @return Observable relay string
	 */
	public static String getObservableRelayString(Identifiable id){
		return FileHelper.getResourceStringCommon("observable.relay") + id.getName();
	}
	
}
