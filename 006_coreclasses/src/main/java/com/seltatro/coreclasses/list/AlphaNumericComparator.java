/*
 * Orders objects by their toString values: numeric strings come first and compare by value, all
 * others compare case-insensitively, and null sorts before any object.
 */
package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.help.StrHelper;

import java.util.Comparator;

public final class AlphaNumericComparator implements Comparator
{
	public int compare(Object o1, Object o2) 
	{
		int status = 0;
		if( o1 == null && o2 == null )
			return 0;
		else if( o1 != null && o2 == null )
			return 1;
		else if( o1 == null && o2 != null )
			return -1;

		String s1 = o1.toString();
		String s2 = o2.toString();		
		
		// Comparing as Double puts "9" before "10", the reverse of plain string order.
		Double n1 = StrHelper.isNumeric( s1 ) ? new Double( s1 ) : null;
		Double n2 = StrHelper.isNumeric( s2 ) ? new Double( s2 ) : null;
		
		if( n1 != null && n2 != null )
			status = n1.compareTo( n2 );
		else if( n1 != null  && n2 == null )			
			status = -1;
		else if( n1 == null && n2 != null )
			status = 1;
		else
			status = s1.compareToIgnoreCase( s2 );

		return status;
	}	
}
