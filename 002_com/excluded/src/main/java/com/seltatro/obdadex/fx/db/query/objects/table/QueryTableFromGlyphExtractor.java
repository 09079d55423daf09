/*
 * Collects the QueryTable held by each glyph in the given list, in list order, into a new list.
 */
package com.seltatro.obdadex.fx.db.query.objects.table;

import com.seltatro.obdadex.fx.db.query.QueryTable;
import com.seltatro.obdadex.fx.db.query.diagram.glyph.table.QueryTableGlyph;

import java.util.ArrayList;
import java.util.List;

public final class QueryTableFromGlyphExtractor {
	public QueryTableFromGlyphExtractor() {}
	
	public List<QueryTable> getQueryTables(List<QueryTableGlyph> glyphs) {
		List<QueryTable> queryTables = new ArrayList<QueryTable>();
		for(QueryTableGlyph glyph : glyphs) {
			// A null list entry fails this instanceof test and is skipped rather than
			// dereferenced.
			if (glyph instanceof QueryTableGlyph)				
				queryTables.add(glyph.getQueryTable());				
		}

		return queryTables;
	}
	
}
