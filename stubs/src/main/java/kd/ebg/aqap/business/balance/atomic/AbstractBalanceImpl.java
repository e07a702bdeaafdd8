// Stand-in for the host platform: the round trip of a balance query: pack, send to the bank, parse.
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;

public abstract class AbstractBalanceImpl extends AbstractBankService {
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        return parse(request, sendAndRecv(pack(request)));
    }

    public abstract String pack(BankBalanceRequest request);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest request, String response);
}
