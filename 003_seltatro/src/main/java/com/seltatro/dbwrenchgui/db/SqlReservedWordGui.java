package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.db.SqlHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.script.converter.MsAccessDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsSqlServerDataTypeConverter;
import com.seltatro.obdadex.script.converter.MySqlDataTypeConverter;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * This class provides list of reserved words for use in
 * a select number of database systems, which is intended
 * to prevent the use of those words as entity names.
 */
public class SqlReservedWordGui
{
	private static SqlReservedWordGui ref__ = null;
	
	private List reservedWords_ = null;
	
	/**
	 * Create a new SqlReservedWordGui instance.
	 */
	private SqlReservedWordGui()
	{
		// The HashSet removes words that appear in more than one source before the list is sorted.
		Set wordsSet = new HashSet(Arrays.asList(SqlHelper.KEYWORDS));
		wordsSet.addAll(Arrays.asList(MySqlDataTypeConverter.RESERVED_WORDS));
		wordsSet.addAll(Arrays.asList(MsAccessDataTypeConverter.RESERVED_WORDS));
		wordsSet.addAll(Arrays.asList(MsSqlServerDataTypeConverter.RESERVED_WORDS));
		wordsSet.addAll(Arrays.asList(PostgreSqlDataTypeConverter.RESERVED_WORDS));
		reservedWords_ = new ArrayList(wordsSet);
		Collections.sort(reservedWords_);
	}
	
	/**
	 * Return a singleton ref of SqlReservedWordGui.
	 */
	public static SqlReservedWordGui instance()
	{
		// Lazy creation is not synchronized, so two threads calling this at the same time could
		// each build an instance.
		if(ref__ == null)
		{
			ref__ = new SqlReservedWordGui();
		}
		return ref__;
	}
	
	/**
	 * Return true if the lower-case form of word is a reserved word.
	 */
	public boolean isReserved(String word)
	{
		// Only the lower-cased word is looked up, so a match depends on the stored words being
		// lower case; a null word throws NullPointerException.
		return (reservedWords_.contains(word.toLowerCase()));
	}
	
    /**
	 * Show a warning message if word is reserved, and return
     * a test result coded for failure.
     * Otherwise, return a test result with passed = true;
	 * @param word SQL key word to be checked.
	 * @return ITestResult coded for failure if word is a
	 * 		reserved word in any database system, or a test
	 * 		result coded for passing.
     */
	public ITestResult warnIfReserved(String word)
	{
		ITestResult result = new DataEntryResult(true);
		if(isReserved(word))
		{
			String msg = "'" + word + "' may be a reserved word in some " +
				"database systems.\nUsing reserved words " +
				"as entity names can be problematic.";
			String title = "Warning - Reserved Word";
			// A failing result is returned as well as the dialog being shown, and the caller
			// decides whether to go on.
			result = new DataEntryResult(false, title, msg);			
			//This type of warning can be allowed.
			GuiMessageHelper.showOptionPaneMsg(null, title, msg, 
				JOptionPane.WARNING_MESSAGE);
		}
		return result;
	}
}
