package com.seltatro.coreclasses.query;

/**
 * The order constants of data queries; the same constants as the model's IDataOrder.
 */
public interface IDataOrder
	extends com.seltatro.obdadex.jdbc.query.IDataOrder
{
}
