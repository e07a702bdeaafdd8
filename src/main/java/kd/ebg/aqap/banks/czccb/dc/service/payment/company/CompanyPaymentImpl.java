/*
 * Entry point for single corporate transfers. pack assigns the order flow number and delegates to
 * PayPacker. parse hands the reply to PayParser, which writes state into the payment objects.
 * Status checks go through QueryCompanyPaymentImpl. pack must run first, because the reply
 * handling and the query both read the bank reference it sets.
 */
package kd.ebg.aqap.banks.czccb.dc.service.payment.company;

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

public class CompanyPaymentImpl extends AbstractPayImpl implements IPay {

    private PayPacker payPacker = new PayPacker();
    private PayParser payParser = new PayParser();


    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        String userName = RequestContextUtils.getBankParameterValue(CzccbDcMetaDataImpl.user_name);
        // The prefix is the configured user name, or CYJT when that is empty. For example, an
        // empty name with sequence ID 123 gives CYJT123, which is sent as orderFlowNo and later
        // copied to the bank serial number.
        String orderFlowNo = (StringUtils.isEmpty(userName) ? "CYJT" : userName) + paymentInfos[0].getBankDetailSeqID();
        paymentInfos[0].setBankRefID(orderFlowNo);
        return this.payPacker.packPay(paymentInfos);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // parsePay writes the outcome into the payment objects from the array and returns nothing
        // itself.
        payParser.parsePay(bankPayRequest.getPaymentInfoAsArray(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public int getBatchSize() {
        // One payment per request, which matches PayPacker's refusal of batches.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryCompanyPaymentImpl.class;
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Claims only non-individual payments whose sub-business type is pay, ignoring case.
        return "pay".equalsIgnoreCase(info.getSubBizType()) && !info.getIndividual();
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
        return ResManager.loadKDString("转账交易","CompanyPaymentImpl_0","ebg-aqap-banks-czccb-dc",new Object[0]);
    }
}
