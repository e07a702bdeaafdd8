package kd.ebg.aqap.banks.czccb.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IPretreatment;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Marks each payment to a person as individual before the host picks its payment class, so that
 * IndividualPaymentImpl takes it and CompanyPaymentImpl takes the others.
 */
public class PretreatmentImpl implements IPretreatment {

    @Override
    public void pretreatment(BankPayRequest bankPayRequest) {
        for (PaymentInfo paymentInfo : bankPayRequest.getPaymentInfos()) {
            paymentInfo.setIndividual(paymentInfo.is2Individual());
        }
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
        return ResManager.loadKDString("付款预处理", "PretreatmentImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
    }
}
