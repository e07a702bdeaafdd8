/*
 * Tests the detail queries against a bank loaded with its own postings, and tests
 * TodayDetailParser on replies of one row. The setup puts 120 debits on today and three postings
 * on earlier days. The today query must page through them, and the history query must keep only
 * the rows in its dates. The parser cases pin how the debit or credit flag, both time formats and
 * missing fields are read.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.czccb.dc.StandIns;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import standin.BankServer;

class DetailImplTest {
    /**
     * The same date is used to load the postings and to check them.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private static BankServer server;

    /** 120 postings today, two three days ago, one yesterday. */
    @BeforeAll
    static void start() throws Exception {
        // These properties replace stubs/bank.properties, so the server holds this single account
        // and these postings.
        Properties bank = new Properties();
        bank.setProperty("account.6230580100001.name", "沧州宏达机械有限公司");
        bank.setProperty("account.6230580100001.opening", "100000.00");
        bank.setProperty("posting.1", posting(TODAY.minusDays(3), "C", 1));
        bank.setProperty("posting.2", posting(TODAY.minusDays(3), "D", 2));
        bank.setProperty("posting.3", posting(TODAY.minusDays(1), "C", 3));
        // Postings 4 to 123 are today's debits of 1.00 to 120.00. The amount of the last row
        // therefore shows the order in which the rows came back.
        for (int i = 1; i <= 120; i++) {
            bank.setProperty("posting." + (3 + i), posting(TODAY, "D", i));
        }
        server = StandIns.start(bank);
    }

    /**
     * Builds a pipe-separated posting line: account, yyyyMMdd date, time, C or D flag, amount with
     * two decimals, then the counterparty's account, name and bank, and the use.
     */
    private static String posting(LocalDate date, String flag, int amount) {
        return "6230580100001|" + date.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "|08:00:00|" + flag + "|" + amount
                + ".00|6222020200112233|河北钢材有限公司|中国工商银行|货款";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    private static BankDetailRequest request() {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("6230580100001");
        BankDetailRequest request = new BankDetailRequest();
        request.setAcnt(acnt);
        return request;
    }

    @Test
    void todayComesBackWholeOverThreePagesEachRowOnce() {
        BankDetailRequest request = request();
        List<DetailInfo> details = new TodayDetailImpl().doBiz(request).getDetails();
        // 120 rows in pages of 50 take three requests of 50, 50 and 20 rows. The short third page
        // ends the loop.
        assertEquals(120, details.size());
        // The page number is read from the request because queryPages writes the current page
        // number into it.
        assertEquals(3, request.getPageNum());
        // Distinct bank detail numbers show that no row was fetched twice where two pages meet.
        Set<String> flowNos = new HashSet<>();
        for (DetailInfo detail : details) {
            assertEquals(TODAY, detail.getTransDate());
            flowNos.add(detail.getBankDetailNo());
        }
        assertEquals(120, flowNos.size());
        // The 120th posting is the last row, so the pages were appended in order.
        assertEquals(new BigDecimal("120.00"), details.get(119).getDebitAmount());
    }

    @Test
    void historyReturnsTheRowsOfItsDatesOnly() {
        BankDetailRequest request = request();
        // The window runs from four days ago to two days ago. It holds both postings from three
        // days ago and leaves out yesterday and today.
        request.setStartDate(TODAY.minusDays(4));
        request.setEndDate(TODAY.minusDays(2));
        List<DetailInfo> details = new HisDetailImpl().doBiz(request).getDetails();
        assertEquals(2, details.size());
        assertEquals(new BigDecimal("1.00"), details.get(0).getCreditAmount());
        // The balance after the first credit is the opening 100000.00 plus 1.00.
        assertEquals(new BigDecimal("100001.00"), details.get(0).getBalance());
        assertEquals(new BigDecimal("2.00"), details.get(1).getDebitAmount());
        assertEquals("河北钢材有限公司", details.get(1).getOppAccName());
        // The posting date and its 08:00:00 time are combined into one timestamp.
        assertEquals(TODAY.minusDays(3).atTime(8, 0), details.get(1).getTransTime());
    }

    /**
     * Wraps the fields of one row in a success reply whose list holds that single row.
     */
    private static String row(String fields) {
        return StandIns.reply("000000", "", "<list><row>" + fields + "</row></list>");
    }

    @Test
    void parserReadsFlagsTimesAndRefusesRowsWithoutDateOrAmount() {
        TodayDetailParser parser = new TodayDetailParser();
        BankDetailRequest request = request();
        // A failure code is refused with the code and the bank's text in the message, before any
        // rows are read.
        EBServiceException refused = assertThrows(EBServiceException.class,
                () -> parser.parseTodayDetail(request, StandIns.reply("E1001", "账户不存在", "")));
        assertTrue(refused.getMessage().contains("E1001") && refused.getMessage().contains("账户不存在"), refused.getMessage());

        // A lowercase d still counts as a debit. A missing credit amount and a missing balance
        // both come back as zero.
        DetailInfo debit = parser.parseTodayDetail(request,
                row("<transferDate>20261201</transferDate><transferTime>09:30:15</transferTime><loanFlag>d</loanFlag><transferSum>5.00</transferSum>")).get(0);
        assertEquals(new BigDecimal("5.00"), debit.getDebitAmount());
        assertEquals(0, debit.getCreditAmount().signum());
        assertEquals(0, debit.getBalance().signum());
        assertEquals(LocalDateTime.of(2026, 12, 1, 9, 30, 15), debit.getTransTime());
        assertEquals("6230580100001", debit.getAccNo());
        // The raw row is kept as JSON with the fields exactly as sent, including the lowercase
        // flag.
        assertTrue(debit.getJsonMap().contains("\"loanFlag\":\"d\""), debit.getJsonMap());

        // The unrecognised flag X is taken as credit. The compact time 093015 gives the same
        // timestamp as 09:30:15.
        DetailInfo credit = parser.parseTodayDetail(request,
                row("<transferDate>20261201</transferDate><transferTime>093015</transferTime><loanFlag>X</loanFlag><transferSum>6</transferSum>")).get(0);
        // The amount keeps the scale of its text, so 6 must equal BigDecimal 6 and not 6.00.
        assertEquals(new BigDecimal("6"), credit.getCreditAmount());
        assertEquals(LocalDateTime.of(2026, 12, 1, 9, 30, 15), credit.getTransTime());

        // A row without a time falls back to midnight of its date.
        DetailInfo noTime = parser.parseTodayDetail(request,
                row("<transferDate>20261201</transferDate><loanFlag>C</loanFlag><transferSum>6</transferSum>")).get(0);
        assertEquals(LocalDateTime.of(2026, 12, 1, 0, 0), noTime.getTransTime());

        // Without a date the row is refused, and the cause carries the empty-date text.
        EBServiceException noDate = assertThrows(EBServiceException.class, () -> parser.parseTodayDetail(request,
                row("<loanFlag>C</loanFlag><transferSum>6</transferSum>")));
        assertTrue(noDate.getCause().getMessage().contains("交易日期为空"));
        // A row without an amount is refused as well.
        assertThrows(EBServiceException.class, () -> parser.parseTodayDetail(request,
                row("<transferDate>20261201</transferDate><loanFlag>C</loanFlag>")));
    }
}
