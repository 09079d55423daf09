package com.seltatro.obdadex.element.id;


/**
 * A server collector and the design collector it is compared with.
 */
public interface ICollPair
{
    Collector getSvrColl();

    Collector getDesignColl();

    /**
     * BasicCollPair answers the design collector's map name, or the server one's.
     */
    String getClz();
}
