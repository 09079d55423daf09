/*
 * Starts the JavaFX desktop application and holds its global UI state. main sets the preloader
 * property and launches, and init runs the splash checks before start. start builds the main
 * window from MainWindow.fxml, loads the current database into it and then checks the license,
 * exiting when the license is not usable. The stage, the scene and several controllers live in
 * static fields, with each controller registering itself through its setter, and stop shuts down
 * the shared background executor.
 */
package com.seltatro.obdadex.javafx.root;

import com.obdadex.fx.db.DatabaseExplorerController;
import com.obdadex.fx.db.ScriptExplorerController;
import com.obdadex.fx.root.SplashController;
import com.seltatro.obdadex.javafx.common.LicenseController;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.db.ForwardEngineerController;
import com.seltatro.obdadex.javafx.diagram.NavigatorController;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.security.auth.lic.License;
import com.seltatro.obdadex.security.auth.lic.LicensePolicy;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.MenuBar;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class App extends Application {

    public static Stage stage;

    private static Scene scene;
    private final ExecutorProvider executorProvider = ExecutorProvider.getInstance();

    private static ExplorerController explorerController;
    private static DatabaseExplorerController databaseExplorerController;
    private static ScriptExplorerController scriptExplorerController;
    private static ForwardEngineerController forwardEngineerController;
    private static NavigatorController navigatorController;

    private static App INSTANCE;

    @Override
    public void init() throws Exception {
        // JavaFX calls init before start and off the FX application thread, so the splash checks
        // run before any window is built.
        SplashController splashController = new SplashController();
        splashController.checkFunctions();
    }

    public static void main(String[] args) {
        // The preloader property has to be set before launch, because launch reads it while
        // starting the JavaFX runtime.
        System.setProperty("javafx.preloader", "com.obdadex.fx.root.LauncherPreloader");
        launch(App.class, args);
    }

    @Override
    public void start(Stage stage) throws IOException {
        App.stage = stage;
        scene = new Scene(loadFXML("MainWindow"));
        loadCss();
        stage.setScene(scene);
        stage.setTitle("ObdaDex Database Design and Sychronization");
        // Closing the main window first runs the unsaved-database check.
        stage.setOnCloseRequest(event -> SaveDatabase.checkSaveDatabase());

        if (isMac()) {
            // On macOS the window's menu bar, found by its menuBar id, is moved into the system
            // menu bar.
            MenuBar mainMenu = (MenuBar) scene.lookup("#menuBar");
            mainMenu.setUseSystemMenuBar(true);
        }

        stage.show();

        // INSTANCE is only set here, after the stage is shown, so getInstance returns null until
        // start reaches this point.
        INSTANCE = this;

        // A failure while loading the database or initializing the main window is logged and
        // shown, but it does not stop start, and the license check still runs.
        try {
            OpenDatabase.loadDatabaseIntoUI(DatabaseLookup.getDatabase());
            MainWindowController.getInstance().init();
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
            FxAlertUtils.showError("Application Init Error", ex.toString(), ex.getMessage());
        }

        checkLicense(stage);
    }

    public static Application getInstance(){
        return INSTANCE;
    }

    private void checkLicense(Stage ownerStage) {

        // The license dialog appears when the license is not operable or an expiration warning is
        // due. showAndWait blocks until the user closes the dialog, and the license is then
        // checked again, so a license made operable in the dialog keeps the app running while any
        // other outcome exits.
        if (!isOperableLicense() || LicensePolicy.getInstance().showExpirationWarning()) {
            Node node = (Node) FxmlUtils.loadFxml(getClass(), TabConfig.LICENSE.getResourceSubPath()).get();
            LicenseController licenseController = ControllerExtracter.extractController(LicenseController.class, node)
                    .orElseThrow(() -> new IllegalStateException("Could not extract LicenseController"));
            licenseController.showCloseButton(true);
            Scene dialogScene = new Scene((Parent) node);
            dialogScene.getStylesheets().add(JavaFxConstants.CSS_PATH);

            Stage dialog = new Stage();
            licenseController.setParentDialog(dialog);
            dialog.setScene(dialogScene);
            dialog.initOwner(ownerStage);
            dialog.initModality(Modality.APPLICATION_MODAL);
            dialog.showAndWait();

            if (!isOperableLicense()) {
                exit();
            }
        }
    }

    private static boolean isOperableLicense() {
        return License.getInstance().getLicenseType().isOperableLicense();
    }

    /**
     * shutdown lets tasks that are already queued finish but rejects new ones.
     */
    @Override
    public void stop() {
        executorProvider.getExecutorService().shutdown();
    }

    private void loadCss() {
        scene.getStylesheets().add(JavaFxConstants.CSS_PATH);
        scene.getStylesheets().add(JavaFxConstants.SQL_HIGHLIGHT_CSS_PATH);
    }

    private void exit() {
        Platform.exit();
    }

    public static Stage getStage() {
        return stage;
    }

    public static Scene getScene() {
        return scene;
    }

    /**
     * The name is resolved relative to App's package, so "MainWindow" loads MainWindow.fxml beside
     * this class.
     */
    private static Parent loadFXML(String fxml) throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(App.class.getResource(fxml + ".fxml"));
        return fxmlLoader.load();
    }

    /**
     * A substring test on os.name, which is true for a value such as "Mac OS X".
     */
    public static boolean isMac() {
        return System.getProperty("os.name").contains("Mac");
    }

    /**
     * Each controller getter returns null until that controller registers itself, as
     * ExplorerController does in initialize.
     */
    public static ExplorerController getExplorerController() {
        return explorerController;
    }

    public static void setExplorerController(ExplorerController explorerController) {
        App.explorerController = explorerController;
    }

    public static NavigatorController getNavigatorController() {
        return navigatorController;
    }

    public static void setNavigatorController(NavigatorController navigatorController) {
        App.navigatorController = navigatorController;
    }

    public static ForwardEngineerController getForwardEngineerController() {
        return forwardEngineerController;
    }

    public static void setForwardEngineerController(ForwardEngineerController forwardEngineerController) {
        App.forwardEngineerController = forwardEngineerController;
    }

    public static DatabaseExplorerController getDatabaseExplorerController() {
        return databaseExplorerController;
    }

    public static void setDatabaseExplorerController(DatabaseExplorerController databaseExplorerController) {
        App.databaseExplorerController = databaseExplorerController;
    }

    public static ScriptExplorerController getScriptExplorerController() {
        return scriptExplorerController;
    }

    public static void setScriptExplorerController(ScriptExplorerController scriptExplorerController) {
        App.scriptExplorerController = scriptExplorerController;
    }

}
