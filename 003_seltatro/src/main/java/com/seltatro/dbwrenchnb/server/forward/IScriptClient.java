package com.seltatro.dbwrenchnb.server.forward;

import com.seltatro.coreclasses.interfaces.IScript;

/**
 * Receives the script that ForEngCtrl.startRecalculate works out in the background.
 */
public interface IScriptClient {

    /**
     * ForEngCtrl calls this on the event thread; the script is empty when the server could not be
     * read.
     */
    void setForEngScript(IScript newScript);
}
