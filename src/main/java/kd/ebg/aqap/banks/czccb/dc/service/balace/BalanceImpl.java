/*
 * Queries one account's balance through the framework's balance template. pack builds the request
 * text with TodayBalancePacker. parse turns the reply into balances with TodayBalanceParser. The
 * tests call the inherited doBiz, which runs the exchange around these two steps.
 */
package kd.ebg.aqap.banks.czccb.dc.service.balace;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

/**
 * Queries the balance of one account (CBE010101).
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    /**
     * The packer and parser are held per instance and have no shared state in this class.
     */
    private TodayBalancePacker balancePacker = new TodayBalancePacker();
    private TodayBalanceParser balanceParser = new TodayBalanceParser();

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return balancePacker.packTodayBalance(bankBalanceRequest);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        return balanceParser.parseTodayBalance(bankBalanceRequest, rspStr);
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
        return ResManager.loadKDString("余额查询", "BalanceImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
    }
}
