/*
 * Builds the same-day balance request in four steps: a header for code CBE010101, an XML body with
 * account number and currency, a signature over header plus body, then a length prefix over the
 * whole message. The order matters because the signature covers only header and body, while the
 * length is measured after the signature is appended.
 */
package kd.ebg.aqap.banks.czccb.dc.service.balace;

import kd.ebg.aqap.banks.czccb.dc.service.Packer;
import kd.ebg.aqap.banks.czccb.dc.service.SignService;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.exception.EBServiceException;

public class TodayBalancePacker {
    /**
     * 包体详细内容封装 查询账户余额
     *
     * @param rqst
     * @return
     * @throws EBServiceException
     */
    public String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {
        String header = Packer.createHeadMessage("CBE010101");
        String body = createBody(rqst, rqst.getAcnt().getAccNo());
        String reqMsg = header + body;
        String signData = SignService.getSignData(reqMsg, "UTF-8");
        reqMsg = header + body + signData;
        String strLen = Packer.getLength(reqMsg);
        return strLen + reqMsg;
    }

    private String createBody(BankBalanceRequest rqst, String accountNo) throws EBServiceException {
        final String encoding = "UTF-8";
        final StringBuilder sbBody = new StringBuilder();
        // The XML declaration names UTF-8, the same encoding passed to the signer in
        // packTodayBalance.
        sbBody.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\r\n");
        sbBody.append("<BankData>");
        sbBody.append("<opReq>");
        sbBody.append("<ReqParam>");
        sbBody.append("<accountNo>").append(accountNo).append("</accountNo>");
        sbBody.append("<currencyType>").append(rqst.getBankCurrency()).append("</currencyType>");
        sbBody.append("</ReqParam>");
        sbBody.append("</opReq>");
        sbBody.append("</BankData>");
        return sbBody.toString();
    }
}
