/*
 * Shows the current license's standard and upgrade PIN text, a full description and a coloured
 * summary in an FXML-built panel. Clicking either PIN field or its button opens a single-field
 * modal and passes the entered value to the licensing controller. A passed validation writes the
 * user and a failed one shows an alert, and all displayed values are then reloaded. The close and
 * purchase buttons start removed from the button panel: the close button is added back only
 * through showCloseButton, and the purchase button is added or removed on each reload depending on
 * whether the license type offers a purchase option.
 */
package com.seltatro.obdadex.javafx.common;

import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.dialog.SingleFieldDialogConfig;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.security.auth.lic.License;
import com.seltatro.obdadex.security.auth.lic.LicensingCtrl;
import com.seltatro.coreclasses.auth.lic.PurchaseOption;
import com.seltatro.obdadex.security.auth.lic.type.ILicenseType;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * Controller for the license content.
 */
public class LicenseController implements Initializable
{
    /**
     * Singleton fetched in initFields; every PIN getter and loadValues reads it, so it must be set
     * before anything else runs.
     */
    private License license;
    /**
     * Re-read from the license on every loadValues call, so the summary, details and purchase
     * button follow the latest PIN change.
     */
    private ILicenseType licenseType;
    private LicensingCtrl licensingCtrl;
    /**
     * Used only by the close button's action, so setParentDialog must be called before that button
     * is shown and clicked.
     */
    private Stage parentDialog;

    @FXML
    private TextField standardLicenseText;
    @FXML
    private Button standardLicenseButton;
    @FXML
    private TextField upgadeLicenseText;
    @FXML
    private Button upgradeLicenseButton;
    @FXML
    private Label summaryLabel;
    @FXML
    private TextArea detailsArea;
    @FXML
    private Button purchaseButton;
    @FXML
    private Button closeButton;
    @FXML
    private HBox buttonPanel;

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Runs first because loadValues and the PIN text getters dereference license and
        // licensingCtrl.
        this.initFields();

        // Removing the buttons from the panel, rather than hiding them, also takes them out of the
        // layout; showCloseButton and showPurchaseButton add them back.
        buttonPanel.getChildren().remove(closeButton);   //hide by default
        buttonPanel.getChildren().remove(purchaseButton); //hidden by default until we determine if its needed
        this.loadValues();
        this.addListeners();

        standardLicenseText.setEditable(false);
        upgadeLicenseText.setEditable(false);
        detailsArea.setEditable(false);
    }

    /**
     * Show the close button.
     * @param show - Show the close button if true
     */
    public void showCloseButton(boolean show)
    {
        // Passing false leaves the panel as it is; it does not remove a close button that is
        // already shown.
        if (show)
            buttonPanel.getChildren().add(closeButton);
    }

    /**
     * Set the parent dialog object; to be used for closing the dialog.
     * @param parentDialog the dialog to close
     */
    public void setParentDialog(Stage parentDialog)
    {
        this.parentDialog = parentDialog;
    }

    private void addListeners()
    {
        standardLicenseButton.setOnAction(event -> promptStandardLicense());
        // A mouse press on the read-only text field opens the same prompt as its button, so the
        // field works as a second trigger.
        standardLicenseText.setOnMousePressed(event -> promptStandardLicense());
        upgradeLicenseButton.setOnAction(event -> promptUgradeLicense());
        upgadeLicenseText.setOnMousePressed(event -> promptUgradeLicense());

        closeButton.setOnAction(event -> parentDialog.close());
    }

    private void promptStandardLicense()
    {
        DialogResult<String> result = DialogUtils.showSingleFieldModal(this.getClass(), SingleFieldDialogConfig.STANDARD_LICENSE_KEY,getCurrentStandardPinText());

        // Any button other than Cancel counts as acceptance and submits the entered value for
        // validation.
        if (result.getButtonTypeClicked() != ButtonType.CANCEL)
        {
            ITestResult validation = licensingCtrl.setStandardPIN(result.getNewValue());
            this.validateAndWrite(validation);
        }

        // Reloads even after a cancel or a failed validation, so the panel always reflects what
        // the license now holds.
        this.loadValues();
    }

    private void promptUgradeLicense()
    {
        DialogResult<String> result = DialogUtils.showSingleFieldModal(this.getClass(), SingleFieldDialogConfig.UPGRADE_LICENSE_KEY, getCurrentUpgradePinText());

        if (result.getButtonTypeClicked() != ButtonType.CANCEL)
        {
            ITestResult validation = licensingCtrl.setUpgradePIN(result.getNewValue());
            this.validateAndWrite(validation);
        }
        
        this.loadValues();
    }
    
    private void loadValues()
    {
        licenseType = license.getLicenseType();

        standardLicenseText.setText(getCurrentStandardPinText());
        upgadeLicenseText.setText(getCurrentUpgradePinText());
        // The description is built against the current date and time.
        detailsArea.setText(licenseType.getFullDescr(new GregorianCalendar()));

        this.setSummaryColor();

        this.showPurchaseButton();
    }

    private void showPurchaseButton()
    {
        PurchaseOption purchaseOption = licenseType.getPurchaseOption();

        // Checking membership keeps repeated reloads from adding the button twice, and the action
        // and styling are applied only at the moment it is added. Example: an option on the first
        // reload adds the button, the same option on the next reload changes nothing, and a later
        // null option removes it.
        if (buttonPanel.getChildren().contains(purchaseButton))
        {
            if (purchaseOption == null)
                buttonPanel.getChildren().remove(purchaseButton);
        }
        else // Not being rendered. Add it.
            if (purchaseOption != null)
            {
                buttonPanel.getChildren().add(purchaseButton);
                purchaseButton.setText(purchaseOption.getButtonText());
                purchaseButton.setOnAction(event -> App.getInstance().getHostServices().showDocument(purchaseOption.getURL()));
                purchaseButton.setStyle("-fx-font-weight: bold");
                purchaseButton.setTextFill(Color.GREEN);
            }
    }

    private void initFields()
    {
        license = License.getInstance();
        licensingCtrl = LicensingCtrl.getInstance();
    }

    private String getCurrentStandardPinText()
    {
        // Yields an empty string when no PIN is set, so both the text field and the dialog's
        // starting value show blank.
        return license.getStandardPIN() != null? license.getStandardPIN().getPinText() : "";
    }

    private String getCurrentUpgradePinText()
    {
        return license.getUpgradePIN() != null ? license.getUpgradePIN().getPinText() : "";
    }

    private void validateAndWrite(ITestResult result)
    {
        // The user is persisted only when validation passed; on failure the alert path reports the
        // result and nothing is written.
        if (result.getPassed())
            UserLookup.getUser().write();
        else
            FxAlertUtils.checkAndAlert(result);
    }

    private void setSummaryColor()
    {
        String name = licenseType.getName();
        String summary = licenseType.getName();
        Color color = Color.BLACK;

        // Matching is on exact type-name strings. Example: "Standard License" shows "Fully
        // Licensed" in green, "Trial Period Expired" keeps its own name but in red, and any other
        // name is shown as it is in black.
        if (name.equals("Standard License (Upgraded)") || name.equals("Standard License"))
        {
            summary = "Fully Licensed";
            color = Color.GREEN;
        }
        else if (name.equals("Previous Version Expired License") || name.equals("Trial Period Expired"))
        {
            color = Color.RED;
        }

        summaryLabel.setText(summary);
        summaryLabel.setTextFill(color);
    }
}
