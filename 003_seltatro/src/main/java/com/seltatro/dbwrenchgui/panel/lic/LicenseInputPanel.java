package com.seltatro.dbwrenchgui.panel.lic;

import com.seltatro.coreclasses.auth.lic.License;
import com.seltatro.coreclasses.auth.lic.LicensingCtrl;
import com.seltatro.coreclasses.auth.pin.IPIN;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.security.Code;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.text.TextEditPanel;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel which allows adding/editing of Standard and Upgrade license keys.
 * <p>
 * When the upgrade license is not needed, it is not shown.
 *
 *
 */
public class LicenseInputPanel extends JPanel {
    private JLabel lblStandard_ = new JLabel("Standard License Key");
    private JLabel lblUpgrade_ = new JLabel("Upgrade License Key");
    private JTextField txtStandard_ = new JTextField();
    private JTextField txtUpgrade_ = new JTextField();
    private JButton btnStandard_ = new JButton("Set License Key");
    private JButton btnUpgrade_ = new JButton("Set License Key");
    private JPanel standardTextPanel; // contains: txtStandard_, btnStandard_
    private JPanel upgradeTextPanel; // contains: txtUpgrade_, btnUpgrade_

    /**
     * Construct the panel.
     *
     */
    public LicenseInputPanel()  {
        init();
        refresh();
    }

 //------------------------- Main Control Methods -------------------------

    /**
     * Returns whether the upgrade license row should be shown.
     *
     */
    private boolean getShowUpgradePanel()  {
        return LicensingCtrl.getInstance().getNeedsUpgradeLicense();
    }

    /**
     * Refresh the panel to match current state.
     * <p>
     * Currently, causes license text to be refreshed and upgrade panel to be shown/hidden.
     *
     */
    public void refresh()  {
        // Components are rebuilt from scratch so the upgrade row can appear or vanish as the
        // licensing state changes; without this, layoutComponents would add a second input panel
        // beside the first.
        removeAll();
        layoutComponents();
        refreshLicenseTexts();
    }

 //------------------------- Worker Methods -------------------------

    /**
     * Retrieve the PIN text from a PIN, or "" if PIN is null.
     *
     */
    private String extractPIN_Text(IPIN pin)  {
        // A missing PIN maps to "" so the text fields never receive null.
        if (pin != null)  {
            return pin.getPIN_Text();
        }  else  {
            return "";
        }
    }

 //------------------------- Initialization Methods -------------------------

    /**
     * Initialize panel.
     *
     */
    private void init()  {
        setupGui();
        buildListeners();
    }

    /**
     * Set up components, layout, fonts, colors for panel.
     *
     */
    private void setupGui()  {
        // Order matters: the text panels must exist before layoutComponents places them, otherwise
        // null panels would be added to the grid.
        createComponents();
        layoutComponents();
        setCosmetics();
    }
 //------------------------- GUI Creation Methods -------------------------

    /**
     * Create components
     *
     */
    private void createComponents()  {
        buildStandardTextPanel();
        buildUpgradeTextPanel();
    }

    /**
     * Refresh the standard/upgrade text fields to reflect current licensing state.
     *
     */
    private void refreshLicenseTexts()  {
        txtStandard_.setText(getCurrentStandardPIN_Text());
        txtUpgrade_.setText(getCurrentUpgradePIN_Text());
    }

    /**
     * Lay out components in panel.
     *
     */
    private void layoutComponents()  {
        // Called from both setupGui and refresh, so it must work on an empty panel; refresh clears
        // the panel first.
        setLayout(new BorderLayout(4,4));
        add(getInputPanel(), BorderLayout.NORTH);
    }

    /**
     * Build the input panel.
     *
     */
    private JPanel getInputPanel()  {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(gbl);

        int row = 0;
        // The row counter places each label/field pair on its own grid row; the upgrade pair takes
        // row 1 only when shown.
        GuiHelper.addGridbagPair(lblStandard_, standardTextPanel, gbc, panel, row++);

        // Only show the upgrade row when needed.
        if (getShowUpgradePanel())  {
            GuiHelper.addGridbagPair(lblUpgrade_, upgradeTextPanel, gbc, panel, row++);
        }
        GuiHelper.addBodyPanelBorder(panel);
        return panel;
    }

