package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.util.FileUtils;
import com.obdadex.editor.fx.CodeAreaWrapper;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.ISubscriber;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.root.TabSelectionListener;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.xml.converter.ElementDbConverter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;

/**
 * The controller of the forward engineer tab that implements a forward engineer algorithm.
 * The forward engineer algorithm consists of three steps:
 *
 * <ol>
 *  <li> <b>Build the server database</b>.  Image 'serverDb' is built utilizing the jdbcConfig.</li>
 *  <li> <b>Compare</b>. The two databases are compared to determine the changes
 *  needed to be done on the server to update the structure of the server database to
 *  be consistent with the structure of the design database</li>
 *  <li> <b>Update the server</b>.  The sequence of scripts are executed against the server database.</li>
 * </ol>
 *
 */
public class ForwardEngineerController implements Initializable, TabSelectionListener, IObserver, ISubscriber {

    private JdbcConfig jdbcConfig;  // current jdbcConfig specifying the server database to "forward-engineer"

    //JavaFx control that displays the generated SQL script
    private CodeAreaWrapper codeAreaWrapper;

    // the script IScript steps
    private IStep executeStep;

    /**
     * Shared by recalculation and execution, and it reports progress back through notifyInfoReady.
     */
    private final JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();

    // initial text displayed on open
    public static final String NO_SCRIPT_GENERATED_TEXT = "no forward engineer script generated";
    private static final String COMMENT_PREFIX = "// ";

    @FXML
    public Button executeButton;
    @FXML
    public Button recalculateButton;
    @FXML
    public Button exportButton;
    @FXML
    public Label statusLabel;
    @FXML
    public BorderPane borderPane;
    @FXML
    public TextArea logText;

    /**
     * Loads the connection before registering as an observer, and builds the code area before
     * recalculate, because recalculate clears its text on the FX thread.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        loadConnection();
        getUser().addObserver(this);
        codeAreaWrapper = new CodeAreaWrapper();
        codeAreaWrapper.setEditable(false);
        codeAreaWrapper.setText(COMMENT_PREFIX + NO_SCRIPT_GENERATED_TEXT);
        borderPane.setCenter(codeAreaWrapper.getStackPane());


        scriptCtrl.setLogSubscriber(this);

        App.setForwardEngineerController(this);

        recalculate();
    }

    /**
     * Called from a worker thread, so the UI update is posted to the FX thread. executeStep is
     * assigned directly and is then used by the next execute.
     */
    public void refreshStepText(IStep step) {

        executeStep = step;

        Platform.runLater(()-> codeAreaWrapper.setText(scriptCtrl.getStepText(step)));
    }

    /**
     * Runs on the FX thread; the reverse engineering and script building run on a new thread so
     * the UI stays responsive.
     */
    private void recalculate() {
        updateStatusThreaded("Recalculating script....");
        executeStep = null;

        if (!checkDesignDatabase()) {
            return;
        }

        clearScriptText();
        Thread taskThread = new Thread(()-> recalculateDispatch());
        taskThread.start();
    }

    /**
     * Runs off the FX thread, so every UI touch goes through Platform.runLater. The status is
     * cleared on every path, including errors.
     */
    private void recalculateDispatch() {
        if (jdbcConfig!=null) {
            clearLogThreaded();
            appendLogThreaded("Analyzing server database...");

            try {
                com.seltatro.obdadex.object.Database serverDatabase = retrieveServerDatabase();
                IScript script = buildScript(serverDatabase);
                refreshStepText(script);
                updateScriptExplorer(script);
                appendLogThreaded("Server database analysis finished");

            } catch(Exception ex) {
                // show the error in the log and continue; SQL exceptions are not logged as program errors
                appendLogThreaded("Error analyzing server database for forward engineer");
                appendLogThreaded(ex.getMessage());
                // SQL errors are expected connection or server problems and are shown only in the
                // log.
                if(!(ex instanceof SQLException))
                    LogUtil.exception(ex);
            }
        } else {
            Platform.runLater(()->FxAlertUtils.showConnectionNotSelected());
        }
        updateStatusThreaded("");
    }

    /**
     * Retrieve the server database by reverse engineering the current connection.
     * @return the server database, or an empty database for a generic connection
     * @throws Exception if the server database cannot be read
     */
    private com.seltatro.obdadex.object.Database retrieveServerDatabase() throws Exception {
        // A generic connection has no readable metadata, so an empty database with the design name
        // makes the script create everything.
        if (jdbcConfig.isGeneric()) {
            return new com.seltatro.obdadex.object.Database(getDesignDatabase().getName()); // return an empty database for a generic connection;
        } else {
            IMetaDataCtrl revEngCtrl = jdbcConfig.getMetaDataCtrl();
            // Registering this as an observer lets progress reach notifyInfoReady. Each call
            // registers it again.
            revEngCtrl.addObserver(this);
            return revEngCtrl.reverseEngineer();
        }
    }


