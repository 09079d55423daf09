package com.seltatro.obdadex.fx.text.lexer.token;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.fx.text.lexer.range.TextRange;

public final class SingleQuoteToken extends BaseToken{

    /**
     * Quoted text always uses the orange editor colour.
     */
    public SingleQuoteToken(TextRange textRange){
        super(Colors.getOrangeEditor(), textRange);
    }
}
