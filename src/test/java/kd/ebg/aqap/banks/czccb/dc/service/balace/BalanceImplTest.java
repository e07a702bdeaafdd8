/*
 * Tests the balance query end to end against the bank started by WithBank, and tests
 * TodayBalanceParser on its own with hand-built replies. The end-to-end cases depend on the
 * accounts and amounts in stubs/bank.properties. The parser case pins how empty, failed, partly
 * filled and non-numeric replies are treated.
 */
package kd.ebg.aqap.banks.czccb.dc.service.balace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.czccb.dc.StandIns;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.exception.EBServiceException;

class BalanceImplTest extends StandIns.WithBank {
    @Test
    void queriesTheBalancesOfTwoAccounts() {
        BalanceInfo first = new BalanceImpl().doBiz(StandIns.balanceRequest("6230580100001")).getBalances().get(0);
        // These fixed amounts hold because this class gets its own freshly started server.
        assertEquals(new BigDecimal("570000.00"), first.getAvailableBalance());
        assertEquals(new BigDecimal("570000.00"), first.getLastDayAvlBalance());
        assertEquals("6230580100001", first.getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("95000.00"), StandIns.balance("6230580100002"));
    }

    @Test
    void refusesAnAccountTheBankDoesNotHold() {
        EBServiceException refused = assertThrows(EBServiceException.class, () -> StandIns.balance("6230580199999"));
        assertTrue(refused.getMessage().contains("E1001") && refused.getMessage().contains("不存在"), refused.getMessage());
    }

    @Test
    void parserRefusesEmptyAndFailedRepliesAndTakesMissingAmountsAsZero() {
        TodayBalanceParser parser = new TodayBalanceParser();
        BankBalanceRequest request = StandIns.balanceRequest("6230580100001");
        // An empty string fails at the frame check, before any XML is read.
        assertThrows(EBServiceException.class, () -> parser.parseTodayBalance(request, ""));
        // A non-success code fails the query, and the message carries both the code and the bank's
        // text.
        EBServiceException failed = assertThrows(EBServiceException.class,
                () -> parser.parseTodayBalance(request, StandIns.reply("E0001", "系统繁忙", "")));
        assertTrue(failed.getMessage().contains("E0001") && failed.getMessage().contains("系统繁忙"));
        // Balance fills the available balance. An empty FreeBalance and the fields that are absent
        // come back as zero, not null.
        BalanceInfo info = parser.parseTodayBalance(request, StandIns.reply("000000", "", "<Balance>12.50</Balance><FreeBalance></FreeBalance>"))
                .getBalances().get(0);
        assertEquals(new BigDecimal("12.50"), info.getAvailableBalance());
        assertEquals(0, info.getCurrentBalance().signum());
        assertEquals(0, info.getLastDayAvlBalance().signum());
        // A field that is present but not a number is refused, not taken as zero.
        assertThrows(EBServiceException.class, () -> parser.parseTodayBalance(request, StandIns.reply("000000", "", "<Balance>x</Balance>")));
    }
}
