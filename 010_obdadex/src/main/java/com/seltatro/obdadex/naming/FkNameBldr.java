/*
 * Builds foreign key constraint names from a prefix, the names of the child and parent tables,
 * optionally their key column names, and a suffix. Four flags pick which table and column names go
 * in, and a fifth picks whether the child side or the parent side comes first. getFormedName
 * gathers the parts for each side through getTableColumnNames and joins them with
 * DbNameProps.buildName. The settings round-trip through XML: the ordering flag as an attribute,
 * the four inclusion flags as child elements, and the prefix, separator and suffix in a nested
 * NameProps element.
 */
package com.seltatro.obdadex.naming;

import com.seltatro.coreclasses.naming.INameBldr;
import com.seltatro.coreclasses.naming.INameProps;
import com.seltatro.coreclasses.naming.NameProps;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class FkNameBldr  
implements INameBldr
{
   /**
    * Only the prefix, separator and suffix come in here. The four inclusion flags and the ordering
    * flag keep their field defaults until a setter changes them.
    */
   public FkNameBldr(String prefix, String separator, String suffix)
    {
        nameProps_ = new NameProps(prefix, separator, suffix);

    }

    /**
     * Parts run prefix, first side, second side, suffix. With the defaults ("fk", "_", "", both
     * table names on, columns off, child first), a key from "OrderLine" to "Orders" yields
     * "fk_OrderLine_Orders". Turning child columns on with column "OrderId" gives
     * "fk_OrderLine_OrderId_Orders".
     */
    public String getFormedName(ForeignKey fk)
    {
        String name = "";
        List nameParts = new ArrayList();

        String joinChar = getSeparator();

         nameParts.add(getPrefix());
         if (childItemsFirst_)
         {
            nameParts.addAll(getTableColumnNames(fk, ForeignKey.CHILD_ID));
            nameParts.addAll(getTableColumnNames(fk, ForeignKey.PARENT_ID));
         }
         else
         {
            nameParts.addAll(getTableColumnNames(fk, ForeignKey.PARENT_ID));
            nameParts.addAll(getTableColumnNames(fk, ForeignKey.CHILD_ID));
         }
         
         nameParts.add(getSuffix());
         return DbNameProps.buildName(nameParts, joinChar);
    }

    /**
     * Within a side the table name comes before its columns. Any value other than
     * ForeignKey.CHILD_ID is treated as the parent side. Column lists are added as given, so their
     * entries must be Strings for buildName.
     */
    private List getTableColumnNames(ForeignKey fk, int whichSide)
    {
       List nameParts = new ArrayList();
       if (whichSide == ForeignKey.CHILD_ID)
       {
          if (getUseChildTableName())
          {
             nameParts.add(fk.getChdTbl().getName());
          }
          if (getUseChildColumnNames())
          {
             List cols = fk.getChildColumns();
             nameParts.addAll(cols);
          }
       }
       else
       {
          if (getUseParentTableName())
          {
             nameParts.add(fk.getParTbl().getName());
          }
          if (getUseParentColumnNames())
          { 
             List cols = fk.getParentColumns();
             nameParts.addAll(cols);
          }
       }
       return nameParts;
    }
    
   /**
    * fromXml overwrites every flag, including the ordering flag, so the field defaults only matter
    * for builders made through the constructor. Each flag element is found by tag name, so the
    * order of elements in the XML does not matter.
    */
   public static FkNameBldr fromXml(Element elem)
   {
      Element nameProps = XmlHelper.getFirstElementByTagName(elem,
            "NameProps");
      NameProps nameProps2 = NameProps.fromXml(nameProps);
      FkNameBldr fkNameBldr = new FkNameBldr(nameProps2.getPrefix(), 
                                             nameProps2.getSeparator(),
                                             nameProps2.getSuffix());
      
      // The ordering flag is read from an attribute of elem, unlike the four inclusion flags
      // below, which come from child elements.
      boolean fkChildPartFirst = XmlHelper.getAttrBool(elem, XML_CHILD_ITEMS_FIST);
      fkNameBldr.setChildItemsFirst(fkChildPartFirst);
      
      Element child;
      child = XmlHelper.getFirstElementByTagName(elem, XML_USE_CHILD_TABLE_NM);
      fkNameBldr.setUseChildTableName(XmlHelper.getElementValueBoolean(child));
      
      child = XmlHelper.getFirstElementByTagName(elem, 
                                                 XML_USE_PARENT_TABLE_NM);
      fkNameBldr.setUseParentTableName(
         XmlHelper.getElementValueBoolean(child));
      
      child = XmlHelper.getFirstElementByTagName(elem, 
                                                 XML_USE_CHILD_COLUMN_NMS);
      fkNameBldr.setUseChildColumnNames(
         XmlHelper.getElementValueBoolean(child));
      
      child = XmlHelper.getFirstElementByTagName(elem, 
                                    XML_USE_PARENT_COLUMN_NMS);
      fkNameBldr.setUseParentColumnNames(
         XmlHelper.getElementValueBoolean(child));
      
      return fkNameBldr;
   }

   /**
    * Writes the ordering flag and the four inclusion flags under the same attribute and element
    * names that fromXml reads them from.
    */
   public Element asXmlElement()
   {
      Document doc = XmlHelper.getNewDocument();
      Element elem = doc.createElement(XML_NM);
      
      XmlHelper.setAttr(elem, XML_CHILD_ITEMS_FIST, getChildItemsFirst());
      
      XmlHelper.addElementSimple(doc, elem, 
         XML_USE_PARENT_TABLE_NM, getUseParentTableName());
      XmlHelper.addElementSimple(doc, elem, 
         XML_USE_CHILD_TABLE_NM, getUseChildTableName());
      
      XmlHelper.addElementSimple(doc, elem, 
         XML_USE_PARENT_COLUMN_NMS, getUseParentColumnNames());
      XmlHelper.addElementSimple(doc, elem, 
         XML_USE_CHILD_COLUMN_NMS, getUseChildColumnNames());
      
         XmlHelper.addForeignElement(doc, elem, nameProps_.asXmlElement());
      return elem;
   }

   
   public void setName(String s)
   {}

   public String getName()
   {
      return XML_NM;
   }
   
  
   public String getPrefix()
   {
      return nameProps_.getPrefix();
   }

   public String getSeparator()
   {
      return nameProps_.getSeparator();
   }
   
   public String getSuffix()
   {
      return nameProps_.getSuffix();
   }
   
   public boolean getUseParentTableName()
   {
      return useParentTableName_;
   }

   public boolean getUseChildTableName()
   {
      return useChildTableName_;
   }

   public boolean getUseParentColumnNames()
   {
      return useParentColumnNames_;
   }

   public boolean getUseChildColumnNames()
   {
      return useChildColumnNames_;
   }

   public boolean getChildItemsFirst()
   {
      return childItemsFirst_;
   }

   public void setPrefix(String prefix)
   {
      nameProps_.setPrefix(prefix);
   }
   
   public void setSeparator(String sep)
   {
      nameProps_.setSeparator(sep);
   }

   public void setSuffix(String suffix)
   {
      nameProps_.setSuffix(suffix);
   }
   
   
   public void setUseParentTableName(boolean b)
   {
      useParentTableName_ = b;
   }

   public void setUseChildTableName(boolean b)
   {
      useChildTableName_ = b;
   }

   public void setUseParentColumnNames(boolean b)
   {
      useParentColumnNames_ = b;
   }

   public void setUseChildColumnNames(boolean b)
   {
      useChildColumnNames_ = b;
   }
   
   public void setChildItemsFirst(boolean b)
   {
      childItemsFirst_ = b;
   }

   
   private INameProps nameProps_;
   /**
    * Defaults: both table names included, both column lists left out, child side first.
    */
   private boolean useParentTableName_ = true;
   private boolean useChildTableName_ = true;
   private boolean useParentColumnNames_ = false;
   private boolean useChildColumnNames_ = false;
   private boolean childItemsFirst_ = true;
   
   public static final String XML_NM                = "FkNameBldr";
   public static final String XML_CHILD_ITEMS_FIST = "ChildItemsFirst";
   public static final String XML_USE_PARENT_TABLE_NM = "UseParentTableName";
   public static final String XML_USE_CHILD_TABLE_NM = "UseChildTableName";
   public static final String XML_USE_PARENT_COLUMN_NMS = "UseParentColumnNames";
   public static final String XML_USE_CHILD_COLUMN_NMS = "UseChildColumnNames";
   
}
