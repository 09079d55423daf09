/*
 * Compares values as dates, accepting Date objects or strings in the default locale's medium date
 * format. Dates and strings that parse compare chronologically; anything else becomes null and
 * MathUtil.compareNulls2 decides the order. Strings that fail to parse are logged unless empty or
 * equal to StrHelper.NULL_STR.
 */
package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator
{
	/**
	 * DateFormat is not synchronized, so sharing one comparator across threads shares these
	 * parsers.
	 */
	private DateFormat mediumDateFormat_ =  DateFormat.getDateInstance( DateFormat.MEDIUM );
	private DateFormat mediumDateTimeFormat =  DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
	
	public int compare(Object o1, Object o2) 
	{
		Date d1 = null;
		Date d2 = null;
		
		// Values of other types leave the date null.
		if( o1 instanceof String )
			d1 = getDateFromStr( (String )o1 );
		
		if( o2 instanceof String )
			d2 = getDateFromStr( (String )o2 );
		
		if( o1 instanceof Date )
			d1 = (Date )o1;

		if( o2 instanceof Date )
			d2 = (Date )o2;
		
		int status = 0;
		
		if( d1 != null && d2 != null )
		{
			// Equal instants leave status at 0, since neither before nor after holds.
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			
			c1.setTime( d1 );
			c2.setTime( d2 );
			
			if( c1.before( c2 ) )
				status = -1;
		
			if( c1.after( c2 ) )
				status = 1;
		}
		else
			status = MathUtil.compareNulls2( d1, d2 );

		
		return status;
	}	
	
	private Date getDateFromStr( String str )
	{
		Date date = parseDate( str );
		
		// the result is not used; this only logs strings that can't be parsed
		if( date == null )
			parseDateTime( str );		
		
		return date;
	}
	
	private Date parseDate( String str )
	{
		Date date = null;
		
		try
		{
			date = mediumDateFormat_.parse( str );
		}
		catch( Exception e )
		{
		}
		
		return date;
	}

	private Date parseDateTime( String str )
	{
		Date date = null;
		
		try
		{
			date = mediumDateTimeFormat.parse( str );
		}
		catch( Exception e )
		{
			// Empty strings and NULL_STR, in any case, are not logged.
			if( !str.equalsIgnoreCase( StrHelper.NULL_STR ) && str.length() > 0 )
				LogUtil.logErr( "DateComparater could not parse date: " + str );
		}
		
		return date;
	}
	
}
