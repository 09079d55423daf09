package com.seltatro.obdadex.translate;

import java.util.List;

/**
 * A recognised query: its id (one of the SqlQuery constants), SQL text, parameters and the
 * description of the command it came from.
 */
public interface IQuery
{
	public int getId();

	public String getQueryText();

	public List getParams();

	public String getCommandDesc();
}
