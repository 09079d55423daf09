package com.seltatro.coreclasses.search;

import com.seltatro.coreclasses.option.IOptionMgr;

/**
 * Finds and replaces text; the options say how the text is matched.
 */
public interface ISearchCtrl {
    void findNext(String text, IOptionMgr optMgr);

    void findAll(String text, IOptionMgr optMgr);

    /**
     * Replaces the next match of text with repString, matched as optMgr says.
     */
    void replaceNext(String text, String repString, IOptionMgr optMgr);

    void replaceAll(String text, String repString, IOptionMgr optMgr);

    /** Takes away the marks of the last search. */
    void clear();

    /**
     * The word under the cursor, e.g. to start a search with.
     */
    String getWordAtCursor();
}
