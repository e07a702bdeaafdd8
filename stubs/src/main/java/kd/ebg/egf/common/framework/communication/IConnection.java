// Stand-in for the host platform: a connection to the bank or to its signing server.
package kd.ebg.egf.common.framework.communication;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IConnection extends Closeable {
    void openConnection() throws IOException;

    OutputStream getOutputStream() throws IOException;

    InputStream getInputStream() throws IOException;
}
