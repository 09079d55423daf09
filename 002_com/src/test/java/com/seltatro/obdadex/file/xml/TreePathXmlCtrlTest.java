/*
 * Checks that TreePathXmlCtrl turns a list of two dotted path strings into one element and reads
 * back a list of the same size.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TreePathXmlCtrlTest {

    private final TreePathXmlCtrl xmlCtrl_ = new TreePathXmlCtrl();
    private final String pathA_ = "partA.partB.partC";
    private final String pathB_ = "optA.optB.optC";

    private List<String> paths_;
    private Document doc_;

    /**
     * Sets up the test environment
     */
    @BeforeEach
    public void setUp() {
        doc_ = XmlHelper.getNewDocument();
        // A new list per test holds the two sample paths, pathA_ first and then pathB_.
        paths_ = new ArrayList<>();
        paths_.add(pathA_);
        paths_.add(pathB_);
    }

    @Test
    public void testAsXmlElement() {
        Element element = xmlCtrl_.asXmlElement(doc_, paths_);

        List<String> outPaths = xmlCtrl_.fromXml(element);

        MatcherAssert.assertThat(outPaths.size(), CoreMatchers.is(paths_.size()));

        // Each read-back path is only required to be non-empty; its text is not compared with
        // pathA_ or pathB_.
        outPaths.forEach(path -> {
            MatcherAssert.assertThat((path.length() > 0), CoreMatchers.is(true));
        });
	}
}
