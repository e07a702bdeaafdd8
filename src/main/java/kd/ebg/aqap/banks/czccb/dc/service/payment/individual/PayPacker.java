/*
 * Builds the signed request message for one transfer to an individual account. packPay picks the
 * transaction code and body according to whether payer and payee are at the same bank. It signs
 * header plus body, appends the signature and prefixes the length produced by Packer.getLength.
 * The two body builders write an XML ReqParam block by hand, passing text fields through
 * escapeXml. The cross-bank body adds currency, bank number, fee and an urgency flag.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.individual;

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

    /**
     * 组装单笔转账报文，同行与跨行使用不同的交易码和报文体
     */
    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException{
        //日志
        EBGLogger logger = EBGLogger.getInstance().getLogger(PayPacker.class);
        // Arrays longer than one are rejected; an empty array passes this check and then fails on
        // the paymentInfos[0] access.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("转账交易不支持批量。", "PayPacker_0",
                    "ebg-aqap-banks-czccb-dc",
                    new Object[0]));
        } else {
            String header = "";
            String body = "";
            // 如果是同行转账
            if (Parser.isSameBank(paymentInfos[0], logger)) {
                // Same-bank transfers use code CBE020102 with the shorter body; all others use
                // CBE020103 with the cross-bank body.
                header = Packer.createHeadMessage("CBE020102");
                body = createSameBankBody(paymentInfos[0]);
            } else {
                //非同行
                header = Packer.createHeadMessage("CBE020103");
                body = createBody(paymentInfos[0]);
            }
            // The signature covers header and body together, so both must be final before signing;
            // the signature is then appended, and the length prefix is computed over the signed
            // message.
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
    }

    /**
     * Cross-bank body; payUse is the localized prefix followed by the escaped explanation.
     */
    private String createBody(PaymentInfo paymentInfo) {
        EBGLogger logger = EBGLogger.getInstance().getLogger(PayPacker.class);
        StringBuilder sbBody = new StringBuilder();
        String encoding = "UTF-8";
        try {
            sbBody.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\r\n");
            sbBody.append("<BankData>");
            sbBody.append("<opReq>");
            sbBody.append("<ReqParam>");
            //付款方账号
            sbBody.append("<payAccount>").append(escapeXml(paymentInfo.getAccNo())).append("</payAccount>");
            //付款方账号名称
            sbBody.append("<payAccountName>").append(escapeXml(paymentInfo.getAccName())).append("</payAccountName>");
            //货币类型
            sbBody.append("<currencyType>").append("CNY").append("</currencyType>");
            // 交易金额
            sbBody.append("<payAmount>").append(paymentInfo.getAmount().toString()).append("</payAmount>");
            // 交易摘要
            sbBody.append("<payUse>").append(ResManager.loadKDString("(银企互联)", "PayPacker_1",
                    "ebg-aqap-banks-czccb-dc",
                    new Object[0])).append(escapeXml(paymentInfo.getExplanation())).append("</payUse>");
            // 收款人账户
            sbBody.append("<recAccount>").append(escapeXml(paymentInfo.getIncomeAccNo())).append("</recAccount>");
            // 收款人账户名
            sbBody.append("<recAccountName>").append(escapeXml(paymentInfo.getIncomeAccName())).append("</recAccountName>");
            // 收款人开户行行号
            sbBody.append("<unionBankNo>").append(escapeXml(paymentInfo.getIncomeCnaps())).append("</unionBankNo>");
            // The fee is always sent as 0.00 and the currency as CNY, whatever the payment
            // carries.
            sbBody.append("<chargeFee>").append("0.00").append("</chargeFee>");
            // 非加急或金额不超过20000时 payMethodType 置为 1
            String isUrgent = "0";
            if(!paymentInfo.is2Urgent()){
                isUrgent="1";
            }
            BigDecimal amount = paymentInfo.getAmount();
            BigDecimal urgentLimit = BigDecimal.valueOf(20000.0);
            // compareTo >= 0 means the amount is at most 20000: an urgent 20000.00 payment still
            // sends 1, and only an urgent 20000.01 sends 0.
            if(urgentLimit.compareTo(amount) >=0){
                isUrgent="1";
            }
            sbBody.append("<payMethodType>").append(isUrgent).append("</payMethodType>");
            sbBody.append("<currIden>").append("0").append("</currIden>");              // 钞汇标志
            // Read from the bank reference that IndividualPaymentImpl.pack sets just before
            // packing.
            sbBody.append("<orderFlowNo>").append(escapeXml(paymentInfo.getBankRefID())).append("</orderFlowNo>");

            sbBody.append("</ReqParam>");
            sbBody.append("</opReq>");
            sbBody.append("</BankData>");
        } catch (Exception e) {
            logger.info(e.toString());
        }
        return sbBody.toString();
    }

    /**
     * 同行转账报文体
     */
    private String createSameBankBody(PaymentInfo paymentInfo) {
        StringBuilder sbBody = new StringBuilder();
        String encoding = "UTF-8";
        try {
            sbBody.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\r\n");
            sbBody.append("<BankData>");
            sbBody.append("<opReq>");
            sbBody.append("<ReqParam>");
            //付款方账号
            sbBody.append("<payAccount>").append(escapeXml(paymentInfo.getAccNo())).append("</payAccount>");
            //付款方账号名称
            sbBody.append("<payAccountName>").append(escapeXml(paymentInfo.getAccName())).append("</payAccountName>");
            // 交易金额
            sbBody.append("<payAmount>").append(paymentInfo.getAmount().toString()).append("</payAmount>");
            // 交易摘要
            sbBody.append("<payUse>").append(ResManager.loadKDString("(银企互联)", "PayPacker_1",
                    "ebg-aqap-banks-czccb-dc",
                    new Object[0])).append(escapeXml(paymentInfo.getExplanation())).append("</payUse>");
            // 收款人账户
            sbBody.append("<recAccount>").append(escapeXml(paymentInfo.getIncomeAccNo())).append("</recAccount>");
            // 收款人账户名
            sbBody.append("<recAccountName>").append(escapeXml(paymentInfo.getIncomeAccName())).append("</recAccountName>");

            // Unlike the cross-bank body, this one carries no currency, bank number, fee, urgency
            // or cash/remit fields.
            sbBody.append("<orderFlowNo>").append(escapeXml(paymentInfo.getBankRefID())).append("</orderFlowNo>");

            sbBody.append("</ReqParam>");
            sbBody.append("</opReq>");
            sbBody.append("</BankData>");
        } catch (Exception e) {
            // Unlike createBody, a failure here propagates as a service exception instead of being
            // logged.
            throw EBExceiptionUtil.serviceException(e);
        }
        return sbBody.toString();
    }

    /**
     * Replaces the five XML special characters with entity references so names and remarks keep
     * the hand-built markup well formed; for example A&B<C becomes A&amp;B&lt;C. Null input
     * returns null.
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
