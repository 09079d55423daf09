package com.seltatro.obdadex.javafx.utils;

import com.seltatro.obdadex.javafx.root.JavaFxConstants;
import com.seltatro.obdadex.util.LogUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;

/**
 * Loads the FXML views kept under JavaFxConstants.JAVA_FX_FOLDER.
 */
public class FxmlUtils {

    /**
     * The loaded node carries its controller as user data, where ControllerExtracter looks for it.
     * A view that fails to load is logged and gives an empty Optional.
     * @param clazz The class whose loader finds the resource.
     * @param resourceSubPath The path below JavaFxConstants.JAVA_FX_FOLDER, e.g. "common/LicensePanel.fxml".
     */
    public static Optional<Node> loadFxml(Class<?> clazz, String resourceSubPath) {
        // Class.getResource resolves a name relative to clazz's package unless it starts with '/',
        // so JAVA_FX_FOLDER decides which applies.
        URL url = clazz.getResource(JavaFxConstants.JAVA_FX_FOLDER + resourceSubPath);
        if (url == null) {
            LogUtil.logErr("FXML not found: " + JavaFxConstants.JAVA_FX_FOLDER + resourceSubPath);
            return Optional.empty();
        }
        try {
            FXMLLoader loader = new FXMLLoader(url);
            Node node = loader.load();
            // FXMLLoader gives a null controller when the FXML names none, so the user data may be
            // null.
            node.setUserData(loader.getController());
            return Optional.of(node);
        } catch (IOException e) {
            LogUtil.exception("Could not load FXML " + resourceSubPath, e);
            return Optional.empty();
        }
    }
}
