package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;

import org.w3c.dom.Element;

/**
 * An idf that stores step-related elements.
 * 
 */
public final class BasicStep implements IStep, IXmlable{

  // fields
  // self-explanatory.

  private BasicSortable sortable_;
  /**
   * When built through the constructors, this holds the execute text as a String, with an empty
   * string by default. setExecuteObject can later replace it with any object.
   */
  private Object executeObject_ = null;
  private IStep parentStep_ = null;
  private boolean skip_;
  private boolean wasExecuted_ = false;
  private String name_;
  private String comment_ = "";
  private String logEntry_ = "";

  /**
   * Default constructor.
   * @param name Name of the step.
   */
  public BasicStep(final String name){

    this(name, "");

  }

  /**
   * Specific constructor.
   * @param name Name of the step.
   * @param executeText Execute text of the step.
   */
  public BasicStep(final String name, final String executeText){

    name_ = name;
    executeObject_ = executeText;
    // Sort order and XML output are both delegated to this sortable, so the two stay consistent.
    sortable_ = new BasicSortable();
    skip_ = false; // default: no skip

  } // eof constructor

  /**
   * Converts this thingy into an xml element description type. Assumes it will be added as part of a document.
   */
  public Element asXmlElement(){

    // The element comes only from the sortable, so name, comment and skip are not included in it.
    return sortable_.asXmlElement();

  }

  /**
   * Compare the specified object with this list for order.
   * Returns a negative integer, zero, or a positive integer as this list is less than, equal to, or greater than the specified object.
   */
  public int compareTo(final Object o){

    return sortable_.compareTo(o);

  }

  /**
   * Obtain the object that applies the step behavior using a public no-arg method.
   * @return Object which hosts the execute object method.
   */
  public Object getExecuteObject(){

    return executeObject_;

  }

  /**
   * Obtain the name under which this thingy is referenced under, such as store key or property name.
   * @return Name.
   */
  public String getMapName(){

    return "BasicStep";

  }

  /**
   * Gets the name of the actual step.
   */
  public String getName(){

    return name_;

  }

  /**
   * Setter for name.
   * @param name New Name (of the actual step in this case) of the item.
   */
  public void setName(String name){

    name_ = name;

  } // eof setName

  /**
   * Obtain the parent step of this step. Can be null.
   * @return Parent step.
   */
  public IStep getParentStep(){

    return parentStep_;

  }

  /**
   * Obtain whether the step is to be skipped or not.
   * @return Skip.
   */
  public boolean getSkip(){

    return skip_;

  }

  /**
   * Obtain the object that specifies the relative sort order of the step
   * in a list.
   * @return Sort order.
   */
  public int getSortOrder(){

    return sortable_.getSortOrder();

  }

  /**
   * Sets the object that holds the step code.
   * @param obj New Execute object.
   */
  public void setExecuteObject(final Object obj){

    executeObject_ = obj;

  }

  /**
   * Sets the parent step of this step.
   * @param parent New parent step.
   */
  public void setParentStep(final IStep parent){

    parentStep_ = parent;

  }

  /**
   * Sets the skip flag for the step.
   * @param skip New skip flag.
   */
  public void setSkip(final boolean skip){

    skip_ = skip;

  }

  /**
   * Sets flag for whether the step was invoked at runtime.
   * @param wasExecuted New was executed flag of the step.
   */
  public void setWasExecuted(final boolean wasExecuted){

    wasExecuted_ = wasExecuted;

  }

  /**
   * Get object type for display.
   * @return Object type name.
   */
  public String getDisplayClzNm(){

    return getMapName();

  } // eof getDisplayClzNm

  /**
   * Get object type name (in plural) for display.
   * @return Object type name (plural).
   */
  public String getDisplayClzPlural(){

    return getDisplayClzNm() + "s";

  } // eof getDisplayClzPlural

  /**
   * Obtain whether the step was invoked at runtime.
   * @return Was executed flag of the step.
   */
  public boolean getWasExecuted(){

    return wasExecuted_;

  }

  /**
   * Sets the relative sort order of the step in a list.
   * @param sortOrder New sort order.
   */
  public void setSortOrder(final int sortOrder){

    sortable_.setSortOrder(sortOrder);

  }

  /**
   * Obtain the comment for the step.
   * @return Comment for the step.
   */
  public String getComment(){

    return comment_;

  }

  /**
   * Obtain the log message entry for the step.
   * @return Log message entry for the step.
   */
  public String getLogEntry(){

    return logEntry_;

  }

  /**
   * Sets the step comment text. Can not be null.
   * @param comment New comment.
   */
  public void setComment(final String comment){

    if (comment != null)
      comment_ = comment;
    else{
      // The null is rejected through StrHelper.throwProgExcept. The empty-string assignment after
      // it only matters if that call returns normally, and it keeps the field non-null either way.
      StrHelper.throwProgExcept("Comment can not be set to null.");
      comment_ = "";
    }

  }

  /**
   * Sets the step log entry text. Can not be null.
   * @param logEntry New log entry.
   */
  public void setLogEntry(final String logEntry){

    if (logEntry != null)
      logEntry_ = logEntry;
    else{
      // Same rule as setComment: null is rejected, and the field falls back to an empty string if
      // the call returns.
      StrHelper.throwProgExcept("LogEntry can not be set to null.");
      logEntry_ = "";
    }

  }

} // eoc BasicStep
