package com.seltatro.obdadex.editor.completion;

import com.obdadex.db.EntityType;
import com.obdadex.editor.core.CodeCompletion;
import com.seltatro.obdadex.jdbc.db.SqlKeywords;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the SQL keywords that start with the word being typed, case ignored. A word typed in
 * lower case gets its keywords in lower case.
 */
public final class KeywordCompletionItemBldr {

    private KeywordCompletionItemBldr() {
    }

    /** Empty for a null or empty word. */
    public static List<CodeCompletion> getCodeCompletions(final String currentWord) {
        final List<CodeCompletion> completions = new ArrayList<>();
        if (currentWord == null || currentWord.isEmpty()) {
            return completions;
        }
        final String wordUc = currentWord.toUpperCase();
        // A word with no upper-case letters, such as "sel", counts as lower case; "Sel" does not.
        final boolean useLowerCase = currentWord.equals(currentWord.toLowerCase());
        for (String keyword : SqlKeywords.KEYWORDS) {
            // Both sides are upper-cased, so the case used in the list does not matter; duplicates
            // in the list are all added.
            if (keyword.toUpperCase().startsWith(wordUc)) {
                completions.add(CodeCompletion.Builder.newInstance(keyword, EntityType.KEYWORD)
                        .useLowerCase(useLowerCase).build());
            }
        }
        return completions;
    }
}
