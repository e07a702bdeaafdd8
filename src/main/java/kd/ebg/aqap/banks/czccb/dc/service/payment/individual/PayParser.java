/*
 * Reads the bank's immediate reply to a single transfer and records the outcome on the first
 * PaymentInfo. parsePay throws when the reply is empty or when the header code is neither 000000
 * nor CCCCCC. Otherwise setPaymentState reads orderState under BankData/opRep/opResult and copies
 * the bank reference into the bank serial number. It then maps the state to FAIL, SUCCESS,
 * SUBMITED or UNKNOWN, using the header message as the detail text.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.individual;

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

final class PayParser {

    /**
     * 解析返回的交易结果信息
     */
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        if (StringUtils.isEmpty(rspStr)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获得报文为空", "PayParser_0",
                    "ebg-aqap-banks-czccb-dc",
                    new Object[0]));
        }
        BankResponse rsp = Parser.parseResponse(rspStr);
        // Unlike the query parser, a header code outside 000000 and CCCCCC throws here instead of
        // marking the payment unknown.
        if ("000000".equalsIgnoreCase(rsp.getResponseCode()) || "CCCCCC".equalsIgnoreCase(rsp.getResponseCode())
        ) {
            setPaymentState(rspStr, paymentInfos[0], rsp);

        } else {
            // The response code fills %1$s and the response message fills %2$s of the localized
            // template.
            String msg = String.format(ResManager.loadKDString("本次查询返回了正常的返回码：%1$s; 返回码描述：%2$s。", "PayParser_8",
                    "ebg-aqap-banks-czccb-dc",
                    new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(msg);
        }
    }

    /**
     * 返回报文中含有详细的交易结果信息
     */
    public void setPaymentState(String rspStr, PaymentInfo paymentInfo, BankResponse rsp) throws EBServiceException {

        EBGLogger logger = EBGLogger.getInstance().getLogger(PayParser.class);

        // Text after the first '#' is the XML body; with no '#', the whole reply is parsed.
        int index = rspStr.indexOf("#");
        String body = rspStr.substring(index + 1, rspStr.length());
        try {
            Element bankData = JDomUtils.string2Root(body, "UTF-8");
            Element opRep = bankData.getChild("opRep");
            Element opResult = opRep.getChild("opResult");

            String str_orderState = opResult.getChildTextTrim("orderState");

            // The serial number is copied from the flow number before any state branch, so it is
            // set even when the outcome is UNKNOWN; if parsing fails above this line, it stays
            // unset.
            paymentInfo.setBankSerialNo(paymentInfo.getBankRefID());
            // Only orderState is read from the body, and it, not a retCode, is stored as the
            // result code in every branch except the CCCCCC one.
            if ("F".equalsIgnoreCase(str_orderState)) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "PayParser_6", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_orderState,
                        rsp.getResponseMessage());
            } else if ("S".equalsIgnoreCase(str_orderState)) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "PayParser_1", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_orderState,
                        ResManager.loadKDString("交易成功", "PayParser_1", "ebg-aqap-banks-czccb-dc",
                                new Object[0]));

            } else if ("L".equalsIgnoreCase(str_orderState)) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "PayParser_3", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_orderState,
                        rsp.getResponseMessage());

            } else if (PropertiesConstants.getValue("WAIT_REAUDIT").equalsIgnoreCase(str_orderState)) {
                // Reached only after F, S and L have failed to match, so those letters take
                // precedence over the configured WAIT_REAUDIT value.
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "PayParser_3", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        str_orderState,
                        rsp.getResponseMessage());

            } else if ("CCCCCC".equalsIgnoreCase(rsp.getResponseCode())) {
                // With header code CCCCCC, any orderState not matched above, including a missing
                // one, counts as still processing.
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "PayParser_3", "ebg-aqap-banks-czccb-dc",
                                new Object[0]),
                        rsp.getResponseCode(),
                        rsp.getResponseMessage());
            } else {
                // Under 000000, an unrecognized or missing orderState leaves the payment UNKNOWN
                // with that state as its code.
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.UNKNOWN,
                        "",
                        str_orderState,
                        rsp.getResponseMessage());
            }

        } catch (Exception e) {
            // Any exception in the try is logged and rethrown wrapped in a localized parse-failure
            // message that keeps the cause.
            logger.info("构造字节流失败，", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析报文失败", "PayParser_7",
                    "ebg-aqap-banks-czccb-dc", new Object[0]), e);

        }


    }
}
