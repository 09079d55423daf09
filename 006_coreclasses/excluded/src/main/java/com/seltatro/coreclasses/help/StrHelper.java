package com.seltatro.coreclasses.help;

import com.seltatro.coreclasses.element.IId;
import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.text.QuickTimeFormat;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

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
import java.util.regex.Matcher;

/**
 * General String Utility methods.
 */

public final class StrHelper
{

    public static Format defaultDateFormatter_ = new SimpleDateFormat ("ddMMMyyyy");
    public static Format defaultDateTimeFormatter_ = new SimpleDateFormat ("dd MMM yyyy - hh:mm:ss a");
	private final static String START_BRACKET_ = "(";
	private final static String END_BRACKET_ = ")";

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

	/**
	 * If the string has any length, return a comma, else ""
	 */
	public static String checkComma(String s)
	{
		String retVal = "";
		if (s.length() > 0)
		{
			retVal = ", ";
		}
		return retVal;
	}

	/**
	 * Construct a string of form tableName.colName, referred to as a dotNote
	 */
	public static String getDotNote(String cursorNm, String colNm)
	{
		return cursorNm + "." + colNm;
	}

	/**
	 * Construct a string of form tableName_colName from a dotNote.
	 */
	public static String getDotNoteAsUnderScore(String dotNote)
	{
		return dotNote.replace('.','_');
	}

	public static String[] splitDotNote(String dotNote)
	{
		return dotNote.split("\\.");
	}

	/**
	 * Display a description followed by the number of items in the collection
	 */
	public static String getDisplayWithCount(String descr, Collection collection)
	{
		int numOfItems = collection.size();
		return descr + " (" + numOfItems + ")";
	}

	/**
	 * Convert a List to a comma-separated-list string
	 */
	public static String getCsvList(List aList)
	{
		StringBuffer sb = new StringBuffer();
		for (Iterator it=aList.iterator(); it.hasNext();)
		{
			// The separator is decided from what is already in the buffer, so none goes before the
			// first item. The final trim strips outer spaces from the first and last item text.
			sb.append(checkComma(sb.toString()));
			sb.append(it.next().toString());
		}
		return sb.toString().trim();
	}

	/**
	 * Convert the set to a comma-separated-list string
	 */
	public static String getCsvSet(Set aSet)
	{
		List aList = new ArrayList(aSet);
		return getCsvList(aList);
	}

	public static String getLineFeedList(List aList, boolean indent)
	{
		boolean firstTime = true;
		StringBuffer sb = new StringBuffer();
		for (Iterator it=aList.iterator(); it.hasNext();)
		{
			if (firstTime == false)
			{
				sb.append("\n");
			}
			if (indent == true)
			{
				sb.append("\t");
			}
			sb.append(it.next().toString());
			firstTime = false;
		}
		return sb.toString();
	}

	public static List getLowerCase(Collection strCol)
	{
		List aList = new ArrayList();
		for (Iterator it=strCol.iterator(); it.hasNext();)
		{
			String str = (String)it.next();
			aList.add(str.toLowerCase());
		}
		return aList;
	}

	public static String getCsvNamed(List namedList)
	{
		StringBuffer sb = new StringBuffer();
		for (Iterator it = namedList.iterator(); it.hasNext();)
		{
			Object o = it.next();
			if (o instanceof INamed)
			{
				INamed named = (INamed)o;
				// Items that are not INamed are logged and left out, so the list can be shorter
				// than the input.
				sb.append(checkComma(sb.toString()));
				sb.append(named.getName());
			}
			else
			{
				LogUtil.logErr("StrHelper.getCsvName.error: " + o.toString() +
					" is not instance of INamed!");
			}
		}
		return sb.toString().trim();
	}

	public static List getNamedNms(List namedObjList)
	{
		List strList = new ArrayList();
		for (Iterator it=namedObjList.iterator(); it.hasNext();)
		{
			Object o = it.next();
			if (o instanceof INamed)
			{
				strList.add(((INamed)o).getName());
			}
		}
		return strList;
	}

	public static String getLineToStr(Line2D aLine)
	{
		return "Line: (" + aLine.getX1() + ", "
						 + aLine.getY1() + ") to ("
						 + aLine.getX2() + ", "
						 + aLine.getY2() + ")";
	}

	public static String mapToString(Map aMap, String descr)
	{
		StringBuffer sb = new StringBuffer("***** InnerMap: " + descr + " *******" + "\n");
		Set keyNms = aMap.keySet();
		for (Iterator it=keyNms.iterator(); it.hasNext();)
		{
			String key = (String)it.next();
			Object value = aMap.get(key);
			String valueStr;
			if (value != null)
			{
				valueStr = value.toString();
			}
			else
			{
				valueStr = "null";
			}
			sb.append  (key + "\t\t\t" + valueStr + "\n");
		}
		sb.append("***** InnerMap: " + descr + " - END *******" + "\n");
		return sb.toString();
	}

	public static void printMemoryInfo()
	{
		Runtime rt = Runtime.getRuntime();
		System.out.println("MemoryFree: " + getMegaBytesFormatted(rt.freeMemory()) +
							", Total: " + getMegaBytesFormatted(rt.totalMemory()) +
							", Max: " + getMegaBytesFormatted(rt.maxMemory()) +
							", Used: " + getMegaBytesFormatted(rt.totalMemory() - rt.freeMemory()));
	}

	public static String getMegaBytesFormatted(long bytes)
	{
		// Example: 1572864 bytes gives 1.5. Grouping and decimal marks follow the default locale.
		double mbVal = (double)bytes / (double)(1024*1024);
		return NumberFormat.getNumberInstance().format(mbVal);
	}

