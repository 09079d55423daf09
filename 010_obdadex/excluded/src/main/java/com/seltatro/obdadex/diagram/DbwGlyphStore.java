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

/**
 * Rebuilds stored diagram glyphs, links and render settings from XML for one database.
 */
public class DbwGlyphStore implements IGlyphStore {
  /// Class Refs
  private Database db_;
  private RenderConfigXmlCtrl rcXmlCtrl_;
  private DbTableGlyphXmlCtrl dbGlyphXmlCtrl_;
  private FkGlyphXmlCtrl fkGlyphXmlCtrl_;

  /**
   * Construct and set the Class Refs
   * @param db The {@link Database} the stored glyphs belong to
   */
  public DbwGlyphStore(Database db) {
    db_ = db;
    rcXmlCtrl_ = new RenderConfigXmlCtrl();
    dbGlyphXmlCtrl_ = new DbTableGlyphXmlCtrl();
    fkGlyphXmlCtrl_ = new FkGlyphXmlCtrl();
  }

  /**
   * Transform XML stored {@link DbTableGlyph},
   * @param diagramE The diagram {@link Element}
   * @param dgrm The {@link Diagram} the glyphs belong to
   * @return A list of {@link DbTableGlyph}s
   */
  public List getStoredGlyphs(Element diagramE, Diagram dgrm) {
    List lst = new ArrayList();
    // getElementsByTagName matches every descendant named TbGl, not only direct children.
    NodeList nl = diagramE.getElementsByTagName("TbGl");

    /// Transform every XML stored Table Glyph Object
    for(int i=0; i<nl.getLength(); i++) {
      Element glyphE = (Element) nl.item(i);
      lst.add(dbGlyphXmlCtrl_.fromXml(glyphE, db_, dgrm));
    }

    /// Done
    return lst;
  }

  /**
   * Get the {@link RenderConfig} object from a XML configured {@link Element}.
   * @param diagramE The {@link Element}
   * @return The {@link RenderConfig} object
   */
  public RenderConfig getRenderConfig(Element diagramE) {
    /// Get RenderConfig
    Element ele = XmlHelper.getFirstElementByTagName(diagramE, "RnCf");
    RenderConfig rc = rcXmlCtrl_.fromXml(ele);

    /// Set Verbosity Config
    VerbosityConfig vc = rc.getVerbosityConfig();
    // Swaps the loaded verbosity for a DbVerbosity so the database-specific keys are present.
    rc.set(new DbVerbosity(vc.getShowFlagsMap()));

    /// Link Strategy
    String strategyNm = rcXmlCtrl_.getLastLinkStrategyName();
    // OffsetDirect is used unless the stored name is exactly KeyToKeyStrategy; unknown or missing
    // names fall back to it.
    LinkStrategy linkStrat = new OffsetDirect();

    if(Validator.isStringValid( strategyNm ))
      if(strategyNm.equals("KeyToKeyStrategy"))
        linkStrat = new KeyToKeyStrategy(db_);

    rc.setLinkStrategy(linkStrat);

    /// done
    return rc;
  }

  /**
   * Get a list of stored links
   * @param diagramE The diagram {@link Element}
   * @return A list of stored links
   */
  public List getStoredLinks(Element diagramE) {
    List lst = new ArrayList();
    // Each FkGl descendant becomes one link, in document order.
    NodeList nl = diagramE.getElementsByTagName("FkGl");

    /// Transform every XML stored Link Object
    for(int i=0; i<nl.getLength(); i++) {
      Element glyphE = (Element) nl.item(i);
      lst.add(fkGlyphXmlCtrl_.fromXml(glyphE, db_));
    }

    /// Done
    return lst;
  }

}
