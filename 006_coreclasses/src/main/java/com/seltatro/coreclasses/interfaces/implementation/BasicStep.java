/*
 * Holds the state of one step: name, comment, log entry, skip and executed flags, a parent link
 * and an arbitrary execute object. Its sort order lives in a private BasicSortable that starts at
 * -1, and compareTo and asXmlElement pass through to that object. The comment and log entry start
 * as "" and the setters do not store null.
 */
package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;

import org.w3c.dom.Element;

// ****************************************************
// BasicStep
// ****************************************************
public final class BasicStep implements IStep, IXmlable {

    /* **********************************************************
    class members
     */
    private BasicSortable sortable_;
    /**
     * Returned by getName; unlike BasicSortable, this step has no fallback when the name is null.
     */
    private String name_;
    private String comment_ = "";  // Must call access method.
    private String logEntry_ = "";  // Must call access method.

    // *****
    private Object executeObject_ = null;
    /**
     * Null for a top-level step; it is only set through setParentStep.
     */
    private IStep parentStep_ = null;
    private boolean skip_;
    private boolean wasExecuted_ = false;


    /**
     * The execute object defaults to the empty string.
     */
    public BasicStep(String name) {
        this(name, "");
    }

    public BasicStep(String name, String executeObject) {
        name_ = name;
        executeObject_ = executeObject;
        // The no-argument BasicSortable has sort order -1, which BasicOrderedMap.add treats as
        // "assign the next index".
        sortable_ = new BasicSortable();
        skip_ = false;
    }


    public Element asXmlElement() {
        return sortable_.asXmlElement();
    }

    public int compareTo(Object obj) {
        // Casts obj to ISortable and returns -1, 0 or 1 by sort order alone, ignoring the name;
        // two steps with the same order compare as 0.
        return sortable_.compareTo(obj);
    }

    public Object getExecuteObject() {
        return executeObject_;
    }

    public String getMapName() {
        return "BasicStep";
    }

    @Override
    public String getName() {
        return name_;
    }

    @Override
    public void setName(String name) {
        name_ = name;
    }

    @Override
    public IStep getParentStep() {
        return parentStep_;
    }

    @Override
    public boolean getSkip() {
        return skip_;
    }

    @Override
    public int getSortOrder() {
        return sortable_.getSortOrder();
    }

    @Override
    public void setExecuteObject(Object obj) {
        // Accepts any Object, although the constructor only passes a String.
        executeObject_ = obj;
    }

    @Override
    public void setParentStep(IStep parentStep) {
        parentStep_ = parentStep;
    }

    @Override
    public void setSkip(boolean skip) {
        skip_ = skip;
    }

    @Override
    public void setWasExecuted(boolean value) {
        wasExecuted_ = value;
    }

    public String getDisplayClzNm() {return getMapName();}
    public String getDisplayClzPlural() {return getDisplayClzNm() + "s";}

    @Override
    public boolean getWasExecuted() {
        return wasExecuted_;
    }

    @Override
    public void setSortOrder(int sortOrder) {
        sortable_.setSortOrder(sortOrder);
    }

    // ***** Comment and LogEntry get & set methods
    public String getComment() {
        return comment_;
    }
    public String getLogEntry() {return logEntry_;}
    public void setComment(String comment) {
        // null is reported through StrHelper.throwProgExcept, and if that call returns, the
        // comment is reset to "".
        if (comment != null) comment_ = comment;
        else {
            StrHelper.throwProgExcept("Comment can not be set to null.");
            comment_ = "";
        }
    }
    public void setLogEntry(String logEntry){
        // Same null handling as setComment: report the error, then reset to "" if the call
        // returns.
        if (logEntry != null) logEntry_ = logEntry;
        else {
            StrHelper.throwProgExcept("LogEntry can not be set to null.");
            logEntry_ = "";
        }
    }

}
