/*
 * Checks that FxUtils converts the program's standard font and its grey colour into JavaFX types
 * and back with the expected values. Each method converts one value, then checks its parts inside
 * a single assertAll.
 */
package com.seltatro.obdadex.javafx.utils;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.StandardFontTheme;

import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class FxUtilsTest{
    @Test
    public void getFxFont(){
        // The expected "Regular" style assumes the standard font is not bold, because getFxFont
        // always uses a regular posture and switches to a bold weight only for bold fonts.
        Font fxFont = FxUtils.getFxFont(StandardFontTheme.getStandardFont());

        // assertAll runs every check and reports all failures together instead of stopping at the
        // first one.
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(fxFont.getFamily(), CoreMatchers.is("Verdana")),
                () -> MatcherAssert.assertThat((int) fxFont.getSize(), CoreMatchers.is(13)),
                () -> MatcherAssert.assertThat(fxFont.getStyle(), CoreMatchers.is("Regular"))
        );
    }

    public void getFxColor(){
        // JavaFX colour channels are doubles, so each expected integer channel of the shared GREY
        // constant is widened to double before the comparison.
        Color fxColor = FxUtils.getFxColor(Colors.GREY);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat(fxColor.getRed(), CoreMatchers.is((double) Colors.GREY.getR())),
                () -> MatcherAssert.assertThat(fxColor.getGreen(), CoreMatchers.is((double) Colors.GREY.getG())),
                () -> MatcherAssert.assertThat(fxColor.getBlue(), CoreMatchers.is((double) Colors.GREY.getB()))
        );
    }

    public void getColor(){
        // This goes the other way, from JavaFX's built-in grey to the program's Color, through
        // getColor's scale-by-255-and-truncate step.
        com.seltatro.obdadex.element.ui.Color color = FxUtils.getColor(Color.GREY);
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(color.getRed(), CoreMatchers.is(Colors.GREY.getR())),
                () -> MatcherAssert.assertThat(color.getGreen(), CoreMatchers.is(Colors.GREY.getG())),
                () -> MatcherAssert.assertThat(color.getBlue(), CoreMatchers.is(Colors.GREY.getB()))
        );
    }

}
