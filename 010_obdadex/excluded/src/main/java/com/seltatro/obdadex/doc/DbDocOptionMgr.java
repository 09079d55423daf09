package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Manages which Database objects to document. Specifically, this tells a DbDocBldr
 * which of the following items to document, generate HTML documents for:
 * <li> tables
 * <li> schemas
 * <li> diagrams
 * <li> foreign keys
 * <li> indexes
 * <li> procedures
 * <li> triggers
 * <li> sequences
 * <li> views
 *
 * It also holds whether the style sheet is overwritten.
 */
public class DbDocOptionMgr implements IOptionMgr {
  /**
   * All calls are delegated to this BasicOptionMgr; this class only supplies the option names, the
   * defaults, and the XML wrapper element.
   */
  private BasicOptionMgr basicMgr_;
  private Database db_;

  public static final String NAME= "db.doc.option.mgr";

  public static final String DOC_TABLES= "doc.tables";
  public static final String DOC_DIAGRAMS= "doc.diagrams";
  public static final String DOC_FOREIGN_KEYS= "doc.fks";
  public static final String DOC_INDEXES= "doc.indexes";
  public static final String DOC_PROCS= "doc.procs";
  public static final String DOC_TRIGGERS= "doc.triggers";
  public static final String DOC_SCHEMAS= "doc.schemas";
  public static final String DOC_SEQUENCES= "doc.sequences";
  public static final String DOC_VIEWS= "doc.views";
  public static final String DOC_OVERWRITE_CSS= "doc.overwrite.css";

  /**
   * creates a DbDocOptionMgr and loads the default options
   * @param db - parent database object
   */
  public DbDocOptionMgr(Database db) {
    db_= db;
    // load default settings
    List optList= getDefaultOptions();
    // Every default option is a BooleanOption set to true, so a new manager documents every item
    // kind and overwrites the style sheet.
    basicMgr_= new BasicOptionMgr(NAME, optList);
  }

  /**
   * creates a DbDocOptionMgr
   * @param db - parent database object
   * @param optList - list of options
   */
  public DbDocOptionMgr(Database db, List optList) {
    db_= db;
    basicMgr_= new BasicOptionMgr(NAME, optList);
  }


  /**
   * get a set of default options for database documentation
   * @return - resulting list of options
   */
  private static List getDefaultOptions() {
    // Holds one BooleanOption per DOC_* name. fromXml relies on this list containing only
    // BooleanOption instances, because it casts each entry.
    List optList= new ArrayList();
    optList.add(new BooleanOption(DOC_TABLES, true));
    optList.add(new BooleanOption(DOC_SCHEMAS, true));
    optList.add(new BooleanOption(DOC_DIAGRAMS, true));
    optList.add(new BooleanOption(DOC_FOREIGN_KEYS, true));
    optList.add(new BooleanOption(DOC_INDEXES, true));
    optList.add(new BooleanOption(DOC_PROCS, true));
    optList.add(new BooleanOption(DOC_TRIGGERS, true));
    optList.add(new BooleanOption(DOC_SEQUENCES, true));
    optList.add(new BooleanOption(DOC_VIEWS, true));
    optList.add(new BooleanOption(DOC_OVERWRITE_CSS, true));
    return optList;
  }



  /************************* XML Read / Write ***********************/

  public static String clazz() { return "DbDocOptionMgr"; }

  /**
   * The BasicOptionMgr element is nested inside an element named clazz(). fromXml reads the first
   * BasicOptionMgr element under the element it is given, so both methods must keep this nesting.
   */
  public Element asXmlElement() {
    Document doc= XmlHelper.getNewDocument();
    Element e= doc.createElement(clazz());
    Element basicEl= basicMgr_.asXmlElement();
    XmlHelper.addForeignElement(doc, e, basicEl);
    return e;
  }

  public static DbDocOptionMgr fromXml(Element e, Database db) {
    Element mgrElm= XmlHelper.getFirstElementByTagName(
      e, BasicOptionMgr.clazz());
    BasicOptionMgr mgr= BasicOptionMgr.fromXml(mgrElm);
    // add default options missing from the stored ones
    List optList= mgr.getAllOptions();
    List defaultOpts= getDefaultOptions();
    Iterator it= defaultOpts.iterator();
    while (it.hasNext()) {
      BooleanOption bOpt= (BooleanOption) it.next();
      // The check runs against the stored manager, so a name is never added twice.
      if (! mgr.containsBoolOption(bOpt.getName()) )
        optList.add(bOpt);
    }
    //
    DbDocOptionMgr dbMgr= new DbDocOptionMgr(db, optList);
    return dbMgr;
  }


  /*********************** BasicOptionMgr Wrappers ********************/
  public void addOption(IOption option) {
    basicMgr_.addOption(option);
  }

  public boolean getBoolValue(String itemName) {
    return basicMgr_.getBoolValue(itemName);
  }

  public int getIntValue(String itemName) {
    return basicMgr_.getIntValue(itemName);
  }

  public IOption getOption(String itemName, String optionName) {
    return basicMgr_.getOption(itemName, optionName);
  }

  public List getOptions(String itemName) {
    return basicMgr_.getOptions(itemName);
  }

  public List getAllOptions() {
    return basicMgr_.getAllOptions();
  }

  public List getAllOptionNames() {
    return basicMgr_.getAllOptionNames();
  }

  public void setBoolValue(String itemName, boolean value) {
    basicMgr_.setBoolValue(itemName, value);
  }

  public void setIntValue(String itemName, int value) {
    basicMgr_.setIntValue(itemName, value);
  }

  public int size(String itemName) { return basicMgr_.size(itemName); }

  public ImageIcon getIcon() { return basicMgr_.getIcon(); }

  public String getTitle() { return basicMgr_.getTitle(); }

  public String getToolTip() { return basicMgr_.getToolTip(); }

  public String getName() { return basicMgr_.getName(); }

  // *** UNAVAILABLE
  public void setName(String name) {
    // The name is always NAME; renaming is refused by throwing a programming exception.
    StrHelper.throwProgExcept(
      clazz() + " does not implement setName().");
  }
}
