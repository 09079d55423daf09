package com.seltatro.coreclasses.option;

import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * A named option with the label it is shown with.
 */
public interface IOption extends Identifiable {
    /**
     * The text the option is shown with, apart from its name.
     */
    String getLabel();
}
