/*
 * Reverse engineers the database behind the user's current JDBC configuration. The click handler
 * starts a worker thread that asks the config's metadata controller to reverse engineer, converts
 * the result into an element Database, and posts diagram creation and the swap of the current
 * database onto the FX thread. Log and status text from the worker reach the UI only through
 * Platform.runLater. The controller observes the user for connection changes and the metadata
 * controller for milestone descriptions, which it appends to the process log.
 */
package com.seltatro.obdadex.javafx.db;

import com.seltatro.obdadex.diagram.bldr.AutoDiagramBuilder;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.root.SaveDatabase;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.xml.converter.ElementDbConverter;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class ReverseEngineerController implements Initializable, IObserver
{
	/**
	 * Reloaded whenever the user reports a config change; null means no connection is chosen.
	 */
	private JdbcConfig 								jdbcConfig;
	/**
	 * Set by the worker thread and read in update; null until the first run.
	 */
	private IMetaDataCtrl 								revEngCtrl;

	@FXML
	public TextArea									processLog;
	@FXML
	public TextArea									errorLog;
	@FXML
	public TextField								connectionText;
	@FXML
	public Button									reverseEngineerButton;
	@FXML
	public Label		statusLabel;

	@Override
	public void initialize(URL url, ResourceBundle rb)
	{
		loadConnection();
		// Registering here makes update reload the connection label when the user's config
		// changes.
		getUser().addObserver(this);
	}

	private void loadConnection()
	{
		this.jdbcConfig = getUser().getCurrentJdbcConfig();
		if (this.jdbcConfig != null)
			connectionText.setText(this.jdbcConfig.getName());
		else
			connectionText.setText("< Database Connection not set >");
	}

	private static DbUser getUser()
	{
		return UserLookup.getUser();
	}

	private void startReverseEngineer()
	{
		updateStatusThreaded("Reverse engineering server database...");
		// Called directly because this runs on the FX thread from the click handler; only the
		// worker's UI updates go through runLater.
		clearMessages();
		Thread taskThread;
		// A separate thread keeps the UI responsive while the metadata is read.
		taskThread = new Thread(this::reverseEngineerDispatch);
		taskThread.start();
	}

	private void updateStatusThreaded(final String text)
	{
		Platform.runLater(() -> statusLabel.setText(text));
	}

	private void clearMessages()
	{
		processLog.clear();
		errorLog.clear();
	}

	private void reverseEngineerDispatch()
	{
		if (this.jdbcConfig != null)
		{
			appendProcessThreaded("Reverse engineering started");
			this.revEngCtrl = this.jdbcConfig.getMetaDataCtrl();
			// Observing the metadata controller routes its progress notifications into update.
			this.revEngCtrl.addObserver(this);
			try
			{
				Database revEngDb = ElementDbConverter.toElementDb(this.revEngCtrl.reverseEngineer());
				appendProcessThreaded("\nReverse engineering completed");
				appendProcessThreaded("\nCreating diagrams");
				updateStatusThreaded("");
				// runLater tasks run in the order they are posted, so "Diagrams created" appears
				// only after createDiagrams has run, and the database swap follows both.
				Platform.runLater(() -> createDiagrams(revEngDb));
				appendProcessThreaded("\nDiagrams created");
				Platform.runLater(() -> setReversEngineeredDatabase(revEngDb));
			}
			catch (Exception ex)
			{
				// Any exception from reading or converting ends the run with a message in each
				// log; the status label keeps its "Reverse engineering..." text, since it is
				// cleared only on success.
				appendProcessThreaded("\nError during database reverse engineer");
				appendErrorThreaded("Error: " + ex.getMessage());
			}
		}
		else
			Platform.runLater(FxAlertUtils::showConnectionNotSelected);
	}

	private void setReversEngineeredDatabase(final Database reverseEngineeredDb)
	{
		// checkSaveDatabase is called before the current database is replaced with the
		// reverse-engineered one.
		SaveDatabase.checkSaveDatabase();
		DatabaseLookup.setDatabase(reverseEngineeredDb);
	}

	private void createDiagrams(final Database revEngDb)
	{
		AutoDiagramBuilder autoDiagramBldr = new AutoDiagramBuilder(revEngDb);
		autoDiagramBldr.addAutoDiagrams();
	}

	private void appendProcessThreaded(final String text)
	{
		Platform.runLater(() -> processLog.appendText(text));
	}

	private void appendErrorThreaded(final String text)
	{
		Platform.runLater(() -> errorLog.appendText(text));
	}

	@Override
	public void update(UpdateChain chain)
	{
		// An update naming the JdbcConfig class means the connection changed; any other update is
		// treated as possible progress from revEngCtrl.
		if (chain.hasClassName(JdbcConfig.getClassName()))
		{
			// connection has changed
			loadConnection();
		}
		// check if the reverse engineer controller has a milestone description, and if so
		// append it to the process text area
		else if (this.revEngCtrl != null && this.revEngCtrl.getMilestoneDesc() != null)
		{
			// Posted with runLater because the notification may arrive on the worker thread.
			appendProcessThreaded(this.revEngCtrl.getMilestoneDesc() + "\n");
		}
	}

	@FXML
	public void reverseEngineerClick(ActionEvent event)
	{
		// Generic connections only get a warning; a null config still starts the thread, which
		// then shows the connection-not-selected alert.
		if (this.jdbcConfig != null && this.jdbcConfig.isGeneric())
			FxAlertUtils.showGenericConnectionWarning("Reverse Engineer");
		else
			startReverseEngineer();
	}
}
