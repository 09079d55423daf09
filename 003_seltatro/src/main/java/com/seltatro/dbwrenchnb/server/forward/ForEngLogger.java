/*
 * Singleton that subscribes to a script controller's log and prints each milestone description to
 * a named output tab. A description goes to the error stream when the controller reports an error
 * message. setScriptCtrl must be called before notifyInfoReady, which reads the controller.
 */
package com.seltatro.dbwrenchnb.server.forward;

import com.seltatro.coreclasses.notification.ISubscriber;
import com.seltatro.obdadex.script.JdbcScriptCtrl;

import java.io.IOException;

import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * Writes the milestones of a forward engineer run to the "Forward Engineer Log" output tab;
 * errors go to the tab's error stream.
 */
public class ForEngLogger implements ISubscriber {
    public static final String LOG_NM = "Forward Engineer Log";

    private static ForEngLogger instance__ = new ForEngLogger();
    private JdbcScriptCtrl scriptCtrl_ = null;

    private ForEngLogger() {
    }

    public static ForEngLogger getInstance() {
        return instance__;
    }

    public void setScriptCtrl(JdbcScriptCtrl scriptCtrl) {
        scriptCtrl_ = scriptCtrl;
        scriptCtrl_.setLogSubscriber(this);
    }

    public void clear() {
        try {
            // Resets the tab's output stream; a failed reset is reported on its error stream.
            getIO().getOut().reset();
        } catch (IOException e) {
            getIO().getErr().println(e.getMessage());
        }
    }

    public void notifyInfoReady() {
        InputOutput io = getIO();
        if (scriptCtrl_.getErrorMsg() != null) {
            io.getErr().println(scriptCtrl_.getMilestoneDesc());
        } else {
            io.getOut().println(scriptCtrl_.getMilestoneDesc());
        }
    }

    private InputOutput getIO() {
        // false reuses the tab of that name when it exists instead of opening a new one.
        return IOProvider.getDefault().getIO(LOG_NM, false);
    }
}
