/*
 * Plugs single payments to individual accounts for this bank into the payment framework. pack
 * assigns the order flow number as the bank reference and delegates XML building to PayPacker.
 * parse delegates to PayParser, which updates the same PaymentInfo objects that the returned
 * response then wraps. Status follow-up goes to QueryIndividualPaymentImpl.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.CzccbDcMetaDataImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class IndividualPaymentImpl extends AbstractPayImpl implements IPay {

    private PayPacker payPacker = new PayPacker();
    private PayParser payParser = new PayParser();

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
        return ResManager.loadKDString("转账交易 代发工资","IndividualPaymentImpl_0" , "ebg-aqap-banks-czccb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        String userName = RequestContextUtils.getBankParameterValue(CzccbDcMetaDataImpl.user_name);
        // An unset user_name bank parameter falls back to CYJT, so a detail sequence ID of 123
        // gives the flow number CYJT123.
        userName = StringUtils.isEmpty(userName) ? "CYJT" : userName;
        String orderFlowNo = userName + paymentInfos[0].getBankDetailSeqID();
        // The flow number must be stored as the bank reference before packing, because both the
        // pay body and the later status query read it back as orderFlowNo.
        paymentInfos[0].setBankRefID(orderFlowNo);
        return payPacker.packPay(paymentInfos);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        payParser.parsePay(bankPayRequest.getPaymentInfoAsArray(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());

    }

    @Override
    public int getBatchSize() {
        // One payment per request, matching PayPacker, which throws when given more than one.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryIndividualPaymentImpl.class;
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Claims payments to individuals unless their sub-business type is income, compared
        // ignoring case.
        return info.is2Individual() && !"income".equalsIgnoreCase(info.getSubBizType());
    }
}
