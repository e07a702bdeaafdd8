// Stand-in for the host platform: one payment and the state the bank gives it.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;

public class PaymentInfo {
    private String bankDetailSeqID;
    private String bankRefID;
    private String bankSerialNo;
    private String subBizType;
    private Boolean individual;
    private String accNo;
    private String accName;
    private BigDecimal amount;
    private String explanation;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeCnaps;
    private PaymentState paymentState;
    private String stateMessage;
    private String bankStatusCode;
    private String bankStatusMessage;

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getBankRefID() {
        return bankRefID;
    }

    public void setBankRefID(String bankRefID) {
        this.bankRefID = bankRefID;
    }

    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public Boolean getIndividual() {
        return individual;
    }

    public void setIndividual(Boolean individual) {
        this.individual = individual;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    public void setIncomeCnaps(String incomeCnaps) {
        this.incomeCnaps = incomeCnaps;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    public String getBankStatusCode() {
        return bankStatusCode;
    }

    public void setBankStatusCode(String bankStatusCode) {
        this.bankStatusCode = bankStatusCode;
    }

    public String getBankStatusMessage() {
        return bankStatusMessage;
    }

    public void setBankStatusMessage(String bankStatusMessage) {
        this.bankStatusMessage = bankStatusMessage;
    }

    private boolean to2Individual;
    private boolean to2Urgent;

    public boolean is2Individual() {
        return to2Individual;
    }

    public void set2Individual(boolean to2Individual) {
        this.to2Individual = to2Individual;
    }

    public boolean is2Urgent() {
        return to2Urgent;
    }

    public void set2Urgent(boolean to2Urgent) {
        this.to2Urgent = to2Urgent;
    }
}
