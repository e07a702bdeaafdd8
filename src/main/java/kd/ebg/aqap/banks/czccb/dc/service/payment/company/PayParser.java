/*
 * Maps the bank's reply to a transfer onto the state of the single payment. Every branch first
 * copies the bank reference into the bank serial number, so later lookups can use it. The response
 * code then picks the state.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

final class PayParser {
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(PayParser.class);
        // An empty reply throws before any field of the payment is changed.
        if (StringUtils.isEmpty(rspStr)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获得报文为空","PayParser_0","ebg-aqap-banks-czccb-dc",new Object[0]));
        }

        BankResponse rsp = Parser.parseResponse(rspStr);
        if ("000000".equalsIgnoreCase(rsp.getResponseCode())) {
            // On 000000, a same-bank transfer is final at once and marked SUCCESS. An interbank
            // one is only SUBMITED and still needs a status query.
            if (Parser.isSameBank(paymentInfos[0], logger)) {
                paymentInfos[0].setBankSerialNo(paymentInfos[0].getBankRefID());
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUCCESS, ResManager.loadKDString("交易成功","PayParser_1","ebg-aqap-banks-czccb-dc",new Object[0]), rsp.getResponseCode(), ResManager.loadKDString("成功","PayParser_2","ebg-aqap-banks-czccb-dc",new Object[0]));
            } else {
                paymentInfos[0].setBankSerialNo(paymentInfos[0].getBankRefID());
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED, ResManager.loadKDString("银行处理中","PayParser_3","ebg-aqap-banks-czccb-dc",new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            }
        } else if ("CCCCCC".equalsIgnoreCase(rsp.getResponseCode())) {
            paymentInfos[0].setBankSerialNo(paymentInfos[0].getBankRefID());
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED, ResManager.loadKDString("银行处理中","PayParser_3","ebg-aqap-banks-czccb-dc",new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Any other code leaves the state UNKNOWN rather than failed, keeping the bank's code
            // and message.
            paymentInfos[0].setBankSerialNo(paymentInfos[0].getBankRefID());
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        }
    }
}
