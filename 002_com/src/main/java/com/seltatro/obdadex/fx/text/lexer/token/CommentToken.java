/*
 * Token whose colour is always Colors.getGrayEditor(), so only the text range varies per instance.
 */
package com.seltatro.obdadex.fx.text.lexer.token;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.coreclasses.element.Range;

public final class CommentToken extends BaseToken{

    public CommentToken(Range textRange){
        super(Colors.getGrayEditor(), textRange);
    }
}
