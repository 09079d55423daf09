/*
 * Builds primary key names from a prefix, optionally the table name and the key's column names,
 * and a suffix, all through a wrapped DbNameProps. It is also an IDbNameProps itself and passes
 * every setting through to that wrapper. Its settings are saved and loaded through a nested
 * DbNameProps element.
 */
package com.seltatro.obdadex.naming;

import com.seltatro.coreclasses.naming.INameBldr;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;


public final class PkNameBldr 
implements INameBldr, IDbNameProps
{
    public PkNameBldr(String prefix, String separator, String suffix, boolean useTableName, boolean useColumnNames)
    {
        nameProps_ = new DbNameProps(prefix, separator, suffix, useTableName, useColumnNames);
    }
    
    /**
     * Copies the five setting values out of props into a new wrapper. Later setter calls on props
     * therefore do not reach this builder.
     */
    public PkNameBldr(IDbNameProps props)
    {
        this(props.getPrefix(), props.getSeparator(), props.getSuffix(), 
             props.getUseTableName(), props.getUseColumnNames());
    }

    /**
     * A table with no primary key gets an empty column list, so the name comes from the prefix,
     * table name and suffix alone. With the defaults ("pk", "", "", table on, columns off), table
     * "Orders" gives "pkOrders" in both cases.
     */
    public String getFormedName(Table table)
    {
        PrimaryKey pk = table.getPrimaryKey();
        List colNames = new ArrayList();
        if (pk != null)
           colNames = pk.getKeyColumnNames();
        
        return nameProps_.getTableColumnsName(table, colNames);
    }
    
    /**
     * Serves callers that have the names but no Table. pkColNms is only read when the column flag
     * is on.
     */
    public String getFormedName(String tableName, List pkColNms)
    {   
        return nameProps_.getTableColumnsName(tableName, pkColNms);
    }
    
    /**
     * elem must hold a DbNameProps child, and nothing else under elem is read.
     */
    public static PkNameBldr fromXml(Element elem)
    {
       Element nameProps = XmlHelper.getFirstElementByTagName(elem,
                                                                 DbNameProps.XML_NM);
       DbNameProps dbNameProps = DbNameProps.fromXml(nameProps);
       PkNameBldr pkNameBldr = new PkNameBldr(dbNameProps.getPrefix(), 
                                                dbNameProps.getSeparator(),
                                                dbNameProps.getSuffix(),
                                                dbNameProps.getUseTableName(),
                                                dbNameProps.getUseColumnNames());
          
       return pkNameBldr;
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
   
   public static final String XML_NM    = "PkNameBldr";
}
