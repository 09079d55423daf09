package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.interfaces.Collector;

/**
 * A server collector and the design collector it is compared with.
 */
public interface ICollPair
{
    Collector getSvrColl();

    Collector getDesignColl();

    String getClz();
}
