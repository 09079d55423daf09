package com.seltatro.obdadex.sketch.relation.notation.erNotation;

/**
 * Holds the name of a notation; a notation shows itself by its description.
 */
public abstract class BasicErNotation implements IErNotation {

    /**
     * Empty until setName is called. toString shows the description, not this name.
     */
    private String name = "";

    protected BasicErNotation() {
        super();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getDescNm();
    }
}
