package com.seltatro.obdadex.element.ui;

/**
 * Components that can free memory on request.
 */
public interface IMemoryReclaimable {

    /**
     * Do something to the component so that reclaimable memory can be obtained
     */
    void reclaimMemory();
}
