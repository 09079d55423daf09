/*
 * Token fixed to Colors.getBlueGreenMild(); its toString wraps the BaseToken text as
 * KeywordToken{BaseToken{color=..., textRange=...}}.
 */
package com.seltatro.obdadex.fx.text.lexer.token;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.coreclasses.element.Range;

public final class KeywordToken extends BaseToken{

    public KeywordToken(Range textRange){
        super(Colors.getBlueGreenMild(), textRange);
    }

    @Override
    public String toString(){
        return "KeywordToken{" +
                super.toString() +
                '}';
    }
}
