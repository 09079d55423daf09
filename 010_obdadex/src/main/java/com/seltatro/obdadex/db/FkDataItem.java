package com.seltatro.obdadex.db;

/**
 * Contains data about a specified Domain or FK.
 */
public class FkDataItem {

    /**
     * Constructor.
     * When the user enters a FK constraint, we should
     * ensure it exists using a simple query that only
     * returns 1 field and 1 record.  The 1 field
     * will probably be the key (or perhaps even required)
     * field.  The 1 record is the matching record in the FK
     * source.  The one field
     * is enough to later open a new form if needed.
     * @param keyVal  The key value, may or may not be the same as desc.
     * @param desc A description to display to the user.
     */
    public FkDataItem(String keyVal, String desc) {
        // The key and the description are stored separately and may be the same text.
        strId_ = keyVal;
        desc_ = desc;
    }

    /**
     * Gets the description of this item.
     *
     * @return The description of this item.
     */
    public String getDesc() {
        return desc_;
    }

    /**
     * Gets the String Identifier for this item.
     *
     * @return The String identifier for this item.
     */
    public String getStrId() {
        return strId_;
    }

    /**
     * Gets String representation of this object.
     * @return String representation of this object.
     */
    @Override
    public String toString() {
        // The description is what gets displayed. The key is still available through getStrId.
        return getDesc();
    }

    //~ Members

    /**
     * The text identifying the item.
     */
    private String strId_;

    /**
     * The Description.
     * Usually same as id, sometimes there will be
     * more detail in it than the key field.
     */
    private String desc_;
}
