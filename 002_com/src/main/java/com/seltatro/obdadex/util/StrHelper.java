package com.seltatro.obdadex.util;

import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.element.IId;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.coreclasses.text.QuickTimeFormat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

public final class StrHelper {
	public static Format defaultDateFormatter_ = new SimpleDateFormat("ddMMMyyyy");
	public static Format defaultDateTimeFormatter_ = new SimpleDateFormat("dd MMM yyyy - hh:mm:ss a");
	
	private static final String START_BRACKET = "(";
	private static final String END_BRACKET = ")";
	
	//Constants:
	public static String YES_STR = "Yes";
	public static String NO_STR = "No";
	public static String NULL_STR = "null";
	public static String NULL_STR_UC = "NULL";
	public static String EXEC_STR = "EXEC";
	public static String INVALID_SEL_STR ="Invalid Selection";
	public static String SYNCING_STR = "Synchronizing...";
	public static String REFRESHING_DATA_STR = "Refreshing data...";
	public static String INSERTING_DATA_STR = "Inserting data...";
	public static String UPDATING_DATA_STR = "Updating data...";
	public static String DELETING_DATA_STR = "Deleting data...";
	public static String PROCESSING_STR = ResMgr.getCommonValue("processing");
	public static String READY_STR = ResMgr.getCommonValue("ready");
	public static String UNSPECIFIED_STR = ResMgr.getCommonValue("unspecified.label");

	public static List<String> cloneStringList(List<String> stringList) {
		List<String> outList = new ArrayList<String>();
		for (String text : stringList) {
			outList.add(new String(text));
		}
		return outList;
	}
	
	/**Checks a string and returns either a blank string or 
	 * a comma depending on whether a string is empty.*/
	public static String checkComma(String currentString) {
		if (currentString.length() > 0) {
			return ", ";
		}
		return "";
	}

	/**Returns a notiation like nameA.objectName.etc.*/
	public static String getDotNote(String nameA, String nameB) {
		return nameA + "." +nameB;
	}

	/**Returns a notiation like nameA_objectName_etc.*/
	public static String getDotNoteAsUnderScore(String dotNote) {
		return dotNote.replace('.', '_');
	}

	public static String[] splitDotNote(String dotNote) { return dotNote.split("\\."); }

	/** Returns a string like nameString (count) */
	public static String getDisplayWithCount(String displayNm, Collection subItems) {
		int itemCount = subItems.size();

		return displayNm + " (" + itemCount + ")";
	}

	/**Returns a string, comma separated values, given a list of objects.*/
	public static String getCsvList(List stringList) {
		StringBuffer sb = new StringBuffer();
		Iterator it = stringList.iterator();
		while (it.hasNext()) {
			// checkComma rebuilds the buffer string each step to see whether it is still empty;
			// the first item gets no separator.
			sb.append(checkComma(sb.toString()));
			sb.append(it.next().toString());
		}
		// trim also strips spaces at the ends of the first or last item.
		return sb.toString().trim();
	}

	public static String getCsvSet(Set set) {
		List list = new ArrayList(set);
		return getCsvList(list);
	}

	/**Returns a string, useful when appending to a 'color' tag.
	 * Used in conjunction with gradient background colors.*/
	public static String getGradientIdString(Color colorA, Color colorB) {
		return iToStr(colorA.getRed()) + "_" +
							iToStr(colorA.getGreen()) + "_" +
							iToStr(colorA.getBlue()) + "_" +
							iToStr(colorB.getRed()) + "_" +
							iToStr(colorB.getGreen()) + "_" +
							iToStr(colorB.getBlue());
	}

	public static String iToStr(int i) {
		return Integer.toString(i);
	}
	
	/**Returns a string, new line separated values, given a list of objects.*/
	public static String getLineFeedList(List stringList, boolean indent) {
		StringBuffer sb = new StringBuffer();
		boolean isFirst = true;
		Iterator it = stringList.iterator();
		while (it.hasNext()) {
			if (isFirst == false) {
				sb.append("\n");
			}
			if (indent) {
				sb.append("\t");
			}
			sb.append(it.next().toString());
			isFirst = false;
		}
		return sb.toString();
	}
	
	public static List getLowerCase(Collection strs) {
		List lcList = new ArrayList();
		Iterator it = strs.iterator();
		while (it.hasNext()) {
			String str = (String)it.next();
			lcList.add(str.toLowerCase());
		}
		return lcList;
	}

