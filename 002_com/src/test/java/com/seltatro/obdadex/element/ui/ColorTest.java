/*
 * Tests the Color class and the Colors constants: equality, hex output, parsing of '#RRGGBB',
 * '#RRGGBBAA' and a legacy form without '#', RGB text output, and alpha as a decimal.
 * Parameterized cases come from the static factory methods named in each MethodSource.
 */
package com.seltatro.obdadex.element.ui;

import com.seltatro.obdadex.draw.Colors;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

public class ColorTest {


    /**
     * Covers a constant against itself and against another constant; equality between separately
     * built instances is covered by fromHex_basicColors.
     */
    @Test
    public void isEqual()
    {
        assertAll(
                () -> assertThat(Colors.GREY.equals(Colors.GREY), is(true)),
                () -> assertThat(Colors.GREY.equals(Colors.RED), is(false))
        );
    }


    /**
     * Each constant prints as lower-case '#rrggbb' followed by 64, the hex form of alpha 100; for
     * example GREY, which is 128, 128, 128, gives '#808080' plus '64'.
     */
    @Test
    public void toHex()
    {
        assertAll(
                () -> assertThat(Colors.GREY.toHex(), is("#80808064")),
                () -> assertThat(Colors.BLUE.toHex(), is("#0000ff64")),
                () -> assertThat(Colors.RED.toHex(), is("#ff000064")),
                () -> assertThat(Colors.GREEN.toHex(), is("#00ff0064")),
                () -> assertThat(Colors.BLACK.toHex(), is("#00000064")),
                () -> assertThat(Colors.WHITE.toHex(), is("#ffffff64"))
        );
    }
    @ParameterizedTest
    @MethodSource("nonBasicColors")
    public void fromHex_nonBasic(String name, String hex, int rExpected, int gExpected, int bExpected, int alphaExpected)
    {
        //when
        Color colorOut = Color.fromHex(hex);

        //then
        assertAll(
                () -> assertThat(name + ": R", colorOut.getR(), is(rExpected)),
                () -> assertThat(name + ": G", colorOut.getG(), is(gExpected)),
                () -> assertThat(name + ": B", colorOut.getB(), is(bExpected)),
                () -> assertThat(name + ": Alpha", colorOut.getAlpha(), is(alphaExpected))
        );
    }

    /**
     * A six-digit string is expected to default alpha to 100. With eight digits the last pair is
     * taken as is, so 11 gives 17, just as 88 gives 136 for red.
     */
    public static Stream<Arguments> nonBasicColors()
    {
        return Stream.of(
                Arguments.of("With alpha", "#88ffbb11", 136, 255, 187, 17),
                Arguments.of("No alpha", "#88ffbb", 136, 255, 187, 100)
        );

    }



    @Test
    public void fromHex_basicColors()
    {
        // Parsing is expected to ignore letter case and, with alpha defaulting to 100, to produce
        // values equal to the constants.
        assertAll(
                () -> assertThat(Color.fromHex("#808080"), is(Colors.GREY)),
                () -> assertThat(Color.fromHex("#0000ff"), is(Colors.BLUE)),
                () -> assertThat(Color.fromHex("#0000FF"), is(Colors.BLUE)),
                () -> assertThat(Color.fromHex("#ff0000"), is(Colors.RED)),
                () -> assertThat(Color.fromHex("#FF0000"), is(Colors.RED)),
                () -> assertThat(Color.fromHex("#00ff00"), is(Colors.GREEN)),
                () -> assertThat(Color.fromHex("#00FF00"), is(Colors.GREEN)),
                () -> assertThat(Color.fromHex("#000000"), is(Colors.BLACK)),
                () -> assertThat(Color.fromHex("#ffffff"), is(Colors.WHITE))
        );
    }


    @Test
    public void getRgbCsv()
    {
        // Expected output is the decimal channels in parentheses, separated by a comma and a
        // space.
        assertAll(
                () -> assertThat(Colors.GREY.getRgbCsv(), is("(128, 128, 128)")),
                () -> assertThat(Colors.BLACK.getRgbCsv(), is("(0, 0, 0)")),
                () -> assertThat(Colors.WHITE.getRgbCsv(), is("(255, 255, 255)"))
        );
    }


    /**
     * The same fromHex entry point is expected to detect the legacy form by itself.
     */
    @ParameterizedTest
    @MethodSource("legacyHexes")
    public void fromLegacyHex(String name, String hex, int rExpected, int gExpected, int bExpected, int alphaExpected)
    {

        //when
        Color colorOut = Color.fromHex(hex);

        //then
        assertAll(
                () -> assertThat(name + ": R", colorOut.getR(), is(rExpected)),
                () -> assertThat(name + ": G", colorOut.getG(), is(gExpected)),
                () -> assertThat(name + ": B", colorOut.getB(), is(bExpected)),
                () -> assertThat(name + ": Alpha", colorOut.getAlpha(), is(alphaExpected))
        );


    }


    /**
     * Legacy strings have no '#' and put alpha first. Per these cases the leading pair is scaled
     * onto 0 to 100, so 80 (128) gives 50 and ff gives 100, while the remaining pairs are red,
     * green and blue in either letter case.
     */
    public static Stream<Arguments> legacyHexes()
    {
        return Stream.of(
                Arguments.of("50% Alpha and pinkish", "80fFccCC", 255, 204, 204, 50),
                Arguments.of("100% Alpha and light green", "ffccffcc", 204, 255, 204, 100)
        );
    }

    @ParameterizedTest
    @MethodSource("alphaDecimals")
    public void getAlphaAsDecimal(String name, Color color, String expectedDecimalAlph)
    {
        assertAll(
                () -> assertThat("As decimal", color.getAlphaAsDecimal().toString(), is(expectedDecimalAlph))
        );
    }

    /**
     * Alpha is expected as the 0 to 100 value divided by 100 and printed by toString, so 10 gives
     * '0.1' and 100 gives '1.0'.
     */
    public static Stream<Arguments> alphaDecimals() {
        return Stream.of(
          Arguments.of("10%", new Color(5, 5, 5, 10), "0.1"),
          Arguments.of("50%", new Color(5, 5, 5, 50), "0.5"),
          Arguments.of("100%", new Color(5, 5, 5, 100), "1.0")
        );
    }
}
