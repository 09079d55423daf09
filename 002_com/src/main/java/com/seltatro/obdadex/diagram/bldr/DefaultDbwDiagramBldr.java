/*
 * Builds a new, empty diagram from the current user's diagram options: the link strategy, the font
 * size and whether foreign key names show, plus a best-guess ER notation. Without a user it falls
 * back to right-angle links, 13-point Verdana and shown key names.
 */
package com.seltatro.obdadex.diagram.bldr;

import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.KeyToKeyStrategy;
import com.seltatro.obdadex.diagram.relation.notation.erNotation.DbwErNotationFactory;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.sketch.linkStrategies.OffsetDirect;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.RightAngleStrategy;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.IErNotation;
import com.seltatro.obdadex.sketch.xml.DiagramProps;
import com.seltatro.obdadex.system.UserLookup;

import java.util.ArrayList;

public class DefaultDbwDiagramBldr {
	public static final String DEFAULT_DIA_NM = "diagramA";

	/**
	 * DEFAULT_DIA_NM is also the name AutoDiagramBuilder removes before it builds one diagram per
	 * schema.
	 */
	public Diagram createDefaultDiagram(Database db) {
		return this.createDiagram(db, DefaultDbwDiagramBldr.DEFAULT_DIA_NM);
	}

	public Diagram createDiagram(Database db, String name) {
		DbUser user = UserLookup.getUser();

		LinkStrategy strategy = new RightAngleStrategy();
		int fontSize = 13; // sensible default
		boolean showFkNms = true; // sensible default
		// With a user, every option is read from the diagram option manager and replaces the
		// defaults above.
		if(user != null) {
			OptionMgr diagramOptMgr = user.getOptionMgr(
					"diagram.option.mgr");
			int strategyId = diagramOptMgr.getIntValue("diagram.default.strategy");
			// strategy ids: 2 key to key, 3 right angle, 0 offset direct
			if (strategyId == KeyToKeyStrategy.STRATEGY_ID)
				strategy = new KeyToKeyStrategy(db);
			if (strategyId == RightAngleStrategy.STRATEGY_ID)
				strategy = new RightAngleStrategy();
			// set OFFSET_DIRECT only if its the users default strategy:
			if (strategyId == OffsetDirect.STRATEGY_ID)
				strategy = new OffsetDirect();
			fontSize = diagramOptMgr.getIntValue("diagram.default.font.size");
			showFkNms = diagramOptMgr.getBoolValue("diagram.show.fk.nms");
		}
		Font newFont = Font.Builder.newInstance("Verdana",
				fontSize).build();
		
		DbVerbosity dbVerbosity = new DbVerbosity();
		// Scale 1.0 and a fresh verbosity; the diagram starts with an empty glyph list.
		RenderConfig rc = new RenderConfig(1.0, strategy, dbVerbosity);
		rc.setFont(newFont);
		Diagram diagram = new Diagram(name, rc, new ArrayList<>());

		DiagramProps props = diagram.getDiagramProps();
		props.setErNotation(this.getErNotation());
		props.setShowFkNames(showFkNms);

		return diagram;
	}
	

	private IErNotation getErNotation() {
		return DbwErNotationFactory.getInstance().getBestGuessNotation();
	}
}