    /**
     * Builds the standard text panel.
     *
     */
    private void buildStandardTextPanel()  {
        standardTextPanel = new JPanel();
        standardTextPanel.setLayout(new BoxLayout(standardTextPanel, BoxLayout.X_AXIS));
        standardTextPanel.add(txtStandard_);
        standardTextPanel.add(Box.createHorizontalStrut(4));
        standardTextPanel.add(btnStandard_);
        standardTextPanel.add(Box.createHorizontalGlue());
    }

    /**
     * Builds the upgrade text panel.
     *
     */
    private void buildUpgradeTextPanel()  {
        upgradeTextPanel = new JPanel();
        upgradeTextPanel.setLayout(new BoxLayout(upgradeTextPanel, BoxLayout.X_AXIS));
        upgradeTextPanel.add(txtUpgrade_);
        upgradeTextPanel.add(Box.createHorizontalStrut(4));
        upgradeTextPanel.add(btnUpgrade_);
        upgradeTextPanel.add(Box.createHorizontalGlue());
    }

    /**
     * Set colors, fonts, etc.
     *
     */
    private void setCosmetics()  {
        GuiHelper.addEmptyBorder(this);
        // Fields are read-only; the key is changed only through the Set button's dialog, which
        // passes the text to LicensingCtrl for checking.
        txtStandard_.setEditable(false);
        txtUpgrade_.setEditable(false);
    }

 //------------------------- Listener Building Methods -------------------------

    /**
     * Build listeners for components.
     *
     */
    private void buildListeners()  {
        btnStandard_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)  {
                showSetStandardLicense();
            }
        });
        btnUpgrade_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)  {
                showSetUpgradeLicense();
            }
        });
    }

 //------------------------- Action Methods -------------------------

    /**
     * Show panel to allow user to set Standard license.
     *
     */
    private void showSetStandardLicense()  {
        // A null result means the dialog was canceled, and nothing is changed.
        String newPIN_Text = showInputDlg(getCurrentStandardPIN_Text(), ResMgr.getRes("license.enter.prompt"));
        if (newPIN_Text != null)  {
            ITestResult result = LicensingCtrl.getInstance().setStandardPIN(newPIN_Text);
            // Only a failed check is reported; the text fields are not refreshed here, so they
            // show the new key only once refresh is called.
            if (!result.getPassed())  {
                GuiMessageHelper.showInputErrMsg(null, result);
            }
        }
    }

    /**
     * Show panel to allow user to set Upgrade license.
     *
     */
    private void showSetUpgradeLicense()  {
        // Reuses the standard prompt with an "Upgrade" prefix so both dialogs share one resource
        // string.
        String newPIN_Text = showInputDlg(getCurrentUpgradePIN_Text(), "Upgrade " + ResMgr.getRes("license.enter.prompt"));
        if (newPIN_Text != null)  {
            ITestResult result = LicensingCtrl.getInstance().setUpgradePIN(newPIN_Text);
            if (!result.getPassed())  {
                GuiMessageHelper.showInputErrMsg(null, result);
            }
        }
    }

    /**
     * Display dialog to show PIN edit text panel.
     * <p>
     * Returns the corresponding PIN text, or null if canceled.
     *
     */
    private String showInputDlg(String currentPIN_Text, String promptText)  {
        String PIN_Text = null;
        TextEditPanel editPanel = new TextEditPanel(Code.clazz(), promptText, currentPIN_Text);
        editPanel.setTitle(ResMgr.getRes("license.update.label"));
        // The dialog is modal, so setVisible blocks until the user closes it and getOkHit can be
        // read right after.
        EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(), true, editPanel);
        dlg.setVisible(true);
        if (dlg.getOkHit())  {
            // The edit panel was built for the Code class, so its data object is cast to Code.
            Code newCode = (Code) editPanel.getDataObject();
            String inputStr = newCode.getText();
            PIN_Text = inputStr;
        }
        return PIN_Text;
    }

 //------------------------- Simple Utility Methods -------------------------

    /**
     * Get current standard PIN text.
     * <p>
     * Returns "" if none exists.
     *
     */
    private String getCurrentStandardPIN_Text()  {
        return extractPIN_Text(License.getIntance().getStandardPIN());
    }

    /**
     * Get current upgrade PIN text.
     * <p>
     * Returns "" if none exists.
     *
     */
    private String getCurrentUpgradePIN_Text()  {
        return extractPIN_Text(License.getIntance().getUpgradePIN());
    }
}
