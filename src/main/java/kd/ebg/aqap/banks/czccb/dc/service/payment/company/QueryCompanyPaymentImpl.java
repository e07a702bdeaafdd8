/*
 * Looks up the outcome of company payments. pack builds the query from the request's payments with
 * QueryPayPacker. parse lets QueryPayParser write each payment's state into those same PaymentInfo
 * objects, then wraps them in the response. The inherited doBiz of AbstractQueryPayImpl runs the
 * exchange.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * Queries the state of a company payment (CBE010107) by the orderFlowNo kept as its bank reference.
 */
public class QueryCompanyPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    private QueryPayPacker queryPayPacker = new QueryPayPacker();
    private QueryPayParser queryPayParser = new QueryPayParser();

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return queryPayPacker.packQueryPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // The parser's return value is not used. Its effect is to set the states of the payments
        // in the array, and the response then carries the request's payments with those states.
        // The tests show that a reference the bank never issued leaves the state UNKNOWN.
        queryPayParser.parseQueryPay(bankPayRequest.getPaymentInfoAsArray(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "Kingdee";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔付款状态查询", "QueryCompanyPaymentImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
    }
}
