package com.seltatro.obdadex.script.compare.formatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

/**
 * MySQL automatically adds formatting to any SQL source code submitted. Unfortunately the formatting added
 * differs greatly from that which is added by the ObdaDex SQL formatter. This makes it very difficult to compare
 * two identical views to determine if they are equivalent.
 * <p>
 * MySQL automatically adds brackets almost everywhere. The brackets do not affect the functionality of the 
 * SQL. Here the extra brackets are removed, to allow a fair comparison of the original SQL with any MySQL server
 * SQL retrieved from a MySQL database.
 */
public class MySqlViewFormatter {

	/* Fields */
	private String rawSql_ = null;
	private String formattedSql_ = null;

	/**
	 * Returns the formatted SQL source code.
	 * 
	 * @param aRawSql - the unformatted SQL.
	 * 
	 * @return the formatted SQL.
	 */
	public String getFormattedSql (String aRawSql) {
		// Invalid input is only logged; processing goes on and a null argument will fail in
		// formatSql.
		if (!Validator.isStringValid (aRawSql)) {
			LogUtil.logErr ("MySqlVwFormatter: rawSql can not be null or empty string.");
		}
		
		// The formatter keeps state between calls, so one instance must not be shared by
		// concurrent callers.
		rawSql_ = aRawSql;
		
		formatSql ();
		
		return this.formattedSql_;
	}

	/**
	 * Formats SQL.
	 */
	private void formatSql () {
		// Order matters: whitespace is collapsed to single spaces before the bracket stripping,
		// which splits on keywords surrounded by whitespace and matches " on((".
		String temp = rawSql_;

		// MySQL stored SQL always appears with a trailing space after a new line.
		// This makes it harder to match the MySQL SQL with design views.
		// Remove all trailing spaces from new line.
		temp = temp.replaceAll(" \n", "\n");

		// Remove back ticks "`".
		temp = temp.replaceAll("`", "");
		
		// Remove comments.
		temp = StrHelper.removeComments (temp);

		// Replace all tabs "\t" with one space. Also replace all new line 
		// characters "\n" with a space.
		temp = StrHelper.replaceFormattingWithSpaces (temp);
		
		// Replace one or more spaces with one space.
		temp = StrHelper.removeExtraSpaces (temp);
		
		// Remove extra brackets that MySQL adds.
		temp = this.stripExtraBrackets (temp);
		
		// MySQL removes white space between lines whereas our design code has a 
		// distinct clean look. Change the SQL to make it look a lot nicer.
		temp = this.addWhiteSpaces (temp);
		
		// Set the formatted SQL.
		this.formattedSql_ = temp;
	}

	/**
	 * Strips the extra brackets from the SQL source which MySQL automatically inserts.
	 * 
	 * @param aSql - the SQL source.
	 * 
	 * @return the SQL source with the extra brackets stripped.
	 */
	private String stripExtraBrackets (String aSql) {
        String result = aSql;
        // Split on FROM.
        String[] split1 = aSql.split ("(?i)\\sfrom\\s", 2);
        // Without a FROM keyword the SQL is returned unchanged.
        boolean splitCorrect = split1.length > 1;
        
        if (splitCorrect) {
            // Only the first FROM and the first WHERE are used as split points; text after a
            // second FROM or WHERE is kept in the following piece.
            String preFrom = split1[0];
            
            // Handle the post FROM clause.
            String postFrom = split1[1];
            
            String[] split2 = postFrom.split ("(?i)\\swhere\\s", 2);
            String afterFrom = split2[0];
            String afterWhere = (split2.length > 1) ? "WHERE " + split2[1] : "";

            String[] split3 = afterFrom.split ("(?i)\\sjoin\\s");
            
            StringBuffer modifiedPostFrom = new StringBuffer ();
            /*
             * The FROM clause is represented by split[0]. All others are JOINs.
             * 
             * For the JOIN clauses we need to change
             * FROM  
             *       person
             * LEFT OUTER JOIN address 
             *   ON ((((person.person_id)=(address.person_id)))
             *   AND ((address.address_type)='PRIMARY'))
             * to 
             * FROM  
             *       person
             * LEFT OUTER JOIN address 
             *   ON (person.person_id = address.person_id)
             *   AND (address.address_type = 'PRIMARY')
             *   
             * For the FROM clause we need to change
             * FROM  
             *       ((person
             * LEFT OUTER JOIN address 
             *   ON (((person.person_id)=(address.person_id))))
             * WHERE ...  
             * to  
             * FROM  
             *       person
             * LEFT OUTER JOIN address 
             *   ON (person.person_id = address.person_id)
             * WHERE ... 
             * 
             * Also need to remove all "AS".
             * 
             * There are also extra surrounding brackets.
             */
            int size = split3.length;
            // The number of leading brackets removed from the FROM part equals the number of
            // JOINs; with two JOINs, "((person" becomes "person".
            int countReverse = size - 1;
            for (int i = 0;i < split3.length;i++) {
                String aValue = split3[i];
                // The first piece gets the FROM keyword back and every later piece gets JOIN back,
                // because split removed them.
                aValue = (i == 0) ? this.cleanFromPhrase (aValue, countReverse) : cleanJoinPhrase (aValue);
                
                modifiedPostFrom.append (aValue.trim () + " ");
            }
            
            // preFrom still holds the SELECT list; the extra spaces left by the joins are
            // collapsed later by addWhiteSpaces' keyword replacements.
            String modifiedSql = preFrom + " " + modifiedPostFrom.toString () + afterWhere;
            
            result = modifiedSql;
        }
        
        return result;
	}
	
