/*
 * Checks a JDBC configuration by opening a connection with it and closing that connection at once,
 * as one test step behind the ITestCtrl interface. doTest first rejects a null configuration and
 * then tries the connection. A failure surfaces as a plain Exception whose message is the cleaned
 * driver text. The title and two help links give the surrounding test display its labels.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.element.test.ITestCtrl;
import com.seltatro.obdadex.element.ui.InternetLink;
import com.seltatro.obdadex.util.FileHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements logic for testing a given JDBC configuration.
 */

public final class JdbcConfigTestCtrl implements ITestCtrl
{
	private JdbcConfig config_;
	public static final String FAQ_URL =
		"http://www.sqltool.example/faq/faq_base.shtml#connections";
	public static final String SAMPLES_URL =
			"http://www.sqltool.example/faq/sample_conns/conns_sample_base.shtml";

	public JdbcConfigTestCtrl(JdbcConfig config) { config_ = config; }

	@Override
	public void doTest() throws Exception {
		// Runs before the connection attempt, so a missing configuration fails with the resource
		// message instead of a connection error.
		validateObj(config_);
		testConnection(config_);
	}
	
	private void testConnection(JdbcConfig config) throws Exception {
		try {
			Connection conn = ConnectionFactory.getConnection(config);
			// Only reaching this line matters: the connection is closed straight away and nothing
			// else is used from it.
			ConnectionFactory.close(conn);
		} catch (Exception e) {
			// Reduce the driver's message to the most specific MySQL error.
			String cleanMsg = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
			// The new exception carries only the cleaned message, and the original exception is
			// not attached as its cause.
			throw new Exception(cleanMsg);
		}
	}

	@Override
	public String getTitle() {
		return FileHelper.getResource( "test.connection.title" );
	}

	private void validateObj(Object obj) throws Exception {
		if (obj == null) {
			throw new IllegalArgumentException(
					FileHelper.getResource("connection.not.defined"));
		}
	}

	@Override
	public List<InternetLink> getHelpLinks() {
		// Builds a fresh list on each call, with the samples link first and then the FAQ link.
		List<InternetLink> links = new ArrayList<InternetLink>();
		links.add(new InternetLink(
			"View sample connection configurations", SAMPLES_URL));
		links.add(new InternetLink(
				"View connection configuration FAQ", FAQ_URL));
		return links;
	}

}
