/*
 * Registers the CZCCB direct-connect bank with the framework. It sets the transport defaults and
 * display metadata, and declares the signing and login fields an operator fills in. It also lists
 * the service classes and the detail sequence creator that handle requests, and supplies the rules
 * for building and de-duplicating transaction detail keys. Each method overrides or adds to a
 * base-template hook, and the class keeps no state beyond what the setters store in the template.
 */
package kd.ebg.aqap.banks.czccb.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.CZCCB_BankDetailSeqIdCreator;
import kd.ebg.aqap.banks.czccb.dc.service.balace.BalanceImpl;
import kd.ebg.aqap.banks.czccb.dc.service.detail.HisDetailImpl;
import kd.ebg.aqap.banks.czccb.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.czccb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.czccb.dc.service.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.czccb.dc.service.payment.company.QueryCompanyPaymentImpl;
import kd.ebg.aqap.banks.czccb.dc.service.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.banks.czccb.dc.service.payment.individual.QueryIndividualPaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class CzccbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Keys of the login fields declared in getBankLoginBanksConfig; they are public, so other
     * classes can look up the stored values under the same names.
     */
    public static final String certType = "certType";
    public static final String certNo = "certNo";
    public static final String customerId = "customerId";
    public static final String user_id = "user_id";

    public static final String user_name = "user_name";

    /**
     * Version identifier passed to setBankVersionID in metaDataInit.
     */
    public static final String BANK_VERSION_ID = "CZCCB_DC";

    @Override
    public void baseConfigInit() {
        // Bank traffic uses TCP with GBK as the configured character set; the timeout value 3 is
        // passed to the template as is.
        this.setExchangeProtocol("TCP");
        this.setTimeOut(3);
        this.setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Bank name and description load the same resource key, so both show the same localized
        // text.
        this.setBankName(ResManager.loadKDString("沧州银行", "CzccbDcMetaDataImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]));
        this.setBankVersionID(BANK_VERSION_ID);
        this.setBankShortName("CZCCB");
        this.setBankVersionName(ResManager.loadKDString("沧州银行直联版", "CzccbDcMetaDataImpl_1", "ebg-aqap-banks-czccb-dc", new Object[0]));
        this.setDescription(ResManager.loadKDString("沧州银行", "CzccbDcMetaDataImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]));
        // No key names are declared, so an empty list is set.
        this.setKeyNames(Lists.<String>newArrayList());
    }



    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        MultiLangEnumBridge port = new MultiLangEnumBridge("签名端口号", "CzccbDcMetaDataImpl_2", "ebg-aqap-banks-czccb-dc");
        MultiLangEnumBridge protocol = new MultiLangEnumBridge("签名通讯协议", "CzccbDcMetaDataImpl_3", "ebg-aqap-banks-czccb-dc");

        // Two extra settings for the signing connection: signPort is typed as an integer port with
        // an empty value, and signProtocol is given "HTTP".
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("signPort", port, null, "", false, false).set2IntegerPort(),
                BankLoginConfigUtil.getMlBankLoginConfig("signProtocol", protocol, null, "HTTP", true, false)
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Five login fields keyed by the constants above. The last, user_name, is capped at four
        // characters by set2MaxLength(4). Its help text says it must be four uppercase letters,
        // becomes part of the serial number sent to the bank with each payment, and keeps payment
        // status consistent.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(customerId, new MultiLangEnumBridge("企业客户号", "CzccbDcMetaDataImpl_4", "ebg-aqap-banks-czccb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(user_id, new MultiLangEnumBridge("企业用户编号", "CzccbDcMetaDataImpl_5", "ebg-aqap-banks-czccb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(certType, new MultiLangEnumBridge("企业证件类型", "CzccbDcMetaDataImpl_6", "ebg-aqap-banks-czccb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(certNo, new MultiLangEnumBridge("证件号", "CzccbDcMetaDataImpl_7", "ebg-aqap-banks-czccb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(user_name, new MultiLangEnumBridge("企业名称缩写", "CzccbDcMetaDataImpl_8", "ebg-aqap-banks-czccb-dc"),
                        new MultiLangEnumBridge("企业名称缩写，用于组成付款时提交银行的银企交易序号，为保障付款状态一致性，请输出该信息，信息格式为：四位大写字母。", "CzccbDcMetaDataImpl_9", "ebg-aqap-banks-czccb-dc"), "", false, true)
                        .set2MaxLength(4)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Eight service classes: balance, historical and same-day detail, company and individual
        // payment with their status queries, and payment pretreatment.
        return Lists.newArrayList(
                BalanceImpl.class,
                HisDetailImpl.class,
                TodayDetailImpl.class,
                CompanyPaymentImpl.class,
                QueryCompanyPaymentImpl.class,
                IndividualPaymentImpl.class,
                QueryIndividualPaymentImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence ID creator is registered, so an empty list is returned.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // CZCCB_BankDetailSeqIdCreator is the only detail sequence ID creator.
        return Lists.newArrayList(
                CZCCB_BankDetailSeqIdCreator.class
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is created on every call.
        return new BankBusinessConfig();
    }

    public Map<String, Map<String, String>> getDetailNoRule(){
        // One rule set is stored under "default", and each key maps to the detail field it is
        // built from. For example, Amount maps to transferSum and serialNo to transferFlowNo,
        // while oppAccNo and cdFlag both map to "e" as written.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "transferSum");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "transferFlowNo");
        result.put("default", ruleMap);

        return result;
    }


    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the four fields in insertion order (accNo, transferDate,
        // transferFlowNo, seqNo) when iterated, and each is typed as a string.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transferDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("transferFlowNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("seqNo", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
