package com.seltatro.coreclasses.dataEntry;

import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.ITestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds test results for IDF and collections data.
 */
public class CompareResult implements ITestResult, INamed {
    /**
     * Holds the IDF meta info.
     */
    private IIdfPair idfPair_;
    /**
     * Holds the Collection info.
     */
    private ICollPair collPair_;
    /**
     * Holds the result of running the test.
     */
    private DataEntryResult dataEntryResult_;
    /**
     * Holds diff info
     */
    private List diffItems_;
    /**
     * Holds unique id
     */
    private Integer id_;
    /**
     * Flag indicating if obj is marked for removal
     */
    private boolean isRemove_;

    private boolean synced_ = false;

    /**
     * These are the values getSummary returns; the two-argument constructor uses SUMMARY_IS_EQUIV.
     */
    public static final String SUMMARY_CHANGED = "Changed";
    public static final String SUMMARY_NOT_ON_SVR = "Not On Server";
    public static final String SUMMARY_NOT_IN_DESIGN = "Not In Design";
    public static final String SUMMARY_RENAMED = "Renamed";
    public static final String SUMMARY_TRANSFERRED = "Transferred";
    public static final String SUMMARY_IS_EQUIV = "Is Equivalent";

    /**
     * Both placeholder details are identical, so "not on server" and "not in design" can only be
     * told apart by their summary.
     */
    public static final String DETAIL_NOT_ON_SVR = " -- ";
    public static final String DETAIL_NOT_IN_DESIGN = " -- ";
    public static final String DETAIL_TRANSFERRED = "Transferred to Another Schema";
    public static final String DETAIL_IS_EQUIV = "Objects are Equivalent";

    /**
     * Constructor
     * @param  idfPair              The idf data
     * @param  collPair             The collection data
     * @param  summary              The result summary
     * @param  detail               The result detail
     * @param  passed               The result the test
     * @param  diffItems            The list of diff items
     */
    public CompareResult(IIdfPair idfPair, ICollPair collPair, String summary, String detail, boolean passed, List diffItems) {
        // The diff list is kept by reference, and getDiffItems returns that same list.
        idfPair_ = idfPair;
        collPair_ = collPair;
        dataEntryResult_ = new DataEntryResult(passed, summary, detail);
        diffItems_ = diffItems;
    }

    /**
     * Constructor
     * @param  idfPair      The idf data
     * @param  collPair     The collection data
     */
    public CompareResult(IIdfPair idfPair, ICollPair collPair) {
        // Defaults to a passing, equivalent result with an empty, mutable diff list.
        this(idfPair, collPair, SUMMARY_IS_EQUIV, DETAIL_IS_EQUIV, true, new ArrayList());
    }

    public IIdfPair getIdfPair()              { return this.idfPair_;  }
    public ICollPair getCollPair()            { return this.collPair_; }
    /**
     * These delegate to idfPair_, so a null idf pair makes them, toString and getName throw
     * NullPointerException.
     */
    public String getDisplayClzNm()           { return this.idfPair_.getDisplayClzNm();   }
    public String getClz()                    { return this.idfPair_.getClz();   }
    public String getObjectName()             { return this.idfPair_.getName();     }

    public void setId(Integer id)             { id_ = id; }
    public void setSynced(boolean synced)     { synced_ = synced; }
    public void setIsRemove(boolean isRemove) { isRemove_ = isRemove; }


    public Integer getId()                    { return id_; }
    public boolean getIsRemove()              { return isRemove_; }
    public boolean getSynced()                { return synced_; }
    public List getDiffItems()                { return diffItems_; }
    public String getDetail()                 { return dataEntryResult_.getDetail();  }
    public boolean getPassed()                { return dataEntryResult_.getPassed();  }
    public String getSummary()                { return dataEntryResult_.getSummary(); }

    /**
     * Formats as "<display class>: <name>, <summary>, <detail>".
     */
    public String toString() {
        return getDisplayClzNm() + ": " + getObjectName() + ", " + getSummary() + ", " + getDetail();
    }

    /**
     * Class and object name joined by a dot, e.g. class "T" and name "A" give "T.A".
     */
    public String getName() {
        String fullNm = idfPair_.getClz() + "." + getObjectName();
        return fullNm;
    }

    /**
     * Does nothing, so getName always follows the idf pair.
     */
    public void setName(String newName) {
    }

}
