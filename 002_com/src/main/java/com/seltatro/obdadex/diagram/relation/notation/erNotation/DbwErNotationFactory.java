/*
 * Keeps one shared registry of the four ER notations, built eagerly when the class loads, and
 * picks the notation a diagram should use. Notations sit in a TreeMap keyed by each notation's
 * getName, so getNotations lists them sorted by that name, and a later notation with an equal name
 * would replace the earlier one. getBestGuessNotation tries the user's saved option first and
 * falls back to the Information Engineering notation.
 */
package com.seltatro.obdadex.diagram.relation.notation.erNotation;

import com.seltatro.obdadex.element.option.TextOption;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.IErNotation;
import com.seltatro.obdadex.system.UserLookup;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class DbwErNotationFactory {

    private static DbwErNotationFactory instance = new DbwErNotationFactory();
    
    public static DbwErNotationFactory getInstance() {
        return instance;
    }

    
    private Map<String, IErNotation> notations;

    
    private DbwErNotationFactory() {
        super();
        init();
    }


    public ArrayList<IErNotation> getNotations() {
        // A fresh list on each call, so callers can reorder or trim it without touching the
        // registry; the notation objects themselves are shared.
        return new ArrayList<IErNotation>(this.notations.values());
    }
    
    public IErNotation getNotation(String clsNm) {
        return this.notations.get(clsNm);
    }


    private void init() {
        this.notations = new TreeMap<String, IErNotation>();
        addNotation(new BachmanErNotation());
        addNotation(new BarkerErNotation());
        addNotation(new DbwErNotation());
        addNotation(new InfoEngErNotation());
    }


    public IErNotation getDefaultNotation() {
        return getNotation(InfoEngErNotation.NAME);
    }

    
    public IErNotation getOptionMgrNotation() {
        IErNotation optionNotation = null;
        
        DbUser user = UserLookup.getUser();
        OptionMgr optMgr = user.getOptionMgr("diagram.option.mgr");
        TextOption erNotationOption = optMgr.getTextOption("diagram.er.notation");
        // The result stays null if the option is absent or its value names no registered notation.
        if (erNotationOption != null) {
            optionNotation = getNotation(erNotationOption.getValue());
        }
        
        return optionNotation;
    }


    public IErNotation getBestGuessNotation() {
        IErNotation guessNotation = getOptionMgrNotation();
        if (guessNotation == null) {
            guessNotation = getDefaultNotation();
        }
        return guessNotation;
    }
    
    
    private void addNotation(IErNotation notation) {
        this.notations.put(notation.getName(), notation);
        
    }
    
}
