package kd.ebg.aqap.banks.czccb.dc.service;

import java.util.concurrent.atomic.AtomicLong;

import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

/**
 * Gives each payment a digits-only id: the time in milliseconds followed by a three-digit counter,
 * never smaller than the id before it, so the orderFlowNo built from it does not repeat.
 */
public class CZCCB_BankDetailSeqIdCreator implements IBankDetailSeqIDCreator {
    private static final AtomicLong LAST_ID = new AtomicLong();

    @Override
    public String createDetailSeqID() {
        long now = System.currentTimeMillis() * 1000;
        return String.valueOf(LAST_ID.updateAndGet(last -> Math.max(now, last + 1)));
    }
}