	/**
	 * Postgresql booleans come back as T or F rather than true or false.
	 * This just returns a boolean value, whatever the return value might be
	 */
	public static boolean getPsqlBoolean(String psqlBoolean)
	{
		boolean retVal = false;
		String psqlBoolLC = psqlBoolean.toLowerCase();
		// The comparison ignores case, so "T", "true" and "TRUE" give true. Any other value gives
		// false, but a null argument is not handled.
		if (psqlBoolLC.equals("t") || psqlBoolLC.equals("true"))
		{
			retVal = true;
		}
		return retVal;
	}

	public static List checkLowerCaseSet(boolean alreadLC, Set aSet)
	{
		return checkLowerCase(alreadLC, aSet);
	}

	public static List checkLowerCase(boolean alreadLC, Collection col)
	{
		if (alreadLC == true)
		{
			return new ArrayList(col);
		}
		else
		{
			return getLowerCase(col);
		}
	}

	public static boolean isSame(String str1, String str2)
	{
		boolean retVal = false;
		if (str1.compareToIgnoreCase(str2) == 0)
		{
			retVal = true;
		}
		return retVal;
	}

	public static ArrayList getStringStarts(String inputStr, String targetStr)
	{
		ArrayList arrayList = new ArrayList();
		int startPos = 0;
		boolean looping = false;
		while (!looping)
		{
			int targetPos = inputStr.indexOf(targetStr, startPos);
			if (targetPos >= 0)
			{
				arrayList.add(new Integer(targetPos));
				// The search resumes one past the last hit, so matches can overlap: "aa" is found
				// at 0, 1 and 2 in "aaaa".
				startPos = targetPos + 1;
			}
			else
			{
				looping = true;
			}
		}
		return arrayList;
	}

	public static List splitIntoTextLines(String inputTxt)
	{
		StringBuffer strBuf = new StringBuffer(inputTxt);
		if (inputTxt.length() > 0)
		{
			String str = strBuf.toString();
			// Empty input gives an empty list rather than one empty line. String.split drops
			// trailing empty lines.
			String[] lines = str.split("\n");
			List lineList = new ArrayList((List)Arrays.asList(lines));
			return lineList;
		}
		else
		{
			return new ArrayList();
		}
	}


	/**
	 * If begin < 0 or end > string length return empty.
	 * Else, just return substring, in keeping
	 * with substring's begin is inclusive, end the end
	 */
	public static String getSubstringSafe(String str, int begin, int end)
	{
		String retVal = "";
		// The result is empty only when the bounds fall outside the string. A begin greater than
		// end still reaches substring.
		if (begin >= 0 && end <= str.length())
		{
			retVal = str.substring(begin, end);
		}
		return retVal;
	}

	/**
	 * Prepare the string to be used as a file name part. Basically getting rid of potentially upsesetting
	 * elements, such as spaces, line feeds, etc
	 */
	public static String getFileSafeStr(String fileStr)
	{
		String safeStr = removePunctuation(fileStr);
		safeStr = safeStr.replaceAll(" ", "_");
		safeStr = safeStr.replaceAll("@", "_");
		safeStr = safeStr.replaceAll("\n", "_");
		safeStr = safeStr.replaceAll("\t", "_");
		safeStr = safeStr.replaceAll("\r", "_");
		safeStr = safeStr.replaceAll(";", "_");
		safeStr = safeStr.replaceAll(":", "_");
		safeStr = safeStr.replaceAll("=", "_");
		safeStr = safeStr.replaceAll("\\(", "_");
		safeStr = safeStr.replaceAll("\\)", "_");
		safeStr = safeStr.replaceAll("'", "_");
		// Underscore runs are collapsed longest first, the same way as in removeExtraSpaces.
		safeStr = safeStr.replaceAll("____", "_");
		safeStr = safeStr.replaceAll("___", "_");
		safeStr = safeStr.replaceAll("__", "_");
		return safeStr;
	}

	public static String removeFormatting(String input)
	{
		String output = input.replaceAll("\n", "");
		output = output.replaceAll("\t", "");
		output = output.replaceAll("\r", "");
		return removeExtraSpaces(output);
	}


	// replace formatting with spaces, then remove extra spaces
	public static String replaceFormattingWithSpaces(String input)
	{
		String output = input.replaceAll("\n", " ");
		output = output.replaceAll("\t", " ");
		output = output.replaceAll("\r", " ");
		return removeExtraSpaces(output);
	}

	/**
	 * Returns a line with only single spaces instead of multiple
	 */
	public static String removeExtraSpaces(String input)
	{
		// Runs are replaced longest first. Example: a run of 16 spaces becomes two single spaces
		// after the 8-space step, and those two become one at the 2-space step. Longer runs can
		// still leave more than one space.
		String output = input.replaceAll("        ", " ");
		output = output.replaceAll("       ", " ");
		output = output.replaceAll("      ", " ");
		output = output.replaceAll("     ", " ");
		output = output.replaceAll("    ", " ");
		output = output.replaceAll("   ", " ");
		output = output.replaceAll("  ", " ");
		return output;
	}


	public static String removePunctuation(String input)
	{
		// Punctuation is dropped only when a space or line feed follows, so "3.5" and "a,b" keep
		// their marks. Each mark becomes two spaces, which removeExtraSpaces can later collapse.
		String output = input.replaceAll("\\? ", "  ");
		output = output.replaceAll(", ", "  ");
		output = output.replaceAll("\\. ", "  ");
		output = output.replaceAll("! ", "  ");
		output = output.replaceAll("\\?\n", "  ");
		output = output.replaceAll(",\n", "  ");
		output = output.replaceAll("\\.\n", "  ");
		output = output.replaceAll("!\n", "  ");
		output = output.replaceAll("\n", " ");
		output = output.replaceAll("\t", " ");
		output = output.replaceAll(";", " ");
		output = output.replaceAll(":", " ");
		output = output.replaceAll("=", " ");
		output = output.replaceAll("\\(", " ");
		output = output.replaceAll("\\)", " ");
		return output;
	}

