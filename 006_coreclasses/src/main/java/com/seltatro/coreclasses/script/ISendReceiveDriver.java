package com.seltatro.coreclasses.script;

import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;

import java.util.List;

/**
 * Sends commands over a connection and keeps the message and data that came back; observers are
 * told of each answer.
 */
public interface ISendReceiveDriver extends IObservable, ITitled
{
	/** @return the IConnectionConfig items that can be chosen */
	List getConnectionConfigs();

	/**
	 * One of getConnectionConfigs, used by the next openConnection.
	 */
	void setConnectionConfig(IConnectionConfig config);

	void openConnection() throws Exception;

	void closeConnection() throws Exception;

	boolean isConnected();

	/**
	 * The answer is then read through getInMessage, getInData and getErrorFlag, and the observers
	 * are told of it.
	 */
	void sendMessage(String command);

	String getInMessage();

	Object[][] getInData();

	boolean getErrorFlag();

	/**
	 * Finds the keywords of the commands, e.g. to colour them.
	 */
	ISingleWordScanner getKeywordScanner();
}
