package com.seltatro.obdadex.file;

import com.seltatro.coreclasses.file.IFileUseMgr;

/**
 * The kinds of files whose recent use is kept; each has the name it is stored under.
 */
public enum FileUseType {
    /**
     * getNm is the key FileUseMgr stores each kind's list under. Two kinds with the same name
     * would share one list.
     */
    DATABASE(IFileUseMgr.DATABASE_NM),
    SQL_SCRIPT(IFileUseMgr.SQL_SCRIPT_NM),
    JPEG(IFileUseMgr.JPEG_NM),
    PNG(IFileUseMgr.PNG_NM);

    private final String nm;

    FileUseType(final String nm) {
        this.nm = nm;
    }

    public String getNm() {
        return nm;
    }
}
