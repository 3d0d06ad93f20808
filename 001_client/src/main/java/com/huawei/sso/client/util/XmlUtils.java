package com.huawei.sso.client.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * Reads values out of the XML that the SSO server sends.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * @return the text of the first element with that local name, whatever its namespace prefix;
     *         null when there is none or xml is not XML
     */
    public static String getTextForElement(String xml, String element) {
        SAXBuilder sb = new SAXBuilder();
        // do not resolve external entities
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            Iterator<?> found = sb.build(new StringReader(xml)).getDescendants(new ElementFilter(element));
            return found.hasNext() ? ((Element) found.next()).getTextTrim() : null;
        } catch (JDOMException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