	/**
	 * semicolons can be taken out, should be same as OpWinDoc
	 * because of parameterzied queries, comma's are now considered
	 * the same as spaces in parameterized queries ;-)
	 */
	public static String cleanParameterizedInput(String inputSql)
	{
		String sqlWithoutSemi = inputSql.replaceAll(";", "");

		// commas become spaces, then double and triple spaces are collapsed
		String cleanedSql = sqlWithoutSemi;
		// Commas become spaces, then triple and double spaces are collapsed once each. Trimming
		// removes the spaces left at the ends.
		cleanedSql = cleanedSql.replaceAll(",", " ");
		cleanedSql = cleanedSql.replaceAll("   ", " ");
		cleanedSql = cleanedSql.replaceAll("  ", " ");
		cleanedSql = cleanedSql.trim();

		return cleanedSql;
	}

	public static String removeSpaces(String orig)
	{
		return new String(orig).replaceAll(" ", "");
	}

	/**
	 * Removes multi-line comments, then lines and line ends commented with --, ## or //.
	 */
	public static String removeComments(String input)
	{
		// Order matters. Block comments go first so that "--" or "//" inside them cannot cut a
		// line early. Next come whole commented lines together with their line feed, so no blank
		// lines are left. Only then are trailing comments cut from the rest of each line.
		String output = removeMultilineComments(input);
		output = output.replaceAll("<cmm>\n", "");
		output = output.replaceAll("(?m)^--.*\n","");
		output = output.replaceAll("(?m)^##.*\n","");
		output = output.replaceAll("(?m)^//.*\n","");
		output = output.replaceAll("--.*","");
		output = output.replaceAll("##.*","");
		output = output.replaceAll("//.*","");
		// Cutting a trailing comment can leave a space before the line feed. This step drops one
		// such space.
		output = output.replaceAll(" \n", "\n");
		return output;
	}

	/**
	 * Removes slash-star comments, processing the input string only once.
	 */
	public static String removeMultilineComments(String inputText)
	{
		String str = new String(inputText);
		StringBuffer outputTxt = new StringBuffer();
		boolean inComment = false;
		int len = str.length();
		for (int i=0; i < len; i++)
		{
			String twoChars;
			// Both lookaheads need i+2 < len before reading, so the last two characters are never
			// read as a comment marker.
			if (i+2 < len)
			{
				twoChars = str.substring(i,i+2);
			}
			else
			{
				twoChars = "";
			}
			String threeChars;
			if (i+2 < len)
			{
				threeChars = str.substring(i,i+3);
			}
			else
			{
				threeChars = "";
			}
			if (twoChars.equals("/*"))
			{
				inComment = true;
				i++;
			}
			// a comment end followed by a line feed drops the line feed as well
			else if (threeChars.equals("*/\n"))
			{
				inComment = false;
				i += 2;
			}
			else if (twoChars.equals("*/"))
			{
				inComment = false;
				i++;
			}
			else if (!inComment)
			{
				// Characters are copied one at a time only while outside a comment, so the output
				// is the input minus every comment span.
				outputTxt.append(str.substring(i,i+1));
			}
		}
		return outputTxt.toString();
	}

	/**
	 * Find the start of the word left of the cursor position, stopping at
	 * punctuation or white space.
	 */
	public static int getCursorWordStart(String fullText, int origCurPos)
	{
		int len = fullText.length();
		int curPos = 0;
		if (origCurPos >=0 && origCurPos <= len)
		{
			curPos = origCurPos;
		}
		else
		{
			String errMsg = origCurPos + " is outside the range of 0 and the string length of " + len;
			throwProgExcept(errMsg);
		}
		// get characters until we find punctuation, or hit white space at beginning
		// start at cursorPosition to the left
		int startPos = 0;
		if (curPos > 0)
		{
			startPos = curPos - 1;
			String foundChar = fullText.substring(startPos, startPos+1);
			// Index 0 is never tested as a delimiter. If the scan reaches 0 the word starts there,
			// and that is why only positive positions are moved one to the right.
			while (startPos > 0)
			{
				if (!isWordDelimiter(foundChar))
				{
					startPos--;
					foundChar = fullText.substring(startPos, startPos+1);
				}
				else
				{
					break;
				}
			}
			// we end up one before the space, so add one (could also move over to the right and subtract 1)
			if (startPos > 0)
			{
				startPos++;
			}
		}
		return startPos;
	}

	public static String getWordAtPos(String origTxt, int curPos)
	{
		StringBuffer wordBuf = new StringBuffer();
		StringBuffer txtBuf = new StringBuffer(origTxt);
		int len = origTxt.length();

		// look back for delimiter, or until negative position
		int checkPos = curPos - 1;
		String foundChar = "";
		while (checkPos >= 0 && checkPos < len)
		{
			if (!isWordDelimiter(foundChar))
			{
				foundChar = txtBuf.substring(checkPos, checkPos+1);
			}
			else
			{
				break;
			}

			// A delimiter, once read, is not added to the word and stops the scan on the next
			// pass.
			if (!isWordDelimiter(foundChar))
			{
				wordBuf.append(foundChar);
			}

			checkPos--;
		}
		wordBuf.reverse();

		// look forward for delimiter, or until out of range
		checkPos = curPos;
		foundChar = "";
		while (checkPos >= 0 && checkPos < len)
		{
			if (!isWordDelimiter(foundChar))
			{
				foundChar = txtBuf.substring(checkPos, checkPos+1);
			}
			else
			{
				break;
			}

			if (!isWordDelimiter(foundChar))
			{
				wordBuf.append(foundChar);
			}

			checkPos++;
		}

		String word = wordBuf.toString();
		return word;
	}

