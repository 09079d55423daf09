package com.seltatro.sketch.core;

/**
 * Window helpers of the host platform that tell which diagram is showing.
 */
public interface IWindowUtil
{
    /**
     * Name of the diagram in the visible diagram window, or null when none is showing.
     */
    public String getVisibleDiagramTC_Nm();
}
