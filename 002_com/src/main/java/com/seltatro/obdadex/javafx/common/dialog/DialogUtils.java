/*
 * Builds and shows application-modal JavaFX dialogs around FXML panels. Each show method loads its
 * FXML, extracts the panel's controller and hands it the starting value. It then sets the content,
 * title and stylesheet, installs the controller's result converter, sizes the pane, adds buttons,
 * sets modality and owner, and blocks in showAndWait. If loading returns an empty Optional, the
 * method returns a cancel result without showing anything. If the controller is missing, it throws
 * IllegalStateException.
 */
package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.fx.common.ColorPickerController;
import com.obdadex.fx.common.DetailController;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.javafx.common.SingleFieldController;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.stage.Modality;

public class DialogUtils {

    /**
     * Shows the shared single-field panel. Its title joins the purpose text and the config's
     * object name, e.g. RENAME with object name "Table" gives "Rename Table".
     */
    public static <T> DialogResult<T> showSingleFieldModal(
            Class instanceClass,
            SingleFieldDialogConfig singleFieldDialogConfig,
            T oldValue) {

        DialogResult<T> dialogResponse = FxmlUtils.loadFxml(
            instanceClass, "common/SingleFieldPanel.fxml")
            .map(node -> {

                SingleFieldController controller = ControllerExtracter.extractController(
                    SingleFieldController.class, node)
                    .orElseThrow(() -> new IllegalStateException("Could not extract controller"));
                controller.setValue(singleFieldDialogConfig, oldValue);

                Dialog<DialogResult> dialog = new Dialog<>();

                DialogPurpose purpose = singleFieldDialogConfig.getDialogPurpose();
                configureDialog(dialog, node, buildTitle(purpose, singleFieldDialogConfig));
                dialog.setResultConverter(controller.getIntegerResultConverter());

                dialog.getDialogPane().setPrefSize(singleFieldDialogConfig.getDialogWidth(), singleFieldDialogConfig.getHeight());
                addButtons(dialog, purpose);

                initDialog(dialog);
                controller.setDialog(dialog);

                // showAndWait blocks until the dialog closes. get() needs the result converter to
                // return a non-null DialogResult for every way of closing, because an empty
                // Optional throws NoSuchElementException.
                return dialog.showAndWait().get();
            }
        ).orElse(DialogResult.getCancelResult());

        return dialogResponse;
    }

    /**
     * Opens the panel named by dialogConfig with the editable as its starting value, e.g. ADD with
     * TABLE_ADD gives the title "Add Table".
     */
    public static <T> DialogResult<T> showModal(Class instanceClass, DialogConfig dialogConfig, T editable,
        DialogPurpose purpose) {

        DialogResult<T> dialogResponse = FxmlUtils.loadFxml(
            instanceClass, dialogConfig.getResourceSubPath())
            .map(node -> {

                EditableController controller = ControllerExtracter.extractController(
                    EditableController.class, node)
                    .orElseThrow(() -> new IllegalStateException("Could not extract controller"));
                controller.setEditable(editable);

                Dialog<DialogResult> dialog = new Dialog<>();

                configureDialog(dialog, node, buildTitle(purpose, dialogConfig));
                dialog.setResultConverter(controller.getResultConverter());

                dialog.getDialogPane().setPrefSize(dialogConfig.getWidth(), dialogConfig.getHeight());
                ButtonType buttonType = addButtons(dialog, purpose);

                // The action button is OK for ADD and APPLY for UPDATE or RENAME. It gets the
                // controller's validation event filter, so the controller can intercept presses
                // before the dialog closes.
                Button actionButton = (Button) dialog.getDialogPane().lookupButton(buttonType);
                controller.addValidationEventFilter(actionButton);

                initDialog(dialog);

                return dialog.showAndWait().get();
            }
        ).orElse(DialogResult.getCancelResult());

        return dialogResponse;
    }

    /**
     * Shows the text in a fixed 550 by 240 pane with only a Close button. No result converter is
     * set and nothing is returned.
     */
    public static void showDetailModal(Class instanceClass, String textValue) {

        FxmlUtils.loadFxml(instanceClass, "common/DetailPanel.fxml")
            .ifPresent(node -> {

                DetailController controller = ControllerExtracter.extractController(DetailController.class, node)
                    .orElseThrow(() -> new IllegalStateException("Could not extract controller"));
                controller.setValue(textValue);

                Dialog<DialogResult> dialog = new Dialog<>();

                configureDialog(dialog, node, "Details");

                dialog.getDialogPane().setPrefSize(550d, 240d);
                initDialog(dialog);
                addCloseButton(dialog);

                dialog.showAndWait();
            }
        );
    }

