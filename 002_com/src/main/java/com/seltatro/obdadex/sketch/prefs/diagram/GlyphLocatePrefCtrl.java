/*
 * Holds the process-wide slide-to-locate flag in one shared instance, starting false. Each change
 * calls save, which saves the DbUser given by setUser; with no user, changes stay in memory.
 */
package com.seltatro.obdadex.sketch.prefs.diagram;

import com.seltatro.obdadex.security.DbUser;

public class GlyphLocatePrefCtrl {
    private static final GlyphLocatePrefCtrl INSTANCE = new GlyphLocatePrefCtrl();
    /**
     * DEFAULT_SLIDE_VALUE is a compile-time constant, so it is already false here even though it
     * is declared below.
     */
    private boolean slideToLocateFlag = DEFAULT_SLIDE_VALUE;
    private DbUser user;

    public static final boolean DEFAULT_SLIDE_VALUE = false;

    static public GlyphLocatePrefCtrl getInstance() {
        return INSTANCE;
    }

    public boolean getSlideToLocateFlag() {
        return this.slideToLocateFlag;
    }

    // persists the change through the user, if one is set
    public void setSlideToLocateFlag(boolean slideToLocateFlag) throws Exception {
        this.slideToLocateFlag = slideToLocateFlag;
        this.save();
    }

    public void setUser(DbUser user) {
        this.user = user;
    }

    private void save() throws Exception {
        if (user != null) {
            user.save();
        }
    }
}
