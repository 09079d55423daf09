/*
 * Backs one SQL editor tab, with a code area in the top pane and results shown below through
 * TableDataController. Executing runs the selected text, or the semicolon-delimited statement
 * around the caret, on a new thread through SqlEditorService. The result is then recorded in the
 * history on the FX thread and displayed in either the data grid or the history grid. Open and
 * save move the editor text to and from a file, and the file's name becomes the tab title.
 * initialize builds the editor and may prefill it with SQL generated for a table requested through
 * TableSqlLookup; setTab must be called before any file is opened or saved.
 */
package com.obdadex.editor.fx;

import com.obdadex.core.util.FileUtils;
import com.obdadex.core.util.StringUtils;
import com.obdadex.db.SqlEditorService;
import com.obdadex.fx.common.TabbedController;
import com.obdadex.fx.db.DataResultHistoryService;
import com.obdadex.fx.db.TableDataController;
import com.obdadex.fx.db.TableSqlLookup;
import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.root.DbwTab;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.sql.show.EShowSqlType;
import com.seltatro.obdadex.sql.show.ShowSqlCtrl;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;

public class SqlEditorController implements Initializable, StatementExecutor, TabbedController {

	/**
	 * Created in initialize rather than at construction, so it is null until FXML loading reaches
	 * initialize.
	 */
	private CodeAreaWrapper codeAreaWrapper;
	private final SqlEditorService sqlEditorService = new SqlEditorService();
	/**
	 * Holds every result, passed or failed, and is exposed to other code through
	 * getDataResultHistoryService.
	 */
	private final DataResultHistoryService dataResultHistoryService = new DataResultHistoryService();

	private DbwTab dbwTab;
	/**
	 * File behind the editor text. It stays null until the first successful open or save, and
	 * while it is null saveFile asks for a location.
	 */
	private Path path;

	/**
	 * Delimiter used to cut out the statement around the caret.
	 */
	private static final String SEPARATOR = ";";
	/**
	 * Puts the first divider at 18% of the split pane, leaving most of the space to the data grid.
	 */
	private static final double TABLE_DATA_DIVIDER_POSITION = 0.18;

	@FXML private Button openButton;
	@FXML private Button saveButton;
	@FXML private Button executeButton;

	@FXML private Tab dataTab;

	@FXML private SplitPane splitPane;
	@FXML private BorderPane topPane;
	@FXML private TableDataController tableDataController;

	@Override public void initialize(URL url, ResourceBundle rb) {
		codeAreaWrapper = new CodeAreaWrapper();
		topPane.setCenter(codeAreaWrapper.getStackPane());
		this.tableDataController.setSqlEditorController(this);
		// The editor starts empty, so the prefill below only replaces empty text.
		setText("");
		codeAreaWrapper.setStatementExecutor(this);
		// Runs after the executor is attached, so generated SQL is in place before the user can
		// run anything.
		checkPopulateGeneratedSql();
		// Deferred until initialize has returned, by which time the code area sits in the scene.
		Platform.runLater(() -> codeAreaWrapper.requestFocus());
		setTooltips();
	}

	@FXML @Override
	public void executeStatement() {
		// A non-empty selection takes priority; null or empty falls back to the statement under
		// the caret.
		String selectedText = codeAreaWrapper.getSelectedText();
		if (!Strings.isNullOrEmpty(selectedText)) {
			doSql(selectedText);
		} else {
			executeCaretPositionStatement();
		}
	}

	public void doSql(String sql) {
		// Each call starts its own thread so a slow query does not block the FX thread. No limit
		// or ordering applies between concurrent runs.
		Thread taskThread = new Thread(() -> doSqlDispatch(sql));
		taskThread.start();
	}

