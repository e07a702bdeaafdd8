// Stand-in for the host platform: opens the bank connection (TCP) and the sign connection (HTTP)
// from the settings and the metadata of the current request context.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;

public class ConnectionFactory {
    private final String ip = RequestContextUtils.getBankParameterValue("ip");
    private final int timeOutMillis = RequestContextUtils.getMetaData().getTimeOut() * 1000;
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public static ConnectionFactory getInstanceAutoInit() {
        return new ConnectionFactory();
    }

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    /** TCP to the settings ip and port. */
    public IConnection createConnection() {
        final int port = Integer.parseInt(RequestContextUtils.getBankParameterValue("port"));
        final Socket socket = new Socket();
        return new IConnection() {
            public void openConnection() throws IOException {
                socket.connect(new InetSocketAddress(ip, port), timeOutMillis);
                socket.setSoTimeout(timeOutMillis);
            }

            public OutputStream getOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return socket.getInputStream();
            }

            public void close() throws IOException {
                socket.close();
            }
        };
    }

    /** signProtocol (HTTP) to the settings ip and signPort, a POST with the headers set before. */
    public IConnection createSignConnection() throws IOException {
        String protocol = RequestContextUtils.getBankParameterValue("signProtocol").toLowerCase();
        URL url = new URL(protocol + "://" + ip + ":" + RequestContextUtils.getBankParameterValue("signPort") + "/");
        final HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setConnectTimeout(timeOutMillis);
        http.setReadTimeout(timeOutMillis);
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
            http.setRequestProperty(header.getKey(), header.getValue());
        }
        return new IConnection() {
            public void openConnection() throws IOException {
                http.connect();
            }

            public OutputStream getOutputStream() throws IOException {
                return http.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return http.getInputStream();
            }

            public void close() {
                http.disconnect();
            }
        };
    }
}
