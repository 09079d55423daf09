/*
 * Round-trips the two sample views of schemaA through ViewXmlCtrl and checks that name and SQL
 * survive the write to a DOM element and the read back.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.XmlHelper;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ViewXmlCtrlTest {

	private ViewXmlCtrl xmlCtrl;
	private View viewCar;
	private View viewEngine;
	private Document doc;

	/**
	 * Sets up the test environment
	 */
	@BeforeEach
	public void setUp() {
  	Database db = DataGen.getDatabaseData();
  	Schema sch = db.getSchema("schemaA");
  	viewCar = sch.getView(DataGen.getViewNameCar());
  	viewEngine = sch.getView(DataGen.getViewNameEngine());

		doc = XmlHelper.getNewDocument();
		xmlCtrl = new ViewXmlCtrl();
	}

	@Test
	public void toFromXml() {
		Element element = xmlCtrl.asXmlElement(doc, viewCar);
		View viewOut = xmlCtrl.fromXml(element);

		Assertions.assertEquals(viewCar.getName(), viewOut.getName());
		// On write, the SQL passes through XmlHelper.removeInvalidXmlChars, so equality here also
		// shows that step left the sample SQL unchanged.
		Assertions.assertEquals(viewCar.getSql(), viewOut.getSql());

		// The same document is reused; asXmlElement never appends the element it creates, so the
		// second round trip is independent of the first.
		element = xmlCtrl.asXmlElement(doc, viewEngine);
		viewOut = xmlCtrl.fromXml(element);

		Assertions.assertEquals(viewEngine.getName(), viewOut.getName());
		Assertions.assertEquals(viewEngine.getSql(), viewOut.getSql());
	}
}
