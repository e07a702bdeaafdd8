/*
 * Looks up the outcome of payments routed to the individual payment class. QueryPayPacker here is
 * this package's own class, since only the parser is imported. The parser is the company package's
 * QueryPayParser, so replies for both kinds of payment are read by one parser. The inherited doBiz
 * of AbstractQueryPayImpl runs the exchange between pack and parse.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.payment.company.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * Queries the state of a individual payment (CBE010106) by the orderFlowNo kept as its bank reference.
 */
public class QueryIndividualPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    private QueryPayPacker queryPayPacker = new QueryPayPacker();
    private QueryPayParser queryPayParser = new QueryPayParser();

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return queryPayPacker.packQueryPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // The parser sets states on the PaymentInfo objects in the array. The response then wraps
        // the request's list of payments, which carries those states to the caller.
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
        return ResManager.loadKDString("代发工资状态查询", "QueryIndividualPaymentImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
    }
}
