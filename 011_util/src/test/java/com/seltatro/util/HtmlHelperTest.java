/*
 * Builds an HTML DOM document with a title and a style-sheet link through HtmlHelper.getHtmlDoc.
 * beforeEach hands that document to a fresh HtmlHelper with setDoc before any row or cell is made.
 * The tests check the head, the striping of table rows and how table cells are made.
 */
package com.seltatro.util;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The HTML building that the documentation reports rest on.
 */
public class HtmlHelperTest {
    private Document doc;
    private HtmlHelper helper;

    @BeforeEach
    public void beforeEach() {
        doc = HtmlHelper.getHtmlDoc("style.css", "Report");
        helper = new HtmlHelper();
        helper.setDoc(doc);
    }

    @Test
    public void docHasTitleStylesheetAndBody() {
        Element root = doc.getDocumentElement();
        // The lookups use the capitalised names Title and Link, matching the elements the document
        // holds.
        assertThat(XmlHelper.getFirstElementValue(root, "Title"), is("Report"));
        assertThat(XmlHelper.getFirstElementByTagName(root, "Link").getAttribute("href"), is("style.css"));
        assertThat(HtmlHelper.getBodyElement(doc) != null, is(true));
        // With a null style sheet, no Link element is added at all.
        Document plain = HtmlHelper.getHtmlDoc(null, "Plain");
        assertThat(plain.getElementsByTagName("Link").getLength(), is(0));
    }

    @Test
    public void onlyTablesOfSixRowsOrMoreAreStriped() {
        helper.setRowAltProps(true, 6);
        String[] classes = new String[6];
        for (int i = 0; i < 6; i++) {
            // The helper counts rows across calls, so each new row alternates between no class and
            // altRow, starting plain.
            classes[i] = helper.getRowElement(Arrays.asList("a", "b"), null).getAttribute("class");
        }
        assertThat(classes, is(new String[] {"", "altRow", "", "altRow", "", "altRow"}));

        // With the count set to 5, below six, nothing is striped: the second row, which was altRow
        // above, now has an empty class.
        helper.setRowAltProps(true, 5);
        helper.getRowElement(Arrays.asList("a"), null);
        assertThat(helper.getRowElement(Arrays.asList("a"), null).getAttribute("class"), is(""));
    }

    @Test
    public void cellsKeepTdsWrapOtherElementsAndFillEmptyText() {
        Element td = doc.createElement("td");
        td.setAttribute("class", "own");
        // A td passed in comes back as the same element and keeps its own class instead of the
        // given one.
        assertThat(helper.getVariableTdElm(td, "value"), is(td));
        assertThat(td.getAttribute("class"), is("own"));

        Element img = doc.createElement("img");
        // Any other element is wrapped in a new td, which takes the given class.
        Element wrapped = helper.getVariableTdElm(img, "value");
        assertThat(wrapped.getNodeName() + "/" + wrapped.getFirstChild().getNodeName(), is("td/img"));
        assertThat(wrapped.getAttribute("class"), is("value"));

        // Null or empty text gives a cell holding a single space, so the cell is never empty.
        assertThat(helper.getVariableTdElm(null, null).getTextContent(), is(" "));
        assertThat(helper.getVariableTdElm("", null).getTextContent(), is(" "));
    }
}