	public static Range getEolRange(String orig, int pos)
	{
		int startPos = 0;
		int endPos = orig.length();
		String eol = "\n";
		int eolPos = 0;
		boolean looping = false;

		// look for starting eol
		while (!looping)
		{
			// startPos ends at the index of the last line feed before pos, not the character after
			// it, so the range starts on the line feed itself. It stays 0 if there is none.
			eolPos = orig.indexOf(eol, eolPos);
			if (eolPos > -1 && eolPos < pos)
			{
				startPos = eolPos;
			}
			else
			{
				looping = true;
			}
			eolPos++;
		}

		// look for ending eol
		eolPos = orig.indexOf(eol, pos);
		if (eolPos > -1)
		{
			endPos = eolPos;
		}
		return new Range(startPos, endPos);
	}

	public static Range getEolRange(String orig, Range aRange)
	{
		int startPos = 0;
		int endPos = orig.length();
		String eol = "\n";
		int eolPos = 0;
		boolean looping = false;

		// look for starting eol
		while (!looping)
		{
			// Same as the single-position form, but the line start is found from the range start
			// and the line end from the range end.
			eolPos = orig.indexOf(eol, eolPos);
			if (eolPos > -1 && eolPos < aRange.getStart())
			{
				startPos = eolPos;
			}
			else
			{
				looping = true;
			}
			eolPos++;
		}

		// look for ending eol
		eolPos = orig.indexOf(eol, aRange.getEnd());
		if (eolPos > -1)
		{
			endPos = eolPos;
		}
		return new Range(startPos, endPos);
	}

	/**
	 * Can have multiple occurences in document text (e.g., \n or \t), so let's find the one closest to the cursor
	 * going in the previous direction; occurences at or before pos are considered.
	 */
	public static int getClosestPreviousOccurence(String origText, String endingChar, int pos)
	{
		int endPos = -1;
		int startPos = 0;
		boolean looping = false;

		// look for all occurences
		while (!looping)
		{
			// Occurrences at or before pos are kept, and the last one kept is returned.
			startPos = origText.indexOf(endingChar, startPos);
			if (startPos > -1 && startPos <= pos)
			{
				endPos = startPos;
			}
			else
			{
				looping = true;
			}
			startPos++;
		}

		// -1 if no previous occurence was found
		return endPos;
	}

	/**
	 * look forward or backward for punctuation and/or white space
	 */
	private static boolean isWordDelimiter(String inputStr)
	{
		boolean isWordDelimiter = false;

		if (isPunctuationMark(inputStr) ||
			isWhiteSpace(inputStr))
		{
			isWordDelimiter = true;
		}

		return isWordDelimiter;
	}

	private static boolean isPunctuationMark(String inputStr)
	{
		boolean isMark = false;
		if (inputStr.equals(".") ||
			inputStr.equals("?") ||
			inputStr.equals(";") ||
			inputStr.equals(":") ||
			inputStr.equals("!"))
		{
			isMark = true;
		}
		return isMark;
	}

	private static boolean isWhiteSpace(String aWhiteSpace)
	{
		boolean isSpace = false;
		if (aWhiteSpace.equals(" ") ||
			aWhiteSpace.equals("\n") ||
			aWhiteSpace.equals("\t"))
		{
			isSpace = true;
		}
		return isSpace;
	}

	/**
	 * Check to see if startPos and length represent a whole word
	 */
	public static boolean isWholeWord(int startPos, int length, String origStr)
	{
		boolean wholeWord = true;

		// check before position
		if (startPos > 0)
		{
			char ch = origStr.charAt(startPos-1);
			if (isLetterOrNumber(ch))
			{
				wholeWord = false;
			}
		}

		// check after position
		int endPos = startPos + length;
		// The following character is checked only when endPos is below length - 1. A word ending
		// one character before the string end is therefore not tested against that last character.
		if (endPos < origStr.length()-1)
		{
			char ch = origStr.charAt(endPos);
			if (isLetterOrNumber(ch))
			{
				wholeWord = false;
			}
		}

		return wholeWord;
	}

	/**
	 * Build a dashed underline for a set of column headers
	 */
	public static String getUnderline(String[] colSet)
	{
		StringBuffer strBuff = new StringBuffer(19);
		int maxSpace = 0;

		// join the columns with tabs to get the total width
		for (int i=0; i < colSet.length; i++)
		{
			strBuff.append(colSet[i]).append("\t");
		}

		// the line is three times that width
		return getDupString("-", strBuff.length() * 3) + "\n";
	}

	public static String getDupString(String dupStr, int numOfDups)
	{
		StringBuffer outputBuf = new StringBuffer(31);
		for (int i=0; i < numOfDups; i++)
		{
			outputBuf.append(dupStr);
		}
		return outputBuf.toString();
	}

	public static String truncateString(String str, int maxLen)
	{
		int len = str.length();
		if (len > maxLen)
		{
			return str.substring(0, maxLen);
		}
		else
		{
			return str;
		}
	}

	/**
	 * Can show either "Add" or "Edit" from the resources
	 */
	public static String getAddOrEditText(Object indexObj)
	{
		String addOrEdit;
		if (indexObj == null)
		{
			addOrEdit = FileHelper.getResource("add.label");
		}
		else
		{
			addOrEdit = FileHelper.getResource("edit.label");
		}
		return addOrEdit + " ";
	}

