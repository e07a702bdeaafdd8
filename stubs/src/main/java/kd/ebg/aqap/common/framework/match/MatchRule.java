// Stand-in for the host platform: keeps a detail row's own fields as JSON for the host's matching.
package kd.ebg.aqap.common.framework.match;

import org.jdom2.Element;

import com.google.gson.JsonObject;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** Each child element of the row, by name, with its text. */
    public String getDetailJsonWithStructuredData(Element row) {
        JsonObject json = new JsonObject();
        for (Element field : row.getChildren()) {
            json.addProperty(field.getName(), field.getText());
        }
        return json.toString();
    }
}
