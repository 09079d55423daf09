/*
 * Builds sequence names from a prefix, optionally the table name and the table's auto-number
 * column names, and a suffix. Storing the settings and joining the parts are both delegated to a
 * wrapped DbNameProps. The settings are saved and loaded through a nested DbNameProps element.
 */
package com.seltatro.obdadex.naming;

import com.seltatro.coreclasses.naming.INameBldr;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.XmlHelper;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;


public final class SequenceNameBldr 
implements INameBldr, IDbNameProps
{
    public SequenceNameBldr(String prefix, String separator, String suffix, boolean useTableName, 
                               boolean useColumnNames)
    {
        nameProps_ = new DbNameProps(prefix, separator, suffix, useTableName, useColumnNames);
    }

    /**
     * With the defaults ("", "_", "seq", both flags on), table "Orders" with auto-number column
     * "Id" gives "Orders_Id_seq". If the column list is empty, the result is "Orders_seq".
     */
    public String getFormedName(Table table)
    {
        List autoNumberColNames = table.getAutoNumberColumnNames();
        return nameProps_.getTableColumnsName(table, autoNumberColNames);
    }
    
    /**
     * Reads only the nested DbNameProps element, so the result carries just that element's prefix,
     * separator, suffix and two flags.
     */
    public static SequenceNameBldr fromXml(Element elem)
    {
       Element nameProps = XmlHelper.getFirstElementByTagName(elem,
             DbNameProps.XML_NM);
       DbNameProps props = DbNameProps.fromXml(nameProps);
       return new SequenceNameBldr(props.getPrefix(), 
                                                      props.getSeparator(),
                                                      props.getSuffix(),
                                                      props.getUseTableName(),
                                                      props.getUseColumnNames());
    }

    public Element asXmlElement()
   {
      Document doc = XmlHelper.getNewDocument();
      Element elem = doc.createElement(XML_NM); 
   
         XmlHelper.addForeignElement(doc, elem, nameProps_.asXmlElement());
      return elem;
   }

   
   
   public void setName(String s)
   {}

   /**
    * The returned name is a constant, which keeps this builder's key in the registry stable;
    * setName above has no effect on it.
    */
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
   
   public boolean getUseColumnNames()
   {
      return nameProps_.getUseColumnNames();
   }

   public boolean getUseTableName()
   {
      return nameProps_.getUseTableName();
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
   
   public void setUseColumnNames(boolean b)
   {
      nameProps_.setUseColumnNames(b);
   }

   public void setUseTableName(boolean b)
   {
      nameProps_.setUseTableName(b);
   }
   
   private DbNameProps nameProps_;
   public static final String XML_NM    = "SequenceNameBldr";
}
