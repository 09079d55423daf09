/*
 * Holds one statement cut from a larger text: its substring plus its start and end character
 * offsets in that text. StringUtils.splitIntoStatements fills these through the chained setters,
 * and getCaretStatement picks the statement whose range holds the caret. Equality and hashing
 * cover all three fields.
 */
package com.obdadex.core.util;

import java.util.Objects;

public class TextStatement {
    private String text;
    private int startPosition;
    private int endPosition;

    public String getText() {
        return text;
    }

    /**
     * The range is half-open, with start inclusive and end exclusive. Splitting "a;\nb;" on ";"
     * gives [0,3) and [3,5), so caret 3 lies only in the second statement, and no caret falls in
     * two adjacent ones.
     */
    public boolean containsCarePosition(int caretPosition) {
        return caretPosition >= startPosition && caretPosition < endPosition;
    }

    public TextStatement setText(String text) {
        this.text = text;

        return this;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public TextStatement setStartPosition(int startPosition) {
        this.startPosition = startPosition;

        return this;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public TextStatement setEndPosition(int endPosition) {
        this.endPosition = endPosition;

        return this;
    }

    @Override
    public String toString() {
        return "TextStatement{ startPosition="
                + startPosition + ", endPosition="
                + endPosition + ", statement="
                + text + "}";
    }

    /**
     * The setters change the fields hashed here, so an instance altered while held in a hash-based
     * set, or used as a map key, will no longer be found.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 61 * hash + Objects.hashCode(this.text);
        hash = 61 * hash + this.startPosition;
        hash = 61 * hash + this.endPosition;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TextStatement other = (TextStatement) obj;
        if (this.startPosition != other.startPosition) {
            return false;
        }
        if (this.endPosition != other.endPosition) {
            return false;
        }
        if (!Objects.equals(this.text, other.text)) {
            return false;
        }
        return true;
    }
}
