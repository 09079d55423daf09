package com.seltatro.dbwrenchgui.print.ctrl;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.dbwrenchgui.print.PrintFacade;
import com.seltatro.util.LogUtil;

import java.awt.print.PageFormat;

/**
 * Control element for PageFormat related actions.
 *
 *
 */
public class PageFormatCtrl implements IObservable  {
    private PageFormat pageFormat_;
    private BasicObservable observable_ = new BasicObservable();
    private PrintFacade printFacade_ = PrintFacade.getInstance();
    public static final String LANDSCAPE_STR = "Landscape";
    public static final String PORTRAIT_STR = "Portrait";

    /**
     * Construct the controller.
     *
     */
    public PageFormatCtrl()  {
        pageFormat_ = new PageFormat();
    }

 //------------------------- Main Control Methods -------------------------

    /**
     * Display the page setup dialog and apply changes to current pageFormat.
     *
     */
    public void showPageSetupDlg()  {
        LogUtil.logMsg("PageFormatCtrl.showSetupDlg.start");
        // The result replaces the stored format outright and observers are told in every case,
        // even if nothing changed in the dialog.
        PageFormat newFormat = printFacade_.showPageSetupDlg(pageFormat_);
        LogUtil.logMsg("PageFormatCtrl.showSetupDlg.end");
        pageFormat_ = newFormat;
        notifyObservers(null);
    }

 //------------------------- PageFormat Management Methods -------------------------

    /**
     * Return the pageFormat.
     *
     */
    public PageFormat getPageFormat()  {
        return pageFormat_;
    }

    /**
     * Set the page format.
     *
     */
    public void setPageFormat(PageFormat pageFormat)  {
        // Unlike showPageSetupDlg, this does not notify observers.
        this.pageFormat_ = pageFormat;
    }

 //------------------------- PageFormat Property Methods -------------------------

    /**
     * Returns printer page orientation for pageFormat.
     *
     */
    public String getOrientationStr()  {
        int orientation = pageFormat_.getOrientation();
        // Every orientation other than LANDSCAPE, including reverse landscape, is reported as
        // portrait.
        String orientationStr = (orientation == PageFormat.LANDSCAPE) ? LANDSCAPE_STR : PORTRAIT_STR;
        return orientationStr;
    }

    /**
     * Get a string which describes dimensions of pageFormat.
     *
     */
    public String getDimensionStr()  {
        // Sizes come from PageFormat in points at 1/72 inch, so US Letter portrait gives "612.0 x
        // 792.0".
        String dimensionStr = pageFormat_.getWidth() + " x " + pageFormat_.getHeight();
        return dimensionStr;
    }

 // IObservable protocol methods
    public int getObserverCount()  {
        return observable_.getObserverCount();
    }

    public void removeAllObservers()  {
        observable_.removeAllObservers();
    }

    public void removeObserver(IObserver observer)  {
        observable_.removeObserver(observer);
    }

    public void addObserver(IObserver observer)  {
        observable_.addObserver(observer);
    }

    public void notifyObservers(UpdateChain chain)  {
        // A new chain is started when none is passed, so observers always receive a chain with
        // this controller added to it.
        if (chain == null)  {
            chain = new UpdateChain();
        }
        // add this to chain.
        chain.add(this);
        observable_.notifyObservers(chain);
    }
}
