/*
 * Contract for tokens that expose a display Color and a text Range.
 */
package com.seltatro.obdadex.fx.text.lexer.token;

import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.coreclasses.element.Range;

public interface IToken {
    Color getColor();
    Range getTextRange();
}
