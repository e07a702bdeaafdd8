/*
 * Answers history detail queries by calling TodayDetailImpl.queryPages with the start and end
 * dates the caller set. History and today therefore share one packer, one parser and one paging
 * loop. Unlike TodayDetailImpl.doBiz, this class leaves the dates as they are.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;

/**
 * Queries the details of the request's date range, with the paging of TodayDetailImpl.
 */
public class HisDetailImpl extends AbstractBankService implements IHisDetail {

    /**
     * This class calls the package-private queryPages directly. TodayDetailImpl's doBiz would
     * overwrite both dates with today.
     */
    private TodayDetailImpl todayDetail = new TodayDetailImpl();

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest bankDetailRequest) {
        return todayDetail.queryPages(bankDetailRequest);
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
        return ResManager.loadKDString("历史明细查询", "HisDetailImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
    }
}
