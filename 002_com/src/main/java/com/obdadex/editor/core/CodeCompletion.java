/*
 * Holds one code completion suggestion: a word, the EntityType it stands for, and whether it
 * should be shown in lower case. Instances are made through the nested Builder and do not change
 * afterwards. Sorting ignores case, while equals and hashCode compare the word exactly together
 * with the type and the lower-case flag.
 */
package com.obdadex.editor.core;

import com.obdadex.db.EntityType;

import java.util.Objects;

public class CodeCompletion implements Comparable<CodeCompletion> {

    private final String word;
    private final EntityType entityType;
    private final boolean useLowerCase;

    public CodeCompletion(Builder builder) {
        this.word = builder.word;
        this.entityType = builder.entityType;
        this.useLowerCase = builder.useLowerCase;
    }

    /**
     * Lower-cases both words before comparing, so "Select" and "select" compare as 0 even when the
     * entity type or flag differ; a null word throws NullPointerException.
     */
    @Override
    public int compareTo(CodeCompletion other) {

        return this.word.toLowerCase().compareTo(other.getWord().toLowerCase());
    }

    public boolean isKeyword() {

        return this.getEntityType() == EntityType.KEYWORD;
    }

    /**
     * With useLowerCase set, "SELECT" is returned as "select"; otherwise the word comes back as
     * stored.
     */
    public String getCorrectCaseWord() {
        return isUseLowerCase() ? this.getWord().toLowerCase() : this.getWord();
    }

    public String getWord() {
        return word;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public boolean isUseLowerCase() {
        return useLowerCase;
    }

    public final static class Builder {

        private String word;
        private EntityType entityType;
        private boolean useLowerCase;

        public Builder() {

        }

        /**
         * Sets the word and the type; useLowerCase stays false unless useLowerCase(true) is called
         * before build.
         */
        public static Builder newInstance(String word, EntityType entityType) {

            Builder builder = new Builder();
            builder.word = word;
            builder.entityType = entityType;
            return builder;
        }

        public Builder useLowerCase(boolean useLowerCase) {
            this.useLowerCase = useLowerCase;
            return this;
        }
        public CodeCompletion build() {
            return new CodeCompletion(this);
        }

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals checks, so equal completions share a hash
        // code.
        int hash = 7;
        hash = 31 * hash + Objects.hashCode(this.word);
        hash = 31 * hash + Objects.hashCode(this.entityType);
        hash = 31 * hash + (this.useLowerCase ? 1 : 0);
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
        final CodeCompletion other = (CodeCompletion) obj;
        if (this.useLowerCase != other.useLowerCase) {
            return false;
        }
        if (!Objects.equals(this.word, other.word)) {
            return false;
        }
        if (this.entityType != other.entityType) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CodeCompletion{" + "word=" + word + ", entityType=" + entityType + ", useLowerCase=" + useLowerCase + '}';
    }
}
