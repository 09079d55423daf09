package com.seltatro.dbwrenchgui.security;

import com.seltatro.coreclasses.auth.lic.License;
import com.seltatro.coreclasses.auth.lic.LicensePolicy;
import com.seltatro.coreclasses.auth.lic.LicensingCtrl;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.security.Code;
import com.seltatro.coreclasses.security.ICodeMgr;
import com.seltatro.coreclasses.security.ICodeStore;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.security.CodeInfoPanel;

/**
 * Licence code manager of the Swing program. The keys are checked by the licensing control and
 * the licence policy; this class loads the user's stored code into them and, when the code gives
 * no operable licence, lets the user enter another one in a modal licence dialog.
 */
public final class SwingCodeMgr implements ICodeMgr {
  /**
   * The store stays null until setCodeStore is called, and checkValid hands it to the licence
   * dialog.
   */
  private static SwingCodeMgr instance__ = new SwingCodeMgr();
  private ICodeStore codeStore_;

  private SwingCodeMgr() {
  }

  public static SwingCodeMgr getInstance() {
    return instance__;
  }

  /**
   * The store keeps the code across runs; the licence dialog writes a newly entered code to it.
   */
  public void setCodeStore(ICodeStore codeStore) {
    codeStore_ = codeStore;
    LicensingCtrl.getInstance().setCodeStore(codeStore);
  }

  /**
   * Loads the code into the licence and checks that the licence can be used. When it can't, the
   * reason is shown and the licence dialog offers to enter a new code, after which the licence is
   * checked again.
   */
  public ITestResult checkValid(Code code) {
    // A null or empty code keeps whatever key the licence already holds, and only the policy check
    // runs.
    if ((code != null) && (code.getText().length() > 0)) {
      // The result of loading the code is not used. Whether the licence operates is decided by the
      // policy check below.
      LicensingCtrl.getInstance().setStandardPIN(code.getText());
    }
    ITestResult result = getOperableResult();
    if (! result.getPassed()) {
      GuiMessageHelper.showInputErrMsg(null, result);
      CodeInfoPanel panel = new CodeInfoPanel(this, codeStore_, false);
      // The dialog is modal, so this returns only after the user closes it. The licence is then
      // checked again with whatever code was entered.
      new CloseDialog(null, true, panel, false).setVisible(true);
      result = getOperableResult();
    }
    return result;
  }

  /**
   * A code that fails leaves the licence's current key in place.
   */
  public ITestResult validateCode(Code code) {
    ITestResult result = LicensingCtrl.getInstance().setStandardPIN(code.getText());
    // Refreshed so the licence type reflects the key just tried, whether or not it was accepted.
    LicensePolicy.getInstance().refreshLicenseType();
    return result;
  }

  /**
   * The id of the licence type that the keys loaded into the licence give.
   */
  public int getValidateId(Code code) {
    LicensePolicy.getInstance().refreshLicenseType();
    return License.getIntance().getLicenseType().getId();
  }

  /**
   * Both arguments are unused. The name comes from the licence type currently loaded.
   */
  public String getValidateDesc(Code code, int validateId) {
    return License.getIntance().getLicenseType().getName();
  }

  private ITestResult getOperableResult() {
    LicensePolicy.getInstance().refreshLicenseType();
    return LicensePolicy.getInstance().hasOperableLicense();
  }
}
