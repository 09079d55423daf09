/*
 * Holds one shared registry of naming builders, keyed by builder name and preloaded with defaults
 * for primary keys, indexes, sequences and foreign keys. fromXmlInit replaces those four entries
 * from a saved XML element. asXmlElement writes every registered builder back out as child
 * elements. When a user object is attached, each addNameBldr call asks it to save, so registering
 * a builder also persists the change.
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

public final class DbwNameBldrSvr implements INameBldrSvr
{
   public void setUser(IUser user)
   {
      user_ = user;
   }

   /**
    * Returns null after logging when the key is absent, and the caller casts the result to the
    * concrete builder type. The key must therefore match that builder's getName(), for example
    * "PkNameBldr".
    */
   public INameBldr getNameBldr(String name)
   {
      Object obj = bldrs_.get(name);
      if (obj == null)
         LogUtil.logErr("DbwNameBldrSvr error: No builder for key: " + name);
      return (INameBldr) obj;
   }
   
   public void addNameBldr(INameBldr bldr)
   {
      // Each builder shown returns a fixed constant from getName() and ignores setName. Adding a
      // builder of a kind already present therefore replaces the earlier one instead of adding a
      // second.
      bldrs_.put(bldr.getName(), bldr);
      if (user_ != null)
         user_.save();
   }

   public static void fromXmlInit(Element elem, IUser user)
   {
      // A null element leaves the registry contents and the attached user as they were.
      if (elem != null)
      {
         DbwNameBldrSvr dbwNameBldrSvr = DbwNameBldrSvr.instance();
         // Detaching the user stops each of the four addNameBldr calls below from triggering its
         // own save. The user is reattached only after all four builders are in place.
         dbwNameBldrSvr.setUser(null);
         PkNameBldr pkNameBldr = PkNameBldr.fromXml(
             XmlHelper.getFirstElementByTagName(elem, PK_NM_BLDR));
         dbwNameBldrSvr.addNameBldr(pkNameBldr);
         IndexNameBldr idxNameBldr = IndexNameBldr.fromXml(
            XmlHelper.getFirstElementByTagName(elem, INDEX_NM_BLDR));
         dbwNameBldrSvr.addNameBldr(idxNameBldr);
         SequenceNameBldr seqNameBldr = SequenceNameBldr.fromXml(
            XmlHelper.getFirstElementByTagName(elem, SEQUENCE_NM_BLDR));
         dbwNameBldrSvr.addNameBldr(seqNameBldr);
         FkNameBldr fkNameBldr = FkNameBldr.fromXml(
            XmlHelper.getFirstElementByTagName(elem, FK_NM_BLDR));
         dbwNameBldrSvr.addNameBldr(fkNameBldr);
         dbwNameBldrSvr.setUser(user);
      }
   }
   
   private void loadDefaultBldrs()
   {
      PkNameBldr bldr = new PkNameBldr("pk", "", "", true, false);
      bldrs_.put(bldr.getName(), bldr);
      
      IndexNameBldr idxBldr = new IndexNameBldr("", "_", "Idx", true, true);
      bldrs_.put(idxBldr.getName(), idxBldr); 
      
      SequenceNameBldr seqBldr = new SequenceNameBldr("", "_", "seq",true, true);
      bldrs_.put(seqBldr.getName(), seqBldr);
      
      FkNameBldr fkBldr = new FkNameBldr("fk", "_", "");
      bldrs_.put(fkBldr.getName(), fkBldr); 
   }

   public Element asXmlElement()
   {
      Document doc = XmlHelper.getNewDocument();
      Element elem = doc.createElement(XML_NM);
      
      // Child order follows HashMap iteration, so it is not guaranteed to match the order the
      // builders were added in.
      for (Iterator iter = bldrs_.values().iterator(); iter.hasNext();)
      {
         INameBldr bldr = (INameBldr) iter.next();
         XmlHelper.addForeignElement(doc, elem, bldr.asXmlElement());
      }
      return elem;
   }

   
   private DbwNameBldrSvr()
   {
      // Instance field initializers run before this body even though bldrs_ is declared further
      // down, so the map already exists here.
      loadDefaultBldrs();
   }

   public static DbwNameBldrSvr instance()
   {
      return ref__;
   }
   
   
   public void setName(String s)
   {}

   public String getName()
   {
      return XML_NM;
   }


   private Map bldrs_ = new HashMap();
   private IUser user_ = null;
   public static final String PK_NM_BLDR = "PkNameBldr";
   public static final String SEQUENCE_NM_BLDR = "SequenceNameBldr";
   public static final String INDEX_NM_BLDR = "IndexNameBldr";
   public static final String FK_NM_BLDR = "FkNameBldr";
   public static final String XML_NM = "DbwNameBldrSvr";
   /**
    * Created during class initialization, with the default builders loaded then, so instance()
    * always returns this one object.
    */
   private static DbwNameBldrSvr ref__ = new DbwNameBldrSvr();
}
