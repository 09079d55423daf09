package com.seltatro.coreclasses.query;

/**
 * Gives the id groups and presets a query is run with; the same contract as the model's
 * IQueryParameterCtrl.
 */
public interface IQueryParameterCtrl
	extends com.seltatro.obdadex.jdbc.query.IQueryParameterCtrl
{
}