	/**Returns a string, comma separated names, given a list of INamed objects.*/
	public static String getCsvNamed(List namedList) {
		StringBuffer sb = new StringBuffer();
		Iterator it = namedList.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof INamed) {
				INamed named = (INamed)obj;
				sb.append(checkComma(sb.toString()));
				sb.append(named.getName());
			} else {
				// Items that are not INamed are logged and left out; the rest are still joined.
				LogUtil.logErr("StrHelper.getCsvName.error: " + obj.toString() +
					" is not instance of INamed!");
			}
		}
		return sb.toString().trim();
	}
	
	public static List<String> getNamedNms(List<? extends INamed> namedList) {		
		return namedList.stream().map(INamed::getName).collect(Collectors.toList());
	}

	public static String mapToString(Map map, String mapName) {
		StringBuffer sb = new StringBuffer("***** InnerMap: " + mapName + " *******\n");
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			Object obj = map.get(key);
			// Keys are cast to String, so a map with other key types throws ClassCastException.
			String objStr = (obj != null)?obj.toString():"null";
			sb.append(key + "\t\t\t" + objStr + "\n");
		}
		sb.append("***** InnerMap: " + mapName + " - END *******\n");
		return sb.toString();
	}

	public static void printMemoryInfo() {
		Runtime rt = Runtime.getRuntime();				
		System.out.println("MemoryFree: " + getMegaBytesFormatted(rt.freeMemory()) + ", Total: " + 
		  getMegaBytesFormatted(rt.totalMemory()) + ", Max: " + getMegaBytesFormatted(rt.maxMemory()) +
			", Used: " + getMegaBytesFormatted(rt.totalMemory() - rt.freeMemory()));			
	}

	public static String getGenericCfgMsg(String verbStr) {
		return "Can not " + verbStr + " using a generic connection. \n" +
			"Please specify or create a connection to a database server. \n" +
			"Use 'Add Connection' from the 'Tools' menu.";
	}

	public static String getMegaBytesFormatted(long bytes) {
		double mbytes = MathUtil.getMegaBytes(bytes);
		return  NumberFormat.getNumberInstance().format(mbytes);
	}
	
	public static boolean getPsqlBoolean(String boolStr) {
		//t = true, f= false
		String lc = boolStr.toLowerCase();		
		// Any value other than "t" or "true" in any case gives false; null throws.
		if (lc.equals("t") || lc.equals("true")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static List<String> checkLowerCaseSet(boolean supportsMixedCase, Set<String> names) {
		return checkLowerCase(supportsMixedCase, names);
	}

	public static List<String> checkLowerCase(boolean supportsMixedCase, Collection<String> names) {
		// The mixed-case branch still returns a new list, so the caller never gets the passed
		// collection back.
		if (supportsMixedCase) {
			//Return original strings:
			return new ArrayList<String>(names);
		}		
		List<String> lcList = new ArrayList<String>();		
		Iterator it = names.iterator();
		while (it.hasNext()) {
			String lcStr = ((String)it.next()).toLowerCase();
			lcList.add(lcStr);			
		}
		return lcList;
	}

	/**Is same means not case sensitive.*/
	public static boolean isSame(String stringA, String stringB) {
		return stringA.compareToIgnoreCase(stringB) == 0;
	}

	public static boolean isSame(String strA, String strB, boolean caseSensitive) {
		if (caseSensitive) {
			return strA.equals(strB);
		}
		return strA.equalsIgnoreCase(strB);
	}
	
	public static ArrayList getStringStarts(String fullString, String findString) {
		ArrayList starts = new ArrayList();
		int position = -1;
		boolean endOfString = false;
		
		while (endOfString == false && position < fullString.length()) {
			// Searches from one past the last hit, so overlapping matches are all listed. An empty
			// findString gives every position from 0 to the length.
			position = fullString.indexOf(findString, position +1);
			if (position >= 0) {
				starts.add(new Integer(position));
			} else {
				endOfString = true;
			}
		}
		return starts;
	}

	/**Takes a multi-line string and splits into smaller strings of text, one per EOL (carriage return, '\n' char)*/
	public static List splitIntoTextLines(String multilineText) {
		StringBuffer sb = new StringBuffer(multilineText);
		int length = multilineText.length();
		if (length > 0) {
			String cleaned = sb.toString();
			return new ArrayList(Arrays.asList(cleaned.split("\n")));
		} else {
			return new ArrayList();
		}
	}
	
	public static String getSubstringSafe(String fullText, int start, int end) {
		String ssText = "";
		// end is not checked against start, so start greater than end still throws.
		if (start >= 0 && end <= fullText.length()) {
			return fullText.substring(start, end);
		}		
		return ssText;
	}
	
	/**Adds a line feed at end of existing string if needed.*/
	public static void addLineFeedIfNeeded(StringBuilder detailSb) {
		if (detailSb.length() > 0) {
			detailSb.append("\n");
		}
	}
	
	/**Returns a string safe for embedding within a file name. 
	 * Spaces and punctutation are replaced by under dashes.*/
	public static String getFileSafeStr(String str) {
		// Punctuation is removed first because it turns ". " and similar pairs into two spaces,
		// which the steps below then make into underscores.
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

		// Four, then three, then two underscores are collapsed; one pass of each reduces a run of
		// up to nine to one, longer runs can leave doubles.
		noSpaces = noSpaces.replaceAll("____", "_");
		noSpaces = noSpaces.replaceAll("___", "_");
		noSpaces = noSpaces.replaceAll("__", "_");

		return noSpaces;
	}

	public static String removeFormatting(String text) {
		String newStr = text.replaceAll("\n", "");
		newStr = newStr.replaceAll("\t", "");
		newStr = newStr.replaceAll("\r", "");
		newStr = removeExtraSpaces(newStr); 
		return newStr;
	}

	public static String replaceFormattingWithSpaces(String text) {
		String newStr = text.replaceAll("\n", " ");
		newStr = newStr.replaceAll("\t", " ");
		newStr = newStr.replaceAll("\r", " ");
		newStr = removeExtraSpaces(newStr); 
		return newStr;
	}

	public static String removeExtraSpaces2(String text) {
		String REGEX_MULTIPLE_SPACES = "( )+";
		return text.replaceAll(REGEX_MULTIPLE_SPACES, " ");
	}

	public static String removeExtraSpaces(String text) {
		// Runs are shrunk from eight spaces down to two in turn, so most runs end as one space;
		// very long runs can still leave two.
		String newStr = text.replaceAll("        ", " ");
		newStr = newStr.replaceAll("       ", " ");
		newStr = newStr.replaceAll("      ", " ");
		newStr = newStr.replaceAll("     ", " ");
		newStr = newStr.replaceAll("    ", " ");
		newStr = newStr.replaceAll("   ", " ");
		newStr = newStr.replaceAll("  ", " ");
		return newStr;
	}

	/**Removes periods, question marks, parenthesis, semi-color, comine,
	 * equal sign (=), colon (:) etc.
	 * EOL (carriage return, \n char) still separates words at slightly lesser power.*/
	public static String removePunctuation(String text) {
		String newText = text;
		// The first step reads from text; later steps each build on the one before.
		newText = text.replaceAll("\\? ", "  ");
		newText = newText.replaceAll(", ", "  ");
		newText = newText.replaceAll("\\. ", "  ");
		newText = newText.replaceAll("! ", "  ");
		// Punctuation before a newline is handled before the bare newline step, otherwise the
		// newline would be gone and these patterns would not match.
		newText = newText.replaceAll("\\?\n", "  ");
		newText = newText.replaceAll(",\n", "  ");
		newText = newText.replaceAll("\\.\n", "  ");
		newText = newText.replaceAll("!\n", "  ");

		//Still want to treat '\n' as a separator, just not as important
		//	so only a single space is added for these:
		newText = newText.replaceAll("\n", " ");
		newText = newText.replaceAll("\t", " ");

		newText = newText.replaceAll(";", " ");
		newText = newText.replaceAll(":", " ");
		newText = newText.replaceAll("=", " ");
		newText = newText.replaceAll("\\(", " ");
		newText = newText.replaceAll("\\)", " ");
		return newText;
	}

	/**Cleans parameterized input string for easier processing.
	 * Good to call before other text processing methods.*/
	public static String cleanParameterizedInput(String inputStr) {
		String cleanedA = inputStr.replaceAll(";","");
		String cleanedB = cleanedA.replaceAll(",", " ");
		// Three spaces then two are collapsed once each, so longer gaps can still leave more than
		// one space before trim.
		String cleanedC = cleanedB.replaceAll("   ", " ");
		String cleanedD = cleanedC.replaceAll("  ", " ");
		return cleanedD.trim();
	}
	
	public static String removeSpaces(String str) {
		String newStr = new String(str);
		newStr = newStr.replaceAll(" ", "");
		return newStr;
	}

	/**Removes for both single line and multi-line comments.*/
	public static String removeComments(String code) {
		// Block comments are stripped first so that "--", "##" or "//" inside them cannot cut a
		// line short before the block is removed.
		String newCode = removeMultilineComments(code);
		newCode = newCode.replaceAll("<cmm>\n", "");
		// Whole-line comments go before trailing ones so that their newline is removed with them;
		// the later trailing passes leave the newline in place.
		newCode = newCode.replaceAll("(?m)^--.*\n", "");//Whole-line comment
		newCode = newCode.replaceAll("(?m)^##.*\n", "");

		newCode = newCode.replaceAll("(?m)^//.*\n", "");

		// Any "--", "##" or "//" is treated as a comment start, including inside quoted text.
		newCode = newCode.replaceAll("--.*", "");//Trailing comment
		newCode = newCode.replaceAll("##.*", "");

		newCode = newCode.replaceAll("//.*", "");
		// Trailing patterns can leave a space before the newline; this trims one such space per
		// line.
		newCode = newCode.replaceAll(" \n", "\n");		
		return newCode;
	}
	
	public static String removeMultilineComments(String text) {
		String newText = new String(text);
		StringBuffer sbClean = new StringBuffer();
		int textLn = newText.length();
		boolean inCmm = false;
		for (int i=0;i<textLn;i++) {			
			String nextTwo = (((i+2) < textLn)?newText.substring(i, i+2) : "");
			String nextThree = (((i+2) < textLn)?newText.substring(i, i+3) : "");

			if (nextTwo.equals("/*")) {
				inCmm = true;
				i++;
			} else if (nextThree.equals("*/\n")) {
				inCmm = false;
				i+=2;
			} else if (nextTwo.equals("*/")) {
				inCmm = false;
				i++;
			} else if (inCmm == false) {
				sbClean.append(newText.substring(i, i+1));
			}
		}
		return sbClean.toString();
	}

	/**Returns an integer representing an array position, or reports a programming exception.*/
	public static int getCursorWordStart(String source, int cursorPos) {		
		int length = source.length();
		int index = 0;
		if (cursorPos >= 0 && cursorPos <= length) {
			// Walks left from the character before the cursor to the nearest delimiter; index 0 is
			// kept as the start even when position 0 is itself a delimiter.
			if (cursorPos > 0) {
				index = cursorPos-1;
				String chStr = source.substring(index, index+1);
				while (index > 0 && !isWordDelimiter(chStr)) {
					index--;
					chStr = source.substring(index, index+1);
				}
				// Steps past the delimiter so the result points at the first character of the
				// word. Example: "ab cd" with cursor 5 gives 3.
				if (index > 0) {
					index++;
				}
			}
		} else {
			// Out-of-range cursors only print a stack trace; the method still returns 0.
			throwProgExcept(cursorPos + " is outside the range of 0 and the string length of " + length);
		}

		return index;
	}

	/**Takes in a string and cursor position and returns the word, as based on delimiter rules.*/
	public static String getWordAtPos(String source, int pos) {
		StringBuilder wordBuffer = new StringBuilder();
		StringBuilder sourceBuffer = new StringBuilder(source);
		int length = source.length();
		// Reads left from the character before pos, then right from pos, collecting non-delimiter
		// characters; the delimiter that stops each loop is not added.
		int index = pos - 1;
		String chStr = "";
		while (index>=0 && index < length && !isWordDelimiter(chStr)) {
			chStr = sourceBuffer.substring(index, index+1);
			if (!isWordDelimiter(chStr)) {
				wordBuffer.append(chStr);
			}
			index--;
		}
		// Left-side characters were appended in reverse order, so they are reversed before the
		// right side is added.
		wordBuffer.reverse();
		index = pos;
		chStr = "";
		while (index >= 0 && index < length && !isWordDelimiter(chStr)) {
			chStr = sourceBuffer.substring(index, index+1);
			if (!isWordDelimiter(chStr)) {
				wordBuffer.append(chStr);
			}
			index++;
		}
		return wordBuffer.toString();		
	}

	public static int getClosestPreviousOccurence(String text, String findText, int pos) {
		int start = -1;
		int index = 0;
		boolean quit = false;
		// Takes every match at or before pos and keeps the last one; -1 when the first match is
		// past pos or there is none.
		while (!quit) {
			index = text.indexOf(findText, index);
			if (index > -1 && index <= pos) {
				start = index;
			} else {
				quit = true;
			}
			// Advancing by one rather than by findText's length lets overlapping matches be found.
			index++;
		}
		return start;
	}

	private static boolean isWordDelimiter(String charStr) {
		return isPunctuationMark(charStr) || isWhiteSpace(charStr);
	}

	private static boolean isPunctuationMark(String charStr) {
		if (charStr.equals(".") || charStr.equals("?") ||
				charStr.equals(";") || charStr.equals(":") ||
				charStr.equals("!")) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isWhiteSpace(String charStr) {
		if (charStr.equals(" ") || charStr.equals("\n") ||charStr.equals("\t")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isWholeWord(int findWordStart, int findWordLength, String fullText) {
		//First character is a special case
		boolean startOk = false;
		if (findWordStart > 0) {
			// Only ASCII letters and digits count as word characters here, so accented letters or
			// "_" next to the match still let it pass as a whole word.
			startOk = !isLetterOrNumber(fullText.charAt(findWordStart-1));
		} else {
			startOk = true;
		}

		//Last character needs same test:
		boolean endOk;
		int lastWordCharPosition = findWordStart + findWordLength;
		// The end check only runs while the word ends before the last character, so a word ending
		// one short of the end is treated as whole without checking the final character.
		if (lastWordCharPosition < fullText.length()-1) {
			endOk = !isLetterOrNumber(fullText.charAt(lastWordCharPosition));
		} else {
			//If at end of line, then it is also a whole word
			endOk = true;
		}
		return startOk && endOk;
	}

	public static String getUnderline(String[] titles) {
		StringBuffer sb = new StringBuffer(19);
		int sum = 0;
		for (int i=0;i<titles.length;i++) {
			sb.append(titles[i]).append("\t");
		}
		// The dash line is three times the length of all titles joined with tabs.
		return getDupString("-", sb.length()*3) + "\n";//Triple the length
	}

	public static String getDupString(String str, int duplicates) {
		StringBuffer sb = new StringBuffer(31);
		for (int i=0;i<duplicates;i++) {
			sb.append(str);
		}
		return sb.toString();
	}

	public static String getTruncated(String str, int maxLength) {
		return getTruncatedWithEllipsis(str, maxLength, false);
	}

	public static String getTruncatedWithEllipsis(String str, int maxLength, boolean addElipsis) {
		boolean isOverLength = str.length() > maxLength;
		if (isOverLength) {
			String text =  str.substring(0, maxLength);
			if (addElipsis) {
				// The ellipsis is added after cutting, so the result can be up to three characters
				// longer than maxLength.
				text += "...";
			}
			return text;
		}
		return str;
	}

	public static String getAddOrEditText(Object obj) {
		String str = (obj == null) ? FileHelper.getResource("add.label") : FileHelper.getResource("edit.label");
		return (str + " ");
	}

	public static boolean isLetterOrNumber(char ch) {
	return (('A' <= ch && ch <= 'Z') ||
			('a' <= ch && ch <= 'z') ||
			('0' <= ch && ch <= '9') );
	}
	
	/**Returns boolean indicating if a string is a numeric value.*/
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**Returns boolean indicating if a string is an integer value.*/
	public static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	public static boolean isHexStr(String str) {
		// Needs more than two characters, so "0x" alone is not treated as hex.
		String startChars = (str.length() >2)?
			str.substring(0,2):"";
		return startChars.equalsIgnoreCase("0x");
	}
	
	/**Replaces the first occurrence of an asterisk in a string with the replacement value.*/
	public static String replaceWildCard(String wildCardStr, String value) {
		String newStr = new String(wildCardStr);
		newStr = newStr.replaceFirst("\\*", Matcher.quoteReplacement(value));
		return newStr;
	}
	
	/**Replaces first occurrences of an asterisk in a string with replacement values.*/
	public static String replaceWildCards(String wildCardStr, String[] values) {
		String newStr = new String(wildCardStr);
		for (int i=0;i<values.length;i++) {
			newStr = newStr.replaceFirst("\\*", Matcher.quoteReplacement(values[i]));
		}
		return newStr;
	}
	
	public static String processHtml(String text) {
		String newText = text.replaceAll("\"", "&quot;");
		return newText;
	}

	public static int getLastClosingBracketPos(String text) {
		int closePos = -1;
		int length = text.length();		
		if (length > 0) {
			int currPos = length-1;
			boolean found = false;						
			while (currPos >= 0 && found == false) {
				String currCh = text.substring(currPos, currPos+1);
				if (currCh.equals(")")) {
					closePos = currPos;
					found = true;
				} else {
					currPos--;
				}
			}			
		}
		return closePos;
	}

	/**Looks for a closing bracket on the following format: "(some text)".
	 * 'startPos' indicates the position within text where the search for a
	 * bracket starts. *Returns the position of the close bracket
	 * within the whole string*/
	public static int getClosingBracketPos(String text, int startPos) {		
		//Values as per String.substring() method call.
		int openPos = text.indexOf(START_BRACKET, startPos);
		int currentPos = openPos + 1;
		int openCount = 1;
		boolean found = false;
		// A negative openPos makes currentPos 0, so the scan runs from the start of text with
		// openCount already at 1 even when no "(" was found after startPos.
		while (currentPos >= 0 && currentPos < text.length() && found == false) {
			int nextOpen = text.indexOf(START_BRACKET, currentPos);
			int nextClose = text.indexOf(END_BRACKET, currentPos);
			// When no ")" remains, nextClose is -1, the else branch sets currentPos to -1 and the
			// loop ends, returning -1 unless openCount reached 0.
			if (nextOpen > -1 && nextOpen < nextClose) {
				openCount ++;
				currentPos = nextOpen;
			} else {
				openCount --;
				currentPos = nextClose;
			}

			// On a match currentPos is left on the ")"; otherwise it moves one past the bracket
			// just consumed. Example: "a(b(c)d)e" from 0 returns 7.
			if (openCount == 0) {
				found = true;
			} else if (currentPos > -1) {
				currentPos++;
			}
		}
		return currentPos;
	}

	/**Removes runs of two or more brackets beside each other.*/
	public static String removePsqlViewBracket(String rawSrc) {
		String outStr = new String(rawSrc);
		// Longest runs go first so a run of five is removed whole instead of as two plus three;
		// single brackets are kept.
		outStr = outStr.replaceAll("\\(\\(\\(\\(\\(", "");
		outStr = outStr.replaceAll("\\(\\(\\(\\(", "");
		outStr = outStr.replaceAll("\\(\\(\\(", "");
		outStr = outStr.replaceAll("\\(\\(", "");
		
		outStr = outStr.replaceAll("\\)\\)\\)\\)\\)", "");
		outStr = outStr.replaceAll("\\)\\)\\)\\)", "");
		outStr = outStr.replaceAll("\\)\\)\\)", "");
		outStr = outStr.replaceAll("\\)\\)", "");
				
		return outStr;
	}

	public static boolean containsUpperCase(String str) {
		String compareStr = str.toLowerCase();
		
		// Any character that lowercases to something else counts, not only A to Z.
		if (compareStr.equals(str)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**Escape single quotes for use within a string (not at the SQL / character level).*/
	public static String escapeQuotes(String str) {		
		return str.replaceAll("'", "\\\\'");
	}
	
	public static String escapeWithQuotePair(String str) {		
		return str.replaceAll("'", "''");
	}
	
	public static String encloseSingleQuotes(String str) {
		return "'" + str + "'";
	}
	
	public static String encloseDblQuotes(String str) {
		return "\""+ str + "\"";
	}
	
	public static String encloseDblQuotesDotNote(String str) {
		// Needs at least one dot; only the first two parts are kept and any further parts are
		// dropped.
		String[] parts = str.split("\\.");
		return StrHelper.encloseDblQuotes(parts[0]) + "." + StrHelper.encloseDblQuotes(parts[1]);
	}
	
	public static String getDblEnquotedNm(String nm) {
		return encloseDblQuotes(nm);
	}
	
	public static String removeDblQuotes(String str) {
		return str.replaceAll("\"", "");
	}

	public static String removeDblQuoteDup(String str) {
		return str.replaceAll("\"\"", "\"");
	}

	public static String removeEnclosingQuotes(String str) {		
		int len = str.length();
		// Strings of length 2 or less are left as they are, so "''" is not stripped.
		if (len > 2) {			
			if (str.substring(len-1).equals("'")) {
				str = str.substring(0,len-1);
			}
			if (str.substring(0,1).equals("'")) {
				str = str.substring(1);
			}
		}
		return str;
	}

	public static String removeEnclosingChars(String strIn, String startChar, String endChar) {		
		int len = strIn.length();
		// Unlike removeEnclosingQuotes, two-character input is stripped, so a bare pair becomes
		// empty.
		if (len >= 2) {
			String strOut = strIn;
			if (strOut.substring(len-1).equals(endChar)) {
				strOut = strOut.substring(0,len-1);
			}
			if (strOut.substring(0,1).equals(startChar)) {
				strOut = strOut.substring(1);
			}
			return strOut;
		} else {
			return strIn;
		}
	}

	public static String removeTrailingChar(String strIn, String charToRemove) {
		int len = strIn.length();
		String strOut = strIn;
		if (len >= 1) {						
			if (strOut.substring(len-1).equals(charToRemove)) {
				strOut = strOut.substring(0,len-1);
			}			
		}
		return strOut;
	}

	/**Returns what may be a schema name suffixed with a function parenthesis set.
	 * Double quote, period and double quote inserted for PostGres format.*/
	public static String getDblEnquotedBracketNm(String nm) {
		StringBuffer sb = new StringBuffer(nm);
		// A "(" at index 0 is not treated as a bracket, so the closing quote then goes at the end
		// instead.
		int brackIdx = sb.indexOf("(");
		if (brackIdx >0) {
			sb.insert(brackIdx, "\"");
		} else {
			sb.append("\"");
		}
		// Quotes are inserted after the dot and then before it, so inserting the second one does
		// not move the first. Example: s.f(x) gives "s"."f"(x).
		int dotIdx = sb.indexOf(".");
		if (dotIdx > 0) {
			sb.insert(dotIdx+1, "\"");
		}
		if (dotIdx > 0) {
			sb.insert(dotIdx, "\"");
		}
		sb.insert(0, "\"");
		return sb.toString();
	}
	
	public static boolean strContains(String bigStr, String littleStr) {
		return bigStr.indexOf(littleStr) >= 0;
	}

	/**Returns a string formatted as a section divider, terminated only at
	 * beginning; requires a new section string after.*/
	public static String getSectionStringNoTermination(String msg) {
		return "/******************** " + msg + " ************************";
	}

	/**Returns a string formatted as a section divider.*/
	public static String getSectionString(String msg) {
		return "/******************** " + msg + " ************************/";
	}
	
	/**Returns a string formatted as a section divider.*/
	public static String getSectionStringShort(String msg) {
		return "/************ " + msg + " ***************/";
	}
	
	public static String getEnclosedInSingleDash(String str) {
		return "-----------------------------------------------------------\n" +
			str +
			"\n-----------------------------------------------------------\n";
	}
	
	public static String getEnclosedInDoubleDash(String str) {
		return "===========================================================\n" +
			str +
			"\n===========================================================\n";
	}
	
	/**Looks for an integer value representing the length parameter
	 * (and optionally, the scale parameter), within parenthesis.*/
	public static Integer extractLength(String dataTypeStr) {
		Integer lengthObj = null;
		String lengthStr = null;
		// extractBetweenBrackets uses the first "(" and first ")". Example: "numeric(10,2)" gives
		// "10,2", so the length is 10.
		String numberPart = extractBetweenBrackets(dataTypeStr);
		if (numberPart == null) {
			return null;
		}
		if (numberPart.indexOf(",") > 0) {
			lengthStr = numberPart.split(",")[0];
		} else {
			lengthStr = numberPart;
		}
		// isNumeric accepts values like "1.5" that new Integer then rejects with
		// NumberFormatException.
		if (isNumeric(lengthStr)) {
			lengthObj = new Integer(lengthStr);
		} else {
			LogUtil.logErr("StrHelper.extractLength: Could not extract length from >" + dataTypeStr + "<");
		}
		return lengthObj;
	}
	
	/**Looks for an integer value representing the scale parameter
	 * (and optionally, the length parameter), within parenthesis.*/
	public static Integer extractScale(String dataTypeStr) {
		Integer scaleObj = null;
		String scaleStr = null;
		String numberPart = extractBetweenBrackets(dataTypeStr);
		if (numberPart == null) {
			return null;
		}
		if (numberPart.indexOf(",") > 0) {
			scaleStr = numberPart.split(",")[1].trim();
			// Parsing is not guarded, so a non-integer scale or a trailing comma throws.
			scaleObj = new Integer(scaleStr);
		} else {
			LogUtil.logErr("StrHelper.extractScale: Could not extract scale from >" + dataTypeStr + "<");
		}
		return scaleObj;
	}
	
	private static String extractBetweenBrackets(String fullStr) {
		int startPos = fullStr.indexOf("(");
		if (startPos == -1) {
			return null;
		}
		int endPos = fullStr.indexOf(")");
		if (endPos == -1) {
			return null;
		}
		return fullStr.substring(startPos+1, endPos);
	}
	
	public static String getCalendarAsMMMDDYYYY(Calendar cal) {		
		// The %n adds a line break at the end of the returned text.
		return String.format("%tB %te, %tY%n", cal, cal, cal);
	}
	
	public static String formatDate(Date date) {
		return defaultDateFormatter_.format(date);
	}
	
	public static Date parseDate(String dateStr) {
		Date date = null;
		if (dateStr == null || dateStr.length() == 0) {
			return date;
		}
		// Tried in order; the repeated MEDIUM attempt only gives the same result as the first.
		date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.MEDIUM));
		if (date == null) {
			date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.SHORT));
		}
		if (date == null) {
			date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.MEDIUM));
		}				
		if (date == null) {
			date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.LONG));
		}
		if (date == null) {
			date = parseDateDisp(dateStr, DateFormat.getDateInstance(DateFormat.FULL));
		}		
		if (date == null) {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			date = parseDateDisp(dateStr, format);
		}
		return date;
	}
	
	public static Date parseDateTime(String dateStr) {
		Date date = null;
		if (dateStr == null || dateStr.length() == 0) {
			return date;
		}		
		date = parseDateDisp(dateStr, DateFormat.getDateTimeInstance());
		if (date == null) {
			date = parseDateDisp(dateStr, DateFormat.getTimeInstance());
		}		
		if (date == null) {
			DateFormat format = new SimpleDateFormat("HH:mm:ss");
			date = parseDateDisp(dateStr, format);
		}
		if (date == null) {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = parseDateDisp(dateStr, format);
		}
		if (date == null) {			
			DateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
			date = parseDateDisp(dateStr, format);
		}
		return date;
	}
	
	private static Date parseDateDisp(String dateStr, DateFormat format) {
		// Strict parsing makes each format reject a string meant for another one instead of
		// misreading it.
		format.setLenient(false);
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			date = null;
		}		
		return date;		
	}
	
	/**Removes all but numeric and and decimal characters, and negative character.*/
	public static String removeCurrencyChars(String moneyStr) {
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<moneyStr.length();i++) {
			String chStr = moneyStr.substring(i, i+1);
			// A single character is numeric only if it is a digit, so other currency signs and
			// letters are dropped.
			if (isNumeric(chStr) ||
				  chStr.equals(",") ||
					chStr.equals(".") ||
					chStr.equals("-")) {
				sb.append(chStr);
			} 
		}
		return sb.toString();
	}
	
	/**
	 * Despite its name this never throws to the caller; the exception is caught at once and only
	 * its stack trace is printed.
	 */
	public static void throwProgrammingException(String msg) {
		try {
			throw new Exception("Programmer Thrown Exception: " + msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void throwProgExcept(String msg) {
		throwProgrammingException(msg);
	}
	
	/**Returns whether a string consists entirely of Zero digits and/or decimal point,
	 * dash, space or colon.*/
	public static boolean isZeroValue(String str) {		
		if (str == null) {
			return false;
		}		
		boolean onlyZeros = true;
		int length = str.length();
		for (int i=0;onlyZeros && i< length;i++) {
			char ch = str.charAt(i);
			// An empty string returns true.
			if (ch != '0' && ch != '.' && ch != '-' && ch != ':' && ch != ' ') {
				onlyZeros = false;
			}
		}
		
		return onlyZeros;
	}
	
	public static String getStackTraceAsStr(String msg){
		// The exception is created only to capture the current call stack as text.
		String str = "strheper.stack.trace.empty";
		try {
			  throw new Exception(msg);
			} catch(Exception e) {
			    StringWriter sw = new StringWriter();
			    PrintWriter pw = new PrintWriter(sw);
			    e.printStackTrace(pw);
			    str = sw.toString(); 
			    return str;
			}
	}
	
	/**Equivalent of String.replaceAll(), except it ignores case.*/
	public static String replacAllIgnoreCase(String operand, String searchText, String replaceText) {
		// searchText is used as a regex and replaceText as a replacement pattern, so characters
		// such as ".", "$" or "\" keep their special meanings.
		String regex = "(?i)" + searchText;
		return operand.replaceAll(regex, replaceText);		
	}

	/**Replaces all instances of findString with replaceString, String.replaceAll()
	 * only works with strings that can be reduced to a regular expression.*/
	public static String replaceAll(String fullString, String findString, String replaceString) {
		int length = findString.length();
		ArrayList starts = getStringStarts(fullString, findString);
		StringBuilder buffer = new StringBuilder(fullString);
		//Replace in order, skipping overlapping starts and shifting by the change in length
		int offset = 0;
		int lastEnd = 0;
		for (int i = 0; i < starts.size(); i++) {
			int position = ((Integer)starts.get(i)).intValue();
			if (position < lastEnd) {
				continue;
			}
			buffer.replace(position + offset, position + offset + length, replaceString);
			offset += replaceString.length() - length;
			lastEnd = position + length;
		}
		return buffer.toString();
	}
	
	public static boolean identifiablesEqual(Collector collA, Collector collB, String mapName) {
		// Key sets must match exactly before values are compared.
		if (!collB.getKeys(mapName).equals(collA.getKeys(mapName))) {
			return false;
		}

		Iterator itemIt = collA.getKeys(mapName).iterator();
		while (itemIt.hasNext()) {
			String itemName = (String)itemIt.next();
			Object objA = collB.get(mapName, itemName);
			Object objB = collA.get(mapName, itemName);
			// Lookups in collB and collA go into objA and objB the other way round; a null value
			// in collB throws here.
			if (!objA.equals(objB)) {
				return false;
			}
		}
		return true;		
	}

	/**Determine whether a match exists with wildcard flexibility.
	 * This not equivalent to SQL, although it seems to branch out the same way.*/
	public static boolean getMatchesAsteriskable(String asteriskableNm, String findNm) {
		boolean simpleMatch = asteriskableNm.equals(findNm);
		boolean asteriskMatchA = asteriskableNm.equals(findNm + "*");
		boolean asteriskMatchB = asteriskableNm.equals(findNm + " *");
		return simpleMatch || asteriskMatchA || asteriskMatchB;
	}
	
	/**Returns the data as tab separated rows, one line per row.*/
	public static String getMatrixAsString(Object[][] data) {
		StringBuilder sb = new StringBuilder(300);
		if (data.length >0) {
			// Column count comes from the first row, so shorter later rows throw and extra columns
			// in longer rows are skipped.
			int colCount = data[0].length;
			int rowCount = data.length;
			for (int row=0;row<rowCount; row++) {
				for (int col=0; col<colCount; col++) {					
					Object obj = data[row][col];
					if (obj == null) {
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
	
	public static final String replaceNodeNmPart(String dotNote, String newNm) {
		String delim = "/";
		StringBuilder sb = new StringBuilder();
		String[] parts = dotNote.split(delim);
		// Keeps all "/" parts but the last and puts newNm in its place. Example: "a/b/c" with "x"
		// gives "a/b/x".
		for (int i=0;i<(parts.length-1); i++) {
			if (sb.length()>0) {
				sb.append(delim);
			}
			sb.append(parts[i]);
		}
		if (sb.length() >0) {
			sb.append(delim);
		}
		sb.append(newNm);
		return sb.toString();
	}
	
	public static String getNullSafeDotNote(String[] strs) {
		StringBuilder sb = new StringBuilder();
		for (String str : strs) {
			if (sb.length() > 0) {
				sb.append(".");
			}
			sb.append(str);
		}
		return sb.toString();
	}
	
	public static String getNullSafeDotNote(IDotNotable dotNotable) {
		if (dotNotable != null) {
			return dotNotable.getDotNote();
		}
		return "";
	}
	
	public static String getNullSafeString(Object nullableObj) {
		if (nullableObj == null) {
			return "";
		} else if (nullableObj instanceof String) {
			// Only these types are converted; any other type prints a stack trace and gives "".
			return nullableObj.toString();		
		} else if (nullableObj instanceof IId) {
			int i = ((IId)nullableObj).getId();
			return Integer.toString(i);			
		} else if (nullableObj instanceof Double) {
			return ((Double)nullableObj).toString();
		} else if (nullableObj instanceof Integer) {
			return ((Integer)nullableObj).toString();
		} else {
			throwProgExcept("Unsupported nullableObj Class: " + nullableObj.getClass().getName());
			return "";
		}
	}
	
	/**A null-safe method of passing an Identifiable object's name into a string, usually
	 * for display or logging purposes.*/
	public static String getNullSafeName(Identifiable idf) {
		String safe = NULL_STR_UC;
		if (idf != null) {
			safe = idf.getName();
		}
		return safe;
	}
	
	/**A null-safe method of parsing an Integer from a string.*/
	public static Integer getNullSafeInt(String str) {
		if (str == null) {
			return null;
		}
		// Non-numeric text still throws NumberFormatException.
		return Integer.parseInt(str);
	}
	
	/**Returns the string used for tracing during Observer development.*/	
	public static String getObservableTrace(Object previousObject, String currentObjectName) {
		String arg = "";
		if (previousObject != null) {
			arg = previousObject.toString() + FileHelper.getResourceStringCommon("observable.relay");
		} else {
			arg = FileHelper.getResourceStringCommon("observable.source");
		}
		arg += currentObjectName;
		return arg;
	}
	
	/**Adds selected message and string version of time elapsed
	 * given a passed in milliseconds value.
	 * 
	 * A value less than 0 means there is no valid value.*/
	public static String getElapseTimeText(long milliSec) {
		String str = FileHelper.getRes("label.time.elapsed");
		if (milliSec >= 0) {
			// Negative values mean no valid time, so only the label is returned.
			str += " " +  QuickTimeFormat.msToSecs(milliSec);
		}
		return str;		
	}
	
	/**Returns the message followed by the elapsed time (in milliseconds), as the difference between
	 * current time and the passed in start time.*/
	public static String getElapsedTime( long startMillis, String msg) {
		long currentTime = System.currentTimeMillis();		
		return msg + " Time: " + (currentTime - startMillis);
	}
}
