/*
 * Turns the bank's reply to the current-day detail query into DetailInfo rows. parseTodayDetail
 * lets Parser read the response code and, on success, passes the raw reply text to getDetail.
 * getDetail parses the XML after the first '#' and builds one DetailInfo per child of
 * opRep/opResult/list. Each row copies the account identity from the requested BankAcnt, splits
 * the amount into debit or credit by the loan flag, and stores structured JSON from MatchRule. One
 * bad row fails the whole call, so no partial list is ever returned.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayDetailParser {

    /**
     * Only response code 000000 yields rows. Any other code throws with the bank's code and
     * message.
     */
    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {

        // 1.获取response
        List<DetailInfo> detailInfoList;
        BankResponse rsp = Parser.parseResponse(rspStr);

        if ("000000".equalsIgnoreCase(rsp.getResponseCode())) {
            // getDetail receives the raw reply text rather than the parsed response, because it
            // does its own XML parsing of the body.
            detailInfoList = getDetail(rspStr, rqst.getAcnt());
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败，返回码：%1$s；返回码描述：%2$s。", "TodayDetailParser_2",
                    "ebg-aqap-banks-czccb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        return detailInfoList;
    }

    /**
     * 解析报文体中 opRep/opResult/list 下的每条交易明细。
     */
    public List<DetailInfo> getDetail(String rspStr, BankAcnt reqAcnt) throws EBServiceException {
        // Everything after the first '#' is treated as the XML body. With no '#', indexOf gives -1
        // and substring(0) keeps the whole string.
        int index = rspStr.indexOf("#");
        String body = rspStr.substring(index + 1, rspStr.length());
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        // Any exception in this block is caught below and rethrown wrapped with the body text.
        // This includes the service exceptions thrown for an empty date or a bad time, and the
        // NullPointerException raised if opRep, opResult or list is missing.
        try {
            Element bankData = JDomUtils.string2Root(body, "UTF-8");
            Element opRep = bankData.getChild("opRep");
            Element opResult = opRep.getChild("opResult");

            Element list = opResult.getChild("list");
            // Every child of list counts as one transaction, whatever its tag, and an empty list
            // yields an empty result.
            List<Element> rows = list.getChildren();
            DetailInfo detailInfo = null;

            for (Element row : rows) {
                detailInfo = new DetailInfo();
                String transferDate = row.getChildText("transferDate");  //交易日期
                String vouchersNo = row.getChildText("vouchersNo");  //凭证号
                String recAccount = row.getChildText("recAccount");      //对方账号
                String recAccountName = row.getChildText("recAccountName");  //对方账户名称
                String recAccountOpenNode = row.getChildText("recAccountOpenNode");//对方开户行
                String transferTime = row.getChildText("transferTime");         //交易时间
                String balance = row.getChildText("balance");              //余额
                String loanFlag = row.getChildText("loanFlag");    //进出标志
                String transferSum = row.getChildText("transferSum");    //金额
                String transferNode = row.getChildText("transferNode"); //所在网点
                String currencyType = row.getChildText("currencyType"); //币种
                String resume = row.getChildText("resume"); //交易摘要
                String transferFlowNo = row.getChildText("transferFlowNo");
                String tellerNo = row.getChildText("tellerNo");   
                String seqNo = row.getChildText("seqNo");


                // Only a flag of D, in either case, marks a debit. Any other value, including a
                // missing one, books the amount as a credit, and the other side is set to zero. A
                // missing or non-numeric transferSum makes new BigDecimal throw, which fails the
                // whole parse.
                if ("D".equalsIgnoreCase(loanFlag)) {
                    detailInfo.setDebitAmount(new BigDecimal(transferSum));
                    detailInfo.setCreditAmount(BigDecimal.valueOf(0.0));
                } else {
                    detailInfo.setDebitAmount(BigDecimal.valueOf(0.0));
                    detailInfo.setCreditAmount(new BigDecimal(transferSum));
                }


                detailInfo.setAccNo(reqAcnt.getAccNo());
                detailInfo.setAccName(reqAcnt.getAccName());
                detailInfo.setBankName(reqAcnt.getBankName());
                detailInfo.setBankVersionID(reqAcnt.getBankVersionId());
                detailInfo.setBankLoginID(reqAcnt.getBankLoginId());
                detailInfo.setCurrency(currencyType);
                // The row's transfer flow number becomes the detail number that identifies it.
                detailInfo.setBankDetailNo(transferFlowNo); //流水号 设置唯一值
                

                // A transaction date is required, and a row without one aborts the parse.
                if (!StringUtils.isEmpty(transferDate)) {
                    try {
                        detailInfo.setTransDate(LocalDate.parse(transferDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                        if (!StringUtils.isEmpty(transferTime)) {
                            // Colons are stripped from the time, so 09:30:15 becomes 093015 and is
                            // appended to the eight-digit date to fit yyyyMMddHHmmss. Converting
                            // back through the same default zone keeps the clock value.
                            Date date = DateTimeUtils.parseDate(transferDate + transferTime.replaceAll(":", ""), "yyyyMMddHHmmss");
                            Instant in = date.toInstant();
                            ZoneId zoneId = ZoneId.systemDefault();
                            detailInfo.setTransTime(in.atZone(zoneId).toLocalDateTime());
                        } else {
                            // Without a time, the transaction is placed at midnight on its date.
                            Date date = DateTimeUtils.parseDate(transferDate + "000000", "yyyyMMddHHmmss");
                            Instant in = date.toInstant();
                            ZoneId zoneId = ZoneId.systemDefault();
                            detailInfo.setTransTime(in.atZone(zoneId).toLocalDateTime());
                        }
                    } catch (ParseException e) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易时间格式化异常：%s。",
                                "TodayDetailParser_3",
                                "ebg-aqap-banks-czccb-dc",
                                new Object[0]), e.getMessage()), e);
                    }
                } else {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的交易日期为空。","TodayDetailParser_1","ebg-aqap-banks-czccb-dc",new Object[0]));
                }
                // A missing balance is stored as zero rather than left unset.
                if (!StringUtils.isEmpty(balance)) {
                    detailInfo.setBalance(new BigDecimal(balance));
                } else {
                    detailInfo.setBalance(BigDecimal.valueOf(0.0));
                }
                detailInfo.setOppAccNo(recAccount);
                detailInfo.setOppAccName(recAccountName);
                detailInfo.setOppBankName(recAccountOpenNode);
                detailInfo.setExplanation(resume);

                //结构化字段
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
                detailInfo.setJsonMap(jsonStr);

                detailInfos.add(detailInfo);
            }
        } catch (Exception e) {
            // The wrapped message includes the full body text, so the log shows exactly what
            // failed to parse.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("解析报文失败--%s。",
                    "TodayDetailParser_4",
                    "ebg-aqap-banks-czccb-dc",
                    new Object[0]), body), e);
        }
        return detailInfos;
    }
}
