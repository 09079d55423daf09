/*
 * Extracts the text just before the caret, either a word that stops at a dot or a phrase that runs
 * across dots. Each public method stores the document and caret in fields before calling
 * calcWordStart, which reads them and scans backwards; the span always ends at the caret.
 */
package com.obdadex.editor.fx;

import java.util.Optional;

public class CaretWordFinder {
    private String docText;
    private int caretPosition;
    private Integer wordStart;
    private Integer wordEnd;
    private Integer phraseStart;
    private Integer phraseEnd;

    public Optional<String> findCurrentWord(String docText, int caretPosition) {
        wordStart = null;
        wordEnd = null;
        this.docText = docText;
        this.caretPosition = caretPosition;
        if (docText.length() > 0 && caretPosition > 0) {
            boolean stopAtDots = true;
            // For "foo.bar" with caret 7 the scan stops after the dot at index 3, giving start 4
            // and the word "bar".
            wordStart = calcWordStart(stopAtDots);
            wordEnd = caretPosition;
            if ((wordStart != null) && (wordEnd != null)) {
                String currentWord = docText.substring(wordStart, wordEnd);
                // A boundary character just before the caret yields a start equal to the caret, so
                // that empty result is filtered out here.
                if (!currentWord.isEmpty()) {
                    return Optional.of(currentWord);
                }
            }
        }

        return Optional.empty();
    }

    public Optional<String> findCurrentPhrase(String docText, int caretPosition) {
        phraseStart = null;
        phraseEnd = null;

        this.docText = docText;
        this.caretPosition = caretPosition;
        if (docText.length() > 0 && caretPosition > 0) {
            boolean stopAtDots = false;
            phraseStart = calcWordStart(stopAtDots);
            phraseEnd = caretPosition;
            if ((phraseStart != null) && (phraseEnd != null)) {
                // Unlike the word, an empty phrase is still returned; for "foo.bar" at caret 7 the
                // scan reaches index 0 and yields "foo.bar".
                String currentPhrase = docText.substring(phraseStart, phraseEnd);
                return Optional.of(currentPhrase);
            }
        }

        return Optional.empty();
    }

    /**
     * Returns the index just after the nearest preceding space, line feed, control character or,
     * if findDots, dot; 0 at the document start, and null when the caret lies beyond the text and
     * charAt throws.
     */
    private Integer calcWordStart(boolean findDots) {
        try {
            for (int i = caretPosition; i >= 0; i-- ) {
                boolean isDocStart = (i == 0);
                if (isDocStart) {
                    return i;
                }

                char preceedingCh = docText.charAt(i-1);
                int preceedingInt = preceedingCh;
                String preceedingCharStr = docText.substring(i-1, i);
                boolean isNonPrintable = preceedingInt < 31;
                boolean isLineFeed = isLineFeed(preceedingCharStr);
                boolean isSpace = preceedingCh == ' ';
                boolean isDot = preceedingCh == '.';
                if (isSpace || isLineFeed || isNonPrintable) {
                    return i;
                }

                if (findDots && isDot) {
                    return i;
                }
            }
        } catch (Exception ex) {
            return null;
        }

        return null;
    }

    /**
     * Returns the index of the first space, semicolon, line feed or, if stopAtDot, dot at or after
     * the caret, else the text length.
     */
    private Integer calcWordEnd(boolean stopAtDot) {
        int textLength = docText.length();
        for (int i = caretPosition; i < textLength; i++ ) {
            String previousChar = docText.substring(i, i + 1);
            boolean isSpace = previousChar.equals(" ");
            boolean isSemiColon = previousChar.equals(";");
            boolean isLineFeed = isLineFeed(previousChar);
            boolean isDot = previousChar.equals(".");
            if (isSpace || isLineFeed || isSemiColon) {
                return i;
            }

            if (stopAtDot && isDot) {
                return i;
            }
        }

        return textLength;
    }

    private boolean isLineFeed(String string) {
        boolean isCR = string.equals("\r\n");
        boolean isN = string.equals("\n");
        return isCR || isN;
    }

}
