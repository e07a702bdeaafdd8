/*
 * Checks the bank's registration as the Host reads it. The first half checks the metadata after
 * both init calls. The second half checks how Host.readSettings treats the login settings from
 * StandIns.settings: it fills a missing value with its default, keeps a valid value, and refuses
 * one that is too long.
 */
package kd.ebg.aqap.banks.czccb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.czccb.dc.service.CZCCB_BankDetailSeqIdCreator;
import kd.ebg.aqap.banks.czccb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.czccb.dc.service.payment.company.CompanyPaymentImpl;
import standin.Host;

class CzccbDcMetaDataImplTest {

    @Test
    void registersTheBankAsTheHostReadsIt() throws Exception {
        CzccbDcMetaDataImpl meta = new CzccbDcMetaDataImpl();
        // Both init calls run, in this order, before any getter is read.
        meta.baseConfigInit();
        meta.metaDataInit();
        assertEquals("沧州银行", meta.getBankName());
        assertEquals("CZCCB_DC", meta.getBankVersionID());
        assertEquals("GBK", meta.getCharSet());
        assertEquals("TCP", meta.getExchangeProtocol());
        assertTrue(meta.getKeyNames().isEmpty());
        // The implementation list is positional: index 3 must stay the company payment class and
        // index 7 the pretreatment class. Inserting a class would shift both checks.
        assertEquals(8, meta.getBizImplClasses().size());
        assertEquals(CompanyPaymentImpl.class, meta.getBizImplClasses().get(3));
        assertEquals(PretreatmentImpl.class, meta.getBizImplClasses().get(7));
        assertEquals(CZCCB_BankDetailSeqIdCreator.class, meta.getDetailSeqIDClasses().get(0));
        assertEquals("CZCCB_DC", meta.getPropertyConfig().getBankVersionID());
        assertEquals("transferSum", meta.getDetailNoRule().get("default").get("Amount"));
        // The keys are compared as one string, so the unique rule must keep its insertion order.
        assertEquals("[accNo, transferDate, transferFlowNo, seqNo]", meta.getDetailUniqueRule().keySet().toString());

        // The host keys each login value as declared, takes the defaults and enforces the cap.
        Properties settings = StandIns.settings();
        // With signProtocol removed, the Host has to fall back to the declared default, HTTP.
        settings.remove("signProtocol");
        Map<String, String> parameters = new Host().readSettings(settings);
        assertEquals("HTTP", parameters.get("signProtocol"));
        assertEquals("CZQY", parameters.get("user_name"));
        assertTrue(meta.getBasicConfigSupplement().get(0).isIntegerPort());
        // CZQY passes and CZQYX is refused, so the cap on user_name lies between four and five
        // characters. The refusal message must name the setting's label.
        settings.setProperty("user_name", "CZQYX");
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> new Host().readSettings(settings));
        assertTrue(refused.getMessage().contains("企业名称缩写"), refused.getMessage());
    }
}
