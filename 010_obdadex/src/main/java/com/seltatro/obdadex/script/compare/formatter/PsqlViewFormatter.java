package com.seltatro.obdadex.script.compare.formatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.object.View;

/**
 * PostgreSQL automatically adds formatting to any SQL source code submitted. Unfortunately the formatting added
 * differs greatly from that which is added by the ObdaDex SQL formatter. This makes it very difficult to compare
 * two identical views to determine if they are equivalent.
 * <p>
 * PostgreSQL automatically adds brackets almost everywhere. The brackets do not affect the functionality of the 
 * SQL. Here the extra brackets are removed, to allow a fair comparison of the original SQL with any PostgreSQL server
 * SQL retrieved from a PostgreSQL database when doing a "compare with database".
 */
public class PsqlViewFormatter {

	/* Fields */
	private String rawSql_ = null;
	private String formattedSql_ = null;
	private View view_;

	/**
	 * Constructor that takes the view for which source is required.
	 * 
	 * @param aView - The view for which the source SQL is required.
	 */
	public PsqlViewFormatter (View aView) {
		// Formatting runs at once, so the view must already hold its SQL.
		this.setView (aView);
	}
	
	/**
	 * Sets the view for which source code is required.
	 * 
	 * @param aView - the database view for which source code is required.
	 */
	public void setView (View aView) {
		// Setting a new view recomputes the formatted SQL straight away, replacing the previous
		// result.
		this.view_ = aView;

		// Get the view source.
		rawSql_ = this.view_.getSql ();	

		// Put this code through our formatter. 
		this.formatSql ();
	}

	/**
	 * Returns the formatted SQL source code.
	 * @return Returns the formattedSql_.
	 */
	public String getFormattedSql () {
		return formattedSql_;
	}
	
	/**
	 * Formats SQL.
	 */
	private void formatSql () {
		// Order matters: whitespace is collapsed before the bracket stripping, which expects
		// single spaces such as " on ((".
		String temp = rawSql_;

		// PostgreSQL stored SQL always appears with a trailing space after a new line.
		// This makes it harder to match the PostgreSQL SQL with design views.
		// Remove all trailing spaces from new line.
		temp = temp.replaceAll(" \n", "\n");
		
		// Remove comments.
		temp = StrHelper.removeComments (temp);

		// Replace all tabs "\t" with one space. Also replace all new line 
		// characters "\n" with a space.
		temp = StrHelper.replaceFormattingWithSpaces (temp);
		
		// Replace one or more spaces with one space.
		temp = StrHelper.removeExtraSpaces (temp);
		
		// Remove extra brackets that PostgreSQL adds.
		temp = this.stripExtraBrackets (temp);
		
		// PostgreSQL removes white space between lines whereas our design code has a 
		// distinct clean look. Change the SQL to make it look a lot nicer.
		temp = this.addWhiteSpaces (temp); 

		// Set the formatted SQL.
		this.formattedSql_ = temp;
	}
	
	/**
	 * Strips the extra brackets from the SQL source which PostgreSQL automatically inserts.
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
            String preFrom = split1[0];
            
            // Handle the post FROM clause.
            String postFrom = split1[1];
            
            String[] split2 = postFrom.split ("(?i)\\swhere\\s", 2);
            String afterFrom = split2[0];
            // All the text after the first WHERE is kept; the WHERE keyword is re-added in upper
            // case.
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
            // The FROM part loses as many leading brackets as there are JOINs; with one JOIN,
            // "(person" becomes "person".
            int countReverse = size - 1;
            for (int i = 0;i < split3.length;i++) {
                String aValue = split3[i];
                // The first piece gets FROM back and every later piece gets JOIN back, because
                // split removed them.
                aValue = (i == 0) ? this.cleanFromPhrase (aValue, countReverse) : cleanJoinPhrase (aValue);
                
                modifiedPostFrom.append (aValue.trim () + " ");
            }
            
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
	    // With aNum 0 this matches the empty string, so no bracket is removed for a FROM without
	    // joins.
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
        boolean found = (aValue.indexOf (" on ((") >= 0) ? true : false;
        
        if (found) {
            result = aValue.replaceFirst (" on \\(\\(", " ON ");
        } else {
            // Try version with upper case "ON".
            found = (aValue.indexOf (" ON ((") >= 0) ? true : false;

            if (found) {
                result = aValue.replaceFirst (" ON \\(\\(", " ON ");
            }
        }    
            
        if (found) {
            // Every run of three closing brackets is removed, not just the last one.
            result = result.replaceAll ("\\)\\)\\)", "");
        }
        
        // The JOIN prefix restores the keyword lost in the split; join type words such as LEFT
        // stay at the end of the previous piece.
        result = ("JOIN " + result).replaceAll ("(?i)\\sas\\s", " ");
        
        return result;
	}	
	
	/**
	 * PostgreSQL removes all white space from their SQL source. Add the white space to make the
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
        // Commas are first collapsed so that every comma gets exactly one line break and indent.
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
        
        // Remove spaces before and after SQL.
        result = result.trim ();
        
        // Unlike the MySQL formatter, ON and AS are not upper-cased here, so their case is left as
        // PostgreSQL returned it.
        return result;
	}
}
