package com.seltatro.coreclasses.option;

import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;

import java.util.List;

/**
 * An object used to store IOptions.  There can be more than one option manager under the root.  For this
 * reason this class should be thought of as a object that could have/need a title distinct from name of folder it's in.
 */
public interface IOptionMgr extends IXmlable, ITitled  {
    /** The plural for options.  This does not relate to each option group.  It is here is so the display name can
     * be reused for all option groups under the root options directory.
     */
    String XML_PLURAL = "OptionMgrs";

    /**
     * The label for an option indicating how long to wait for the abbreviation popup to appear after the user
     * has typed a period '.' in the code editor.
     */
    String EDITOR_ABBR_DELAY = "abbr.time.delay";

    /**
     * The label for an int option indicating how wide to make tabs in the macro code editor.
     */
    String EDITOR_INDENT = "editor.indent";
    
    /**
     * The label for an int option indicating the maximum length of a result message to display in a query result status
     * bar). If the number of characters exceeds this value, the message will be truncated.  This prevents the window
     * from making itself so wide that the user can't read the status bar.
      */
    String RESULTS_MSG_LENGTH_MAX = "results.msg.max.length";

    /**
     * The label for an int option indicating the maximum width of text result columns.
     */
    String RESULTS_TEXT_COL_MAX_WIDTH = "results.text.col.max.width";

    /**
     * The label for an int option indicating the maximum width of grid result view columns.
     */
    String RESULTS_GRID_COL_MAX_WIDTH = "results.grid.col.max.width";

    /**
     * The label for an int option indicating which kind of view is used by default for the result view,
     * 0=text 1=grid.
     */
    String RESULTS_GRID_DEFAULT = "results.grid.default";

    /**
     * The label for a boolean option indicating whether nulls should be printed as blank or the word null.
     */
    String RESULTS_NULL_AS_BLANK = "results.null.as.blank";

    /**
     * The id is expected to be one of the option names declared here, such as EDITOR_INDENT.
     */
    void setIntValue(final String id, final int value);

    int getIntValue(final String id);

    public void setBoolValue(final String id, final boolean value);
    
    public boolean getBoolValue(final String id);

    void addOption(final IOption option);

    /**
     * Tries to find an option
     * @param type Type of option (e.g. BooleanOption.clazz())
     * @param name Name of option used to locate
     * @return The attempted option or null if not found
     */
    public IOption getOption(final String type, final String name);
    /**
     * Gets a list of all children of specified group_clz
     * @param group_clz Group class to retrieve
     * @return An array list (note: contents are not copies)
     */
    public List getOptions(final String group_clz);

     /**
     * Gets a list of all children in all groups.  List sorted by group.
     * @return An array list (note: contents are not copies)
     */
    public List getAllOptions();

        public List getAllOptionNames();

    /**
     * Returns the number of elements in the group of specified class name group_clz.
     * @param group_clz The group clazz name to count the elements of.
     * @return The number of nodes in the specified group.
     */
    public int size(final String group_clz);
}
