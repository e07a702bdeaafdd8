/*
 * Tests SignService.getSignData against the sign server that StandIns.start brings up, and against
 * two servers that cannot sign. In the success case the signature is the Base64 SHA-256 digest of
 * the data's UTF-8 bytes, wrapped in a sign element. Both failures must raise an
 * EBServiceException whose message carries the sign-failure text.
 */
package kd.ebg.aqap.banks.czccb.dc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import kd.ebg.aqap.banks.czccb.dc.StandIns;
import kd.ebg.egf.common.exception.EBServiceException;
import standin.BankServer;
import standin.Host;

class SignServiceTest {

    @Test
    void signsHeaderAndBodyWithTheSignServer() throws Exception {
        BankServer server = StandIns.start();
        try {
            // The data is a real header built from the loaded settings plus a body. It therefore
            // contains the login values that StandIns.start put into the context.
            String data = Packer.createHeadMessage("CBE010101") + "<BankData/>";
            String digest = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
            assertEquals("<sign>" + digest + "</sign>", SignService.getSignData(data, "UTF-8"));
        } finally {
            server.stop();
        }
    }

    @Test
    void failsWhenTheSignServerIsDownOrAnswersWithoutSign() throws Exception {
        Properties settings = StandIns.settings();
        // Binding to port 0 and then closing the socket gives a port that is very likely free, so
        // the sign call finds nothing listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            settings.setProperty("signPort", String.valueOf(closed.getLocalPort()));
        }
        // readSettings has to run again so the context picks up the changed signPort.
        new Host().readSettings(settings);
        EBServiceException down = assertThrows(EBServiceException.class, () -> SignService.getSignData("x", "UTF-8"));
        assertTrue(down.getMessage().contains("签名失败"), down.getMessage());

        HttpServer noSign = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noSign.createContext("/", exchange -> {
            // The declared length of 2 matches the two bytes of ok. This is a well-formed reply
            // that has no sign element.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        noSign.start();
        try {
            settings.setProperty("signPort", String.valueOf(noSign.getAddress().getPort()));
            new Host().readSettings(settings);
            EBServiceException unsigned = assertThrows(EBServiceException.class, () -> SignService.getSignData("x", "UTF-8"));
            assertTrue(unsigned.getMessage().contains("签名失败"), unsigned.getMessage());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            noSign.stop(0);
        }
    }
}