	/**
	 * Removes the leading brackets from the FROM clause if it is of the form--
	 * FROM ((person
	 * 
	 * @param aValue - the from clause.
	 * @param aNum - the number of leading brackets to remove.
	 * 
	 * @return the cleaned FROM clause.
	 */
	private String cleanFromPhrase (String aValue, int aNum) {
	    String result = "";

	    String temp;
	    // The pattern matches exactly aNum consecutive opening brackets anywhere; with aNum 0 it
	    // matches the empty string and removes nothing.
	    Pattern pat = Pattern.compile ("\\({" + aNum + "}");
        Matcher matcher = pat.matcher (aValue);
        boolean found = matcher.find ();
        if (found) {
            // Found opening brackets.
            temp = ("FROM " + aValue).replaceFirst ("\\({" + aNum + "}", "");
            // " AS " is dropped so aliases written with or without AS compare alike.
            temp = temp.replaceAll ("(?i)\\sas\\s", " ");
        } else {
            temp = ("FROM " + aValue).replaceAll ("(?i)\\sas\\s", " ");
        }
        
	    result = temp;
	    
	    return result;
	}

	/**
	 * Removes extra brackets from JOIN clause.
	 * 
	 * @param aValue - the join clause.
	 * 
	 * @return the cleaned JOIN clause.
	 */
	private String cleanJoinPhrase (String aValue) {
	    String result = aValue;
		// Remove the opening two brackets and the closing three brackets.
        boolean found = (aValue.indexOf (" on((") >= 0) ? true : false;
        
        if (found) {
            result = aValue.replaceFirst (" on\\(\\(", " ON ");
        } else {
            // Try version with upper case "ON".
            found = (aValue.indexOf (" ON((") >= 0) ? true : false;

            if (found) {
                result = aValue.replaceFirst (" ON\\(\\(", " ON ");
            }
        }    
            
        if (found) {
            // Every run of three closing brackets is removed, not just the last one.
            result = result.replaceAll ("\\)\\)\\)", "");
        } else if (aValue.indexOf (" on(") >= 0 && aValue.trim ().endsWith ("))")) {
            // MariaDB writes "on(a = b)", then the bracket that closes one leading FROM bracket.
            result = aValue.trim ().substring (0, aValue.trim ().length () - 1);
        }
        
        // The JOIN prefix restores the keyword lost in the split; any join type words such as LEFT
        // OUTER stay at the end of the previous piece.
        result = ("JOIN " + result).replaceAll ("(?i)\\sas\\s", " ");
        
        return result;
	}

	/**
	 * MySQL removes all white space from their SQL source. Add the white space to make the
	 * SQL look neat.
	 * 
	 * @param aSql - The SQL source.
	 * @return The formatted SQL source.
	 */
	private String addWhiteSpaces (String aSql) {
        String result = new String (aSql);
        
        // Put "SELECT" in upper case. Move column names to new line.
        result = result.replaceFirst ("(?i)select\\s", "SELECT\n    ");  
          
        // Put commas into uniform format.
        result = result.replaceAll (", ", ",");
        // Commas are first collapsed to "," so that every comma gets exactly one line break and
        // indent.
        result = result.replaceAll (",", ",\n    ");  

        // Put "FROM" in upper case.
        result = result.replaceAll ("\\s(?i)from\\s", "\nFROM ");  

        // Put "WHERE" in upper case.
        result = result.replaceAll ("\\s(?i)where\\s", "\nWHERE ");  

        // Put "ORDER BY" in upper case.
        result = result.replaceAll ("\\s(?i)order by\\s", "\nORDER BY ");  

        // Put "GROUP BY" in upper case.
        result = result.replaceAll ("\\s(?i)group by\\s", "\nGROUP BY ");  

        // Put JOINs on new lines.
        result = result.replaceAll ("\\s(?i)join\\s", "\n    JOIN ");  

        // The JOIN criteria is moved to a nearby line. That makes it difficult to 
        // determine ON clauses. Try to put into our design format where ON 
        // clauses are on the same line as the table name.
        
        // Put "AND" in upper case.
        result = result.replaceAll ("\\s(?i)and\\s", "\n        AND ");
        
        // Put "OR" in upper case.
        result = result.replaceAll ("\\s(?i)or\\s", "\n        OR ");
        
        // Put "ON" in upper case.
        result = result.replaceAll ("\\s(?i)on\\s", " ON ");
        
        // Put "AS" in upper case.
        result = result.replaceAll ("\\s(?i)as\\s", " AS ");
        
        // Remove spaces before and after SQL.
        result = result.trim ();
        
        // Keyword replacements need surrounding whitespace, so words such as "information" are not
        // split on "or".
        return result;
	}
}
