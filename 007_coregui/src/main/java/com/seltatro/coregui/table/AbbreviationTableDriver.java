/*
 * Adapts the collector's abbreviations to a generic table. It supplies headers, a row matrix,
 * hidden and read-only columns, and it builds or edits Abbreviation objects from table input.
 * Every data lookup goes through the collector, keyed by Abbreviation's class name. The header
 * strings also serve as keys in buildObject and in the hidden and uneditable lists, so all of them
 * must stay in step.
 */
package com.seltatro.coregui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.coregui.text.AbbreviationEditPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AbbreviationTableDriver implements ITableDriver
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
  public AbbreviationTableDriver(Collector c)
  // ----------------------------------------------------------
  {
    this.collector_ = c;
    className_ = Abbreviation.clazz();
  }

  public Identifiable buildObject(final Map tableValueMap) throws Exception
  {
    // The keys are header names. A missing key yields null, which goes to validateInput like any
    // other value.
    String shortText = (String) tableValueMap.get("Short Text");
    String fullText = (String) tableValueMap.get("Full Text");
    ITestResult tRes = Abbreviation.validateInput(shortText, fullText);
    // Invalid input becomes an exception that carries the validation detail, and no Abbreviation
    // is created.
    if(tRes.getPassed() == false) {
      throw new Exception(tRes.getDetail());
    }

    return new Abbreviation(shortText, fullText);
  }

  @Override
  public String getIdfClassName()
  // ----------------------------------------------------------
  { return this.className_; }
  @Override
  public Collector getCollector()
  { return this.collector_; }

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
    return 6;
  }
  
  @Override
  public DataEditor getDataEditor(Identifiable selectedIdentifiable)
  // ----------------------------------------------------------
  {
    // The cast assumes the selection is an Abbreviation; any other type throws ClassCastException.
    return new AbbreviationEditPanel((Abbreviation)selectedIdentifiable, this.collector_);
  }
  
  @Override
  public Object[][] getDataMatrix()
  // ----------------------------------------------------------
  {
    // Rows are sized by size(className_) but filled from values(className_), so both must report
    // the same count. The columns match the three headers.
    Object[][] result = new Object[collector_.size(className_)][getHeaders().length];
    int idx = 0;
    for(Abbreviation item : (List<Abbreviation>) collector_.values(className_)) {
      int colIdx = 0;
      // The column order must follow getHeaders: short text, full text, then the name used as ID.
      result[idx][colIdx++] = item.getShortText();
      result[idx][colIdx++] = item.getFullText();
      result[idx][colIdx++] = item.getName();
      idx++;
    }
    return result;
  }
  
  @Override
  public Object[] getHeaders()
  { return new String[]{ "Short Text",
      "Full Text", "ID"};}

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
    // ID appears both here and in the uneditable list, while each row still carries it.
    List result = new ArrayList();
    result.add("ID");
    return result;
  }

  @Override
  public List getUneditableColumns()
  {
    List result = new ArrayList();
    result.add("ID");
    return result;
  }
}
