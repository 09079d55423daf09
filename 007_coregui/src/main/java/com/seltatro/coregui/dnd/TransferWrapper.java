/*
 * Encodes identifiable items as "mapName:text;" entries and splits such strings back into lists of
 * entries, using a colon between the fields and a semicolon after each item.
 */
package com.seltatro.coregui.dnd;

import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.Identifiable;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the 'Wrapper' class for the 'Transferable' interface.
 * 
 *
 */
//these are used to extract objects from the 'typeinfo' strings
public final class TransferWrapper {
    public static String getFieldDelimiter() {return ":";}
    public static String getItemDelimiter() {return ";";}
    public static String wrap(Object o)  {
        String namSource = null;
        if(o instanceof Identifiable) {
            Identifiable ident = (Identifiable)o;
            String mapName = ident.getMapName();
            // Items that support dot notation contribute their dot note as the text; others
            // contribute their plain name.
            if(ident instanceof IDotNotable) {
                IDotNotable dn = (IDotNotable)ident;
                namSource = mapName + getFieldDelimiter() + dn.getDotNote();
            } else {
                namSource = mapName + getFieldDelimiter() + ident.getName();
            }
        }
        return namSource + getItemDelimiter();  //'typ:info' pair + list delim
    }
    public static List unWrap(String str) {
        List retLst = new ArrayList();
        // split drops the trailing empty piece left by the final delimiter, so
        // "Table:a;ForeignKey:b;" yields two entries, and each entry stays a whole type:info
        // string.
        String[] aryObjs = str.split(getItemDelimiter());
        for(int i=0; i < aryObjs.length; i++) {
            retLst.add(aryObjs[i]);
        }
        return retLst;
    }
}
