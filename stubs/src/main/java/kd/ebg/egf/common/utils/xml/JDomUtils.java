// Stand-in for the host platform: its XML helpers, handed on to JDOM2.
package kd.ebg.egf.common.utils.xml;

import java.io.ByteArrayInputStream;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class JDomUtils {
    /** Parses the text, as bytes in the given encoding, and gives its root element. */
    public static Element string2Root(String xml, String encoding) throws Exception {
        return new SAXBuilder().build(new ByteArrayInputStream(xml.getBytes(encoding))).getRootElement();
    }
}
