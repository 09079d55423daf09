/*
 * Token fixed to Colors.getGreenEditor(); its toString wraps the BaseToken text as
 * NumberToken{BaseToken{...}}.
 */
package com.seltatro.obdadex.fx.text.lexer.token;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.coreclasses.element.Range;

public final class NumberToken extends BaseToken{

    public NumberToken(Range textRange){
        super(Colors.getGreenEditor(), textRange);
    }

    @Override
    public String toString(){
        return "NumberToken{" +
                super.toString() +
                '}';
    }
}
