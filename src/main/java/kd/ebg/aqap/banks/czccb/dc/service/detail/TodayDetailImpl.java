/*
 * Fetches account details from the bank in pages of up to 50 rows. doBiz fixes the date range to
 * today and hands over to queryPages, which HisDetailImpl also calls with its own range. Each page
 * is packed with its starting row, sent through the inherited sendAndRecv, and parsed into
 * DetailInfo rows. The rows are appended in the order the bank returns them.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.ITodayDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;

/**
 * Queries today's details (CBE010102), page by page.
 */
public class TodayDetailImpl extends AbstractBankService implements ITodayDetail {

    /**
     * A page of this size or larger means more rows may follow. The loop relies on the bank
     * returning at most this many rows per request.
     */
    private static final int PAGE_SIZE = 50;

    private TodayDetailPacker detailPacker = new TodayDetailPacker();
    private TodayDetailParser detailParser = new TodayDetailParser();

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest bankDetailRequest) {
        // Any dates the caller set are overwritten, so this class only ever queries the current
        // day by the local clock.
        bankDetailRequest.setStartDate(LocalDate.now());
        bankDetailRequest.setEndDate(LocalDate.now());
        return queryPages(bankDetailRequest);
    }

    /**
     * Reads the request's date range page by page. The first page starts at row 1, each next one
     * at the previous start plus the rows received; a page of fewer than 50 rows is the last.
     */
    EBBankDetailResponse queryPages(BankDetailRequest bankDetailRequest) {
        List<DetailInfo> details = new ArrayList<>(16);
        // pageTag is the 1-based row where the next page starts. With 120 rows it goes 1, 51, 101.
        // The third page returns 20 rows, which ends the loop.
        int pageTag = 1;
        List<DetailInfo> page;
        int pageNum = 0;
        // If the account has exactly 50 rows, a second request returns none and the loop ends. An
        // empty first page gives an empty list.
        do {
            // The page number is written into the request, so after the call the caller can read
            // how many pages were fetched.
            bankDetailRequest.setPageNum(++pageNum);
            String rspStr = sendAndRecv(detailPacker.packTodayDetail(bankDetailRequest, String.valueOf(pageTag)));
            page = detailParser.parseTodayDetail(bankDetailRequest, rspStr);
            details.addAll(page);
            pageTag += page.size();
        } while (page.size() >= PAGE_SIZE);
        EBBankDetailResponse response = new EBBankDetailResponse();
        response.setDetails(details);
        return response;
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
        return ResManager.loadKDString("当日明细查询", "TodayDetailImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
    }
}
