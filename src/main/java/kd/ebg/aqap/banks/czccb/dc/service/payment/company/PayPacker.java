/*
 * Builds the signed transfer request for exactly one payment. Parser.isSameBank chooses between a
 * same-bank message with header code CBE020102 and an interbank one with code CBE020103. The
 * interbank body adds currency, routing number, fee and payment method. Both bodies send the bank
 * reference set earlier as orderFlowNo, and both escape the names and purpose text. The signature
 * covers header plus body, and the length prefix goes on last.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.company;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.Packer;
import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.aqap.banks.czccb.dc.service.SignService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;

final class PayPacker {

    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(PayPacker.class);
        // More than one payment is refused here, and an empty array would fail at index 0 below.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("转账交易不支持批量。","PayPacker_0","ebg-aqap-banks-czccb-dc",new Object[0]));
        }
        String body = "";
        String header;
        if (Parser.isSameBank(paymentInfos[0], logger)) {
            header = Packer.createHeadMessage("CBE020102");
            body = createSameBankBody(paymentInfos[0]);
        } else {
            header = Packer.createHeadMessage("CBE020103");
            body = createBody(paymentInfos[0]);
        }

        String reqMsg = header + body;

        String encoding = "UTF-8";
        String signData = SignService.getSignData(reqMsg, encoding);

        // The signature is appended after the signed header and body, and the length prefix counts
        // it too.
        reqMsg = header + body + signData;
        String strLen = Packer.getLength(reqMsg);
        reqMsg = strLen + reqMsg;
        return reqMsg;
    }

    private String createBody(PaymentInfo paymentInfo) {
        StringBuilder sbBody = new StringBuilder();
        String encoding = "UTF-8";
        try {
            sbBody.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\r\n");
            sbBody.append("<BankData>");
            sbBody.append("<opReq>");
            sbBody.append("<ReqParam>");
            sbBody.append("<payAccount>").append(paymentInfo.getAccNo()).append("</payAccount>");
            sbBody.append("<payAccountName>").append(escapeXml(paymentInfo.getAccName())).append("</payAccountName>");
            sbBody.append("<currencyType>CNY</currencyType>");
            // The amount uses BigDecimal.toString, so its scale is kept as given: 100.50 stays
            // 100.50. A null amount throws here and becomes a service exception through the catch
            // below.
            sbBody.append("<payAmount>").append(paymentInfo.getAmount().toString()).append("</payAmount>");
            // The purpose is a fixed localized prefix followed by the escaped explanation.
            sbBody.append("<payUse>").append(ResManager.loadKDString("(银企互联)","PayPacker_1","ebg-aqap-banks-czccb-dc",new Object[0])).append(escapeXml(paymentInfo.getExplanation())).append("</payUse>");
            sbBody.append("<recAccount>").append(paymentInfo.getIncomeAccNo()).append("</recAccount>");
            sbBody.append("<recAccountName>").append(escapeXml(paymentInfo.getIncomeAccName())).append("</recAccountName>");
            sbBody.append("<unionBankNo>").append(paymentInfo.getIncomeCnaps()).append("</unionBankNo>");
            sbBody.append("<chargeFee>0.00</chargeFee>");

            // payMethodType ends up 0 only when the payment is flagged urgent and its amount
            // exceeds 20000, and is 1 otherwise. Urgent 20000 compares equal, giving 1. Urgent
            // 20000.01 gives 0. Non-urgent 50000 gives 1.
            String isUrgent = "0"; // 跨行正常
            if(!paymentInfo.is2Urgent()){
                isUrgent = "1";
            }
            //如果不超过两万 变追急
            BigDecimal amount =paymentInfo.getAmount();
            BigDecimal urgentLimit = BigDecimal.valueOf(20000.0);
            if(urgentLimit.compareTo(amount) >= 0){
                isUrgent = "1";
            }

            sbBody.append("<payMethodType>").append(isUrgent).append("</payMethodType>");

            sbBody.append("<currIden>0</currIden>"); // 0人民币 1外币
            // The bank reference must already be set by CompanyPaymentImpl.pack, and the later
            // status query sends the same value.
            sbBody.append("<orderFlowNo>").append(paymentInfo.getBankRefID()).append("</orderFlowNo>");
            sbBody.append("</ReqParam>");
            sbBody.append("</opReq>");
            sbBody.append("</BankData>");
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return sbBody.toString();
    }

    /**
     * The same-bank body omits the currency, routing number, fee and payment method fields that
     * the interbank body sends.
     */
    private String createSameBankBody(PaymentInfo paymentInfo) {
        StringBuilder sbBody = new StringBuilder();
        String encoding = "UTF-8";
        try {
            sbBody.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\r\n");
            sbBody.append("<BankData>");
            sbBody.append("<opReq>");
            sbBody.append("<ReqParam>");
            sbBody.append("<payAccount>").append(paymentInfo.getAccNo()).append("</payAccount>");
            sbBody.append("<payAccountName>").append(escapeXml(paymentInfo.getAccName())).append("</payAccountName>");
            sbBody.append("<payAmount>").append(paymentInfo.getAmount().toString()).append("</payAmount>");
            sbBody.append("<payUse>").append(ResManager.loadKDString("(银企互联)","PayPacker_1","ebg-aqap-banks-czccb-dc",new Object[0])).append(escapeXml(paymentInfo.getExplanation())).append("</payUse>");
            sbBody.append("<recAccount>").append(paymentInfo.getIncomeAccNo()).append("</recAccount>");
            sbBody.append("<recAccountName>").append(escapeXml(paymentInfo.getIncomeAccName())).append("</recAccountName>");
            sbBody.append("<orderFlowNo>").append(paymentInfo.getBankRefID()).append("</orderFlowNo>");
            sbBody.append("</ReqParam>");
            sbBody.append("</opReq>");
            sbBody.append("</BankData>");
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return sbBody.toString();
    }

    // 转义自由文本中的 XML 特殊字符；null 原样返回
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
