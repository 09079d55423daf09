package com.seltatro.obdadex.diagram.table;

import com.seltatro.obdadex.element.option.TextOption;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.glyph.rect.fill.BasicRectangleFill;
import com.seltatro.obdadex.sketch.glyph.rect.fill.HeaderFooterFill;
import com.seltatro.obdadex.sketch.glyph.rect.fill.IRectangleFill;
import com.seltatro.obdadex.system.UserLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fills a table rectangle can be drawn with, keyed by their names.
 */
public final class RectangleFillFactory {

    /**
     * Created when the class loads, so every caller shares the one set of fills.
     */
    private static final RectangleFillFactory instance = new RectangleFillFactory();

    /**
     * The TreeMap keeps the fills ordered by name; a second fill with the same name replaces the
     * first.
     */
    private final Map<String, IRectangleFill> fills = new TreeMap<>();

    private RectangleFillFactory() {
        // addFill is private, so these two are the only fills that are ever registered.
        addFill(new BasicRectangleFill());
        addFill(new HeaderFooterFill());
    }

    public static RectangleFillFactory getInstance() {
        return instance;
    }

    /** A new list, ordered by name. */
    public List<IRectangleFill> getRectangleFills() {
        return new ArrayList<>(fills.values());
    }

    /** Null for a name that is not registered. */
    public IRectangleFill getRectangleFill(final String name) {
        return fills.get(name);
    }

    public IRectangleFill getDefaultRectangleFill() {
        // Not null as long as the constructor registers the header-footer fill.
        return getRectangleFill(HeaderFooterFill.NAME);
    }

    /**
     * The fill the user's diagram options name; null when the option is absent or names no
     * registered fill. A current user must exist.
     */
    public IRectangleFill getOptionMgrRectangleFill() {
        DbUser user = UserLookup.getUser();
        OptionMgr optMgr = user.getOptionMgr("diagram.option.mgr");
        TextOption fillOption = optMgr.getTextOption("diagram.db.table.rectangle.fill");
        // A missing option gives null rather than the default fill, so the caller chooses the
        // fallback.
        return fillOption == null ? null : getRectangleFill(fillOption.getValue());
    }

    private void addFill(final IRectangleFill fill) {
        fills.put(fill.getName(), fill);
    }
}
