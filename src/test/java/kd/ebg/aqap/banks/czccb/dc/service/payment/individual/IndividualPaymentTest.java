/*
 * Checks the individual payment flow: a payment, a status query on that payment, and the parser of
 * the payment reply. Each payment test builds one PaymentInfo, wraps it in a BankPayRequest and
 * checks the state the classes leave on that same object. The query in each of those tests depends
 * on the bank reference the payment step wrote onto the object, so it must run after the payment,
 * even when the payment was refused.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.individual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.czccb.dc.StandIns;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

class IndividualPaymentTest extends StandIns.WithBank {
    /**
     * Wraps a single payment in an immutable list, so a class under test that tried to add or
     * remove entries would throw.
     */
    private static BankPayRequest request(PaymentInfo info) {
        return new BankPayRequest(Collections.singletonList(info));
    }

    @Test
    void paysAPersonAndQueriesTheState() {
        PaymentInfo info = StandIns.payment("6230580100001", "800.00", "6222020200112233", "中国工商银行沧州分行", true);
        assertEquals(PaymentState.SUBMITED, new IndividualPaymentImpl().doBiz(request(info)).getPaymentInfos().get(0).getPaymentState());
        // doBiz writes the bank reference onto the object passed in: CZQY followed by digits, such
        // as CZQY1. The query on the next line is given that same object.
        assertTrue(info.getBankRefID().matches("CZQY\\d+"), info.getBankRefID());
        assertEquals(PaymentState.SUCCESS, new QueryIndividualPaymentImpl().doBiz(request(info)).getPaymentInfos().get(0).getPaymentState());
        // A payee whose bank name differs from the first payee's comes back SUCCESS straight from
        // the payment, while the first payee's payment was only SUBMITED until it was queried.
        PaymentInfo sameBank = StandIns.payment("6230580100001", "800.00", "6230580100003", "沧州银行", true);
        assertEquals(PaymentState.SUCCESS, new IndividualPaymentImpl().doBiz(request(sameBank)).getPaymentInfos().get(0).getPaymentState());
    }

    @Test
    void refusesAPaymentLargerThanTheBalance() {
        PaymentInfo info = StandIns.payment("6230580100003", "999999.00", "6230580100002", "沧州银行", true);
        // The payment that exceeds the balance is refused with an exception whose message carries
        // the bank code E2001, rather than being returned with a FAIL state.
        EBServiceException refused = assertThrows(EBServiceException.class, () -> new IndividualPaymentImpl().doBiz(request(info)));
        assertTrue(refused.getMessage().contains("E2001"), refused.getMessage());
        // Even after the payment threw, the query on the same object still returns a state: FAIL,
        // with the bank's message meaning insufficient account balance.
        PaymentInfo queried = new QueryIndividualPaymentImpl().doBiz(request(info)).getPaymentInfos().get(0);
        assertEquals(PaymentState.FAIL, queried.getPaymentState());
        assertEquals("账户余额不足", queried.getBankStatusMessage());
    }

    @Test
    void payParserMapsOrderStatesUnderBothCodes() {
        // Each row holds a return code, a reply body and the expected state name. Under 000000,
        // orderState F gives FAIL, S gives SUCCESS, WAIT_REAUDIT gives SUBMITED, and Q, which
        // matches none of these, gives UNKNOWN. Code CCCCCC with an empty body gives SUBMITED.
        String[][] cases = {
                {"000000", "<orderState>F</orderState>", "FAIL"}, {"000000", "<orderState>S</orderState>", "SUCCESS"},
                {"000000", "<orderState>WAIT_REAUDIT</orderState>", "SUBMITED"}, {"000000", "<orderState>Q</orderState>", "UNKNOWN"},
                {"CCCCCC", "", "SUBMITED"}};
        for (String[] c : cases) {
            PaymentInfo info = new PaymentInfo();
            info.setBankRefID("CZQY1");
            new PayParser().parsePay(new PaymentInfo[] {info}, StandIns.reply(c[0], "", c[1]));
            assertEquals(c[2], info.getPaymentState().name(), c[0] + " " + c[1]);
            // Every case copies the bank reference into bankSerialNo, whatever state it ends in.
            assertEquals("CZQY1", info.getBankSerialNo());
        }
        // The code E9999, which is neither 000000 nor CCCCCC, makes parsePay throw instead of
        // setting a state.
        assertThrows(EBServiceException.class, () -> new PayParser().parsePay(new PaymentInfo[] {new PaymentInfo()},
                StandIns.reply("E9999", "", "")));
    }
}
