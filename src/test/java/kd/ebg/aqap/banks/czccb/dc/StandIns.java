/*
 * Test helpers shared by the bank's test classes. start runs a BankServer on ports picked by the
 * system, writes the bound ports back into the settings, and loads those settings through
 * Host.readSettings so the service classes can find their bank parameters. The other helpers build
 * balance requests, framed replies and payments. balance runs a real BalanceImpl query against the
 * running server.
 */
package kd.ebg.aqap.banks.czccb.dc;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import kd.ebg.aqap.banks.czccb.dc.service.CZCCB_BankDetailSeqIdCreator;
import kd.ebg.aqap.banks.czccb.dc.service.balace.BalanceImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import standin.BankServer;
import standin.Host;

/**
 * Starts the bank stand-in on free loopback ports and sets the request context as standin.Host does.
 */
public class StandIns {
    /** Runs a test class against the stand-ins started from stubs/bank.properties. */
    public abstract static class WithBank {
        /**
         * JUnit runs the static startBank and stopBank once per test class, so each subclass of
         * WithBank gets a freshly started server for its tests. Payments made in one class do not
         * change the balances seen by another.
         */
        private static BankServer server;

        @BeforeAll
        static void startBank() throws IOException {
            server = start();
        }

        @AfterAll
        static void stopBank() throws IOException {
            server.stop();
        }
    }

    public static Properties settings() throws IOException {
        // The host settings from stubs/host.properties are kept, but the address is moved to
        // loopback. Port 0 asks the system for a free port, and start replaces it with the port
        // actually bound.
        Properties settings = BankServer.load("stubs/host.properties");
        settings.setProperty("ip", "127.0.0.1");
        settings.setProperty("port", "0");
        settings.setProperty("signPort", "0");
        return settings;
    }

    public static BankServer start() throws IOException {
        return start(BankServer.load("stubs/bank.properties"));
    }

    /**
     * The order matters. The server must be started before its bound ports can be read back.
     * readSettings must run after that, so the request context holds the real ports instead of 0.
     */
    public static BankServer start(Properties bank) throws IOException {
        Properties settings = settings();
        // The server receives the settings while both ports are still 0.
        BankServer server = new BankServer(settings, bank);
        server.start();
        settings.setProperty("port", String.valueOf(server.getPort()));
        settings.setProperty("signPort", String.valueOf(server.getSignPort()));
        new Host().readSettings(settings);
        return server;
    }

    public static BankBalanceRequest balanceRequest(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        BankBalanceRequest request = new BankBalanceRequest();
        request.setAcnt(acnt);
        request.setBankCurrency("CNY");
        return request;
    }

    public static BigDecimal balance(String accNo) {
        // Only the first balance entry's current balance is read. For an account the bank does not
        // hold, the query fails with an EBServiceException instead of returning a value.
        return new BalanceImpl().doBiz(balanceRequest(accNo)).getBalances().get(0).getCurrentBalance();
    }

    /** A reply framed as the bank frames it. */
    public static String reply(String code, String message, String opResult) {
        // The body is a minimal XML document, and the caller's fragment goes inside opResult. An
        // empty opResult gives a reply with no data fields.
        String rsp = code + "|" + message + "#<?xml version=\"1.0\" encoding=\"UTF-8\"?><BankData><opRep><opResult>"
                + opResult + "</opResult></opRep></BankData>";
        // The prefix counts the GBK bytes of everything after it, header included, so each Chinese
        // character in the message counts as two bytes.
        return String.format("%08d", rsp.getBytes(Charset.forName("GBK")).length) + rsp;
    }

    /** A payment with a new seq id, to a bank named by payeeBank. */
    public static PaymentInfo payment(String accNo, String amount, String payeeAcc, String payeeBank, boolean toIndividual) {
        PaymentInfo info = new PaymentInfo();
        // Each call takes a new id from the creator, so payments built in one run get distinct
        // ids.
        info.setBankDetailSeqID(new CZCCB_BankDetailSeqIdCreator().createDetailSeqID());
        info.setSubBizType("pay");
        info.setAccNo(accNo);
        info.setAccName("沧州宏达机械有限公司");
        info.setAmount(new BigDecimal(amount));
        info.setIncomeAccNo(payeeAcc);
        info.setIncomeAccName("收款人");
        info.setIncomeBankName(payeeBank);
        info.setIncomeCnaps("102143000017");
        info.setExplanation("货款");
        // Both flags are set here, so the payment is already routed as PretreatmentImpl would
        // route it. Tests that use it can skip pretreatment.
        info.set2Individual(toIndividual);
        info.setIndividual(toIndividual);
        return info;
    }
}
