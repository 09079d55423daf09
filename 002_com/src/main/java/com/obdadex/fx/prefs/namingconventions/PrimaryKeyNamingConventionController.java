/*
 * Lets the user edit primary key naming rules: prefix, separator and suffix through the shared
 * naming editor, plus table-name and column-name check boxes. initialize reads the builder into
 * the controls, then registers this as the naming editor's observer and attaches check box
 * handlers. Each change runs storeValues, which rewrites the builder from all controls, updates
 * the preview and saves the user.
 */
package com.obdadex.fx.prefs.namingconventions;

import com.obdadex.fx.common.NamingController;
import com.obdadex.fx.common.NamingData;
import com.obdadex.fx.common.NamingPreviewController;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.PkNameBldr;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;

public class PrimaryKeyNamingConventionController implements Initializable, IObserver {
  /**
   * Obtained in initialize; read by loadValues and refreshPreview, written by storeValues.
   */
  private PkNameBldr nameBuilder;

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
    nameBuilder = DbwNameBldrSvr.instance().getPrimaryKeyNameBldr();
    // Must run before change handling is attached; a storeValues call before the controls are
    // filled would push their defaults into the builder.
    loadValues();
    // Unlike the other controllers here, no focus is requested before registering.
    namingController.setObserver(this);
    addListeners();
  }

  @Override
  public void update(UpdateChain chain) {
    // Observer callback; ignores the chain and stores every setting.
    storeValues();
  }

  private void loadValues() {
    NamingData namingData
        = new NamingData()
        .setPrefix(nameBuilder.getPrefix())
        .setSeparator(nameBuilder.getSeparator())
        .setSuffix(nameBuilder.getSuffix());

    namingController.setData(namingData);
    useTableNameCheckBox.setSelected(nameBuilder.getUseTableName());
    useColumnNameCheckBox.setSelected(nameBuilder.getUseColumnNames());
    refreshPreview();
  }

  /**
   * All five settings are written on every call, so the builder always matches the form
   * afterwards.
   */
  private void storeValues() {
    NamingData namingData = namingController.getData();

    nameBuilder.setPrefix(namingData.getPrefix());
    nameBuilder.setSeparator(namingData.getSeparator());
    nameBuilder.setSuffix(namingData.getSuffix());
    nameBuilder.setUseTableName(useTableNameCheckBox.isSelected());
    nameBuilder.setUseColumnNames(useColumnNameCheckBox.isSelected());
    // Preview is refreshed only after every setter, then the user is saved.
    refreshPreview();
    UserLookup.getUser().save();
  }

  private void addListeners() {
    // onAction fires for user clicks, not for setSelected, so loadValues does not trigger these.
    useTableNameCheckBox.setOnAction(event -> storeValues());
    useColumnNameCheckBox.setOnAction(event -> storeValues());
  }

  private void refreshPreview() {
    namingPreviewController.setText(nameBuilder.getSampleName());
  }
}
