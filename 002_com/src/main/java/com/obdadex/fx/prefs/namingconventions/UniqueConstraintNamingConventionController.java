/*
 * Lets the user edit unique constraint naming rules: prefix, separator and suffix through the
 * shared naming editor, plus table-name and column-name check boxes. initialize loads the
 * builder's current values into the controls, focuses the editor, registers this as its observer
 * and attaches handlers. Every change goes through storeValues, which rewrites all builder
 * settings, refreshes the sample name and saves the user.
 */
package com.obdadex.fx.prefs.namingconventions;

import com.obdadex.fx.common.NamingController;
import com.obdadex.fx.common.NamingData;
import com.obdadex.fx.common.NamingPreviewController;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.UniqueConstraintNameBldr;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;

public class UniqueConstraintNamingConventionController implements Initializable, IObserver {
  /**
   * Fetched in initialize before loadValues; every later read and write goes through it.
   */
  private UniqueConstraintNameBldr nameBuilder;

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
    nameBuilder = DbwNameBldrSvr.instance().getUniqueConstraintNameBldr();
    // Controls are filled before change handling exists, since storeValues would otherwise copy
    // unfilled defaults into the builder.
    loadValues();
    namingController.requestFocus();
    namingController.setObserver(this);
    addListeners();
  }

  @Override
  public void update(UpdateChain chain) {
    // Observer callback; the chain is ignored and all settings are stored together.
    storeValues();
  }

  private void loadValues() {
    NamingData namingData
        = new NamingData()
        .setPrefix(nameBuilder.getPrefix())
        .setSeparator(nameBuilder.getSeparator())
        .setSuffix(nameBuilder.getSuffix());

    // Only prefix, separator and suffix pass through NamingData; the two flags go onto the check
    // boxes directly.
    namingController.setData(namingData);
    useTableNameCheckBox.setSelected(nameBuilder.getUseTableName());
    useColumnNameCheckBox.setSelected(nameBuilder.getUseColumnNames());
    refreshPreview();
  }

  private void storeValues() {
    // Every call writes all five settings, whichever control triggered it.
    NamingData namingData = namingController.getData();

    nameBuilder.setPrefix(namingData.getPrefix());
    nameBuilder.setSeparator(namingData.getSeparator());
    nameBuilder.setSuffix(namingData.getSuffix());
    nameBuilder.setUseTableName(useTableNameCheckBox.isSelected());
    nameBuilder.setUseColumnNames(useColumnNameCheckBox.isSelected());
    // Sample name is refreshed after the setters, then the user is saved, so each change is
    // persisted immediately.
    refreshPreview();
    UserLookup.getUser().save();
  }

  private void addListeners() {
    // onAction fires for user clicks only, so the setSelected calls in loadValues do not store
    // anything.
    useTableNameCheckBox.setOnAction(event -> storeValues());
    useColumnNameCheckBox.setOnAction(event -> storeValues());
  }

  private void refreshPreview() {
    namingPreviewController.setText(nameBuilder.getSampleName());
  }
}
