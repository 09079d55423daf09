/*
 * Controls the dialog that renames a zone glyph, editing the glyph in place. The validation filter
 * copies the name field into the glyph, and gives a glyph that has no bounds a rectangle centered
 * in the current diagram viewport. It then validates and consumes the event on failure, so the
 * dialog stays open. Because the edits land on the passed glyph before validation, they remain on
 * it even if the dialog is later cancelled.
 */
package com.obdadex.fx.db;

import com.obdadex.core.validation.ValidationException;
import com.obdadex.core.validation.ZoneValidator;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.javafx.diagram.DiagramController;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.util.Callback;

public class ZoneController implements EditableController<ZoneGlyph> {

  private ZoneGlyph zoneGlyph;

  @FXML private TextField nameField;

  @Override
  public void setEditable(ZoneGlyph zoneGlyph) {
    this.zoneGlyph = zoneGlyph;
    loadValues();
  }

  @Override
  public Callback<ButtonType, DialogResult<ZoneGlyph>> getResultConverter() {
    return buttonType -> {
      ButtonBar.ButtonData buttonData = buttonType.getButtonData();
      switch (buttonData) {
        case OK_DONE:
        case APPLY:
          // The result is the same glyph instance that was given to setEditable.
          return new DialogResult<>(buttonType, zoneGlyph);
        default:
          return new DialogResult<>(ButtonType.CANCEL, null);
      }
    };
  }

  @Override
  public void addValidationEventFilter(Button button) {
    button.addEventFilter(
        ActionEvent.ACTION,
        event -> {
          if (!validateAndStore()) {
            event.consume();
          }
        });
  }

  private void loadValues() {
    nameField.setText(zoneGlyph.getText());
  }

  private boolean validateAndStore() {
    storeValues();
    ZoneValidator validator = new ZoneValidator();
    try {
      // The glyph is passed as both old and new value, because edits are applied in place and no
      // separate copy exists.
      validator.validate(zoneGlyph, zoneGlyph);
      return true;
    } catch (ValidationException ve) {
      FxAlertUtils.checkAndAlert(ve.getResult());
      return false;
    }
  }

  private void storeValues() throws RuntimeException {
    zoneGlyph.setText(nameField.getText());
    /* A new zone is placed in the middle of the visible diagram area. */
    if (zoneGlyph.getBounds() == null) {
      DiagramController diagramController =
          MainWindowController.getInstance().getCurrentDiagramController();
      // Unzoomed bounds give diagram coordinates that do not depend on the zoom level. Only new
      // zones without bounds get this centered rectangle, so existing zones keep their position.
      Rectangle viewportBounds = diagramController.getUnzoomedViewportBounds();
      zoneGlyph.setBounds(
          ZoneGlyph.getCenteredBounds(viewportBounds.getCenter()));
    }
  }
  
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    /* Focus the name field once the dialog is shown. */
    Platform.runLater(() -> nameField.requestFocus());
  }
}
