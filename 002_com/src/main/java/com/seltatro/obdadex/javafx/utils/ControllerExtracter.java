package com.seltatro.obdadex.javafx.utils;

import com.obdadex.editor.fx.SqlEditorController;
import com.seltatro.obdadex.javafx.db.ForwardEngineerController;
import com.seltatro.obdadex.javafx.root.TabConfig;

import java.util.Optional;

import javafx.fxml.Initializable;
import javafx.scene.Node;

public class ControllerExtracter {
    /**
     * Returns the controller for tab types that have one, and null for every other type.
     */
    public static Initializable extractFromTab(TabConfig tabConfig, Node node) {
        switch(tabConfig) {
            case FORWARD_ENGINEER:
                // A missing controller on these tabs is a setup error, so it throws instead of
                // returning empty.
                ForwardEngineerController forwardEngineerController = extractController(ForwardEngineerController.class, node)
                        .orElseThrow(
                                () -> new IllegalStateException("Could not extract controller for FORWARD_ENGINEER panel")
                        );
                return forwardEngineerController;
            case SQL_EDITOR:
                return extractController(SqlEditorController.class, node)
                        .orElseThrow(
                                () -> new IllegalStateException("Could not extract controller for SQL_EDITOR panel")
                        );
            default:
                return null;
        }
    }

    /**
     * Gets the controller from the current node or an ancestor of the current node.
     * @param clazz The class of the controller.
     * @param node The current node.
     * @param <T> The type of the controller.
     * @return The extracted controller, or an empty Optional if none was found.
     */
    public static <T> Optional<T> extractController(Class<T> clazz, Node node) {
        // Walks up from the node until a node with user data is found or the root is passed.
        T controller = null;
        Node current = node;
        do {
            Object userData = current.getUserData();
            // The first non-null user data is cast to the class; if it is of another type the cast
            // throws ClassCastException rather than moving on to the parent.
            if (userData != null)
                controller = clazz.cast(userData);
            current = current.getParent();
        } while (controller == null && current != null);
        return Optional.ofNullable(controller);
    }
}
