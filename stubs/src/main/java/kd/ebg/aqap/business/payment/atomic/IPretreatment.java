// Stand-in for the host platform: what the host runs on a payment request before it picks the
// payment class.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPretreatment extends IBankService {
    void pretreatment(BankPayRequest request);
}
