/*
 * A script is a step that also owns an ordered set of sub-items. The IStep and sort-order calls go
 * to an internal BasicStep made in the constructor, and the ordered-map calls go to a
 * BasicOrderedMap of sub-steps. The script's execute object is the sorted sub-item list, not the
 * inner step's.
 */
package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.interfaces.IOrderedMap;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.ISortable;
import com.seltatro.coreclasses.interfaces.IStep;

import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

// ****************************************************
// BasicScript
// ****************************************************
public final class BasicScript implements IScript {
    /**
     * Holds the name, comment, log entry, flags and sort order reported by this script.
     */
    private IStep step_;
    /**
     * Replaced wholesale by setExecuteObject.
     */
    private IOrderedMap subSteps_ = new BasicOrderedMap();

    public void add(ISortable element) {subSteps_.add(element);}
    public void addAtStart(ISortable element) {subSteps_.addAtStart(element);}
    public void remove(String itemName) {subSteps_.remove(itemName);}
    public void updateItem(ISortable itemBefore, ISortable itemAfter) {}
    public ISortable get(String itemName) {return subSteps_.get(itemName);}
    public Set keySet() {return subSteps_.keySet();}
    public int size() {return subSteps_.size();}
    public List values() {return subSteps_.values();}

    // ***** IStep implementation
    @Override
    public String getName() {
        return step_.getName();
    }

    @Override
    public void setName(String name) {
        step_.setName(name);
    }

    @Override
    public IStep getParentStep() {
        return step_.getParentStep();
    }

    @Override
    public void setParentStep(IStep step) {
        step_.setParentStep(step);

    }

    @Override
    public boolean getSkip() {
        return step_.getSkip();
    }

    @Override
    public void setSkip(boolean skip) {
        step_.setSkip(skip);
    }

    @Override
    public boolean getWasExecuted() {
        return step_.getWasExecuted();
    }

    @Override
    public void setWasExecuted(boolean wasExecuted) {
        step_.setWasExecuted(wasExecuted);
    }

    // Used to control ordered of Scripts or Steps within this Script.
    public int getSortOrder() {return step_.getSortOrder();}
    public void setSortOrder(int sortOrder) {step_.setSortOrder(sortOrder);}
    /**
     * Compares by sort order only, through the inner step's BasicSortable, so scripts and steps
     * can be ordered together.
     */
    public int compareTo(Object obj) {return step_.compareTo(obj);}

    @Override
    public String getComment() {
        return step_.getComment();
    }

    @Override
    public void setComment(String comment) {
        step_.setComment(comment);
    }

    @Override
    public String getLogEntry() {
        return step_.getLogEntry();
    }

    @Override
    public void setLogEntry(String logEntry) {
        step_.setLogEntry(logEntry);
    }

    public Element asXmlElement() {
        return null;
    }

    public boolean hasSubSteps() {
        // Reads the sorted values of subSteps_ through getExecuteObject.
        List list = (List)this.getExecuteObject();
        return list.size() > 0;
    }

    public void setExecuteObject(Object obj) {
        // Throws ClassCastException unless obj is an IOrderedMap; the previous sub-steps are
        // discarded, not merged.
        subSteps_ = (IOrderedMap)obj;
    }

    @Override
    public Object getExecuteObject() {
        return values();
    }

    @Override
    public String getMapName() {
        return "BasicScript";
    }

    @Override
    public String getDisplayClzNm() {return getMapName();}

    @Override
    public String getDisplayClzPlural() {return getDisplayClzNm() + "s";}

    public BasicScript(String name) {
        this(name, "");
    }

    public BasicScript(String name, String desc) {
        // The inner step starts at sort order -1, so adding the script to a BasicOrderedMap gives
        // it the next index.
        step_ = new BasicStep(name);
        // desc goes to BasicStep.setComment, which treats null as an error.
        this.setComment(desc);
    }

}
