/*
 * Builds the signed status-query message, transaction code CBE010106, for one transfer identified
 * by the flow number stored as its bank reference. The body carries orderFlowNo and a business
 * type chosen by the same same-bank test used when paying. The message is signed and
 * length-prefixed in the same order as the pay request.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.individual;

import kd.ebg.aqap.banks.czccb.dc.service.Packer;
import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.aqap.banks.czccb.dc.service.SignService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;

public class QueryPayPacker {

    /**
     * Shared static logger, also handed to Parser.isSameBank.
     */
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayPacker.class);

    /**
     * 按流水号组装单笔转账查询报文
     */
    public String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {

        String header = Packer.createHeadMessage("CBE010106");
        // Only paymentInfos[0] is read; any further entries are ignored.
        String body = createBody(paymentInfos);
        String reqMsg = header + body;
        // 对报文体部分进行签名操作
        String signData = SignService.getSignData(reqMsg, "UTF-8");
        // 拼帐报文
        reqMsg = header + body + signData;
        // 将报文转变为string字节长度
        String strLen = Packer.getLength(reqMsg);
        // 拼帐报文
        return strLen + reqMsg;
    }

    private String createBody(PaymentInfo[] paymentInfos) {
        StringBuilder sbBody = new StringBuilder();
        String encoding = "UTF-8";
        try {
            sbBody.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\r\n");
            sbBody.append("<BankData>");
            sbBody.append("<opReq>");
            sbBody.append("<ReqParam>");
            //交易流水号
            sbBody.append("<orderFlowNo>").append(escapeXml(paymentInfos[0].getBankRefID())).append("</orderFlowNo>");
            // 业务类型：同行用BN，跨行用DP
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

    /**
     * Same entity escaping as in PayPacker, kept as a private copy: the five XML special
     * characters become entity references and null returns null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