	private void doSqlDispatch(String sql) {
		try {
			// This method runs off the FX thread, so every UI update from here goes through
			// Platform.runLater.
			DbDataResult dataResult = this.sqlEditorService.doSql(sql);
			Platform.runLater(() -> displayResults(dataResult));
		} catch (Exception ex) {
			LogUtil.logErr("Error executing SQL: " + ex.getMessage());
			// An error result built from the exception goes into the history just like a failed
			// result, and the history grid then shows it.
			addToHistory(ConnectionFactory.getErrorResult(ex, sql));
			Platform.runLater(() -> showHistoryGrid());
		}
	}

	private void displayResults(DbDataResult dataResult) {
		addToHistory(dataResult);
		// There are three outcomes: passed with rows shows the data grid; passed without a result
		// set, such as an update, shows the history; failed titles the tab "Error" and shows the
		// history.
		if (dataResult.getPassed()) {
			if (dataResult.getHasResultSet()) {
				showDataGrid(dataResult);
			} else {
				showHistoryGrid();
			}
		} else {
			// The title stays "Error" until a later result that carries a table renames it in
			// showDataGrid.
			this.dataTab.setText("Error");
			showHistoryGrid();
		}
	}

	/**
	 * If no text is selected, then find the statement or SQL on the line where
	 * the carat is. It must be delimited before and after by the semi-colon ';' token.
	 * If no statement is found, then an alert is shown. If a statement is found then
	 * it is executed.
	 */
	private void executeCaretPositionStatement() {
		String fullText = getFullText();
		int caretPosition = this.codeAreaWrapper.getCaretPosition();
		StringUtils.getCaretStatement(fullText, SEPARATOR, caretPosition)
				.ifPresentOrElse(text -> doSql(text), () -> showNoStatementFound());
	}

	@FXML public void saveFile() {
		// With no file yet, the user picks a location; cancelling leaves path null and writes
		// nothing.
		if (this.path == null) {
			FileChooser fileChooser = new FileChooser();
			File initialDirectory = FileUtils.getMostRecentFolder();
			fileChooser.setInitialDirectory(initialDirectory);
			fileChooser.getExtensionFilters()
					.addAll(
							new FileChooser.ExtensionFilter("SQL File", "*.sql"),
							new FileChooser.ExtensionFilter("Text File", "*.txt")
					);
			File selectedFile = fileChooser.showSaveDialog(App.getStage());
			if (selectedFile != null) {
				// The path is set before writing, so if the write fails the tab already shows the
				// new name and later saves go to that file.
				setPath(Path.of(selectedFile.getAbsolutePath()));
				writePath();
			}
		} else {
			writePath();
		}
	}

	private void writePath() {
		try {
			// Writes the whole editor text as UTF-8, replacing any existing content.
			Files.writeString(this.path, getFullText());
			// Setting the same path again refreshes the tab title after a successful write.
			setPath(this.path);
		} catch (IOException ex) {
			// The text stays in the editor, so the user can retry.
			FxAlertUtils.showError(ex);
		}
	}

	private String getFullText() {
		return this.codeAreaWrapper.getText();
	}

	private void setPath(Path path) {
		this.path = path;
		// The tab shows only the file name, for example reports/q.sql becomes "q.sql". This needs
		// dbwTab to be set already.
		this.dbwTab.setText(path.getFileName().toString());
	}

	@FXML public void openFile() {
		Optional<File> promptOpenFile = PromptOpenSqlFile.promptOpenFile();
		promptOpenFile.ifPresent(file -> {
			// The path is set after reading, so a failed read leaves the tab tied to its current
			// file.
			Path openedPath = Path.of(file.getAbsolutePath());
			try {
				// Reads the file as UTF-8; malformed bytes raise an IOException and are reported
				// by the catch below.
				setText(Files.readString(openedPath));
				setPath(openedPath);
			} catch (IOException ex) {
				FxAlertUtils.showError(ex);
			}
		});
	}

	private void showDataGrid(DbDataResult dataResult) {
		// Only results tied to a table rename the data tab, using the table's dot notation.
		if (dataResult.getTable() != null) {
			this.dataTab.setText(dataResult.getTable().getDotNote());
		}
		this.tableDataController.showDataGrid();
	}

