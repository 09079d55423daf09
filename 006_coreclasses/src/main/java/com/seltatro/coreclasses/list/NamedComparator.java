/*
 * Orders INamed objects by name with case-sensitive String.compareTo; a null or non-INamed
 * argument is logged and reported as equal.
 */
package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.util.LogUtil;

import java.util.Comparator;

public class NamedComparator implements Comparator
{
	public int compare(Object o1, Object o2) 
	{
		if( o1 == null )
		{
			LogUtil.logErr( "NamedComparator. o1 is null and shouldn't be." );
			return 0;
		}
		
		if( o2 == null )
		{
			LogUtil.logErr( "NamedComparator. o2 is null and shouldn't be." );
			return 0;
		}
		
		if( !(o1 instanceof INamed ) )
		{
			LogUtil.logErr( "NamedComparator. o1 is not instanceof INamed." );
			return 0;
		}
				
		if( !(o2 instanceof INamed ) )
		{
			LogUtil.logErr( "NamedComparator. o2 is not instanceof INamed." );
			return 0;
		}
		
		// Case counts here, so "b" sorts after "Z"; a null name throws NullPointerException.
		return ((INamed )o1).getName().compareTo( ((INamed )o2).getName() );
	}	
}
