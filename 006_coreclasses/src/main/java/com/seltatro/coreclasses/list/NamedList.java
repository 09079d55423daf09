/*
 * Ordered list of INamed items with lookup, removal and reordering by name, where names match
 * case-insensitively and the first match wins. Items sit in an ArrayList in insertion order, with
 * inserts at a given index also allowed. moveUp and moveDown shift an item one place by removing
 * it by name and reinserting it at the adjacent index. Duplicate names are allowed.
 */
package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.ITestResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamedList 
{
	public NamedList()
	{
	}
	
	/**
	 * Copies references, so both lists share the same item objects.
	 */
	public NamedList( NamedList namedList )
	{
		Iterator it = namedList.iterator();
		while( it.hasNext() )
		{
			INamed item = (INamed )it.next();
			items_.add( item );
		}		
	}
	
	public void add( INamed item )
	{
		items_.add( item );
	}
	
	public void add( int index, INamed item )
	{
		items_.add( index, item );
	}
	
	/**
	 * Each element is cast to INamed, so a non-INamed element throws ClassCastException, leaving
	 * earlier elements already added.
	 */
	public void addAll( List items )
	{
		Iterator it = items.iterator();
		while( it.hasNext() )
		{
			INamed item = (INamed )it.next();
			items_.add( item );
		}	
	}
	
	public int indexOf( INamed item )
	{
		// Matches by the items' equals, not by name.
		return items_.indexOf( item );
	}
	
	public ITestResult moveUp( INamed item )
	{
		DataEntryResult result = new DataEntryResult( true );
		
		// For [a, b, c], moving c finds index 2; removal leaves [a, b] and inserting at 1 gives
		// [a, c, b].
		int index = indexOf( item );
		if( index == 0 )
			result = new DataEntryResult( false, "Invalid Selection", "The first item can not be moved up any further." );
		else
		{
		    remove( item.getName() );
		    add( index - 1, item );
		}
		
		return result;
	}
	
	public ITestResult moveDown( INamed item )
	{
		DataEntryResult result = new DataEntryResult( true );
		
		int index = indexOf( item );
		// For [a, b, c], moving a finds index 0; removal leaves [b, c] and inserting at 1 gives
		// [b, a, c].
		if( index == size() - 1 )
			result = new DataEntryResult( false, "Invalid Selection", "The last item can not be moved down any further." );
		else
		{
		    remove( item.getName() );
		    add( index + 1, item );
		}
	    
		return result;
	}
	
	public void remove( String name )
	{
		int matchIdx = -1;
		// The loop stops at the first case-insensitive match, so at most one item is removed; no
		// match leaves the list unchanged.
		for( int idx = 0; idx < size() &&  matchIdx < 0; idx++  )
		{
			INamed item = (INamed )items_.get( idx );
			if( item.getName().equalsIgnoreCase( name ) )
				matchIdx = idx;
		}
		
		if( matchIdx >= 0 )
			items_.remove( matchIdx );
	}
	
	public INamed get( String name )
	{
		INamed item = null;
		
		Iterator it = items_.iterator();
		// Stops at the first case-insensitive match and returns null when none matches.
		while( item == null && it.hasNext() )
		{
			INamed namedItem = (INamed )it.next();			
			if( namedItem.getName().equalsIgnoreCase( name ) )
				item = namedItem;
		}
		
		return item;
	}
	
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		
		Iterator it = items_.iterator();
		while( it.hasNext() )
		{
			INamed namedItem = (INamed )it.next();
			String name = namedItem.getName();
			// Commas go only between names, so [a, b] gives "a,b" and an empty list gives no text.
			if( buff.length() > 0 )
				buff.append( "," );
			
			buff.append( name );			
		}
		
		return buff.toString();
	}
	
	public List getNames()
	{
		List names = new ArrayList();
		
		Iterator it = items_.iterator();
		while( it.hasNext() )
		{
			INamed namedItem = (INamed )it.next();
			names.add( namedItem.getName() );
		}
		
		return names;
	}
	
	public boolean contains( String name )
	{
		boolean containsIt = false;
		
		// Builds the full name list first, then scans it ignoring case.
		Iterator it = getNames().iterator();
		while( it.hasNext() && !containsIt )
		{
			String currName = (String )it.next();
			if( currName.equalsIgnoreCase( name ) )
				containsIt = true;			
		}		
		
		return containsIt;
	}
	
	public List asList()
	{
		// A copy, so changes to it don't alter this list, unlike removal through iterator(), which
		// acts on the live list.
		return new ArrayList( items_ );
	}
	
	public int size()
	{
		return items_.size();
	}
	
	public boolean isEmpty()
	{
		return items_.isEmpty();
	}
	
	public Iterator iterator()
	{
		return items_.iterator();
	}
	
	public Object get( int index ) {
		return items_.get( index );
	}
	private List items_ = new ArrayList();
}
