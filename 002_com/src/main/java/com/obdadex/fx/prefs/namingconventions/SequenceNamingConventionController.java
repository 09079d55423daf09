/*
 * Lets the user edit sequence naming rules: prefix, separator and suffix through the shared naming
 * editor, plus check boxes for using the table name and column names. The builder's settings are
 * loaded into the controls once; afterwards, changes from either check box or an update() on this
 * observer run storeValues. storeValues copies every control back into the builder, shows the new
 * sample name and saves the user.
 */
package com.obdadex.fx.prefs.namingconventions;

import com.obdadex.fx.common.NamingController;
import com.obdadex.fx.common.NamingData;
import com.obdadex.fx.common.NamingPreviewController;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.SequenceNameBldr;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;

public class SequenceNamingConventionController implements Initializable, IObserver {
  /**
   * Assigned in initialize; the single source that loadValues reads from and storeValues writes
   * to.
   */
  private SequenceNameBldr nameBuilder;

  @FXML
  private CheckBox useTableNameCheckBox;
  @FXML
  private CheckBox useColumnNameCheckBox;
  @FXML
  private NamingController namingController;
  @FXML
  private NamingPreviewController namingPreviewController;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    nameBuilder = DbwNameBldrSvr.instance().getSequenceNameBldr();
    // Loading precedes observer registration and handlers, because storeValues reads every control
    // and would otherwise store unfilled defaults.
    loadValues();
    namingController.requestFocus();
    namingController.setObserver(this);
    addListeners();
  }

  @Override
  public void update(UpdateChain chain) {
    // Observer callback; the chain is not used and the full form is stored.
    storeValues();
  }

  private void loadValues() {
    NamingData namingData
        = new NamingData()
        .setPrefix(nameBuilder.getPrefix())
        .setSeparator(nameBuilder.getSeparator())
        .setSuffix(nameBuilder.getSuffix());

    // NamingData carries only prefix, separator and suffix; the two flags are set on the check
    // boxes separately.
    namingController.setData(namingData);
    useTableNameCheckBox.setSelected(nameBuilder.getUseTableName());
    useColumnNameCheckBox.setSelected(nameBuilder.getUseColumnNames());
    refreshPreview();
  }

  private void storeValues() {
    // Reads the editor's current values; all five settings are rewritten whatever changed.
    NamingData namingData = namingController.getData();

    nameBuilder.setPrefix(namingData.getPrefix());
    nameBuilder.setSeparator(namingData.getSeparator());
    nameBuilder.setSuffix(namingData.getSuffix());
    nameBuilder.setUseTableName(useTableNameCheckBox.isSelected());
    nameBuilder.setUseColumnNames(useColumnNameCheckBox.isSelected());
    // Preview and save happen after every setter so both see the complete state.
    refreshPreview();
    UserLookup.getUser().save();
  }

  private void addListeners() {
    // Only user clicks fire onAction; setSelected in loadValues does not.
    useTableNameCheckBox.setOnAction(event -> storeValues());
    useColumnNameCheckBox.setOnAction(event -> storeValues());
  }

  private void refreshPreview() {
    namingPreviewController.setText(nameBuilder.getSampleName());
  }
}
