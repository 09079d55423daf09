/*
 * Base for tokens: keeps the Color and text Range given at construction and hands them back
 * unchanged through IToken, while each subclass fixes the colour and takes only the range.
 */
package com.seltatro.obdadex.fx.text.lexer.token;

import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.coreclasses.element.Range;

public abstract class BaseToken implements IToken{
    private final Color color;
    private final Range textRange;


    public BaseToken(Color color, Range textRange){
        this.color = color;
        this.textRange = textRange;
    }
    @Override
    public Color getColor(){
        return this.color;
    }

    @Override
    public Range getTextRange(){
        return this.textRange;
    }

    @Override
    public String toString(){
        // Subclasses that override toString wrap this text, giving for example
        // KeywordToken{BaseToken{color=..., textRange=...}}.
        return "BaseToken{" +
                "color=" + this.color +
                ", textRange=" + this.textRange +
                '}';
    }
}
