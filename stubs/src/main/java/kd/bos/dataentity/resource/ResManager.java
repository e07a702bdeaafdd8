// Stand-in for the host platform: its resource manager, which gives each text's default.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... params) {
        return text;
    }
}
