/*
 * Controls the main window: it wires the FXML toolbar, menus, status labels, zoom field and tab
 * pane to the application's global lookups and command chain. initialize runs first: it publishes
 * the controller as a static instance, hands DatabaseLookup the status-label consumers and a
 * callback that rebuilds the diagram tabs, and registers as an observer of the command chain. init
 * must then be called to set up the recent-files menu, the connections combo box and observation
 * of the user. Tool panels open as tabs keyed by their title, so asking for one that is already
 * open selects it instead of loading it again. The zoom field and buttons act only on
 * currentDiagramController, while every observer notification refreshes undo and redo, and
 * notifications naming JdbcConfig also reload the connection list.
 */
package com.seltatro.obdadex.javafx.root;

import com.obdadex.core.command.PromptDiagramAdd;
import com.obdadex.fx.common.TabbedController;
import com.obdadex.fx.db.ConnectionsController;
import com.obdadex.fx.diagram.DiagramLookup;
import com.obdadex.fx.diagram.ShowDiagramTabs;
import com.obdadex.fx.util.combocustomizer.PrefixSelectionCustomizer;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.DialogPurpose;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.diagram.DiagramContextMenu;
import com.seltatro.obdadex.javafx.diagram.DiagramController;
import com.seltatro.obdadex.javafx.root.item.ColumnItemBuilder;
import com.seltatro.obdadex.javafx.root.item.IndexItemBuilder;
import com.seltatro.obdadex.javafx.root.item.NoteItemBuilder;
import com.seltatro.obdadex.javafx.root.item.TableItemBuilder;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxTextFieldUtils;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.j2d.DiagramExportFormat;
import com.seltatro.obdadex.sketch.j2d.DiagramExporter;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.util.LogUtil;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;

public class MainWindowController implements Initializable, IObserver {

    /**
     * Set in initialize, so it is null until the FXML has been loaded, and a later load replaces
     * it; getInstance hands it out.
     */
    private static MainWindowController INSTANCE;

    /**
     * Controller of the diagram the zoom controls act on; when it is null those controls are
     * disabled and the zoom handlers do nothing.
     */
    private DiagramController currentDiagramController;

    /**
     * Integer-only formatter on zoomText; updateDiagramZoom checks its value, not the raw text.
     */
    private TextFormatter<Integer> zoomTextFormatter;

    /**
     * These write straight to the status labels; they are passed to DatabaseLookup (wrapped in
     * statusPanelConsumers) and to diagram exports so that other code can report status.
     */
    private Consumer<String> leftStatusConsumer;
    private Consumer<String> rightStatusConsumer;
    private StatusPanelConsumers statusPanelConsumers;
    private ConnectionComboHelper connectionComboHelper;
    /**
     * Handed to DatabaseLookup so the diagram tabs are rebuilt when the database changes.
     */
    private Runnable showDiagramsRunnable;

    // START Constants

    public static final String NO_DIAGRAM_SELECTED_TITLE = "No Diagram Selected";
    /**
     * Title for warnings when no table is current; the constant above serves the diagram-based add
     * handlers.
     */
    public static final String NO_TABLE_SELECTED_TITLE = "No Table Selected";

    // END Constants

    // START FXML Controls

    @FXML private TabPane mainTabPane;

    @FXML private Button openDatabaseDesignButton;
    @FXML private Button createNewDatabaseDesignButton;
    @FXML private Button saveDatabaseDesignButton;
    @FXML private Button reverseEngineerButton;
    @FXML private Button forwardEngineerButton;
    @FXML private Button databaseCompareButton;
    @FXML private Button redoButton;
    @FXML private Button undoButton;
    @FXML private Button zoomOutButton;
    @FXML private Button zoomInButton;
    @FXML private Button addDiagramButton;

    @FXML private TextField zoomText;

    @FXML private ComboBox<String> connectionsComboBox;

    @FXML private Label leftStatusLabel;
    @FXML private Label rightStatusLabel;

    @FXML private Menu openRecentMenu;

    // END FXML Controls

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Published before anything else, so getInstance works as soon as initialization starts.
        INSTANCE = this;

        // The FXML loader injects zoomText before initialize runs, so its formatter and listeners
        // can be set up here.
        addZoomTextListener();

        leftStatusConsumer = (text) -> leftStatusLabel.setText(text);
        rightStatusConsumer = (text) -> rightStatusLabel.setText(text);

