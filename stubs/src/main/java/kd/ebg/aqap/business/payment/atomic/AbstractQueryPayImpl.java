// Stand-in for the host platform: the round trip of a payment status query: pack, send to the bank, parse.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;

public abstract class AbstractQueryPayImpl extends AbstractBankService {
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return parse(request, sendAndRecv(pack(request)));
    }

    public abstract String pack(BankPayRequest request);

    public abstract EBBankPayResponse parse(BankPayRequest request, String response);
}
