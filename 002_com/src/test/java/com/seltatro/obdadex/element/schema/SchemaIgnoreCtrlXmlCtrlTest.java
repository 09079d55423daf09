/*
 * Checks that ignore names survive a round trip through the XML form: two names go out to an
 * element and come back with the same count and in the same order.
 */
package com.seltatro.obdadex.element.schema;

import com.seltatro.obdadex.util.XmlHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

public class SchemaIgnoreCtrlXmlCtrlTest {




	private SchemaIgnoreCtrl schemaIgnoreCtrlIn;

	private static final String IGNORE_NAME_2 = "Ignore Name 2";
	private static final String IGNORE_NAME_1 = "Ignore Name 1";

	/**
	 * Rebuilds the input control before each test so tests share no state.
	 */
	@BeforeEach
	public void beforeEach()
	{
		schemaIgnoreCtrlIn = new SchemaIgnoreCtrl();
		schemaIgnoreCtrlIn.add(IGNORE_NAME_1);
		schemaIgnoreCtrlIn.add(IGNORE_NAME_2);
	}

	@Test
	public void testToFromXml()
	{
		//given
		Document doc = XmlHelper.getNewDocument();

		//when
		Element element = SchemaIgnoreCtrlXmlCtrl.asXmlElement(doc, schemaIgnoreCtrlIn);
		// The element is read straight back without being appended to the document, so the round
		// trip works on a detached element.
		SchemaIgnoreCtrl schemaIgnoreCtrlOut = SchemaIgnoreCtrlXmlCtrl.fromXml(element);

		//then
		assertAll(
				() -> assertThat("Ignore Count", schemaIgnoreCtrlOut.getIgnoreNms().size(), is(2)),

				() -> assertThat("Ignore 1", schemaIgnoreCtrlOut.getIgnoreNms().get(0), is(IGNORE_NAME_1)),
				() -> assertThat("Ignore 2", schemaIgnoreCtrlOut.getIgnoreNms().get(1), is(IGNORE_NAME_2))
		);




	}

}
