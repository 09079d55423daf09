/*
 * Shows an undecorated splash scene loaded from FXML while the application starts, and closes it
 * when JavaFX reports that the application's start is about to run.
 */
package com.obdadex.fx.root;

import javafx.application.Preloader;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class LauncherPreloader extends Preloader {

    /**
     * Kept so the state-change handler can close the splash.
     */
    private Stage preloaderStage;

    @Override
    public void start(Stage primaryStage) throws Exception {
        preloaderStage = primaryStage;

        Parent root = FXMLLoader.load(getClass().getResource("/com/seltatro/obdadex/javafx/root/Splash.fxml"));
        Scene scene = new Scene(root);
        // The stage style must be set before the stage is shown.
        primaryStage.initStyle(StageStyle.UNDECORATED);
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    @Override
    public void handleStateChangeNotification(Preloader.StateChangeNotification info) {
        Preloader.StateChangeNotification.Type type = info.getType();
        if ( type == Preloader.StateChangeNotification.Type.BEFORE_START )
            preloaderStage.close();
    }
}
