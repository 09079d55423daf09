package com.seltatro.dbwrenchgui.panel.lic;

import com.seltatro.coreclasses.auth.lic.LicensePolicy;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.helper.GuiMessageHelper;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Swing side of the licensing: the check made at start and the licence window it opens.
 */
public final class LicensingUI_Ctrl {
    private static LicensingUI_Ctrl instance = new LicensingUI_Ctrl();

    private LicensingUI_Ctrl()  {
    }

    public static LicensingUI_Ctrl getInstance()  {
        return instance;
    }

    /**
     * Works the licence type out again and checks that it can be used. When it can't, the reason
     * is shown with the licence keys and the purchase links, so a key can be entered, and the
     * licence is checked again.
     */
    public ITestResult hasOperableLicense()  {
        ITestResult result = getOperableResult();
        // Only one retry: a result that still fails after the dialog is returned without showing
        // the error again.
        if (!result.getPassed())  {
            GuiMessageHelper.showInputErrMsg(null, result);
            showLicenseDialog();
            result = getOperableResult();
        }
        return result;
    }

    /**
     * True when the licence type has a warning for today, such as a trial close to its end.
     */
    public boolean getShowLicensePanel()  {
        // Refreshed on every call so the warning matches the licence as it stands now.
        LicensePolicy.getInstance().refreshLicenseType();
        return LicensePolicy.getInstance().getWarningMsg() != null;
    }

    private ITestResult getOperableResult()  {
        LicensePolicy.getInstance().refreshLicenseType();
        return LicensePolicy.getInstance().hasOperableLicense();
    }

    /**
     * hasOperableLicense checks again as soon as this returns, so a key entered here counts only
     * if setVisible waits for the dialog to close.
     */
    private void showLicenseDialog()  {
        PurchaseLinksPanel linksPanel = new PurchaseLinksPanel();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new LicenseInputPanel(), BorderLayout.CENTER);
        panel.add(linksPanel, BorderLayout.SOUTH);
        CloseDialog dlg = new CloseDialog(null, true, panel);
        // Done after the dialog is built, since the links panel needs the dialog as its parent.
        linksPanel.setParentContainer(dlg);
        dlg.setVisible(true);
    }
}