    @FXML
    public void executeClick(ActionEvent event) {
        if (jdbcConfig == null) {
            FxAlertUtils.showConnectionNotSelected();
        } else if (jdbcConfig.isGeneric()) {
            FxAlertUtils.showGenericConnectionWarning("Forward Engineer");

        } else if (executeStep == null) {
            FxAlertUtils.showWarning(
                    "No Script",
                    "A script must be calculated for the current connection before it can be executed."
            );
        } else {
            if (verifyForwardEngineer()) {
                Thread taskThread = new Thread(()->executeScriptDispatch());
                taskThread.start();
            }
        }
    }

    /**
     * After execution the server has changed, so the script is recalculated on the FX thread to
     * show what remains.
     */
    private void executeScriptDispatch() {
        updateStatusThreaded("Executing script....");
        scriptCtrl.execute(jdbcConfig, executeStep);
        Platform.runLater(()-> recalculate());
    }

    @FXML
    public void exportClick(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(FileUtils.getMostRecentFolder());
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("SQL File", "*.sql"));
        // A cancelled dialog returns null and nothing is written.
        File selectedFile = fileChooser.showSaveDialog(App.getStage());
        if (selectedFile != null) {
            try {
                Files.writeString(selectedFile.toPath(), codeAreaWrapper.getText());
            } catch (IOException ex) {
                FxAlertUtils.showError(ex);
            }
        }
    }

    @FXML
    public void recalculateClick(ActionEvent event) {

        recalculate();
    }

    /**
     * Show a dialog asking the user to confirm applying the script to the server database
     * @return true if the user selected to apply the script, otherwise false
     */
    private boolean verifyForwardEngineer() {
        String header = String.format(
                "Applying the script will update the structure of the database.\n" +
                        "It is highly recommened to backup the database before running the script.\n\n" +
                        "Apply script to:\n server: %s\n database: %s",
                jdbcConfig.getServer(),
                jdbcConfig.getDatabaseName());

        boolean confirmation = FxAlertUtils.showConfirmation(
                "Confirm",
                "Apply Script to Server Database?",
                header
        );

        return confirmation;
    }

    @Override
    public void notifyInfoReady() {
        appendLogThreaded(scriptCtrl.getMilestoneDesc());
    }


    /**
     * Build the forward engineer script
     * @param productionDb  server database
     * @return the script that updates the server database to the design database
     */
    private IScript buildScript(com.seltatro.obdadex.object.Database productionDb) {

        DatabaseScriptBuilder builder = getScriptBldr();
        // Options are read from the user's "forward.engineer.option.mgr" option manager.
        builder.setForEngOptMgr(UserLookup.getUser().getOptionMgr("forward.engineer.option.mgr"));
        // The script builders take the design in their own model.
        IScript script = (IScript) builder.getStep(productionDb, ElementDbConverter.toObjectDb(getDesignDatabase()));

        return script;
    }

    private void updateScriptExplorer(IScript script) {
        Platform.runLater(()-> {
            selectScriptExplorerTab();
            App.getScriptExplorerController().setScript(script);
        });
    }

    private void selectScriptExplorerTab() {
        App.getExplorerController().selectTab("Script Explorer");
    }

    private void updateStatusThreaded(String text) {

        Platform.runLater(()-> statusLabel.setText(text));
    }

    private void appendLogThreaded(String text) {
        Platform.runLater(()->{
            String existingText = logText.getText();
            // A separator is added only when the log already has text, which avoids a leading
            // blank line.
            String newText = existingText.isBlank() ? text : "\n" + text;
            logText.appendText(newText);
        });
    }

    private void clearLogThreaded() {
        Platform.runLater(()-> logText.clear());
    }

    private void clearScriptText() {
        codeAreaWrapper.setText("");
    }


    private DatabaseScriptBuilder getScriptBldr() {

        return new DatabaseScriptBuilder(jdbcConfig);
    }



    /**
     * Reloads the connection when a JdbcConfig change is announced. The script is not recalculated
     * here.
     */
    @Override
    public void update(UpdateChain updateChain) {
        // listen for changes to the current jdbcConfig

        if (updateChain.hasClassName(JdbcConfig.getClassName())) {
            loadConnection();
        }
    }

    @Override
    public void processTabSelection() {
        selectScriptExplorerTab();
    }

    private void loadConnection() {
        jdbcConfig = getUser().getCurrentJdbcConfig();
        executeStep = null;
    }

    private static DbUser getUser() {
        return UserLookup.getUser();
    }

    private Database getDesignDatabase() {

        return DatabaseLookup.getDatabase();
    }

    private boolean checkDesignDatabase() {

        if (getDesignDatabase() == null) {
            FxAlertUtils.showWarning(
                    "No Design Database",
                    "A design database must be open before a comparison to a database on a server can be done."
            );
            return false;
        } else {
            return true;
        }
    }
}
