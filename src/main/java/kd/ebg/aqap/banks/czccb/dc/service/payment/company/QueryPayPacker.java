/*
 * Builds the signed status query, with header code CBE010107, for a transfer already sent. The
 * body carries only the order flow number and a business type. The signature and length prefix are
 * added the same way as for the transfer request.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.company;

import kd.ebg.aqap.banks.czccb.dc.service.Packer;
import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.aqap.banks.czccb.dc.service.SignService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;

public class QueryPayPacker {
    public String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        String header =Packer.createHeadMessage("CBE010107");
        String body = createBody(paymentInfos);

        String reqMsg = header + body;

        String encoding = "UTF-8";
        String signData = SignService.getSignData(reqMsg, encoding);

        reqMsg = header + body + signData;
        String strLen = Packer.getLength(reqMsg);
        reqMsg = strLen + reqMsg;
        return reqMsg;
    }

    private String createBody(PaymentInfo[] paymentInfos) {
        EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayPacker.class);

        StringBuilder sbBody = new StringBuilder();
        String encoding = "UTF-8";
        try {
            sbBody.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\r\n");
            sbBody.append("<BankData>");
            sbBody.append("<opReq>");

            sbBody.append("<ReqParam>");
            // Only the first payment is queried, and its bank reference must equal the orderFlowNo
            // sent with the transfer.
            sbBody.append("<orderFlowNo>").append(paymentInfos[0].getBankRefID()).append("</orderFlowNo>");
            // The same isSameBank check as the transfer decides the type, so BN goes with a
            // same-bank transfer and DP with an interbank one.
            if (Parser.isSameBank(paymentInfos[0], logger)) {
                sbBody.append("<busiType>").append("BN").append("</busiType>");
            } else {
                sbBody.append("<busiType>").append("DP").append("</busiType>");
            }
            sbBody.append("</ReqParam>");
            sbBody.append("</opReq>");
            sbBody.append("</BankData>");
        } catch (Exception e) {
            logger.info(e.toString());
        }
        return sbBody.toString();
    }
}