	public static boolean isLetterOrNumber(char ch)
	{
		if (('A' <= ch && ch <= 'Z') ||
			('a' <= ch && ch <= 'z') ||
			('0' <= ch && ch <= '9'))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isNumeric(String str)
	{
		boolean isNumber = true;

		try
		{
			double dblCheck = Double.parseDouble(str);
		}
		catch (NumberFormatException nfe)
		{
			isNumber = false;
		}

		return isNumber;
	}

	public static boolean isInteger(String str)
	{
		boolean isInt = true;

		try
		{
			int intCheck = Integer.parseInt(str);
		}
		catch (NumberFormatException nfe)
		{
			isInt = false;
		}

		return isInt;
	}

	public static boolean isHexStr(String str)
	{
		int strLen = str.length();
		String firstTwo = "";
		// The string must be longer than two characters, so "0x" on its own is not hex.
		if (strLen > 2)
		{
			firstTwo = str.substring(0, 2);
		}
		return firstTwo.equalsIgnoreCase("0x");
	}

	/**
	 * Replace the first * wildcard in a string
	 */
	public static String replaceWildCard(String orig, String replaceText)
	{
		return new String(orig).replaceFirst("\\*", Matcher.quoteReplacement(replaceText));
	}

	public static String replaceWildCards(String orig, String[] replaceTxtList)
	{
		String newStr = new String(orig);
		for (int i=0; i < replaceTxtList.length; i++)
		{
			newStr = newStr.replaceFirst("\\*", Matcher.quoteReplacement(replaceTxtList[i]));
		}
		return newStr;
	}

	/**
	 * Get the build (bld) based on the year 2004 being
	 * the third build, followed by 45 minus the day of the month.
	 */
	public static String getBld(Calendar cal)
	{
		// Example: a calendar set to 10 March 2005 gives bld 2005 - 2004 + 3 = 4 and end 45 - 10 =
		// 35, so "435". DATE is the day of the month, not the day of the year.
		int startYear = 2004;
		int startBld = 3;
		int endDayOfYear = 45;
		int year = cal.get(cal.YEAR);
		int dayOfYear = cal.get(cal.DATE);
		int yearDif = year - startYear;
		int bld = yearDif + startBld;
		int bldEnd = endDayOfYear - dayOfYear;

		return Integer.toString(bld) + Integer.toString(bldEnd);
	}

	/**
	 * First Month (January) starts at 26 and counts down.
	 */
	public static String getPlf(Calendar cal)
	{
		// Calendar.MONTH is zero-based, so January gives "26" and December gives "15".
		return Integer.toString(26-cal.get(cal.MONTH));
	}

	/**
	 * Derive the date from a build and plf, reversing getBld and getPlf.
	 */
	public static Calendar getDateBldPlf(String bld, String plf)
	{
		GregorianCalendar dateCal = null;
		try
		{
			// The last two characters are the day part and the rest is the year part. Example:
			// "435" gives year 4 + 2001 = 2005 and day 45 - 35 = 10. The month is 26 minus plf, so
			// plf "26" gives January.
			String bypassYearDayStr = bld.substring(0,bld.length()-2);
			String bypassDayStr = bld.substring(bld.length()-2);
			int derivedYear = Integer.parseInt(bypassYearDayStr) + 2001;
			// plf counts down
			int derivedMonth = 26-Integer.parseInt(plf);
			int derivedDay = 45 - Integer.parseInt(bypassDayStr);
			dateCal = new GregorianCalendar(derivedYear, derivedMonth, derivedDay);
		}
		catch (Exception e)
		{
			System.out.println("getDateBldPlf");
		}
		return dateCal;
	}

	/**
	 * Old build formula, with the plf counting down from 13.
	 */
	public static Calendar getDateBldPlf_v1_0_0(String bld, String plf)
	{
		GregorianCalendar dateCal = null;
		try
		{
			String bypassYearDayStr = bld.substring(0,bld.length()-2);
			String bypassDayStr = bld.substring(bld.length()-2);
			int derivedYear = Integer.parseInt(bypassYearDayStr) + 2001;
			// plf counts down
			int derivedMonth = 13-Integer.parseInt(plf);
			// Same split as getDateBldPlf, but the month is 13 minus plf, so plf "13" gives
			// January.
			int derivedDay = 45 - Integer.parseInt(bypassDayStr);
			dateCal = new GregorianCalendar(derivedYear, derivedMonth, derivedDay);
		}
		catch (Exception e)
		{
			System.out.println("getDateBldPlf");
		}
		return dateCal;
	}

	/**
	 * For Html messages, replace double quotes with &quot;.
	 */
	public static String processHtml(String origMessage)
	{
		String updMessage = origMessage.replaceAll("\"", "&quot;");
		return updMessage;
	}

	/**
	 * For a string like it(a, b, c) return pos of ")"
	 */
	public static int getLastClosingBracketPos(String orig)
	{
		int foundPos = -1;
		int origLen = orig.length();
		if (origLen > 0)
		{
			int startPos = origLen-1;
			boolean found = false;
			while (startPos >= 0 && found == false)
			{
				String aChar = orig.substring(startPos, startPos+1);
				if (aChar.equals(")"))
				{
					foundPos = startPos;
					found = true;
				}
				else
				{
					startPos--;
				}
			}
		}
		return foundPos;
	}

	/**
	 * Return the position of the bracket closing the first opening bracket
	 * at or after startPos, skipping over brackets within brackets.
	 */
	public static int getClosingBracketPos(String orig, int startPos)
	{
		// If no "(" is found at or after startPos, indexOf gives -1, so the scan starts at 0 with
		// the count already at one. Example: "f(a(b)c)" from 0 starts at 2; the "(" at 3 raises
		// the count to 2; the ")" at 5 lowers it to 1; the ")" at 7 reaches 0, so 7 is returned.
		int currPos = orig.indexOf(START_BRACKET_, startPos) + 1;
		int bracketQty = 1;
		boolean found = false;
		while (currPos >= 0 && currPos < orig.length() && found == false)
		{
			int openPos = orig.indexOf(START_BRACKET_, currPos);
			int endPos = orig.indexOf(END_BRACKET_, currPos);
			// An opening bracket counts only when it comes before the next closing one. When
			// no closing bracket is left, endPos is -1 and the scan stops there, returning -1.
			if (openPos > -1 && openPos < endPos)
			{
				bracketQty++;
				currPos = openPos;
			}
			else
			{
				bracketQty--;
				currPos = endPos;
			}
			// currPos is advanced only while brackets are still open, so on a match it still
			// points at the closing bracket.
			if (bracketQty == 0)
			{
				found = true;
			}
			else if (currPos > -1)
			{
				currPos++;
			}
		}
		return currPos;
	}

	/**
	 * Remove runs of two to five opening or closing brackets, as found in
	 * psql view definitions.
	 */
	public static String removePsqlViewBracket(String origName)
	{
		String newName = new String(origName);
		newName = newName.replaceAll("\\(\\(\\(\\(\\(", "");
		newName = newName.replaceAll("\\(\\(\\(\\(", "");
		newName = newName.replaceAll("\\(\\(\\(", "");
		newName = newName.replaceAll("\\(\\(", "");

		newName = newName.replaceAll("\\)\\)\\)\\)\\)", "");
		newName = newName.replaceAll("\\)\\)\\)\\)", "");
		newName = newName.replaceAll("\\)\\)\\)", "");
		newName = newName.replaceAll("\\)\\)", "");
		return newName;
	}


	public static boolean containsUpperCase(String orig)
	{
		boolean retVal = false;
		String lowerCase = orig.toLowerCase();
		if (lowerCase.equals(orig) == false)
		{
			retVal = true;
		}
		return retVal;
	}

	public static String escapeQuotes(String origStr)
	{
		// The replacement string holds an escaped backslash, so each quote becomes \' in the
		// output.
		return origStr.replaceAll("'", "\\\\\'");
	}

	public static String encloseSingleQuotes(String inStr)
	{
		return "'" + inStr + "'";
	}

	public static String encloseDblQuotes(String inStr)
	{
		return "\"" + inStr + "\"";
	}

	/**
	 * Convert a String like "test_pr.location_id" to "test_pr"."location_id"
	 */
	public static String encloseDblQuotesDotNote(String inDotNote)
	{
		String[] nmList = inDotNote.split("\\.");
		// Exactly one dot is expected. Only the first two parts are used, and a name with no dot
		// has no second part.
		String encNm = encloseDblQuotes(nmList[0]) + "." + encloseDblQuotes(nmList[1]);
		return encNm;
	}

	public static String getDblEnquotedNm(String inName)
	{
		return encloseDblQuotes(inName);
	}

	public static String removeDblQuotes(String dirtyTxt)
	{
		return dirtyTxt.replaceAll("\"", "");
	}

	public static String removeDblQuoteDup(String input)
	{
		return input.replaceAll("\"\"", "\"");
	}

	/**
	 * Given a String like "organization.org_id" or
	 * pbl_numbers(ropb_id), add enquotes like this:
	 * "organization"."org_id"
	 * "pbl_numbers"(ropb_id)
	 */
	public static String getDblEnquotedBracketNm(String name)
	{
		StringBuffer sb = new StringBuffer(name);
		int bracketPos = sb.indexOf("(");
		// If the name starts with "(", the position is 0, so the closing quote goes at the end
		// instead.
		if (bracketPos > 0)
		{
			sb.insert(bracketPos, "\"");
		}
		else
		{
			sb.append("\"");
		}
		// The dot is found after the bracket quote has been inserted. The quote after the dot is
		// inserted before the one at the dot, so firstDotPos still points at the dot. Example:
		// "organization.org_id" becomes "organization"."org_id".
		int firstDotPos = sb.indexOf(".");
		if (firstDotPos > 0)
		{
			sb.insert((firstDotPos+1), "\"");
		}
		if (firstDotPos > 0)
		{
			sb.insert(firstDotPos, "\"");
		}
		sb.insert(0, "\"");
		return sb.toString();
	}

	/**
	 * Combine all of these section strings into one place
	 */
	public static String getSectionString(String sectionStr)
	{
		return "/******************** " + sectionStr + " ************************/";
	}
	public static String getSectionStringShort(String sectionStr)
	{
		return "/************ " + sectionStr + " ***************/";
	}

	public static String getEnclosedInSingleDash(String text)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("-----------------------------------------------------------\n");
		sb.append(text).append("\n");
		sb.append("-----------------------------------------------------------\n");
		return sb.toString();
	}

