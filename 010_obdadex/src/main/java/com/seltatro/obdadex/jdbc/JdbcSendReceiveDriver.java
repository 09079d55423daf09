/*
 * Sends one SQL command at a time over a JDBC connection and publishes the result to observers as
 * an Object[][] matrix, with a status text in inMessage_. sendMessage opens the connection on
 * first use, asks TranslatorCtrl for a translation for the configured DBMS and runs either the
 * translated query or the command as written. A connection config must be set with
 * setConnectionConfig first; otherwise the open fails and the error text goes to the observers.
 * The driver also observes its DbUser and passes on to its own observers the chains that carry a
 * connection config.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.coreclasses.script.ISendReceiveDriver;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;
import com.seltatro.coreclasses.text.scanner.SqlKeywordScanner;
import com.seltatro.coregui.Icons;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.translate.QueryTranslation;
import com.seltatro.obdadex.translate.TranslatorCtrl;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public final class JdbcSendReceiveDriver implements ISendReceiveDriver, IObserver {
	private Connection conn_;
	private IConnectionConfig config_;
	private String inMessage_;
	private boolean errorFlag_ = false;
	private IObservable observable_;
	/**
	 * Result of the last command; sendMessage replaces it on both success and failure.
	 */
	private Object[][] data_;
	private TranslatorCtrl translatorCtrl_ = new TranslatorCtrl();
	private DbUser user_;
	public static final String TITLE = App.getRes("sql.comm.label");
	
	public JdbcSendReceiveDriver(DbUser user_) {
		super();
		observable_ = new BasicObservable();
		
		this.user_ = user_;
		// Registering with the user lets that user's notifications reach update.
		this.user_.addObserver(this);
	}
	public void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}
	
	public void closeConnection() throws Exception {		
		ConnectionFactory.close(conn_);
	}
	
	public String getInMessage() {
		return inMessage_;
	}
	public int getObserverCount() {
		return observable_.getObserverCount();
	}
	
	public boolean getErrorFlag() {
		return errorFlag_;
	}
	
	/**
	 * Throws if no config is set, or if the connection comes back already closed.
	 */
	public void openConnection() throws Exception {
		if (config_ != null) {
			conn_ = ConnectionFactory.getConnection(config_);
			if (conn_.isClosed())
				throw new Exception(App.getRes("connection.did.not.open.msg"));
				
		}	else
			throw new Exception(App.getRes("connection.config.not.specified")
							+ "\n" + "Use the menu: Tools > Connections to define server " 
							+ "connections.");		
	}
	
	public void removeAllObservers() {
		observable_.removeAllObservers();		
	}	
	
	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);		
	}
	
	public void notifyObservers(UpdateChain chain) {
        // The driver adds itself to the chain before forwarding, so observers can see that the
        // chain passed through it.
        chain.add(this);
        observable_.notifyObservers(chain);
    }
	
	public void update(UpdateChain chain) {
		// Only chains that carry an IConnectionConfig are forwarded; all others stop here.
		if (chain.hasInteface(IConnectionConfig.class.getName()))
			notifyObservers(chain);        
    }
	
	public void sendMessage(String command) {
		String translationText = "";
		
		try {
			clearResults();
			
			if (!isConnected()) {
				openConnection();
			}
			
			// The config is cast to JdbcConfig, so any other IConnectionConfig fails here and is
			// reported as an error; this local also hides the field.
			JdbcConfig config_ = (JdbcConfig) this.config_;
			Dbms dbms = config_.getDbms();
			
			QueryTranslation translation = translatorCtrl_.getTranslation(command,
					dbms, config_);
			
			String queryText;
			
			if (translation != null) {
				queryText = translation.getQuery().getQueryText();
				translationText = translation.toString();
			}	else 
				queryText = command;
			
			// The finally block closes the statement even when execute or buildDataArray throws.
			Statement statement = conn_.createStatement();
			
			try {
				statement.execute(queryText);
				
				ResultSet resultSet = statement.getResultSet();
							
				buildDataArray(resultSet, command, translationText);
			} finally {
				statement.close();
			}
						
			errorFlag_ = false;
			
		} catch (Exception e) {
			// The error text combines the exception message, the translation text if there was
			// one, and the command sent.
			inMessage_ = FileHelper.getRes("err.title") + ": \n" + e.getMessage() + "\n" +
					App.getRes("command.sent.msg")
					+ translationText + ": \n" + command;
			
			data_ = getEmptyDataMatrix();
			errorFlag_ = true;
		}		
		// Observers are notified after both success and failure, and receive the current data
		// matrix.
		notifyObservers(new UpdateChain(data_));			
	}
	
	private void buildDataArray(ResultSet resultSet, String command, String translationText)
			throws Exception {
		
		String translationSuffix = Validator.isStringValid(translationText) ? 
				" (" + translationText + ") " : "";
		String finishedTitle = App.getRes("command.finished.title") + translationSuffix; 
				
		// JDBC gives a null result set when the command returned an update count or nothing; such
		// commands get the single-cell matrix.
		if (resultSet != null) {				
			data_ = JdbcHelper.rsToMatrix(resultSet);
						
			// A matrix with one row or fewer, or with an empty first row, is reported as an empty
			// result.
			if (data_.length > 1 && data_[0].length > 0) {
				inMessage_ = finishedTitle + ": \n" + command;
			} else {
				inMessage_ = finishedTitle + " [" + App.getRes("empty.resultset.msg") + "]" + ": \n" + command;
			}
							
		} else {
			inMessage_ = finishedTitle + ": \n" + command;						
			data_ = getEmptyDataMatrix();
		}			
	}
	
	private Object[][] getEmptyDataMatrix() {
		// A fresh one-by-one matrix holding a single space on every call.
		Object[][] matrix = {{" "}};
		
		return matrix;
	}
	
	/**
	 * data_ is left as it is here; the command's outcome overwrites it later.
	 */
	private void clearResults() {
		inMessage_ = "";
		errorFlag_ = false;
	}
	/**
	 * Any open connection is closed before the config is swapped, so the old connection is not
	 * leaked. The caller opens the new one with openConnection, where a bad config throws.
	 */
	public void setConnectionConfig(IConnectionConfig config_) {
		// A failure to close the old connection is only logged; the new config is set anyway.
		try {
			if (isConnected())
				closeConnection();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		this.config_ = config_;
	}
	public Object[][] getInData() {
		return data_;
	}
	public boolean isConnected() {
		boolean connected;
		
		try {			
			if (conn_ == null || conn_.isClosed())
				connected = false;
			else
				connected = true;
			
		}	catch (Exception e) {
			// An error while checking the connection counts as disconnected, so sendMessage tries
			// to open a new one.
			connected = false;
			LogUtil.printStackTrace(e);
		}		
		return connected;
	}
	
	public List getConnectionConfigs() {
		List list = user_.values(JdbcConfig.clazz());
		
		// Never returns null; a user with no JDBC configs gives an empty list.
		if (list == null) {
			list = new ArrayList();
		}		
		return list;
	}
	
	public ImageIcon getIcon() {
		return Icons.SQL_COMM;
		
	}
	
	public String getTitle() {		
		return TITLE;
	}
	
	public String getToolTip() {
		return App.getRes("sql.comm.tooltip");			
	}

	public ISingleWordScanner getKeywordScanner() {
		return SqlKeywordScanner.instance();
	}
}
