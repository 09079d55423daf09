/*
 * Adapts the collector's FilePath entries to a generic table in the same shape as the other table
 * drivers: three columns, a fixed viewport height and a hidden ID. Unlike the abbreviation driver,
 * it offers no data editor and builds objects without validation.
 */
package com.seltatro.coregui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.file.FilePath;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FilePathTableDriver implements ITableDriver
// ----------------------------------------------------------
{
  // ----------------------------------------------------------
  // DEFINITIONS & DECLARATIONS
  // ----------------------------------------------------------
  private Collector collector_;
  private String className_;

  // ----------------------------------------------------------
  // DEFINITIONS & DECLARATIONS
  // ----------------------------------------------------------
  public FilePathTableDriver(Collector c)
  // ----------------------------------------------------------
  {
    this.collector_ = c;
    className_ = FilePath.clazz();
  }

  public Identifiable buildObject(final Map tableValueMap) throws Exception
  {
    // Values are used as given, with no validation. A missing key passes null to FilePath.
    String path = (String) tableValueMap.get("ID");
    String pathDesc = (String) tableValueMap.get("Path");
    return new FilePath(path, pathDesc);
  }

  @Override
  public String getIdfClassName()
  // ----------------------------------------------------------
  { return className_; }
  @Override
  public Collector getCollector()
  { return collector_; }

  @Override
  public Map getCustomCellEditors()
  { return new HashMap(); }

  @Override
  public Map getCustomCellRenderers()
  { return new HashMap(); }

  @Override
  public int getViewPortRows()
  // ----------------------------------------------------------
  {
    // Six rows, the same figure AbbreviationTableDriver uses.
    return 6;
  }
  
  @Override
  public DataEditor getDataEditor(Identifiable selectedIdentifiable)
  // ----------------------------------------------------------
  {
    DataEditor db = null;
    return db;
  }
  
  @Override
  public Object[][] getDataMatrix()
  // ----------------------------------------------------------
  {
    // The row count comes from size(className_), but the rows come from values(className_). The
    // two must agree, or the loop runs past the array or leaves null rows.
    Object[][] result = new Object[collector_.size(className_)][getHeaders().length];
    int idx = 0;
    for(FilePath item : (List<FilePath>) collector_.values(className_)) {
      int colIdx = 0;
      // The columns follow getHeaders: the description goes under Name, the path under Path and
      // the name under ID.
      result[idx][colIdx++] = item.getPathDesc();
      result[idx][colIdx++] = item.getPath();
      result[idx][colIdx++] = item.getName();
      idx++;
    }
    return result;
  }
  
  @Override
  public Object[] getHeaders()
  { return new String[]{ "Name", "Path", "ID"}; }

  @Override
  public String getDisplayName()
  // ----------------------------------------------------------
  { return collector_.getDisplayName(className_); }

  @Override
  public String getDisplayPlural()
  { return collector_.getDisplayPlural(className_); }

  @Override
  public List getHiddenColumns()
  {
    List result = new ArrayList();
    // ID stays in each row but is listed as hidden.
    result.add("ID");
    return result;
  }

  @Override
  public List getUneditableColumns()
  {
    List result = new ArrayList();
    // Name and ID are both listed, which leaves Path as the only header not in this list.
    result.add("Name");
    result.add("ID");
    return result;
  }
}
