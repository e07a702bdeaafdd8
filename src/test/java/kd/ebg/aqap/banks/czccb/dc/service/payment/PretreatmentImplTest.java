/*
 * Tests how payments are routed and how seq ids are made. Pretreatment copies each payment's
 * to-individual flag into its individual flag, after which exactly one of CompanyPaymentImpl and
 * IndividualPaymentImpl matches the payment. 5000 ids from separate creators must all be digits
 * and all distinct.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.czccb.dc.service.CZCCB_BankDetailSeqIdCreator;
import kd.ebg.aqap.banks.czccb.dc.service.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.czccb.dc.service.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

class PretreatmentImplTest {

    @Test
    void routesAPersonToTheIndividualClassAndACompanyToTheCompanyClass() {
        PaymentInfo person = new PaymentInfo();
        person.set2Individual(true);
        person.setSubBizType("pay");
        // company never has its to-individual flag set, yet after pretreatment its individual flag
        // is FALSE, not null.
        PaymentInfo company = new PaymentInfo();
        company.setSubBizType("pay");
        new PretreatmentImpl().pretreatment(new BankPayRequest(Arrays.asList(person, company)));
        assertEquals(Boolean.TRUE, person.getIndividual());
        assertEquals(Boolean.FALSE, company.getIndividual());
        assertFalse(new CompanyPaymentImpl().match(person));
        assertTrue(new IndividualPaymentImpl().match(person));
        assertTrue(new CompanyPaymentImpl().match(company));
        assertFalse(new IndividualPaymentImpl().match(company));
    }

    @Test
    void seqIdsAreDigitsAndNeverRepeat() {
        Set<String> ids = new HashSet<>();
        // A new creator for each call still gives distinct ids, because the last id is kept in a
        // static counter shared by all instances. If 5000 calls fall in one millisecond, they take
        // that millisecond's base and the next 4999 numbers. Later calls keep counting from the
        // last id until the clock passes it, so no id repeats.
        for (int i = 0; i < 5000; i++) {
            String id = new CZCCB_BankDetailSeqIdCreator().createDetailSeqID();
            assertTrue(id.matches("\\d+"), id);
            ids.add(id);
        }
        assertEquals(5000, ids.size());
    }
}
