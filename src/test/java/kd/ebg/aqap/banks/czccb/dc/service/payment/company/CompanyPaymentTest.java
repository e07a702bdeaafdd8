/*
 * Tests company payments end to end against the bank started by WithBank, and tests the pay packer
 * and both parsers on their own. A payment goes through CompanyPaymentImpl. Its resulting state
 * and bank reference then go to QueryCompanyPaymentImpl, so pay and query are checked in the order
 * a real payment takes them. The unit cases pin how reply codes and order states map to
 * PaymentState, and how the packer handles urgency and XML escaping.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.company;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.czccb.dc.StandIns;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

class CompanyPaymentTest extends StandIns.WithBank {
    /**
     * Sends a request holding one payment and returns the payment from the response, carrying the
     * state the parser set.
     */
    static PaymentInfo pay(PaymentInfo info) {
        return new CompanyPaymentImpl().doBiz(new BankPayRequest(Collections.singletonList(info))).getPaymentInfos().get(0);
    }

    static PaymentInfo query(PaymentInfo info) {
        return new QueryCompanyPaymentImpl().doBiz(new BankPayRequest(Collections.singletonList(info))).getPaymentInfos().get(0);
    }

    @Test
    void sameBankPaymentSucceedsAndMovesBothBalances() {
        // Balances are read before paying, so the check holds no matter what earlier tests in this
        // class moved.
        BigDecimal payer = StandIns.balance("6230580100001");
        BigDecimal payee = StandIns.balance("6230580100002");
        PaymentInfo paid = pay(StandIns.payment("6230580100001", "1000.50", "6230580100002", "沧州银行", false));
        assertEquals(PaymentState.SUCCESS, paid.getPaymentState());
        // The bank reference is CZQY, the user_name the settings give, followed by digits. The
        // same value is used as the bank serial number.
        assertTrue(paid.getBankRefID().matches("CZQY\\d+"), paid.getBankRefID());
        assertEquals(paid.getBankRefID(), paid.getBankSerialNo());
        assertEquals(payer.subtract(new BigDecimal("1000.50")), StandIns.balance("6230580100001"));
        assertEquals(payee.add(new BigDecimal("1000.50")), StandIns.balance("6230580100002"));
    }

    @Test
    void crossBankPaymentIsSubmittedThenItsQuerySucceeds() {
        // The payee bank name does not contain this bank's name, so the payment is cross-bank.
        // Paying only submits it, and the later query reports success.
        PaymentInfo paid = pay(StandIns.payment("6230580100001", "300.00", "6222020200112233", "中国工商银行沧州分行", false));
        assertEquals(PaymentState.SUBMITED, paid.getPaymentState());
        assertEquals(PaymentState.SUCCESS, query(paid).getPaymentState());
    }

    @Test
    void refusedPaymentIsUnknownThenFailsWithTheBanksReasonAndAnUnseenOrderStaysUnknown() {
        // The failure code in the pay reply leaves the state UNKNOWN, not FAIL. Only the query,
        // which reads the order's failed state, sets FAIL along with the bank's code and text.
        PaymentInfo paid = pay(StandIns.payment("6230580100003", "5000.00", "6230580100002", "沧州银行", false));
        assertEquals(PaymentState.UNKNOWN, paid.getPaymentState());
        PaymentInfo queried = query(paid);
        assertEquals(PaymentState.FAIL, queried.getPaymentState());
        assertEquals("E2001", queried.getBankStatusCode());
        assertEquals("账户余额不足", queried.getBankStatusMessage());

        PaymentInfo unseen = StandIns.payment("6230580100001", "1.00", "6230580100002", "沧州银行", false);
        // A reference the bank never issued makes the query return UNKNOWN, so a missing record
        // does not fail the payment.
        unseen.setBankRefID("CZQY0000");
        assertEquals(PaymentState.UNKNOWN, query(unseen).getPaymentState());
    }

    @Test
    void payParserMapsCodesToStates() {
        PaymentInfo info = StandIns.payment("6230580100001", "1.00", "1", "中国银行", false);
        // CCCCCC is read as in progress and sets SUBMITED.
        new PayParser().parsePay(new PaymentInfo[] {info}, StandIns.reply("CCCCCC", "处理中", ""));
        assertEquals(PaymentState.SUBMITED, info.getPaymentState());
        new PayParser().parsePay(new PaymentInfo[] {info}, StandIns.reply("E2001", "账户余额不足", ""));
        assertEquals(PaymentState.UNKNOWN, info.getPaymentState());
        assertEquals("E2001", info.getBankStatusCode());
        // An empty reply is refused instead of being mapped to a state.
        assertThrows(EBServiceException.class, () -> new PayParser().parsePay(new PaymentInfo[] {info}, ""));
    }

    @Test
    void queryParserMapsOrderStates() {
        // Each row is reply code, orderState and expected state. With code 000000: F, 1 and FAIL
        // give failure; S, 0 and SUCCESS give success; l, 2 and BANK_AUDITING give pending. 99
        // gives UNKNOWN under 000000 but SUBMITED under CCCCCC. A non-success code such as E3001
        // gives UNKNOWN even when the state is S.
        String[][] cases = {
                {"000000", "F", "FAIL"}, {"000000", "S", "SUCCESS"}, {"000000", "l", "SUBMITED"},
                {"000000", "1", "FAIL"}, {"000000", "0", "SUCCESS"}, {"000000", "2", "SUBMITED"},
                {"000000", "SUCCESS", "SUCCESS"}, {"000000", "FAIL", "FAIL"}, {"000000", "BANK_AUDITING", "SUBMITED"},
                {"CCCCCC", "99", "SUBMITED"}, {"000000", "99", "UNKNOWN"}, {"CCCCCC", "WAIT_REAUDIT", "SUBMITED"},
                {"E3001", "S", "UNKNOWN"}};
        for (String[] c : cases) {
            PaymentInfo info = new PaymentInfo();
            new QueryPayParser().parseQueryPay(new PaymentInfo[] {info},
                    StandIns.reply(c[0], "", "<orderState>" + c[1] + "</orderState><retCode>R1</retCode><retMessage>M1</retMessage>"));
            assertEquals(c[2], info.getPaymentState().name(), c[0] + " " + c[1]);
        }
        // A success reply without orderState is refused.
        assertThrows(EBServiceException.class, () -> new QueryPayParser().parseQueryPay(new PaymentInfo[] {new PaymentInfo()},
                StandIns.reply("000000", "", "<retCode>R1</retCode>")));
    }

    @Test
    void packerSendsUrgentOnlyAbove20000AndEscapesNames() {
        // With the urgent flag set, 20000.00 is packed with payMethodType 1 and 20000.01 with 0.
        // The boundary excludes 20000 itself.
        PaymentInfo info = StandIns.payment("6230580100001", "20000.00", "6222020200112233", "中国工商银行", false);
        info.set2Urgent(true);
        info.setBankRefID("CZQY1");
        assertTrue(new PayPacker().packPay(new PaymentInfo[] {info}).contains("<payMethodType>1</payMethodType>"));
        info.setAmount(new BigDecimal("20000.01"));
        // Names and the use text that contain XML special characters must come out escaped,
        // otherwise the request XML would be malformed.
        info.setIncomeAccName("A&B<C>");
        info.setExplanation("x&y");
        String packed = new PayPacker().packPay(new PaymentInfo[] {info});
        assertTrue(packed.contains("<payMethodType>0</payMethodType>"), packed);
        assertTrue(packed.contains("<recAccountName>A&amp;B&lt;C&gt;</recAccountName>"), packed);
        assertTrue(packed.contains("x&amp;y</payUse>"), packed);
        // The length prefix must equal the GBK byte count of the rest of the frame, header
        // included.
        assertEquals(Integer.parseInt(packed.substring(0, 8)), packed.substring(8).getBytes(java.nio.charset.Charset.forName("GBK")).length);
    }
}
