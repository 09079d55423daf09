/*
 * Keeps one shared registry of name builders, keyed by each builder's getName(), that starts with
 * four defaults and can be replaced from XML. fromXmlInit reads four child elements into builders
 * and registers them through addNameBldr, which overwrites any builder of the same name and saves
 * the attached user. asXmlElement writes every registered builder back under one element named
 * XML_NM.
 */
package com.seltatro.obdadex.naming;

import com.seltatro.coreclasses.naming.INameBldr;
import com.seltatro.coreclasses.naming.INameBldrSvr;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class DbwNameBldrSvr implements INameBldrSvr {
    
    /**
     * Created eagerly when the class loads, so the constructor's defaults are in place before any
     * caller reaches instance().
     */
    private static DbwNameBldrSvr ref__ = new DbwNameBldrSvr();
    /**
     * Maps a builder's name to the builder; adding a second builder with the same name replaces
     * the first.
     */
    private Map bldrs_ = new HashMap();
    private IUser user_ = null;

    public static final String PK_NM_BLDR = "PkNameBldr";
    public static final String SEQUENCE_NM_BLDR = "SequenceNameBldr";
    public static final String INDEX_NM_BLDR = "IndexNameBldr";
    public static final String FK_NM_BLDR = "FkNameBldr";
    public static final String XML_NM = "DbwNameBldrSvr";

    public static DbwNameBldrSvr instance() {
        return ref__;
    }
	
    private DbwNameBldrSvr() {
        loadDefaultBldrs();
    }



    public void setUser(IUser user) {
        user_ = user;
    }

    public void setName(String newName) {
        // not used
    }

    public String getName() {
        return XML_NM;
    }

    public INameBldr getNameBldr(String key) {
        INameBldr bldr = (INameBldr)bldrs_.get(key);
        // A missing key is only logged; the caller gets null back and must check for it.
        if (bldr == null) {
            LogUtil.logErr("DbwNameBldrSvr error: No builder for key: " + key);
        }
        return bldr;
    }

    public void addNameBldr(INameBldr nameBldr) {
        bldrs_.put(nameBldr.getName(), nameBldr);
        // user_ is null until setUser is called, and while it is null nothing is saved.
        if (user_ != null) {
            user_.save();
        }
    }

    public static void fromXmlInit(Element element, IUser user) {
        // A null element leaves both the registry and the user unchanged.
        if (element != null) {
            DbwNameBldrSvr bldrSvr = DbwNameBldrSvr.instance();
            // Detaching the user first stops addNameBldr from saving once per builder during the
            // four loads below; the user is attached again only after all four are in the map.
            bldrSvr.setUser(null);
            Element elmBldr = XmlHelper.getFirstElementByTagName(element, PK_NM_BLDR);
            INameBldr bldr = PkNameBldr.fromXml(elmBldr);
            bldrSvr.addNameBldr(bldr);
            elmBldr = XmlHelper.getFirstElementByTagName(element, INDEX_NM_BLDR);
            bldr = IndexNameBldr.fromXml(elmBldr);
            bldrSvr.addNameBldr(bldr);
            elmBldr = XmlHelper.getFirstElementByTagName(element, SEQUENCE_NM_BLDR);
            bldr = SequenceNameBldr.fromXml(elmBldr);
            bldrSvr.addNameBldr(bldr);
            elmBldr = XmlHelper.getFirstElementByTagName(element, FK_NM_BLDR);
            bldr = FkNameBldr.fromXml(elmBldr);
            bldrSvr.addNameBldr(bldr);
            bldrSvr.setUser(user);
        }
    }

    private void loadDefaultBldrs() {
        INameBldr bldr = new PkNameBldr("pk","","",true,false);
        bldrs_.put(bldr.getName(), bldr);
        IndexNameBldr idxBldr = new IndexNameBldr("","_","Idx",true,true);
        bldrs_.put(idxBldr.getName(), idxBldr);
        SequenceNameBldr seqBldr = new SequenceNameBldr("","_","seq",true,true);
        bldrs_.put(seqBldr.getName(), seqBldr);
        FkNameBldr fkBldr = new FkNameBldr("fk","_","");
        bldrs_.put(fkBldr.getName(), fkBldr);
    }

	public Element asXmlElement() {
        Document doc = XmlHelper.getNewDocument();
		Element elmParent = doc.createElement(XML_NM);
		INameBldr bldr = null;
        Element elmBldr = null;		
		// HashMap iteration order is unspecified, so the builder elements come out in no fixed
		// order.
		for (Iterator iter=bldrs_.values().iterator(); iter.hasNext();) {
			bldr = (INameBldr)iter.next();
			elmBldr = bldr.asXmlElement();
			// The builder element comes from the builder's own asXmlElement call rather than from
			// doc, hence addForeignElement instead of a plain append.
			XmlHelper.addForeignElement(doc, elmParent, elmBldr);
		}
		
		return elmParent;
	}
}
