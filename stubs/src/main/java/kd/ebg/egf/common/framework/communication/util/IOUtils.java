// Stand-in for the host platform: writes a request to a stream and reads a reply to its end.
package kd.ebg.egf.common.framework.communication.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    public static void sendFully(OutputStream out, String data, String encoding) throws IOException {
        out.write(data.getBytes(encoding));
        out.flush();
    }

    public static String readFully(InputStream in) throws IOException {
        return readFully(in, "UTF-8");
    }

    public static String readFully(InputStream in, String encoding) throws IOException {
        return new String(readBytes(in), encoding);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