	public static String getEnclosedInDoubleDash(String text)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("===========================================================\n");
		sb.append(text).append("\n");
		sb.append("===========================================================\n");
		return sb.toString();
	}

	public static Integer extractLength(String dataType)
	{
		Integer length = null;
		String lengthStr = null;
		String numbers = extractBetweenBrackets(dataType);
		if (numbers == null)
		{
			return null;
		}
		// For a type like "numeric(10,2)" the length is "10" and the scale is "2". A comma at
		// position 0 does not count as a separator.
		if (numbers.indexOf(",") > 0)
		{
			lengthStr = numbers.split(",")[0];
		}
		else
		{
			lengthStr = numbers;
		}

		// The text passes a Double check but is then built as an Integer, so input like "10.5"
		// passes the check and still fails as an Integer.
		if (isNumeric(lengthStr))
		{
			length = new Integer(lengthStr);
		}
		else
		{
			LogUtil.logErr("StrHelper.extractLength: " +
				"Could not extract length from >" + dataType + "<");
		}

		return length;
	}

	public static Integer extractScale(String dataType)
	{
		Integer scale = null;
		String scaleStr = null;
		String numbers = extractBetweenBrackets(dataType);
		if (numbers == null)
		{
			return null;
		}
		if (numbers.indexOf(",") > 0)
		{
			scaleStr = numbers.split(",")[1].trim();
			scale = new Integer(scaleStr);
		}
		else
		{
			LogUtil.logErr("StrHelper.extractLength: " +
				"Could not extract scale from >" + dataType + "<");
		}

		return scale;
	}

	private static String extractBetweenBrackets(String dataType)
	{
		// Only the first "(" and the first ")" are used. Null is returned if either is missing.
		int openingBracket = dataType.indexOf("(");
		if (openingBracket == -1)
		{
			return null;
		}
		int closingBracket = dataType.indexOf(")");
		if (closingBracket == -1)
		{
			return null;
		}
		String numbers = dataType.substring(openingBracket+1, closingBracket);
		return numbers;
	}


	public static String formatDate(Date aDate)
	{
		return defaultDateFormatter_.format(aDate);
	}


	/**
	 * Try to parse out the date correctly.
	 */
	public static Date parseDate(String input)
	{
		Date date = null;
		if (input ==  null || input.length() == 0)
		{
			return date;
		}
		// Locale styles are tried first and the ISO "yyyy-MM-dd" form last. Empty or null input
		// gives null without parsing.
		date = parseDateDisp(input, DateFormat.getDateInstance(DateFormat.MEDIUM));
		if (date == null)
		{
			date = parseDateDisp(input, DateFormat.getDateInstance(DateFormat.SHORT));
		}
		if (date == null)
		{
			date = parseDateDisp(input, DateFormat.getDateInstance(DateFormat.MEDIUM));
		}
		if (date == null)
		{
			date = parseDateDisp(input, DateFormat.getDateInstance(DateFormat.LONG));
		}
		if (date == null)
		{
			date = parseDateDisp(input, DateFormat.getDateInstance(DateFormat.FULL));
		}
		if (date == null)
		{
			date = parseDateDisp(input, new SimpleDateFormat("yyyy-MM-dd"));
		}
		return date;
	}

	/**
	 * Try to parse out the dateTime correctly.
	 */
	public static Date parseDateTime(String input)
	{
		Date date = null;
		if (input ==  null || input.length() == 0)
		{
			return date;
		}
		date = parseDateDisp(input, DateFormat.getDateTimeInstance());
		if (date == null)
		{
			date = parseDateDisp(input, DateFormat.getTimeInstance());
		}
		if (date == null)
		{
			date = parseDateDisp(input, new SimpleDateFormat("HH:mm:ss"));
		}
		if (date == null)
		{
			date = parseDateDisp(input, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		}
		if (date == null)
		{
			date = parseDateDisp(input, new SimpleDateFormat("MMM dd, yyyy HH:mm:ss"));
		}
		return date;
	}

	private static Date parseDateDisp(String input, DateFormat formatter)
	{
		// Strict parsing, so values out of range such as month 13 fail instead of rolling over.
		// Any parse failure gives null, which lets the callers try the next format.
		formatter.setLenient(false);
		Date tDateTime = null;
		try
		{
			tDateTime = formatter.parse(input);
		}
		catch (Exception e)
		{
			tDateTime = null;
		}
		return tDateTime;
	}

	/**
	 * Keep only digits, commas, periods and minus signs, dropping '$'
	 * and other formatting characters
	 */
	public static String removeCurrencyChars(String input)
	{
		StringBuffer sb = new StringBuffer();
		for (int i=0; i < input.length(); i++)
		{
			String aChar = input.substring(i, i+1);
			// Each single character goes through isNumeric, so only the digits 0 to 9 pass that
			// test. Commas, periods and minus signs are added separately.
			if (isNumeric(aChar) ||
				aChar.equals(",") ||
				aChar.equals(".") ||
				aChar.equals("-"))
			{
				sb.append(aChar);
			}
		}
		return sb.toString();
	}


	/**
	Print a stack trace for a programming error; nothing is thrown to the caller.
	*/
	public static void throwProgrammingException(String inMsg)
	{
		try
		{
			LogUtil.logMsg("strHelper.trying to throw exception");
			String msg = FileHelper.getResource("err.programming.label") + " " + inMsg;
			throw new Exception(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void throwProgExcept(String inMsg)
	{
		throwProgrammingException(inMsg);
	}

	public static String getStackTraceAsStr(String caller)
	{
		String strObjStr = "strheper.stack.trace.empty";
		try
		{
			throw new Exception(caller);
		}
		catch (Exception e)
		{
			StringWriter sWriter = new StringWriter();
			PrintWriter pWriter = new PrintWriter(sWriter);
			e.printStackTrace(pWriter);
			strObjStr = sWriter.toString();
		}
		return strObjStr;
	}

	/**
	 * True if the string only holds '0', '.', '-', ':' or spaces; false for null.
	 */
	public static boolean isZeroValue(String origStr)
	{
		if (origStr == null)
		{
			return false;
		}
		boolean isZero = true;
		int len = origStr.length();
		// Empty input has no characters to reject, so it counts as a zero value.
		for (int i=0; isZero == true && i < len; i++)
		{
			char aChar = origStr.charAt(i);
			if (aChar != '0' &&
				aChar != '.' &&
				aChar != '-' &&
				aChar != ':' &&
				aChar != ' ')
			{
				isZero = false;
			}
		}
		return isZero;
	}

	/**
	 * Just go through and get all instances of target in file and replace them...
	 */
	public static String replaceAll(String start, String target, String replace)
	{
		int targetLen = target.length();
		// Matches can overlap, because getStringStarts resumes one character after each hit.
		ArrayList startPosList = getStringStarts(start, target);
		// overlapping hits are dropped, keeping the leftmost of each run
		for (int i = 1; i < startPosList.size(); i++)
		{
			int prevPos = ((Integer)startPosList.get(i-1)).intValue();
			if (((Integer)startPosList.get(i)).intValue() < prevPos + targetLen)
			{
				startPosList.remove(i--);
			}
		}

		StringBuffer inResult = new StringBuffer(start);
		// replace from the end so the earlier positions stay valid
		for (int i = startPosList.size() - 1; i >= 0; i--)
		{
			int startPos = ((Integer)startPosList.get(i)).intValue();
			inResult.replace(startPos, startPos + targetLen, replace);
		}
		return inResult.toString();
	}

	/**
	 * Compare two collectors of IIdentifiables and see if they have the same number of items and NMs
	 */
	public static boolean identifiablesEqual(Collector existing, Collector newCollec, String forInst)
	{
		// The key sets must match first. Then each entry is compared with equals, which decides
		// what "same" means.
		if (!newCollec.getKeys(forInst).equals(existing.getKeys(forInst)))
		{
			return false;
		}
		else
		{
			Set existingIds = existing.getKeys(forInst);
			for (Iterator it=existingIds.iterator(); it.hasNext();)
			{
				String id = (String)it.next();
				if (!newCollec.get(forInst,id).equals(existing.get(forInst,id)))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Check to see if the given name matches the name or the asterisk'd name
	 */
    public static boolean getMatchesAsteriskable(String checkName,
								      String origName)
    {
        boolean nameWorks = false;
        if (checkName.equals(origName))
        {
            nameWorks = true;
        }

        // "name", "name*" and "name *" all match, and no other variant does.
        String asteriskName1 = new String(origName + "*");
        String asteriskName2 = new String(origName + " *");
        if (checkName.equals(asteriskName1))
        {
            nameWorks = true;
        }
        if (checkName.equals(asteriskName2))
        {
            nameWorks = true;
        }

        return nameWorks;
    }

	/**
	 * Given a two-dimensional array, print out all of the values in tabular form,
	 * calling the toString method of the object(s)
	 */
	public static String getMatrixAsString(Object[][] searchResults)
	{
		StringBuffer sb = new StringBuffer(300);
		if (searchResults.length > 0)
		{
			// The column count comes from the first row, so every row is assumed to be at least
			// that wide.
			int colQty = searchResults[0].length;
			int rowQty = searchResults.length;
			for (int rowNo=0; rowNo < rowQty; rowNo++)
			{
				for (int colNo=0; colNo < colQty; colNo++)
				{
					Object aCell = searchResults[rowNo][colNo];
					if (aCell == null)
					{
						aCell = new String("NULL");
					}
					sb.append(aCell.toString()).append("\t");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * return a string if null object, else check on what instance the object is
	 */
	public static String getNullSafeString(Object nullableObj)
	{
		String retVal = "";

		if (nullableObj == null)
		{
			retVal = "";
		}
		else if (nullableObj instanceof String)
		{
			retVal = nullableObj.toString();
		}
		else if (nullableObj instanceof IId)
		{
			IId iId = (IId)nullableObj;
			retVal = Integer.toString(iId.getId());
		}
		else if (nullableObj instanceof Double)
		{
			retVal = ((Double)nullableObj).toString();
		}
		else if (nullableObj instanceof Integer)
		{
			retVal = ((Integer)nullableObj).toString();
		}
		else
		{
			// Unsupported types are reported and the result stays "".
			StrHelper.throwProgExcept("Unsupported nullableObj Class: " +
				nullableObj.getClass().getName());
		}

		return retVal;
	}

	public static String getNullSafeName(Identifiable aIdentifiable)
	{
		String nullSafeName = NULL_STR_UC;
		if (aIdentifiable != null)
		{
			nullSafeName = aIdentifiable.getName();
		}
		return nullSafeName;
	}

	public static String getObservableRelayString(Identifiable relayObserver)
	{
		String starter = FileHelper.getResourceStringCommon("observable.relay");
		String name = relayObserver.getName();
		return starter + name;
	}

	/**
	 * Prefix the trace with the source and the relay text, or with the
	 * source text if there is no source object.
	 */
	public static String getObservableTrace(Object source, String trace)
	{
		String traceStr;
		if (source != null)
		{
			String objectStr = source.toString();
			String startStr = FileHelper.getResourceStringCommon("observable.relay");
			traceStr = objectStr + startStr + trace;
		}
		else
		{
			String startStr = FileHelper.getResourceStringCommon("observable.source");
			traceStr = startStr + trace;
		}
		return traceStr;
	}

    public static String getElapseTimeText(long timeMs)
    {
        String elapseStr = FileHelper.getRes("label.time.elapsed");
        // A negative time gives the label alone.
        if (timeMs >= 0)
        {
            elapseStr = elapseStr + " " + QuickTimeFormat.msToSecs(timeMs);
        }
        return elapseStr;
    }

	/**
	 * Calculate elapsed time given starting time in milliseconds and
	 * get current time in milliseconds.
	 */
	public static String getElapsedTime(long startTimeMs, String subject)
	{
		long nowMS = System.currentTimeMillis();
		String nowOut = QuickTimeFormat.msToSecs(nowMS - startTimeMs);
		return subject + " Time: " + nowOut;
	}

}
