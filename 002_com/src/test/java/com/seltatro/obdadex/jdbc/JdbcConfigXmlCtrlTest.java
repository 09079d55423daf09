/*
 * Checks that a MySQL configuration survives a round trip through JdbcConfigXmlCtrl. beforeEach
 * loads the secure MySQL test configuration, overrides SSL, port, DSN and optional parameters, and
 * adds an ignored schema. As a result, fields that the base configuration may leave unset carry
 * known values before toFromXml writes the configuration to an element and reads it back.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.util.XmlHelper;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JdbcConfigXmlCtrlTest
{
	private JdbcConfig jdbcConfigIn;
	private static final String IGNORE_SCHEMA = "IgnoreSchema";
	private static final String OPTIONAL_PARAMS = "Some optional params";
	private static final String DSN = "myDSN";

	@BeforeEach
	public void beforeEach()
	{
		jdbcConfigIn = ConnData.getMySqlSecureConfig();
		jdbcConfigIn.setSSL(true);
		jdbcConfigIn.setPort(33);
		jdbcConfigIn.setDsn(DSN);
		jdbcConfigIn.setOptionalParams(OPTIONAL_PARAMS);
		jdbcConfigIn.getSchemaIgnoreCtrl().add(IGNORE_SCHEMA);
	}

	@Test
	public void toFromXml()
	{
		Document doc = XmlHelper.getNewDocument();
		// The element is created but not appended to the document, and fromXml reads it directly.
		Element element = JdbcConfigXmlCtrl.asXmlElement(doc, jdbcConfigIn);
		JdbcConfig jdbcConfigOut = JdbcConfigXmlCtrl.fromXml(element);
		// assertAll runs every check and reports all mismatches together. The expected server,
		// database and user name values come from the secure MySQL configuration in ConnData.
		Assertions.assertAll(new Executable[] {
			() -> MatcherAssert.assertThat("Name", jdbcConfigOut.getName(), CoreMatchers.is(jdbcConfigIn.getName())),
			() -> MatcherAssert.assertThat("DbmsType", jdbcConfigOut.getDbms().getDbmsType() , CoreMatchers.is(DbmsType.MYSQL)),
			() -> MatcherAssert.assertThat("Server", jdbcConfigOut.getServer(), CoreMatchers.is("localhost")),
			() -> MatcherAssert.assertThat("Db Name", jdbcConfigOut.getDatabaseName(), CoreMatchers.is("secure_db")),
			() -> MatcherAssert.assertThat("DSN", jdbcConfigOut.getDsn(), CoreMatchers.is(DSN)),
			() -> MatcherAssert.assertThat("User Name", jdbcConfigOut.getUserName(), CoreMatchers.is("secureguy")),
			() -> MatcherAssert.assertThat("Port", jdbcConfigOut.getPort(), CoreMatchers.is(33)),
			() -> MatcherAssert.assertThat("Optional", jdbcConfigOut.getOptionalParams(), CoreMatchers.is(OPTIONAL_PARAMS)),
			() -> MatcherAssert.assertThat("SSL", jdbcConfigOut.getSSL(), CoreMatchers.is(true)),
			() -> MatcherAssert.assertThat("Ignore Schema", jdbcConfigOut.getSchemaIgnoreCtrl().getIgnoreNms().get(0), CoreMatchers.is(IGNORE_SCHEMA))
		});
	}
}
