package com.seltatro.obdadex.util;

/**
 * The step of a long task that a debug message reports.
 */
public enum LogStep
{
    /**
     * Logged by its name, STARTED or COMPLETED, through the debug helpers of LogUtil.
     */
    STARTED,
    COMPLETED
}
