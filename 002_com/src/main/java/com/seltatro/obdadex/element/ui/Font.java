/*
 * Immutable font description built through its nested Builder, which starts from a name and size
 * and defaults bold and underline to false. The derive methods build new fonts from this font's
 * name and size rather than altering it.
 */
package com.seltatro.obdadex.element.ui;

public class Font {

    public static final String DEFAULT_FAMILY = "Verdana";

    public static final int DEFAULT_SIZE = 13;

    private final String name;
    private final int size;
    private final boolean bold;
    private final boolean underline;


    public Font(Builder builder) {
        this.name = builder.name;
        this.size = builder.size;
        this.bold = builder.bold;
        this.underline = builder.underline;
    }

    /**
     * Keeps name and size but drops underline, since the fresh builder starts with it false.
     */
    public Font getBoldFont()
    {
        return Builder.newInstance(this.name, this.size)
                .withBold(true)
                .build();
    }
    /**
     * Size grows by one, so the default 13 becomes 14; underline is reset here as well.
     */
    public Font getEnlargedBoldFont()
    {
        return Builder.newInstance(this.name, this.size + 1)
                .withBold(true)
                .build();
    }
    /**
     * Bold is not carried over, so a bold font yields an underlined font that is not bold.
     */
    public Font getUnderlineFont()
    {
        return Builder.newInstance(this.name, this.size)
                .withUnderline(true)
                .build();
    }

    @Override
    public String toString() {
        return "Font{" +
                "name=" + name +
                ", size=" + size +
                ", bold=" + bold +
                '}';
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUnderline() {
        return underline;
    }


    public static class Builder {

        public static Builder newInstance(String name, int size)
        {
            Builder builder = new Builder();
            builder.name = name;
            builder.size = size;
            return builder;
        }


        /**
         * Passes the builder itself to the Font constructor, which copies the four fields, so
         * later builder changes do not affect the built font.
         */
        public Font build()
        {
            return new Font(this);
        }

        private String name;
        private int size;
        private boolean bold = false;
        private boolean underline = false;


        public Builder withBold(boolean bold)
        {
            this.bold = bold;
            return this;
        }
        public Builder withUnderline(boolean bold)
        {
            this.underline = bold;
            return this;
        }
    }
}
