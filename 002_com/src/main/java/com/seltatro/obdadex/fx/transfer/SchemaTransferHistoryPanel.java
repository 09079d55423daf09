/*
 * Class with only an empty public constructor and no state.
 */
package com.seltatro.obdadex.fx.transfer;

public class SchemaTransferHistoryPanel{

    public SchemaTransferHistoryPanel(){}
}
