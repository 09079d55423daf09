/*
 * Builds index names from a prefix, the table name, the index's column names, optional unique,
 * non-unique and clustered markers, and a suffix. The prefix, separator, suffix and the table and
 * column flags live in a wrapped DbNameProps, while the three marker strings are kept here.
 * DbNameProps.buildName joins the parts. The settings round-trip through XML, with the markers as
 * attributes and the DbNameProps settings in a nested element.
 */
package com.seltatro.obdadex.naming;

import com.seltatro.coreclasses.naming.INameBldr;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class IndexNameBldr implements INameBldr
{
   public IndexNameBldr(String prefix, String separator, String suffix, boolean useTableName, 
                          boolean useColumnNames)
   {
      nameProps_ = new DbNameProps(prefix, separator, suffix, useTableName, useColumnNames);
   }

    /**
     * Order is prefix, table, columns, then the unique or non-unique marker, then the clustered
     * marker, then the suffix. It builds its own list instead of calling getTableColumnsName, so
     * that the markers come before the suffix. With the defaults ("", "_", "Idx", both flags on,
     * empty markers), a non-unique index on "Orders" over "CustId" and "Date" gives
     * "Orders_CustId_Date_Idx". If the index is unique and the unique marker is "U", the result is
     * "Orders_CustId_Date_U_Idx".
     */
    public String getFormedName(Table table, Index index)
    {
        List nameComponents = new ArrayList();
        String joinChar = getSeparator();

        nameComponents.add(getPrefix());
        if (getUseTableName())
           nameComponents.add(table.getName());
        if (getUseColumnNames())
        {
           List colNames = index.getColumns();
           for (Iterator iter = colNames.iterator(); iter.hasNext(); ) {
              String colName = (String) iter.next();
              nameComponents.add(colName);
           }
        }
        // The unique and non-unique markers exclude each other, and each is added only when
        // Validator.isStringValid accepts it. Even an empty marker that got through would add
        // nothing, because buildName skips empty parts.
        if (index.getUnique())
        {
           if (Validator.isStringValid(getUniqueStr()))
              nameComponents.add(getUniqueStr());
        }
        else if (Validator.isStringValid(getNonUniqueStr()))
           nameComponents.add(getNonUniqueStr());

        // The clustered marker does not depend on uniqueness and can follow either marker.
        if (index.getClusteredFlag() && Validator.isStringValid(getClusteredStr()))
           nameComponents.add(getClusteredStr());

        nameComponents.add(getSuffix());
        return DbNameProps.buildName(nameComponents, joinChar);
    }

   public static IndexNameBldr fromXml(Element elem)
   {
      Element nameProps = XmlHelper.getFirstElementByTagName(elem, DbNameProps.XML_NM);
      DbNameProps dbNameProps = DbNameProps.fromXml(nameProps);
      IndexNameBldr indexNameBldr = new IndexNameBldr(dbNameProps.getPrefix(), 
                                               dbNameProps.getSeparator(),
                                               dbNameProps.getSuffix(),
                                               dbNameProps.getUseTableName(),
                                               dbNameProps.getUseColumnNames());
      // DOM getAttribute returns an empty string for a missing attribute, so an absent marker ends
      // up empty rather than null.
      indexNameBldr.setUniqueStr(elem.getAttribute(XML_UNIQUE_STR));
      indexNameBldr.setNonUniqueStr(elem.getAttribute(XML_NON_UNIQUE_STR));
      indexNameBldr.setClusterdStr(elem.getAttribute(XML_CLUSTER_STR));
         
      return indexNameBldr;
   }

   public Element asXmlElement()
   {
      Document doc = XmlHelper.getNewDocument();
      Element elem = doc.createElement(XML_NM);
      elem.setAttribute(XML_UNIQUE_STR, getUniqueStr());
      elem.setAttribute(XML_NON_UNIQUE_STR, getNonUniqueStr());
      elem.setAttribute(XML_CLUSTER_STR, getClusteredStr());
   
         XmlHelper.addForeignElement(doc, elem, nameProps_.asXmlElement());
      return elem;
   }

	   public void setUniqueStr(String s)
	   {
	      uniqueStr_ = s;
	   }

	   public void setNonUniqueStr(String s)
	   {
	      nonUniqueStr_ = s;
	   }

	   public void setClusterdStr(String s)
	   {
	      clusteredStr_ = s;
	   }

	   public String getUniqueStr()
	   {
	      return uniqueStr_;
	   }

	   public String getNonUniqueStr()
	   {
	      return nonUniqueStr_;
	   }

	   public String getClusteredStr()
	   {
	      return clusteredStr_;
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
   /**
    * The markers are empty by default, so a builder made through the constructor adds none.
    */
   private String uniqueStr_ = "";
   private String nonUniqueStr_ = "";
   private String clusteredStr_ = "";


   public static final String XML_NM                    = "IndexNameBldr";
   public static final String XML_UNIQUE_STR            = "UniqueStr";
   public static final String XML_NON_UNIQUE_STR        = "NonUniqueStr";
   public static final String XML_CLUSTER_STR           = "ClusteredStr";
}
