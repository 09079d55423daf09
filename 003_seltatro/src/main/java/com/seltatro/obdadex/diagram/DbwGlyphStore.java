/*
 * Rebuilds a stored diagram of database tables from its XML element: table glyphs from "TbGl"
 * elements, foreign-key links from "FkGl" elements, and the render settings from the first "RnCf"
 * element. Each kind is handed to its own XML controller, and the table and link controllers are
 * passed the database held here.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.xml.DbTableGlyphXmlCtrl;
import com.seltatro.obdadex.xml.FkGlyphXmlCtrl;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.IGlyphStore;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.core.VerbosityConfig;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.sketch.xml.RenderConfigXmlCtrl;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DbwGlyphStore implements IGlyphStore {
	private Database db_;
	private RenderConfigXmlCtrl rcXmlCtrl_;
	private DbTableGlyphXmlCtrl dbGlyphXmlCtrl_;
	private FkGlyphXmlCtrl fkGlyphXmlCtrl_;
	public DbwGlyphStore(Database db){
		this.db_ = db;
		this.rcXmlCtrl_ = new RenderConfigXmlCtrl();
		this.dbGlyphXmlCtrl_ = new DbTableGlyphXmlCtrl();
		this.fkGlyphXmlCtrl_ = new FkGlyphXmlCtrl();
	}
	/**
	 * getElementsByTagName matches all descendants in document order, so nested TbGl elements are
	 * included and the glyph list follows the XML order.
	 */
	@Override
	public List getStoredGlyphs(Element elmDiagram, Diagram diagram) {
		List glyphs = new ArrayList();
		NodeList nl = elmDiagram.getElementsByTagName("TbGl");
		for(int i=0; i<nl.getLength(); i++){
			glyphs.add(this.dbGlyphXmlCtrl_.fromXml((Element) nl.item(i), this.db_, diagram));
		}
		return glyphs;
	}

	/**
	 * The generic verbosity flags are wrapped in a DbVerbosity, which DbTableTextBuilder casts the
	 * config to. The link strategy defaults to OffsetDirect and becomes KeyToKeyStrategy only when
	 * the name read after parsing is exactly "KeyToKeyStrategy"; a missing, empty or different
	 * name keeps the default.
	 */
	@Override
	public RenderConfig getRenderConfig(Element elmDiagram) {
		Element elmRc = XmlHelper.getFirstElementByTagName(elmDiagram, "RnCf");
		RenderConfig rcOut = this.rcXmlCtrl_.fromXml(elmRc);
		VerbosityConfig vbCfg = rcOut.getVerbosityConfig();
		DbVerbosity dbVbCfg = new DbVerbosity(vbCfg.getShowFlagsMap());
		rcOut.set(dbVbCfg);
		String strategyName = this.rcXmlCtrl_.getLastLinkStrategyName();
		LinkStrategy strategy = new OffsetDirect();
		if(Validator.isStringValid(strategyName)){
			if(strategyName.equals("KeyToKeyStrategy")){
				strategy = new KeyToKeyStrategy(this.db_);
			}
		}
		rcOut.setLinkStrategy(strategy);
		return rcOut;
	}

	/**
	 * Each FkGl element becomes one link, in document order.
	 */
	@Override
	public List getStoredLinks(Element elmDiagram) {
		List links = new ArrayList();
		NodeList nl = elmDiagram.getElementsByTagName("FkGl");
		for(int i=0; i<nl.getLength(); i++){
			links.add(this.fkGlyphXmlCtrl_.fromXml((Element) nl.item(i), this.db_));
		}
		return links;
	}
}
