/*
 * Checks the Action.NAME label that SetColor gives itself: key MainBox gives "Color back", key
 * MainText gives "Color fore".
 */
package com.seltatro.coregui.command;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The label of a color command.
 */
public class SetColorTest {
    @Test
    public void labelNamesTheColorKey() {
        // The list argument is empty and the color is the same; only the key differs between the
        // two commands.
        assertThat(new SetColor(new ArrayList(), "MainBox", Color.RED).getValue(Action.NAME), is("Color back"));
        assertThat(new SetColor(new ArrayList(), "MainText", Color.RED).getValue(Action.NAME), is("Color fore"));
    }
}
