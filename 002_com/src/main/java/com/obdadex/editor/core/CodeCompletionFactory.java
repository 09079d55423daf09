/*
 * Gathers completion suggestions for the text being typed. It adds keywords unless the phrase
 * holds a dot, then entity suggestions from a shared EntityCompletionItemBldr, caps the list at 25
 * and sorts it ignoring case.
 */
package com.obdadex.editor.core;

import com.google.common.base.Strings;
import com.seltatro.obdadex.editor.completion.EntityCompletionItemBldr;
import com.seltatro.obdadex.editor.completion.KeywordCompletionItemBldr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class CodeCompletionFactory {
    private static final EntityCompletionItemBldr entityCompletionItemBldr = new EntityCompletionItemBldr();
    private static final int MAXIMUM_SUGGESTION_COUNT = 25;

    public static List<CodeCompletion> getCodeCompletions(String currentWord, String currentPhrase) {
        List<CodeCompletion> codeCompletions = new ArrayList<>();
        boolean isCurrentWordValid = !Strings.isNullOrEmpty(currentWord);
        boolean isCurrentPhraseValid = !Strings.isNullOrEmpty(currentPhrase);

        // When word and phrase are both null or empty, no builder is called and an empty list is
        // returned. Otherwise trimming runs before sorting, so with 30 keywords and 10 entities
        // the first 25 keywords are kept and no entity remains; that result is then ordered
        // alphabetically.
        if ((isCurrentWordValid || isCurrentPhraseValid)) {

            // Add keywords
            if (currentPhrase == null || !currentPhrase.contains(".")) {
                codeCompletions.addAll(KeywordCompletionItemBldr.getCodeCompletions(currentWord));
            }

            // Add entities
            codeCompletions.addAll(entityCompletionItemBldr.getCodeCompletions(currentWord, currentPhrase));

            // Limit the size of the code completion
            codeCompletions = getSizeLimited(codeCompletions);

            // Sort the code completion
            Collections.sort(codeCompletions);
        }

        return codeCompletions;
    }

    /**
     * Returns the same list when it has 25 items or fewer; otherwise returns a new list of the
     * first 25.
     */
    private static List<CodeCompletion> getSizeLimited(List<CodeCompletion> codeCompletionItems) {

        if (codeCompletionItems.size() <= MAXIMUM_SUGGESTION_COUNT) {
            return codeCompletionItems;
        }

        return codeCompletionItems
                .stream()
                .limit(MAXIMUM_SUGGESTION_COUNT)
                .collect(Collectors.toList());
    }
}
