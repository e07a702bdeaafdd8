/*
 * Builds the request message for the bank's current-day transaction detail query, for one account
 * and one page. packTodayDetail gets a header carrying the code CBE010102 from Packer and adds the
 * XML body from createBody. It then signs header plus body through SignService, appends the
 * signature, and puts the length from Packer.getLength in front. The page tag goes straight into
 * the body, so each further page needs a fresh call with the next tag.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.Packer;
import kd.ebg.aqap.banks.czccb.dc.service.SignService;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;

public class TodayDetailPacker {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(TodayDetailPacker.class);

    public String packTodayDetail(BankDetailRequest rqst,
            String pageTag) throws EBServiceException {
        BankAcnt bankAcnt = rqst.getAcnt();

        StringBuilder buffer = new StringBuilder();
        String header = Packer.createHeadMessage("CBE010102");
        String body = createBody(rqst, bankAcnt.getAccNo(), pageTag);
        buffer.append(header);
        buffer.append(body);
        String reqMsg = buffer.toString();

        String encoding = "UTF-8";
        String signData = SignService.getSignData(reqMsg, encoding);

        // The message is rebuilt from the same header and body that were signed. The length prefix
        // is computed last, so it counts the signature as well.
        reqMsg = header + body + signData;
        String strLen = Packer.getLength(reqMsg);
        reqMsg = strLen + reqMsg;
        return reqMsg;
    }

    private String createBody(BankDetailRequest rqst,
                              String accountNo,
                              String pageTag) throws EBServiceException {
        StringBuilder sbBody = new StringBuilder();
        try {

            String encoding = "UTF-8";
            sbBody.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\r\n");
            sbBody.append("<BankData>");
            sbBody.append("<opReq>");

            sbBody.append("<ReqParam>");
            sbBody.append("<accountNo>").append(accountNo).append("</accountNo>");
            // The caller's page tag is written unescaped as the paging start position, and the
            // page-size value is fixed at 50.
            sbBody.append("<turnPageBeginPosTemp>").append(pageTag).append("</turnPageBeginPosTemp>");
            sbBody.append("<turnPageShowNum>").append("50").append("</turnPageShowNum>");
            // Each date goes from LocalDate to midnight in the JVM default zone, then to a Date,
            // then back to yyyyMMdd text. The output is therefore the same calendar day as eight
            // digits, year first.
            LocalDate localDate = rqst.getStartDate();
            ZoneId zone = ZoneId.systemDefault();
            Instant instant = localDate.atStartOfDay().atZone(zone).toInstant();
            Date date = Date.from(instant);
            sbBody.append("<beginDate>").append(DateTimeUtils.format(date, "yyyyMMdd")).append("</beginDate>");
            localDate = rqst.getEndDate();
            zone = ZoneId.systemDefault();
            instant = localDate.atStartOfDay().atZone(zone).toInstant();
            date = Date.from(instant);
            sbBody.append("<endDate>").append(DateTimeUtils.format(date, "yyyyMMdd")).append("</endDate>");
            // The request always leaves the direction empty and sends the fixed amount range 0 to
            // 9999999999999, so no caller filter is passed for either.
            sbBody.append("<transferDirection></transferDirection>");
            sbBody.append("<beginAmt>0</beginAmt>");
            sbBody.append("<endAmt>9999999999999</endAmt>");
            sbBody.append("</ReqParam>");
            sbBody.append("</opReq>");
            sbBody.append("</BankData>");

        } catch (Exception e) {
            // Any failure while building is logged and rethrown as a service exception whose
            // message carries the request's page number and the page tag.
            logger.info(e.toString());
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("构造字节流失败%1$s==%2$s。",
                    "TodayDetailPacker_1",
                    "ebg-aqap-banks-czccb-dc",
                    new Object[0]), rqst.getPageNum(), pageTag),e);
        }
        return sbBody.toString();
    }


}