    /**
     * Passes UPDATE so the picker gets Cancel plus Apply, with Apply as the default button.
     */
    public static DialogResult<Color> showColorPicker(Class instanceClass, Color currentColor) {

        DialogResult<Color> dialogResponse = FxmlUtils.loadFxml(instanceClass, "common/ColorPickerPanel.fxml")
            .map(node -> {

                ColorPickerController controller = ControllerExtracter.extractController(ColorPickerController.class, node)
                    .orElseThrow(() -> new IllegalStateException("Could not extract ColorPickerController"));
                controller.setColor(currentColor);

                Dialog<DialogResult> dialog = new Dialog<>();

                configureDialog(dialog, node, "Select Color");
                dialog.setResultConverter(controller.getResultConverter());

                dialog.getDialogPane().setPrefSize(130d, 100d);
                initDialog(dialog);
                ButtonType buttonType = addButtons(dialog, DialogPurpose.UPDATE);

                Button actionButton = (Button) dialog.getDialogPane().lookupButton(buttonType);

                return dialog.showAndWait().get();
            }
        ).orElse(DialogResult.getCancelResult());

        return dialogResponse;
    }

    /**
     * Puts the loaded node in the pane, makes the dialog resizable and adds the application
     * stylesheet to the scene of this new dialog.
     */
    private static void configureDialog(Dialog<DialogResult> dialog, Node node, String title) {
        dialog.getDialogPane().setContent(node);
        dialog.setTitle(title);
        dialog.setResizable(true);
        dialog.getDialogPane().getScene().getStylesheets().add("/css/style.css");
    }

    /**
     * Joins the two parts with a space, so SHOW_DETAILS, whose text is empty, gives a title with a
     * leading space, e.g. " Table Details".
     */
    private static String buildTitle(DialogPurpose purpose, DialogConfig dialogConfig) {
        return purpose.getDisplayText() + " " + dialogConfig.getTitle();
    }

    private static String buildTitle(DialogPurpose purpose, SingleFieldDialogConfig singleFieldDialogConfig) {
        return purpose.getDisplayText() + " " + singleFieldDialogConfig.getObjectName();
    }

    // Adds Cancel plus the purpose's action button; returns that action button type, or null if there is none.
    private static ButtonType addButtons(Dialog dialog, DialogPurpose dialogPurpose) {
        ObservableList<ButtonType> buttonTypes = dialog.getDialogPane().getButtonTypes();
        buttonTypes.add(ButtonType.CANCEL);

        // SHOW_DETAILS reaches the default branch and leaves Cancel as the only button.
        switch (dialogPurpose) {
            case ADD:
                buttonTypes.add(ButtonType.OK);
                setDefaultButton(dialog, ButtonType.OK);
                return ButtonType.OK;
            case UPDATE:
            case RENAME:
                buttonTypes.add(ButtonType.APPLY);
                setDefaultButton(dialog, ButtonType.APPLY);
                return ButtonType.APPLY;
            default:
                return null;
        }
    }

    /**
     * Makes the action button answer Enter and clears that role from Cancel. lookupButton finds a
     * button only once its type is in the pane's list, so this must run after the add.
     */
    private static void setDefaultButton(Dialog dialog, ButtonType buttonType) {
        Button button = (Button) dialog.getDialogPane().lookupButton(buttonType);
        button.setDefaultButton(true);

        Button cancelButton = (Button) dialog.getDialogPane().lookupButton(ButtonType.CANCEL);
        cancelButton.setDefaultButton(false);
    }

    /**
     * Close is not made the default button, so pressing Enter does not trigger it.
     */
    private static void addCloseButton(Dialog dialog) {
        ObservableList<ButtonType> buttonTypes = dialog.getDialogPane().getButtonTypes();
        buttonTypes.add(ButtonType.CLOSE);

        Button defaultButton = (Button) dialog.getDialogPane().lookupButton(ButtonType.CLOSE);
        defaultButton.setDefaultButton(false);
    }

    /**
     * Blocks input to the application's other windows and parents the dialog to the main stage.
     * JavaFX accepts these only before a dialog is first shown, so each show method calls this
     * before showAndWait.
     */
    private static void initDialog(Dialog<DialogResult> dialog) {
        dialog.initModality(Modality.APPLICATION_MODAL);
        dialog.initOwner(App.getStage());
    }
}
