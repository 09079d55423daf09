package com.seltatro.coreclasses.notification;

/**
 * Told when new information is ready to be read.
 */
public interface ISubscriber {
    /**
     * Only tells that information is ready; the subscriber reads it itself.
     */
    void notifyInfoReady();
}
