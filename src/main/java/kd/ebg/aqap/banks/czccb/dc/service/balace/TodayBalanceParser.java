/*
 * Turns the bank's same-day balance reply into one BalanceInfo for the requested account.
 * parseTodayBalance rejects an empty reply and reads the response code through
 * Parser.parseResponse. Only on 000000 does getBalance fill the BalanceInfo from the XML after the
 * first '#'; any other code becomes a service exception carrying the code and its description.
 */
package kd.ebg.aqap.banks.czccb.dc.service.balace;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalanceParser {

    /** 查询银行账户余额
     *
     * @param rqst
     * @param rspStr
     * @return
     * @throws EBServiceException
     */
    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        BankAcnt bankAcnt = rqst.getAcnt();
        BalanceInfo balanceInfo = new BalanceInfo();
        // The list only ever holds this one entry.
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        balanceInfo.setBankAcnt(bankAcnt);

        if (StringUtils.isEmpty(rspStr)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回报文为空", "TodayBalanceParser_0", "ebg-aqap-banks-czccb-dc", new Object[0]));
        }
        BankResponse bankResponse = Parser.parseResponse(rspStr);
        // Case is ignored in the comparison, although the success code is all digits.
        if ("000000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            getBalance(rqst, rspStr, balanceInfo);
            balanceInfos.add(balanceInfo);
            bankBalanceResponse.setBalances(balanceInfos);
            return bankBalanceResponse;
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了正常的返回码：%1$s; 返回码描述：%2$s。", "TodayBalanceParser_4",
                    "ebg-aqap-banks-czccb-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }

    }
    /**
     * 解析XML响应报文，获取账户余额信息
     *
     * @param rqst
     * @param rspStr
     * @param balanceInfo
     * @throws EBServiceException
     */
    public void getBalance(BankBalanceRequest rqst, String rspStr, BalanceInfo balanceInfo) throws EBServiceException {
        // The XML body follows the first '#'; with no '#', indexOf is -1 and the substring starts
        // at 0, keeping the whole string.
        int index = rspStr.indexOf("#");
        String body=rspStr.substring(index + 1, rspStr.length());//截取#后面的字符串
        // A missing opRep or opResult raises a NullPointerException, and a non-numeric amount
        // raises a NumberFormatException; the catch reports both as a parse failure.
        try {
            Element root = JDomUtils.string2Root(body, "UTF-8");
            Element opRep = root.getChild("opRep");
            Element opResult = opRep.getChild("opResult");
            String str_balance = opResult.getChildTextTrim("Balance");
            String str_currentBalance=opResult.getChildTextTrim("CurrentBalance");
            String str_freeBalance=opResult.getChildTextTrim("FreeBalance");
            // Each amount defaults to zero when its element is absent or empty, so for example
            // <FreeBalance/> yields 0 rather than an error.
            BigDecimal bg_balance = BigDecimal.valueOf(0d);
            BigDecimal bg_currentBalance = BigDecimal.valueOf(0d);
            BigDecimal bg_freeBalance = BigDecimal.valueOf(0d);
            if(!StringUtils.isEmpty(str_balance)){
                bg_balance = new BigDecimal(str_balance);
            }
            if(!StringUtils.isEmpty(str_currentBalance)){
                bg_currentBalance = new BigDecimal(str_currentBalance);
            }
            if(!StringUtils.isEmpty(str_freeBalance)){
                bg_freeBalance = new BigDecimal(str_freeBalance);
            }
            // Currency comes from the request, and the balance time is the local clock at parsing,
            // not a value from the reply.
            balanceInfo.setBankCurrency(rqst.getBankCurrency());
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // Balance goes to the available balance, CurrentBalance to the current balance and
            // FreeBalance to the last-day available balance.
            balanceInfo.setAvailableBalance(bg_balance);
            balanceInfo.setCurrentBalance(bg_currentBalance);
            balanceInfo.setLastDayAvlBalance(bg_freeBalance);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("解析报文失败", "TodayBalanceParser_3", "ebg-aqap-banks-czccb-dc", new Object[0]), e);
        }
    }
}
