/*
 * Stores naming settings and turns them into a joined name: a prefix, separator and suffix, plus
 * flags for whether to include the table name and column names. getTableColumnsName collects the
 * enabled parts in a fixed order, and buildName joins them while skipping empty parts. The
 * builders for primary keys, indexes and sequences each wrap an instance of it. It round-trips
 * through XML, with the flags as attributes and the prefix, separator and suffix in a nested
 * element.
 */
package com.seltatro.obdadex.naming;

import com.seltatro.coreclasses.naming.INameProps;
import com.seltatro.coreclasses.naming.NameProps;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class DbNameProps 
implements IDbNameProps
{
   /**
    * The useColumnNames argument sets the column-names flag. No other column-related flag exists
    * here.
    */
   public DbNameProps(String prefix, String separator, String suffix, boolean useTableName, 
                      boolean useColumnNames)
   {
      nameProps_ = new NameProps(prefix, separator, suffix);
      useTableName_ = useTableName;
      useColumnNames_ = useColumnNames;
   }

   public String getTableColumnsName(Table table, List colNames)
   {
      return getTableColumnsName(table.getName(), colNames);
   }
   
   /**
    * Parts go in the order prefix, table name, each column name, suffix. For example, prefix "pk",
    * separator "", suffix "", table flag on, column flag off and table "Orders" give "pkOrders".
    * colNames is only read when the column flag is on, and each entry must be a String.
    */
   public String getTableColumnsName(String tableName, List colNames)
   {
     List nameComponents = new ArrayList();
       String joinChar = getSeparator();
       
      nameComponents.add(getPrefix());
      if (getUseTableName())
         nameComponents.add(tableName);
      if (getUseColumnNames())
      {
         for (Iterator iter = colNames.iterator(); iter.hasNext(); ) {
            nameComponents.add((String) iter.next());
         }
      }
      nameComponents.add(getSuffix());
      return buildName(nameComponents, getSeparator());
   }

    /**
     * The separator goes in only between two non-empty pieces, so empty parts vanish without
     * doubled or leading separators. For example, ["", "Orders", "Id", "seq"] with "_" yields
     * "Orders_Id_seq". A null part throws NullPointerException.
     */
    public static String buildName(List nameComponents, String joinChar)
    {
      StringBuffer name = new StringBuffer();
      for (Iterator iter = nameComponents.iterator(); iter.hasNext(); ) 
      {
         String val = (String) iter.next();
         if (name.length() > 0 && val.length() > 0)
            name.append(joinChar);
         name.append(val);
       }
       return name.toString();
    }

   /**
    * elem must hold a NameProps child, which supplies the prefix, separator and suffix. The two
    * flags come from attributes of elem itself, under the same names asXmlElement writes.
    */
   public static DbNameProps fromXml(Element elem)
   {
      Element nameProps = XmlHelper.getFirstElementByTagName(elem,
           "NameProps");
      NameProps nameProps2 = NameProps.fromXml(nameProps);
      boolean useTableName = XmlHelper.getAttrBool(elem, XML_USE_TABLE_NM);
      boolean useColumnNames = XmlHelper.getAttrBool(elem, XML_USE_COLUMN_NM);
      return new DbNameProps(nameProps2.getPrefix(), nameProps2.getSeparator(),
                             nameProps2.getSuffix(), useTableName,
                             useColumnNames);
   }

   public Element asXmlElement()
   {
      Document doc = XmlHelper.getNewDocument();
      Element elem = doc.createElement(XML_NM);
      XmlHelper.setAttr(elem, XML_USE_TABLE_NM, getUseTableName());
      XmlHelper.setAttr(elem, XML_USE_COLUMN_NM, getUseColumnNames());
      XmlHelper.addForeignElement(doc, elem, nameProps_.asXmlElement());
      return elem;
   }

   

   public void setName(String s)
   {
   }

   public String getName()
   {
      return XML_NM;
   }

   public boolean getUseColumnNames()
   {
      return useColumnNames_;
   }

   public boolean getUseTableName()
   {
      return useTableName_;
   }

   public void setUseColumnNames(boolean b)
   {
      useColumnNames_ = b;
   }

   public void setUseTableName(boolean b)
   {
      useTableName_ = b;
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
   
   
   public static final String XML_NM = "DbNameProps";
   public static final String XML_USE_TABLE_NM = "UseTableName";
   public static final String XML_USE_COLUMN_NM = "UseColumnNames";
   private boolean useTableName_;
   private boolean useColumnNames_;
   /**
    * Holds the prefix, separator and suffix; all three getters and setters delegate to it.
    */
   private INameProps nameProps_;
}
