package com.seltatro.constants;

public final class FilePath {
    
    //Logger related
    public static final String LOG_PATH = System.getProperty("user.dir")
            + "/logFiles/";
    public static final String LOG_FILE_MDI = "LogMdi.xml";
    public static final int LOG_FILE_SIZE_LIMIT = 10000;
    public static final int LOG_MAX_FILES = 5;
    
    /** Return Path for Common Resource file.
     * @return file Name containing path 
     */
    public static String getResourcePathCommon() {
        // This is a resource bundle base name in dotted package form, not a file system path.
        return "com.seltatro.constants.Common";
    }
    
    /** Return Path for specific Resource file.
     * @param aAppId application id on which the GUI is running
     * @return file Name containing path 
     * @throws java.lang.IndexOutOfBoundsException if the appId does not exist
     */
    public static String getResourcePathSpecific(final int aAppId) 
        throws IndexOutOfBoundsException {
        final String specificResourcePath;
        // Only the ObdaDex id is recognised, and every other id, including 0 and negative values,
        // throws.
        if (aAppId == getAppIdObdaDex()) { //app id for ObdaDex
            specificResourcePath = "com.seltatro.obdadex.AppSpecific";
        }
        else {
            // This exception is declared in the throws clause, so callers should expect it for an
            // unknown id.
            throw new IndexOutOfBoundsException("The appId: " 
                    + Integer.toString(aAppId) + " was not found.");
        }
        
        return specificResourcePath;
    }
    
    /** Return the app id assigned for ObdaDex.
     * @return the app id assigned for ObdaDex
     */
    public static int getAppIdObdaDex() {
        //The app identifier for app "ObdaDex"
        return 1;
    }


    private FilePath() {
        // Private constructor
    }
}
