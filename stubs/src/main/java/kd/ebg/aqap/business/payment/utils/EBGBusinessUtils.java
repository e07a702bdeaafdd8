// Stand-in for the host platform: records the state a bank gives a payment.
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String stateMessage,
            String bankStatusCode, String bankStatusMessage) {
        paymentInfo.setPaymentState(state);
        paymentInfo.setStateMessage(stateMessage);
        paymentInfo.setBankStatusCode(bankStatusCode);
        paymentInfo.setBankStatusMessage(bankStatusMessage);
    }
}
