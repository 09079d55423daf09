/*
 * Converts a ColumnTemplateSvr to and from a DOM element shaped as a BasicTemplateSvr element
 * wrapping a Templates element, with one child element per template in list order. Export picks
 * the writer by template class; import picks the reader by tag name, compared case-insensitively,
 * and builds a new server with no user set.
 */
package com.seltatro.obdadex.option.template;

import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ColumnTemplateSvrXmlCtrl {

    public static final String CLASS_TAG = "BasicTemplateSvr";
    private static final String TEMPLATES_TAG = "Templates";

    public static Element asXmlElement(Document doc, ColumnTemplateSvr columnTemplateSvr){
        Element elmTemplates = doc.createElement(TEMPLATES_TAG);

        // Generated templates write a GeneratedColumnTemplate element holding the name builder and
        // the basic template; all others write their own element.
        columnTemplateSvr.getTemplates().forEach(template -> {
            Element elmTemplate = (template instanceof GeneratedColumnTemplate) ?
                    ((GeneratedColumnTemplate)template).asXmlElement(doc) :
                    template.asXmlElement(doc);

            elmTemplates.appendChild(elmTemplate);
        });

        Element elmTemplateServer = doc.createElement(CLASS_TAG);
        elmTemplateServer.appendChild(elmTemplates);

        return elmTemplateServer;
    }

    public static ColumnTemplateSvr fromXml(Element elmTemplateServer){
        Element elmTemplates = XmlHelper.getFirstElementByTagName(elmTemplateServer, TEMPLATES_TAG);

        List<BasicColumnTemplate> templates = new ArrayList<>();
        // getChildNodes also returns whitespace text nodes between elements, which the instanceof
        // check skips.
        NodeList list = elmTemplates.getChildNodes();

        for(int i = 0; i < list.getLength(); i++){
            Node node = list.item(i);
            if(node instanceof Element){
                Element elm = (Element) node;

                String tagNm = elm.getTagName();

                if(tagNm.equalsIgnoreCase(GeneratedColumnTemplate.CLASS_TAG)){
                    // This reader returns a plain BasicColumnTemplate named by prefix plus suffix,
                    // so generated templates do not come back as GeneratedColumnTemplate.
                    templates.add(GeneratedColumnTemplate.fromXmlSpecific(elm));
                } else if(tagNm.equalsIgnoreCase("BasicColumnTemplate")){
                    templates.add(BasicColumnTemplate.fromXml(elm));
                } else {
                    // Unknown tags are skipped after logging, so the imported server can hold
                    // fewer templates than the XML has child elements.
                    LogUtil.logErr("Unrecognized column template xml tag of name: " + tagNm);
                }
            }
        }

        return new ColumnTemplateSvr(templates);
    }
}