	private void checkPopulateGeneratedSql() {
		// Prefill happens only when a table view has been flagged for this editor.
		if (TableSqlLookup.isDoAutoPopulate()) {
			EShowSqlType showSqlType = TableSqlLookup.getShowSqlType();
			Table table = TableSqlLookup.getTable();
			switch (showSqlType) {
				case TABLE_DATA:
					// Loads the table's rows into the grid and shows the SQL that produced them.
					DbDataResult dbDataResult = this.tableDataController.loadData(table);
					setText(dbDataResult.getSql());
					this.splitPane.setDividerPosition(0, TABLE_DATA_DIVIDER_POSITION);
					break;
				default:
					// Any other type builds SQL text for the table from the current database and
					// the user's current connection config; nothing is executed.
					JdbcConfig jdbcConfig = UserLookup.getUser().getCurrentJdbcConfig();
					ShowSqlCtrl showSqlCtrl = new ShowSqlCtrl(DatabaseLookup.getDatabase(), jdbcConfig, table);
					String sql = showSqlCtrl.getSql(TableSqlLookup.getShowSqlType());
					setText(sql);
					break;
			}
			// Cleared after use so the request fills only this one editor.
			TableSqlLookup.clearAutoPopulateFlag();
		}
	}

	private void showHistoryGrid() {
		this.tableDataController.showHistoryGrid();
	}

	public void addToHistory(DbDataResult dataResult) {
		this.dataResultHistoryService.addDataResult(dataResult);
	}

	private void setText(String text) {
		this.codeAreaWrapper.setText(text);
	}

	private void showNoStatementFound() {
		FxAlertUtils.showWarning("Invalid SQL", "Empty or null SQL statement");
	}

	private void setTooltips() {
		this.openButton.setTooltip(new Tooltip("Open SQL File (Cmd + Shift + O)"));
		this.saveButton.setTooltip(new Tooltip("Save SQL File (Cmd + Shift + S)"));
		this.executeButton.setTooltip(new Tooltip("Execute single statement (Cmd + Enter)"));
	}

	private String getTestText() {
		StringBuilder sb = new StringBuilder();
		sb.append("select * from company.pathologist;").append("\n");
		sb.append("select * from company.patient;").append("\n");
		sb.append("select * from company.picturefile;").append("\n");
		sb.append("select * from website.subscriber;").append("\n");
		sb.append("select * from website.subscription;").append("\n");
		sb.append("select * from company.report;select * from company.picture;").append("\n");
		sb.append("-- MySQL Select statement").append("\n");
		sb.append("select * from patient;").append("\n");
		sb.append("select * from report;").append("\n");
		sb.append("select * from subscriber;").append("\n");
		sb.append("select patientid, name, sourceid from patient;").append("\n");
		sb.append("").append("\n");
		sb.append("-- multiline sql command").append("\n");
		sb.append("SELECT * FROM").append("\n");
		sb.append("company.patient;").append("\n");
		sb.append("").append("\n");
		sb.append("-- MySQL").append("\n");
		sb.append("insert into Patient (name, sourceid) values ('newbie', '2199'); ").append("\n");
		sb.append("update Patient set name = 'NameUpdated' where name = 'NameA';").append("\n");
		sb.append("").append("\n");
		sb.append("-- PostgreSQL").append("\n");
		sb.append("DELETE from company.picturefile  WHERE picturefileid = 8;").append("\n");
		sb.append("insert into company.patient (name, sourceid) values ('newbie', '2199');").append("\n");
		sb.append("update company.patient set name = 'NameUpdated' where name = 'NameA';");
		return sb.toString();
	}

	/**
	 * Returns the same history instance this controller adds every result to.
	 */
	public DataResultHistoryService getDataResultHistoryService() {
		return this.dataResultHistoryService;
	}

	@Override
	public void setTab(DbwTab dbwTab) {
		// Must be called before any open or save, since setPath writes the tab title.
		this.dbwTab = dbwTab;
	}
}
