/*
 * Builds and reads a Binaries element with one Config child per connection, carrying its name and
 * password as attributes. fromXml turns such an element back into a map from connection name to
 * password.
 */
package com.seltatro.obdadex.security;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The passwords of the user's connections, by connection name, as XML. The text is kept in the
 * encrypted binary file, never in the profile.
 */
public class BinaryXmlCtrl {
	public static final String BINARIES_TAG = "Binaries";
	public static final String CONFIG_TAG = "Config";
	public static final String PASSWORD_ATTR = "Pw";

	public static Element asXmlElement(Document doc, List<JdbcConfig> jdbcConfigs) {
		Element binaries = doc.createElement(BINARIES_TAG);
		for (JdbcConfig jdbcConfig : jdbcConfigs) {
			Element config = doc.createElement(CONFIG_TAG);
			config.setAttribute(XmlHelper.NAME, jdbcConfig.getName());
			config.setAttribute(PASSWORD_ATTR, jdbcConfig.getPassword());
			binaries.appendChild(config);
		}
		return binaries;
	}

	public static Map<String, String> fromXml(Element binaries) {
		Map<String, String> passwords = new HashMap<>();
		// getElementsByTagName finds Config elements at any depth below binaries, not only direct
		// children.
		NodeList configs = binaries.getElementsByTagName(CONFIG_TAG);
		for (int i = 0; i < configs.getLength(); i++) {
			Element config = (Element) configs.item(i);
			// When two configs share a name, the later one wins. A missing attribute reads as an
			// empty string under the DOM.
			passwords.put(config.getAttribute(XmlHelper.NAME), config.getAttribute(PASSWORD_ATTR));
		}
		return passwords;
	}
}
