/*
 * Supplies items for two linked combo boxes, a country list and a state or province list whose
 * contents depend on the country selected in the display. getComboNames ranks the country combo at
 * 0 and the state combo at 1. Default selections are held in a map keyed by combo name.
 */
package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.interfaces.IOrderedMap;
import com.seltatro.coreclasses.interfaces.implementation.BasicOrderedMap;
import com.seltatro.coreclasses.interfaces.implementation.BasicSortable;
import com.seltatro.coreclasses.list.abstraction.IComboArrayCtrl;
import com.seltatro.coreclasses.list.abstraction.IComboArrayDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicComboArrayCtrl implements IComboArrayCtrl
{
    /**
     * Maps combo name to its default item; getPreSelectedItems returns this map itself, so changes
     * made by callers persist in this instance.
     */
    private Map preSelectedItems_ = new HashMap();

    public static final String COUNTRY = "Country";
    public static final String STATE = "State";
    public static final String USA = "USA";
    public static final String CANADA = "Canada"; 
    public static final String BC = "BC";

    public BasicComboArrayCtrl()
    {
        preSelectedItems_.put( COUNTRY, CANADA );
        preSelectedItems_.put( STATE, BC );
    }

    public List getComboItems( String comboName, IComboArrayDisplay display )
    {
        List itemList = new ArrayList();
        // Any combo name other than the two constants gives an empty list; a null comboName throws
        // NullPointerException.
        if( comboName.equals( COUNTRY ) )
        {
            itemList.add( CANADA );
            itemList.add( USA );
        }
        else if( comboName.equals( STATE ) )
        {
            // Any country other than the USA constant, including the Canada default, gives the
            // provinces; a null selection throws NullPointerException.
            String countryName = (String )display.getSelectedItem( COUNTRY );
            if( countryName.equals( USA ) )
            {
                itemList.add( "California" );
                itemList.add( "New York" );
                itemList.add( "Texas" );
            }
            else
            {
                itemList.add( "Alberta" );
                itemList.add( BC );
                itemList.add( "Ontario" );
            }
        }

        return itemList;
    }

    public IOrderedMap getComboNames()
    {
        IOrderedMap comboMap = new BasicOrderedMap();
        comboMap.add( new BasicSortable( COUNTRY, 0 ));
        comboMap.add( new BasicSortable( STATE, 1 ));
        
        return comboMap;
    }
    
	public Map getPreSelectedItems()
    {
        return preSelectedItems_;
    }
}
