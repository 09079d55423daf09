/*
 * Provides a builder whose getCreateQueryMni returns null for any diagram and database, together
 * with a shared "Create Query" label constant.
 */
package com.seltatro.obdadex.fx.command.query.mni;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.sketch.core.Diagram;

public final class CreateQueryMniBldr{

	public Object getCreateQueryMni(final Diagram diagram, final Database db){
                return null;
        }

        public final static String CREATE_QUERY_STR = "Create Query";
}
