/*
 * Lets the user edit index naming rules: the shared prefix/separator/suffix editor, two check
 * boxes and three text fields for the unique, non-unique and clustered strings. Settings flow from
 * the builder into the controls once in initialize. After that, any edit runs storeValues, which
 * writes all of them back, refreshes the sample name and saves the user.
 */
package com.obdadex.fx.prefs.namingconventions;

import com.obdadex.fx.common.NamingController;
import com.obdadex.fx.common.NamingData;
import com.obdadex.fx.common.NamingPreviewController;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.IndexNameBldr;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

public class IndexNamingConventionController implements Initializable, IObserver {
  private IndexNameBldr nameBuilder;

  @FXML
  private TextField uniqueText;
  @FXML
  private TextField nonUniqueText;
  @FXML
  private TextField clusteredText;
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
    nameBuilder = DbwNameBldrSvr.instance().getIndexNameBldr();
    // Must precede addListeners: each setText in loadValues fires the text listeners, so attaching
    // them first would store the builder with later fields still empty and save it.
    loadValues();
    namingController.requestFocus();
    namingController.setObserver(this);
    addListeners();
  }

  @Override
  public void update(UpdateChain chain) {
    // Observer callback; the chain is ignored and the whole form is stored.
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
    // Text fields are filled after the check boxes; none of these calls stores anything because
    // listeners are not yet attached.
    uniqueText.setText(nameBuilder.getUniqueStr());
    nonUniqueText.setText(nameBuilder.getNonUniqueStr());
    clusteredText.setText(nameBuilder.getClusteredStr());
    refreshPreview();
  }

  /**
   * Writes all ten settings whichever control changed; the builder setter for the clustered string
   * is named setClusterdStr.
   */
  private void storeValues() {
    NamingData namingData = namingController.getData();

    nameBuilder.setPrefix(namingData.getPrefix());
    nameBuilder.setSeparator(namingData.getSeparator());
    nameBuilder.setSuffix(namingData.getSuffix());
    nameBuilder.setUseTableName(useTableNameCheckBox.isSelected());
    nameBuilder.setUseColumnNames(useColumnNameCheckBox.isSelected());
    nameBuilder.setUniqueStr(uniqueText.getText());
    nameBuilder.setNonUniqueStr(nonUniqueText.getText());
    nameBuilder.setClusterdStr(clusteredText.getText());
    // Sample refresh follows all setters so it reflects the full state before the user is saved.
    refreshPreview();
    UserLookup.getUser().save();
  }

  private void addListeners() {
    useTableNameCheckBox.setOnAction(event -> storeValues());
    useColumnNameCheckBox.setOnAction(event -> storeValues());

    // textProperty listeners fire on every change, so typing "UQ" into the field runs storeValues
    // twice and saves the user twice.
    uniqueText.textProperty().addListener((obs, old, newValue) -> storeValues());
    nonUniqueText.textProperty().addListener((obs, old, newValue) -> storeValues());
    clusteredText.textProperty().addListener((obs, old, newValue) -> storeValues());
  }

  private void refreshPreview() {
    namingPreviewController.setText(nameBuilder.getSampleName());
  }
}
