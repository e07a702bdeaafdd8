/*
 * Turns raw bank replies into framework objects and decides whether a payment stays within this
 * bank. parseResponse only separates the code and message that follow the 8-digit length prefix.
 * Each service's own parser reads the XML body after the #. isSameBank compares the payee bank
 * name with the bank's localized name and logs the result.
 */
package kd.ebg.aqap.banks.czccb.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Reads a reply: an 8-digit length, then code|message#, then the XML body.
 */
public class Parser {
    public static BankResponse parseResponse(String rsp) throws EBServiceException {
        // A null or empty reply gets index -1, so it fails the same check as a reply with no #.
        int index = StringUtils.isEmpty(rsp) ? -1 : rsp.indexOf("#");
        // The # must be at position 8 or later, after the length prefix. Any other reply is
        // refused, and the raw text is put in the message.
        if (index < 8) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回报文格式错误：%s",
                    "Parser_0", "ebg-aqap-banks-czccb-dc", new Object[0]), rsp));
        }
        // The limit of 2 keeps any further | inside the message. For example, 00000025E1001|a|b#
        // gives code E1001 and message a|b.
        String[] head = rsp.substring(8, index).split("\\|", 2);
        BankResponse bankResponse = new BankResponse();
        bankResponse.setResponseCode(head[0]);
        // A header with no | gives an empty message instead of null.
        bankResponse.setResponseMessage(head.length > 1 ? head[1] : "");
        return bankResponse;
    }

    /**
     * A payment stays in this bank when the payee's bank name names it.
     */
    public static boolean isSameBank(PaymentInfo paymentInfo, EBGLogger logger) {
        // The name is a localized resource, so the match follows whatever text is loaded. The test
        // is a substring check: a payee bank name that merely contains this text also counts as
        // the same bank.
        String bankName = ResManager.loadKDString("沧州银行", "CzccbDcMetaDataImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
        boolean sameBank = StringUtils.contains(paymentInfo.getIncomeBankName(), bankName);
        logger.info(String.format("收款行%s，%s", paymentInfo.getIncomeBankName(), sameBank ? "同行" : "跨行"));
        return sameBank;
    }
}
