package com.seltatro.coreclasses.script;

import java.util.Properties;

/**
 * What a connection to a database server is opened with.
 */
public interface IConnectionConfig
{
	/**
	 * Tells the database system that the driver and connection string are for.
	 */
	int getDbmsId();

	String getDriverClassName();

	String getConnectionString();

	String getServer();

	String getObjectInstanceName();

	String getUserName();

	/**
	 * Also found in getProps, together with the user name.
	 */
	String getPassword();

	/** @return whether the connection is opened with SSL */
	boolean getSSL();

	/** @return the connection properties, user and password among them */
	Properties getProps();
}
