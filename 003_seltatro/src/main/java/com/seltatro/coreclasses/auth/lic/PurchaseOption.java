/*
 * Pairs a button label with the URL of a purchase page; the constants provide the standard and
 * upgrade labels and URLs built from one shared prefix. There are no setters, so an option keeps
 * the values given to its constructor.
 */
package com.seltatro.coreclasses.auth.lic;

/**
 * PurchaseOption holds the button text and URL of a purchase page.
 * 
 */

public class PurchaseOption {

    /**
     * The fields are set only by the constructor.
     */
    private String buttonText;
    private String URL;

    //*************************
    // Constant Values
    //*************************
    public static final String STANDARD_BTN_STR = "Purchase Now";
    public static final String UPGRADE_BTN_STR = "Upgrade Now";
    
    private final static String URL_COMMON = 
    		"http://www.vendor.example/purchase/";
    
    /**
     * Both URLs are concatenated from the private URL_COMMON prefix, so changing the prefix moves
     * both pages.
     */
    public final static String URL_STANDARD = 
    		URL_COMMON+"purchase_base.shtml";
    
    public final static String URL_UPGRADE = 
    		URL_COMMON+"purchase_upgrade.shtml";
    
    //****************************
    // Constructor
    //****************************
    public PurchaseOption(String buttonText, String URL){
       this.buttonText = buttonText;
       this.URL = URL;
    }
    
    //********************
    // Getter
    //********************
    public String getURL(){
      return this.URL;
    }
    
    public String getButtonText(){
       return this.buttonText;
    }
    
}
