package com.seltatro.obdadex.db.comm;

import com.seltatro.obdadex.util.ResMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the display names and plurals of database object types from the
 * application resources ("display.name." / "display.plural." + map name), caching each
 * one once read.
 */
public class DbDisplayNmSvr
{
    private final Map<String, String> names_ = new HashMap<>();
    private final Map<String, String> plurals_ = new HashMap<>();

    public String getDisplayName(String mapName)
    {
        // Each name is read from the resources only once. computeIfAbsent stores nothing when the
        // lookup gives null, so a missing entry is looked up again on every call.
        return names_.computeIfAbsent(mapName,
                nm -> ResMgr.getAppResourceValue("display.name." + nm));
    }

    public String getDisplayPlural(String mapName)
    {
        return plurals_.computeIfAbsent(mapName,
                nm -> ResMgr.getAppResourceValue("display.plural." + nm));
    }
}
