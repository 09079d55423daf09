/*
 * Turns a JDBC configuration into a DOM element and back again. asXmlElement writes each
 * connection field as a simple child element, SSL as an attribute and the schema ignore list as a
 * nested element built by SchemaIgnoreCtrlXmlCtrl. fromXml reads the same tag names and builds a
 * new JdbcConfig from them. Both directions share the tag constants, so renaming one changes the
 * stored format and stops earlier files from being read.
 */
package com.seltatro.obdadex.jdbc;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.schema.SchemaIgnoreCtrlXmlCtrl;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Used for importing and exporting connection configurations to XML.
 */

public class JdbcConfigXmlCtrl {

	private static final String NAME_TAG = "Name";
	private static final String DBMS_TYPE_TAG = "DbmsType";
	private static final String SERVER_TAG = "Server";
	private static final String DB_NAME_TAG = "Database";
	private static final String DSN_TAG = "Dsn";
	private static final String USER_NAME_TAG = "UserName";
	private static final String OPTIONAL_TAG = "OptParam";
	private static final String PORT_TAG = "Port";
	private static final String SSL_TAG = "ssl";

	/**
	 * Read only by fromXml, as a fallback for XML that has no DbmsType element; asXmlElement never
	 * writes it.
	 */
	@Deprecated
	private static final String DBMS_TAG = "DbmsName";

	public static Element asXmlElement(Document doc, JdbcConfig jdbcConfig)
	{
		// The element's own tag comes from the configuration's map name, and fromXml takes the
		// element directly without checking that tag.
		Element element = doc.createElement(jdbcConfig.getMapName());
		XmlHelper.addElementSimple(doc, element, NAME_TAG, jdbcConfig.getName());
		XmlHelper.addElementSimple(doc, element, DBMS_TYPE_TAG, jdbcConfig.getDbms().getDbmsType().name());
		XmlHelper.addElementSimple(doc, element, SERVER_TAG, jdbcConfig.getServer());
		XmlHelper.addElementSimple(doc, element, DB_NAME_TAG, jdbcConfig.getDatabaseName());
		XmlHelper.addElementSimple(doc, element, DSN_TAG, jdbcConfig.getDsn());
		XmlHelper.addElementSimple(doc, element, USER_NAME_TAG, jdbcConfig.getUserName());
		XmlHelper.addElementSimple(doc, element, PORT_TAG, jdbcConfig.getPort());
		XmlHelper.addElementSimple(doc, element, OPTIONAL_TAG, jdbcConfig.getOptionalParams());
		XmlHelper.setAttr(element, SSL_TAG, jdbcConfig.getSSL());
		element.appendChild(SchemaIgnoreCtrlXmlCtrl.asXmlElement(doc, jdbcConfig.getSchemaIgnoreCtrl()));
		return element;
	}

	public static JdbcConfig fromXml(Element element)
	{
		String server = XmlHelper.getFirstElementValue(element, SERVER_TAG);
		String dbName = XmlHelper.getFirstElementValue(element, DB_NAME_TAG);
		String dsn = XmlHelper.getFirstElementValue(element, DSN_TAG);
		String userName = XmlHelper.getFirstElementValue(element, USER_NAME_TAG);
		String optionalParams = XmlHelper.getFirstElementValue(element, OPTIONAL_TAG);
		int port = XmlHelper.getElementValueInt(XmlHelper.getFirstElementByTagName(element, PORT_TAG));
		boolean ssl = XmlHelper.getAttrBool(element, SSL_TAG);

		DbmsType dbmsType;
		String dbmsTypeText = XmlHelper.getFirstElementValue(element, DBMS_TYPE_TAG);
		// A missing or empty DbmsType element selects the old-name path. Any other text must match
		// a DbmsType constant name exactly, or valueOf throws IllegalArgumentException.
		if(!Strings.isNullOrEmpty(dbmsTypeText))
		{
			dbmsType = DbmsType.valueOf(dbmsTypeText);
		}
		else
		{
			// No DBMS type tag: fall back to the deprecated DBMS name tag.
			String dbmsName = XmlHelper.getFirstElementValue(element, DBMS_TAG);
			dbmsType = DbmsType.fromOldName(dbmsName);
		}

		JdbcConfig newCfg = new JdbcConfig(DbmsFactory.fromDbmsType(dbmsType),
				server, dbName, dsn, userName, "", port);
		newCfg.setSSL(ssl);
		newCfg.setOptionalParams(optionalParams);

		Element elmIgnoreCtrl = XmlHelper.getFirstElementByTagName(element, "ignoreSchemas");
		// Without an ignoreSchemas element, the new configuration keeps whatever ignore control
		// its constructor set up.
		if (elmIgnoreCtrl != null) {
			newCfg.setSchemaIgnoreCtrl(SchemaIgnoreCtrlXmlCtrl.fromXml(elmIgnoreCtrl));
		}

		return newCfg;
	}

}
