/*
 * Turns the bank's reply to a single-payment status query into a payment state on the first
 * PaymentInfo. The array entry point rejects an empty reply and checks that the header response
 * code is 000000 or CCCCCC. It then hands the raw reply, the first payment and the parsed header
 * to the detail overload. That overload reads orderState, retCode and retMessage under
 * BankData/opRep/opResult and maps them to FAIL, SUCCESS, SUBMITED or UNKNOWN. Any other header
 * code marks the payment UNKNOWN instead of throwing.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Holds no fields, so one instance can serve any number of calls.
 */
public class QueryPayParser {
    /**
     * 对交易结果进行分析，并更新交易结果
     */
    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {


        // An empty reply is thrown as a service exception instead of being mapped to a payment
        // state.
        if (StringUtils.isEmpty(rspStr)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回的报文为空。", "QueryPayParser_0",
                    "ebg-aqap-banks-czccb-dc", new Object[0]));
        }

        BankResponse rsp = Parser.parseResponse(rspStr);
        // Only 000000 and CCCCCC, compared ignoring case, lead to detail parsing; for example a
        // header code of 100001 leaves the payment UNKNOWN with the bank's own code and message
        // attached.
        if (!("000000".equalsIgnoreCase(rsp.getResponseCode())||
                "CCCCCC".equalsIgnoreCase(rsp.getResponseCode()))) {
            // Only the first element is updated; any further entries in the array are left
            // untouched.
            EBGBusinessUtils.setPaymentState(paymentInfos[0],
                    PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "QueryPayParser_1", "ebg-aqap-banks-czccb-dc",
                            new Object[0]),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
        }else {
            // The raw reply is passed on as well as rsp, because the detail fields live in the XML
            // body after the header.
            parseQueryPay(rspStr, paymentInfos[0], rsp);
        }
    }

    /**
     * 详细分析交易详情
     */
    public void parseQueryPay(String rspStr, PaymentInfo paymentInfo, BankResponse rsp) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayParser.class);
        // The body starts after the first '#'; if there is none, indexOf gives -1 and substring(0)
        // keeps the whole reply, so it is parsed as XML from its first character.
        int index = rspStr.indexOf("#");
        String body = rspStr.substring(index + 1, rspStr.length());
        try {
            // A missing opRep or opResult element makes getChild return null and the next call on
            // it throw, which the catch below turns into the parse-failure exception.
            Element bankData = JDomUtils.string2Root(body, "UTF-8");
            Element opRep = bankData.getChild("opRep");
            Element opResult = opRep.getChild("opResult");


            String str_orderState = opResult.getChildTextTrim("orderState");
            String str_retCode = opResult.getChildTextTrim("retCode");
            String str_retMessage = opResult.getChildTextTrim("retMessage");


            // Letter codes F, S, L and digit codes 1, 0, 2 are tested first and map pairwise to
            // FAIL, SUCCESS and SUBMITED, ignoring case.
            if ("F".equalsIgnoreCase(str_orderState)) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        str_retMessage);
            } else if ("S".equalsIgnoreCase(str_orderState)) {
                // On success the bank's retMessage is replaced with a fixed localized success
                // text, while retCode is still recorded.
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "QueryPayParser_3", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        ResManager.loadKDString("成功", "QueryPayParser_4", "ebg-aqap-banks-czccb-dc",
                                new Object[0]));
            } else if ("L".equalsIgnoreCase(str_orderState)) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "QueryPayParser_5", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        str_retMessage);

            }else if ("1".equalsIgnoreCase(str_orderState)) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        str_retMessage);
            } else if ("0".equalsIgnoreCase(str_orderState)) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "QueryPayParser_3", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        ResManager.loadKDString("成功", "QueryPayParser_4", "ebg-aqap-banks-czccb-dc",
                                new Object[0]));
            } else if ("2".equalsIgnoreCase(str_orderState)) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "QueryPayParser_5", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        str_retMessage);

            } else if (str_orderState.equalsIgnoreCase(PropertiesConstants.getValue("SUCCESS"))) {
                // Configured values from PropertiesConstants are reached only when orderState
                // matched none of the literal codes above, so a literal match always wins; in
                // these branches orderState itself is stored as the message.
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "QueryPayParser_3", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        str_orderState);
            } else if (str_orderState.equalsIgnoreCase(PropertiesConstants.getValue("FAIL"))) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        str_orderState);
            } else if (str_orderState.equalsIgnoreCase(PropertiesConstants.getValue("SUBMITED")) ||
                    str_orderState.equalsIgnoreCase(PropertiesConstants.getValue("BANK_AUDITING"))) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "QueryPayParser_5", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_retCode,
                        str_orderState);
            } else if ("CCCCCC".equalsIgnoreCase(rsp.getResponseCode()) && (
                    "99".equalsIgnoreCase(str_orderState)
                            || PropertiesConstants.getValue("WAIT_REAUDIT").equalsIgnoreCase(str_orderState))
            ) {
                // The waiting states 99 and WAIT_REAUDIT count as still processing only when the
                // header code was CCCCCC; under 000000 they fall to UNKNOWN. Here the header code
                // rather than retCode is recorded.
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "QueryPayParser_5", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        rsp.getResponseCode(),
                        str_orderState);
            } else {
                // Any unrecognized orderState becomes UNKNOWN with an empty description and the
                // orderState value stored as the code.
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.UNKNOWN,
                        "",
                        str_orderState,
                        str_retMessage);
            }
        } catch (Exception e) {
            // Every exception inside the try, including ones thrown from setPaymentState, is
            // logged and rethrown wrapped in a localized parse-failure message that keeps the
            // cause.
            logger.info("构造字节流失败，", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析报文失败", "QueryPayParser_6",
                    "ebg-aqap-banks-czccb-dc", new Object[0]), e);
        }




    }
}
