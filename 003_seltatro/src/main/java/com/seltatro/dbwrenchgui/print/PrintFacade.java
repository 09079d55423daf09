package com.seltatro.dbwrenchgui.print;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Single access point to the platform's printing dialogs.
 */
public final class PrintFacade
{
    private static final PrintFacade instance__ = new PrintFacade();

    private PrintFacade()
    {
    }

    public static PrintFacade getInstance()
    {
        return instance__;
    }

    /**
     * Shows the page setup dialog for the given format. Returns the format the user chose, or the
     * given one unchanged when the dialog is cancelled.
     */
    public PageFormat showPageSetupDlg(PageFormat pageFormat)
    {
        // A new job is made on each call and only its page dialog is used; nothing is printed with
        // it.
        PrinterJob job = PrinterJob.getPrinterJob();
        return job.pageDialog(pageFormat);
    }
}
