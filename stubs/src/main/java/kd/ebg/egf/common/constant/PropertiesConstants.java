// Stand-in for the host platform: the state names the host is configured with. This stand-in has
// no such configuration, so each name is the key itself.
package kd.ebg.egf.common.constant;

public class PropertiesConstants {
    public static String getValue(String key) {
        return key;
    }
}
