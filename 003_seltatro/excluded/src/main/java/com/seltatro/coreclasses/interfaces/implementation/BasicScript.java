package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.interfaces.IOrderedMap;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.ISortable;
import com.seltatro.coreclasses.interfaces.IStep;

import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A thing that stores substeps with an execute object associated to it. The execute object
 * is a list of substeps held in this step instance.
 * 
 */
public final class BasicScript implements IScript{
	
	/**
	 * Actual step info.
	 */
	private IStep step_;
	/**
	 * Ordered map of sub steps, each of which have an execute object.
	 */
	private IOrderedMap subSteps_ = new BasicOrderedMap();
	


	/**
	 * Default constructor.
	 * @param name Name of the script.
	 */
	public BasicScript(final String name){
		
		// Defaults the comment to an empty string, because BasicStep rejects a null comment.
		this(name, "");
		
	} // eof constructor
	
	/**
	 * Specific constructor.
	 * @param name Name of the script.
	 * @param comment Comment about the script.
	 */
	public BasicScript(final String name, final String comment){
		
    // The step holds all the scalar state (name, comment, skip, sort order, parent). This class
    // only adds the sub step map on top of it.
    step_ = new BasicStep(name);
    setComment(comment);

	} // eof constructor
	
	/**
	 * Adds item.
	 */
	public void add(final ISortable item){
		subSteps_.add(item);
	}

	/**
	 * Adds item at the start of list child steps.
	 */
	public void addAtStart(final ISortable item){
		
		subSteps_.addAtStart(item);
		
	}
	
	/**
	 * Not supported for scripts; always returns null.
	 */
	public Element asXmlElement() {
	
		// Callers must be ready for a null here. addIdfMapXml would throw on importNode, log it,
		// and skip the script.
		return null;
		
	}
	
	/**
	 * Compare the specified object with this list for order. 
	 * Returns a negative integer, zero, or a positive integer as this list is 
	 * less than, equal to, or greater than the specified object.
	 */
	public int compareTo(final Object o){
		
		// Ordering depends only on the wrapped step's sortable, never on the sub steps.
		return step_.compareTo(o);
		
	}
	
	/**
	 * Obtains item corresponding to key specified. Can return null if this or
	 * item is not found.
	 */
	public ISortable get(final String key){

		return subSteps_.get(key);

	}

	/**
	 * Obtain the object that applies the step behavior using a public no-arg method.
	 * @return Object which host the execute object method.
	 */
	public Object getExecuteObject(){

		// The execute object is the list of sub step values, not an object set on the inner step.
		return values();

	}

	/**
	 * Obtain the name under which this thingy is referenced under, such as store key or property name.
	 * @return Name.
	 */
	public String getMapName(){
		
		return "BasicScript";
		
	}

	/**
	 * Gets the name of the actual step.
	 */
	public String getName(){

		return step_.getName();

	}
	
	/**
	 * Obtain the parent step of this step.
	 * @return Parent step.
	 */
	public IStep getParentStep(){

		return step_.getParentStep();

	}

	/**
	 * Obtain whether the step is to be skipped or not.
	 * @return Skip.
	 */
	public boolean getSkip(){

		return step_.getSkip();

	}
	
	/**
	 * Obtain the value that specifies the relative sort order of the step
	 * in a list.
	 * @return Sort order.
	 */
	public int getSortOrder(){
		
		return step_.getSortOrder();
		
	}
	
	/**
	 * ISortable sorted set of keys. 
	 */
	public Set keySet() {
		
		return subSteps_.keySet();
		
	}
	
	/**
	 * Removes the sub step with the specified key.
	 */
	public void remove(final String key){

		subSteps_.remove(key);
	}

	/**
	 * Sets the object that holds the step code.
	 * @param obj Execute object.
	 */
	public void setExecuteObject(final Object obj){

		// The cast throws ClassCastException for anything that is not an IOrderedMap. A successful
		// call replaces every sub step at once.
		subSteps_ = (IOrderedMap)obj;

	}
	
	/**
	 * Setter for name.
	 * @param newName New Name (of the actual step in this case) of the item.
	 */
	public void setName(String newName){
		
		step_.setName(newName);

	} // eof setName
	
	/**
	 * Sets the parent step of this step.
	 * @param parent New parent step.
	 */
	public void setParentStep(final IStep parent){

		step_.setParentStep(parent);

	}
	
	/**
	 * Sets the skip flag for the step.
	 * @param skip Skip flag.
	 */
	public void setSkip(final boolean skip){

		step_.setSkip(skip);

	}

	/**
	 * Sets the relative sort order of the step in a list.
	 * @param sortOrder New sort order.
	 */
	public void setSortOrder(final int sortOrder){
		
		step_.setSortOrder(sortOrder);
		
	}
	
	/**
	 * Obtains the size of this list.
	 */
	public int size(){
		
		return subSteps_.size();
		
	}
	
	/**
	 * Replaces original idf in this script with the new idf.
	 * @param originalIdf Child step to be replaced in this script.
	 * @param newIdf New child step that will replace the original idf
	 * in this script.
	 */
	public void updateItem(ISortable originalIdf, ISortable newIdf) {

	  // not supported at this level of hierarchy.

	}

	/**
	 * ISortable list of sub steps
	 */
	public List values(){
		
		return subSteps_.values();
		
	}

  /**
   * Obtain the comment for the step.
   * @return Comment for the step.
   */
  public String getComment(){

    return step_.getComment();

  }
  
  /**
   * Sets the step comment text. Can not be null.
   * @param comment New comment.
   */
  public void setComment(final String comment){

    step_.setComment(comment);

  }

  /**
   * Obtain the log message entry for the step.
   * @return Log message entry for the step.
   */
  public String getLogEntry(){

    return step_.getLogEntry();

  }
  
  /**
   * Sets the step log entry text. Can not be null.
   * @param logEntry New log entry.
   */
  public void setLogEntry(final String logEntry){

    step_.setLogEntry(logEntry);

  }

  /**
   * Sets flag for whether the step was invoked at runtime.
   * @param wasExecuted New was executed flag of the step.
   */
  public void setWasExecuted(final boolean wasExecuted){

    step_.setWasExecuted(wasExecuted);

  }

  /**
   * Obtain whether the step was invoked at runtime.
   * @return was executed flag of the step.
   */
  public boolean getWasExecuted(){

    return step_.getWasExecuted();

  }

  /**
   * Obtain flag that denotes presence of sub steps.
   * @return True if sub steps specified.
   */
  public boolean hasSubSteps(){

    // This relies on getExecuteObject returning a List. An empty list gives false.
    List list = (List)getExecuteObject();

    return list.size() > 0;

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
  
} // eoc BasicScript