        statusPanelConsumers = new StatusPanelConsumers(leftStatusConsumer, rightStatusConsumer);

        showDiagramsRunnable = () -> showDiagrams();

        DatabaseLookup.setStatusPanelConsumer(statusPanelConsumers);
        DatabaseLookup.setDatabaseChangeRunnable(showDiagramsRunnable);

        setTooltips();

        // Called with no chain to set the undo and redo buttons before any notification arrives;
        // update accepts the null.
        update(null);

        // Registered last, so later command-chain changes keep the undo and redo buttons in step.
        CommandChain.getInstance().addObserver(this);
    }

    public static MainWindowController getInstance() {
        return INSTANCE;
    }

    /**
     * Second setup step, called separately after initialize; it also subscribes to the current
     * user, so user notifications reach update as well.
     */
    void init() {
        addAccelerators();

        // The flag is cleared once the log tab has been shown, so only the first init that sees it
        // opens the log.
        if(DatabaseLookup.getShowApplicationLogPanel()) {
            showTab(TabConfig.APPLICATION_LOG);
            DatabaseLookup.setShowApplicationLogPanel(false);
        }

        RecentFileMenuBuilder.getInstance().setRecentFileMenu(openRecentMenu).refreshMenuItems();

        initConnectionsComboBox();

        getUser().addObserver(this);
    }

    public void addAccelerators() {

    }

    /**
     * When a diagram controller is current, the zoom field and buttons are enabled and the
     * diagram's percent is shown; otherwise the field is cleared and all three are disabled.
     */
    public void refreshZoomToolbar() {
        if(currentDiagramController != null) {
            displayCurrentZoom();
            zoomText.setDisable(false);
            zoomInButton.setDisable(false);
            zoomOutButton.setDisable(false);
        } else {
            zoomText.setText("");
            zoomText.setDisable(true);
            zoomInButton.setDisable(true);
            zoomOutButton.setDisable(true);
        }
    }

    public void setLeftStatusText(String text) {
        leftStatusLabel.setText(text);
    }

    /**
     * Builds one tab per diagram of the current database, then installs the close shortcut on the
     * tab pane.
     */
    public void showDiagrams() {
        ShowDiagramTabs showDiagramTabs = new ShowDiagramTabs();
        showDiagramTabs.showTabs(DatabaseLookup.getDatabase().getDiagrams());
        addTabCloseAccelerator();
    }

    private void addTabCloseAccelerator() {
        // setOnKeyPressed replaces any earlier handler, so calling showDiagrams again does not
        // stack handlers.
        mainTabPane.setOnKeyPressed((keyEvent -> {
            if(FxUtils.isCommandW(keyEvent)) {
                Tab selectedTab = mainTabPane.getSelectionModel().getSelectedItem();
                if(selectedTab != null) {
                    // A DbwTab has its preProcessClose hook run before it leaves the pane; other
                    // tab types are removed directly.
                    if(selectedTab instanceof DbwTab) {
                        ((DbwTab) selectedTab).preProcessClose();
                    }
                    mainTabPane.getTabs().remove(selectedTab);
                }
            }
        }));
    }

    /**
     * Also refreshes the zoom toolbar, so passing null disables the zoom controls.
     */
    public void setCurrentDiagramController(DiagramController currentDiagramController) {
        this.currentDiagramController = currentDiagramController;
        refreshZoomToolbar();
    }

    public DiagramController getCurrentDiagramController() {
        return currentDiagramController;
    }

    /**
     * Requires a current diagram controller to be set.
     */
    public Diagram getCurrentDiagram() {
        return getCurrentDiagramController().getDiagram();
    }

    /**
     * Looks the tab up by its title: an open tab with that title is selected, otherwise the tab's
     * FXML is loaded into a new tab.
     */
    public void showTab(TabConfig tabConfig) {
        existsTab(tabConfig.getTitle()).ifPresentOrElse(this::selectTab,
            () -> openTab(tabConfig)
        );
    }

    /**
     * Matching ignores case and returns the first tab found, so with tabs titled "Log" and "LOG"
     * open, the earlier one is used.
     */
    public Optional<Tab> existsTab(String tabText) {
        return mainTabPane.getTabs().stream()
            .filter(tab -> tab.getText().equalsIgnoreCase(tabText))
            .findFirst();
    }

    /**
     * If the FXML cannot be loaded, the Optional is empty and no tab is added. The new tab is
     * selected before the selection listener is attached, so processTabSelection runs on later
     * re-selections, not on this first one.
     */
    private void openTab(TabConfig tabConfig) {
        FxmlUtils.loadFxml(getClass(), tabConfig.getResourceSubPath())
            .ifPresent((node) -> {
                DbwTab dbwTab = new DbwTab(tabConfig, node);
                mainTabPane.getTabs().add(dbwTab);

                selectTab(dbwTab);

                // A null controller means the tab gets neither a selection listener nor a tab
                // reference.
                Initializable controller = ControllerExtracter.extractFromTab(tabConfig, node);

                if(controller != null) {
                    addTabSelectionListener(dbwTab, controller);
                    setTab(dbwTab, controller);
                }

            });
    }

    private void addTabSelectionListener(DbwTab dbwTab, Initializable controller) {
        if (controller instanceof TabSelectionListener) {
            dbwTab.setOnSelectionChanged(event -> {
                // The selection-changed event fires both when the tab gains and when it loses
                // selection; this check limits processTabSelection to gains.
                if (dbwTab.selectedProperty().getValue()) {
                    ((TabSelectionListener) controller).processTabSelection();
                }
            });
        }
    }

    private void setTab(DbwTab dbwTab, Initializable controller) {
        // Lets controllers that implement TabbedController keep a reference to their own tab.
        if(controller instanceof TabbedController) {
            ((TabbedController) controller).setTab(dbwTab);
        }
    }

    /**
     * Uses the same case-insensitive lookup as showTab; if no tab matches, nothing is renamed and
     * an error is logged.
     */
    public void renameTab(String currentName, String newName) {
        existsTab(currentName)
            .ifPresentOrElse(
                tab -> tab.setText(newName),
                () -> LogUtil.logErr("Tab rename failed. Could not find tab " + currentName)
            );
    }

    private void addZoomTextListener() {
        // Input is limited to integers of at most three characters, so the largest value that can
        // be typed is 999.
        zoomTextFormatter = FxTextFieldUtils.configureAsIntegerOnly(zoomText);
        FxTextFieldUtils.addTextLimiter(zoomText, 3);

        zoomText.focusedProperty().addListener((obs, oldIsFocused, newIsFocused) -> {
            if(newIsFocused) {
                // Selection is deferred until after the focus change has been handled, so typing
                // replaces the whole value.
                Platform.runLater(() -> {
                    zoomText.selectAll();
                });
            } else {
                // Losing focus applies the typed value, just as Enter does.
                updateDiagramZoom();
            }
        });

        zoomText.setOnKeyReleased((event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                updateDiagramZoom();
            }
        });
    }

    /**
     * Accepts 10 to 150 inclusive. For example, 200 exceeds 150 and 5 is below 10, so each
     * restores the diagram's current percent in the field and shows an error, while 80 is passed
     * to setZoom.
     */
    private void updateDiagramZoom() {
        if(currentDiagramController != null) {
            // The formatter value may be null, for example when the field has been emptied;
            // the diagram's current zoom is then shown again.
            Integer zoomPercent = zoomTextFormatter.valueProperty().get();
            if(zoomPercent == null) {
                displayCurrentZoom();
            } else if(zoomPercent > 150) {
                displayCurrentZoom();
                FxAlertUtils.showError("Zoom Limits", "Maximum zoom is 150%");
            } else if(zoomPercent < 10) {
                displayCurrentZoom();
                FxAlertUtils.showError("Zoom Limits", "Minimum zoom is 10%");
            } else {
                currentDiagramController.setZoom(zoomPercent);
            }
        }
    }

    /**
     * Callers must make sure currentDiagramController is not null.
     */
    private void displayCurrentZoom() {
        zoomText.setText(Integer.toString(currentDiagramController.getDiagram().getZoom().getPercent()));
    }

    // START Database Connection Support

    private static DbUser getUser() {
        return UserLookup.getUser();
    }

    /**
     * Items are loaded and the saved connection is selected before the listener is added, so this
     * start-up selection is not reported to the listener.
     */
    private void initConnectionsComboBox() {
        PrefixSelectionCustomizer.customize(connectionsComboBox);
        connectionComboHelper = new ConnectionComboHelper(connectionsComboBox);

        loadConnectionsComboBox();
        connectionComboHelper.selectSavedConnection();
        connectionComboHelper.addComboBoxListener();
    }

    private void loadConnectionsComboBox() {
        connectionComboHelper.loadComboBox();
    }

    // END Database Connection Support

    @Override
    public void update(UpdateChain chain) {
        // Runs on every notification, including the initial null one from initialize.
        refreshCommandButtons();

        // Reload the connections when a connection config has changed
        if(chain != null && chain.hasClassName(JdbcConfig.getClassName())) {
            loadConnectionsComboBox();
        }
    }

    public Consumer<String> getLeftStatusConsumer() {
        return leftStatusConsumer;
    }

    /**
     * Each button is disabled when the command chain has nothing to undo or redo.
     */
    private void refreshCommandButtons() {
        undoButton.setDisable(!CommandChain.getInstance().hasUndo());
        redoButton.setDisable(!CommandChain.getInstance().hasRedo());
    }

    public void selectTab(Tab tab) {
        mainTabPane.getSelectionModel().select(tab);
    }

    public TabPane getMainTabPane() {
        return mainTabPane;
    }

    // START Button Event Handlers

    @FXML
    public void openDatabaseDesign(ActionEvent event) {
        PromptOpenDatabase.prompt();
    }

    @FXML
    public void createNewDatabaseDesign(ActionEvent event) {
        CreateNewDatabase.promptNewDatabase();
    }

    @FXML
    public void saveDatabaseDesign(ActionEvent event) {
        SaveDatabase.save(statusPanelConsumers);
    }

    @FXML
    public void saveDatabaseDesignAs(ActionEvent event) {
        SaveDatabase.saveAs(statusPanelConsumers);
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // The save check runs before the JavaFX platform is shut down.
        SaveDatabase.checkSaveDatabase();
        Platform.exit();
    }

    @FXML
    public void showReverseEngineer(ActionEvent event) {
        showTab(TabConfig.REVERSE_ENGINEER);
    }

    @FXML
    public void showForwardEngineer(ActionEvent event) {
        showTab(TabConfig.FORWARD_ENGINEER);
    }

    @FXML
    public void showDatabaseCompare(ActionEvent event) {
        showTab(TabConfig.DATABASE_COMPARE);
    }

    @FXML
    public void showSqlEditor(ActionEvent event) {
        showTab(TabConfig.SQL_EDITOR);
    }

    @FXML
    public void showDatabaseDocumentation(ActionEvent event) {
        showTab(TabConfig.DATABASE_DOCUMENTATION);
    }

    @FXML
    public void showApplicationLog(ActionEvent event) {
        showTab(TabConfig.APPLICATION_LOG);
    }

    @FXML
    public void showLicensePanel(ActionEvent event) {
        showTab(TabConfig.LICENSE);
    }

    @FXML
    public void showPreferencesPanel(ActionEvent event) {
        showTab(TabConfig.PREFERENCES);
    }

    @FXML
    public void exportSvg(ActionEvent event) {
        DiagramExporter.exportCurrent(currentDiagramController, leftStatusConsumer, DiagramExportFormat.SVG);
    }

    @FXML
    public void exportPng(ActionEvent event) {
        DiagramExporter.exportCurrent(currentDiagramController, leftStatusConsumer, DiagramExportFormat.PNG);
    }

    // START Add Menu Items

    @FXML
    public void showAddDiagram(ActionEvent event) {
        // Adding a diagram needs no current diagram, unlike the add handlers that follow.
        PromptDiagramAdd promptAdd = new PromptDiagramAdd();
        promptAdd.actionPerformed();
    }

    @FXML
    public void showAddTable(ActionEvent event) {
        // The add handlers from here on need a current diagram or table; when there is none, they
        // only show a warning.
        DiagramLookup.getCurrentDiagram()
            .ifPresentOrElse((diagram) -> DiagramContextMenu.promptAddTable(diagram),
                () -> FxAlertUtils.showWarning(NO_DIAGRAM_SELECTED_TITLE, "Select a diagram to add table to.")
            );
    }

    @FXML
    public void showAddNote(ActionEvent event) {
        DiagramLookup.getCurrentDiagram()
            .ifPresentOrElse(
                (diagram) ->  NoteItemBuilder.getPromptAddCommand(diagram).actionPerformed(),
                () -> FxAlertUtils.showWarning(NO_DIAGRAM_SELECTED_TITLE, "Select a diagram to add note to.")
            );
    }

    @FXML
    public void showAddZone(ActionEvent event) {
        // The zone starts with an empty name at the diagram's glyph add point, or with a null
        // point when the lookup finds none.
        DiagramLookup.getCurrentDiagram()
            .ifPresentOrElse(
                (diagram) -> new PromptAdd<>(new ZoneGlyph(diagram, "", DiagramLookup.getGlyphAddPoint(diagram).orElse(null)), DialogConfig.ZONE).actionPerformed(),
                () -> FxAlertUtils.showWarning(NO_DIAGRAM_SELECTED_TITLE, "Select a diagram to add zone to.")
            );
    }

    @FXML
    public void showAddColumn(ActionEvent event) {
        // Column, index and foreign-key adds take the current table from DatabaseLookup rather
        // than from a diagram.
        DatabaseLookup.getCurrentTable()
            .ifPresentOrElse(
                (table) ->  ColumnItemBuilder.getAddColumnCommand(table).actionPerformed(),
                () -> FxAlertUtils.showWarning(NO_TABLE_SELECTED_TITLE, "Select a table to add column to.")
            );
    }

    @FXML
    public void showAddIndex(ActionEvent event) {
        DatabaseLookup.getCurrentTable()
            .ifPresentOrElse(
                (table) -> IndexItemBuilder.getAddIndexCommand(table).actionPerformed(),
                () -> FxAlertUtils.showWarning(NO_TABLE_SELECTED_TITLE, "Select a table to add index to.")
            );
    }

    @FXML
    public void showAddForeignKey(ActionEvent event) {
        DatabaseLookup.getCurrentTable()
            .ifPresentOrElse(
                TableItemBuilder::doPromptAddQuickForeignKey,
                () -> FxAlertUtils.showWarning(NO_TABLE_SELECTED_TITLE, "Select a table to add foreign key to.")
            );
    }

    // END Add Menu Items

    @FXML
    public void undo(ActionEvent event) {
        CommandChain.getInstance().undo();
    }

    @FXML
    public void redo(ActionEvent event) {
        CommandChain.getInstance().redo();
    }

    @FXML
    public void zoomIn(ActionEvent event) {
        if(currentDiagramController != null) {
            // Zoom.ZOOM_IN zooms in and Zoom.ZOOM_OUT zooms out, as set by these two handlers; the
            // exact step comes from DiagramController.
            currentDiagramController.doZoom(Zoom.ZOOM_IN);
        }
    }

    @FXML
    public void zoomOut(ActionEvent event) {
        if(currentDiagramController != null) {
            currentDiagramController.doZoom(Zoom.ZOOM_OUT);
        }
    }

    @FXML
    public void showAddConnection(ActionEvent event) {
        // The open Connections tab, if any, lists the new connection at once.
        new PromptAdd<>(new JdbcConfig(), DialogConfig.DATABASE_CONNECTION, () -> {
            // getInstance is null when no Connections tab controller exists, in which case the
            // reload is skipped.
            if (ConnectionsController.getInstance() != null) {
                ConnectionsController.getInstance().loadValues();
            }
        }).execute();
    }

    @FXML
    public void showAbout(ActionEvent event) {
        // Shows the About dialog modally, with no data object, for display only.
        DialogUtils.showModal(
            getClass(), DialogConfig.ABOUT,
            null,
            DialogPurpose.SHOW_DETAILS
        );
    }

    @FXML
    public void showConnections(ActionEvent event) {
        showTab(TabConfig.DATABASE_CONNECTIONS);
    }

    // END Button Event Handlers

    private void setTooltips() {
        openDatabaseDesignButton.setTooltip(new Tooltip("Open database design"));

        createNewDatabaseDesignButton.setTooltip(new Tooltip("Create new database design"));

        saveDatabaseDesignButton.setTooltip(new Tooltip("Save database design"));

        reverseEngineerButton.setTooltip(new Tooltip("Reverse engineer an existing database"));

        forwardEngineerButton.setTooltip(new Tooltip("Forward engineer database design changes"));

        databaseCompareButton.setTooltip(new Tooltip("Compare design and server databases"));

        undoButton.setTooltip(new Tooltip("Undo (Cmd + Z)"));

        redoButton.setTooltip(new Tooltip("Redo (Cmd + Y)"));

        addDiagramButton.setTooltip(new Tooltip("Add new diagram"));

        zoomInButton.setTooltip(new Tooltip("Zoom In"));

        zoomOutButton.setTooltip(new Tooltip("Zoom Out"));
    }

}
