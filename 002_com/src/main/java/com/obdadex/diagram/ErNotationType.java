/*
 * Names the two ER notations and maps stored notation names onto them; toString returns the
 * display name, so INFO_ENGINEERING prints as "Info Engineering".
 */
package com.obdadex.diagram;

public enum ErNotationType {

    BARKER("Barker"),
    INFO_ENGINEERING("Info Engineering");

    private final String displayName;

    private ErNotationType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Only "BarkerErNotation", in any case, gives BARKER; every other name, the empty string
     * included, gives INFO_ENGINEERING, and null throws NullPointerException.
     */
    public static ErNotationType fromLegacyName(String legacyNotationName) {
        if (legacyNotationName.equalsIgnoreCase("BarkerErNotation")) {
            return BARKER;
        }
        return INFO_ENGINEERING;
    }

    public static boolean isBarker(String legacyNotationName) {
        return fromLegacyName(legacyNotationName) == BARKER;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
