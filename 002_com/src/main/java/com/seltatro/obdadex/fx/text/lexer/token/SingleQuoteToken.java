/*
 * Token fixed to Colors.getOrangeEditor(); it keeps BaseToken's toString, so it prints as
 * BaseToken{...}.
 */
package com.seltatro.obdadex.fx.text.lexer.token;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.coreclasses.element.Range;

public final class SingleQuoteToken extends BaseToken{

    public SingleQuoteToken(Range textRange){
        super(Colors.getOrangeEditor(), textRange);
    }
}
