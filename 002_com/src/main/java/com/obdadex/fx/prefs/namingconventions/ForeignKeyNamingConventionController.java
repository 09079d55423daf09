/*
 * Lets the user edit the foreign key naming rules kept in the builder obtained from
 * DbwNameBldrSvr, and shows a sample name built from them. initialize copies the builder's
 * settings into a shared prefix/separator/suffix editor and five check boxes, then attaches change
 * handling. A check box action, or an update() on this observer, runs storeValues. That copies
 * every control back into the builder, refreshes the sample and saves the user from UserLookup.
 */
package com.obdadex.fx.prefs.namingconventions;

import com.obdadex.fx.common.NamingController;
import com.obdadex.fx.common.NamingData;
import com.obdadex.fx.common.NamingPreviewController;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.FkNameBldr;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;

public class ForeignKeyNamingConventionController implements Initializable, IObserver {
  /**
   * Set once in initialize; storeValues writes into it and refreshPreview reads its sample name
   * from it.
   */
  private FkNameBldr nameBuilder;

  @FXML
  private CheckBox childItemFirstCheckBox;
  @FXML
  private CheckBox childTableNameCheckBox;
  @FXML
  private CheckBox parentTableNameCheckBox;
  @FXML
  private CheckBox childColumnNamesCheckBox;
  @FXML
  private CheckBox parentColumnNamesFkCheckBox;
  /**
   * Nested controllers injected by the FXML loader before initialize runs; this one edits prefix,
   * separator and suffix as one NamingData.
   */
  @FXML
  private NamingController namingController;
  @FXML
  private NamingPreviewController namingPreviewController;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    nameBuilder = DbwNameBldrSvr.instance().getFkNameBldr();
    // Loading comes before any change handling is attached: if storeValues ran while controls were
    // still unfilled, it would copy their defaults into the builder.
    loadValues();
    namingController.requestFocus();
    namingController.setObserver(this);
    addListeners();
  }

  @Override
  public void update(UpdateChain chain) {
    storeValues();
  }

  private void loadValues() {
    // Only prefix, separator and suffix travel through NamingData; the builder's flags go straight
    // onto the check boxes below.
    NamingData namingData
        = new NamingData()
        .setPrefix(nameBuilder.getPrefix())
        .setSeparator(nameBuilder.getSeparator())
        .setSuffix(nameBuilder.getSuffix());

    namingController.setData(namingData);
    childItemFirstCheckBox.setSelected(nameBuilder.getChildItemsFirst());
    childTableNameCheckBox.setSelected(nameBuilder.getUseChildTableName());
    parentTableNameCheckBox.setSelected(nameBuilder.getUseParentTableName());
    childColumnNamesCheckBox.setSelected(nameBuilder.getUseChildColumnNames());
    parentColumnNamesFkCheckBox.setSelected(nameBuilder.getUseParentColumnNames());
    refreshPreview();
  }

  private void storeValues() {
    // Writes all eight settings on every call, whichever control changed, so the builder matches
    // the controls afterwards.
    NamingData namingData = namingController.getData();

    nameBuilder.setPrefix(namingData.getPrefix());
    nameBuilder.setSeparator(namingData.getSeparator());
    nameBuilder.setSuffix(namingData.getSuffix());
    nameBuilder.setChildItemsFirst(childItemFirstCheckBox.isSelected());
    nameBuilder.setUseChildTableName(childTableNameCheckBox.isSelected());
    nameBuilder.setUseParentTableName(parentTableNameCheckBox.isSelected());
    nameBuilder.setUseChildColumnNames(childColumnNamesCheckBox.isSelected());
    nameBuilder.setUseParentColumnNames(parentColumnNamesFkCheckBox.isSelected());

    // Preview refresh comes after every setter so it shows the complete new state, then the user
    // is saved, so each click is persisted at once.
    refreshPreview();
    UserLookup.getUser().save();
  }

  private void addListeners() {
    // JavaFX fires onAction for user clicks but not for setSelected, so the calls in loadValues do
    // not reach these handlers.
    childItemFirstCheckBox.setOnAction(event -> storeValues());
    childTableNameCheckBox.setOnAction(event -> storeValues());
    parentTableNameCheckBox.setOnAction(event -> storeValues());
    childColumnNamesCheckBox.setOnAction(event -> storeValues());
    parentColumnNamesFkCheckBox.setOnAction(event -> storeValues());
  }

  private void refreshPreview() {
    namingPreviewController.setText(nameBuilder.getSampleName());
  }
}
