// Stand-in for the host platform's part: reads stubs/host.properties, initialises the bank's
// metadata, sets the request context and runs one job through the registered classes.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.ebg.aqap.banks.czccb.dc.CzccbDcMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.atomic.ITodayDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreatment;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Every job reuses one bank metadata object, initialised at construction with base config before
 * metadata, and main applies the settings to the request context before dispatching on the first
 * argument. Services are new reflective instances of the metadata's registered classes filtered by
 * interface; balance and detail jobs use the first match, today's or history detail depending on
 * whether dates are given. A payment or query runs every registered pretreatment on the request,
 * then the first payment class whose match accepts the info, or that class's default query class
 * for a query. Refusals from the bank layer or bad arguments print a message and exit with status
 * 1, and no arguments exit with 2.
 */
public class Host {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final CzccbDcMetaDataImpl meta = new CzccbDcMetaDataImpl();

    public Host() {
        meta.baseConfigInit();
        meta.metaDataInit();
    }

    /**
     * The bank parameters: ip and port, then each field the metadata declares, under its key, with
     * its default; a value past a field's cap or a port that is no number is refused.
     */
    public Map<String, String> readSettings(Properties settings) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ip", settings.getProperty("ip"));
        parameters.put("port", settings.getProperty("port"));
        List<BankLoginConfig> fields = new ArrayList<>(meta.getBasicConfigSupplement());
        fields.addAll(meta.getBankLoginBanksConfig());
        for (BankLoginConfig field : fields) {
            String value = settings.getProperty(field.getKey(), field.getDefaultValue());
            if (field.getMaxLength() > 0 && value.length() > field.getMaxLength()) {
                throw new IllegalArgumentException(String.format("%s (\"%s\") is longer than %d characters: %s",
                        field.getName().loadKDString(), field.getKey(), field.getMaxLength(), value));
            }
            if (field.isIntegerPort() && !value.matches("\\d{1,5}")) {
                throw new IllegalArgumentException(String.format("%s (\"%s\") is no port number: %s",
                        field.getName().loadKDString(), field.getKey(), value));
            }
            parameters.put(field.getKey(), value);
        }
        RequestContextUtils.setRequestContext(meta, parameters);
        return parameters;
    }

    /** New instances of the registered service classes of the given type, in registered order. */
    <T> List<T> services(Class<T> type) throws ReflectiveOperationException {
        List<T> services = new ArrayList<>();
        for (Class<? extends IBankService> serviceClass : meta.getBizImplClasses()) {
            if (type.isAssignableFrom(serviceClass)) {
                services.add(type.cast(serviceClass.newInstance()));
            }
        }
        return services;
    }

    void meta() {
        System.out.println("bank: " + meta.getBankName() + " (" + meta.getBankShortName() + "), version "
                + meta.getBankVersionID() + " " + meta.getBankVersionName() + ", description " + meta.getDescription());
        System.out.println("exchange: protocol " + meta.getExchangeProtocol() + ", charset " + meta.getCharSet()
                + ", timeout " + meta.getTimeOut() + ", key names " + meta.getKeyNames());
        System.out.println("sign-server fields:");
        printFields(meta.getBasicConfigSupplement());
        System.out.println("login fields:");
        printFields(meta.getBankLoginBanksConfig());
        System.out.println("services:");
        for (Class<? extends IBankService> serviceClass : meta.getBizImplClasses()) {
            System.out.println("  " + serviceClass.getName());
        }
        System.out.println("batch seq-id creators: " + meta.getBatchSeqIDClasses());
        System.out.println("detail seq-id creators: " + meta.getDetailSeqIDClasses());
        BankPropertyConfig propertyConfig = meta.getPropertyConfig();
        System.out.println("property config: " + propertyConfig.getClass().getName() + " for "
                + propertyConfig.getBankVersionID() + ", properties " + propertyConfig.getPropertyKeys());
        System.out.println("detail number rule: " + meta.getDetailNoRule());
        System.out.println("detail uniqueness rule: " + meta.getDetailUniqueRule());
    }

    private void printFields(List<BankLoginConfig> fields) {
        for (BankLoginConfig field : fields) {
            System.out.println("  \"" + field.getKey() + "\" " + field.getName().loadKDString()
                    + ", default \"" + field.getDefaultValue() + "\""
                    + (field.isIntegerPort() ? ", integer port" : "")
                    + (field.getMaxLength() > 0 ? ", at most " + field.getMaxLength() + " characters" : "")
                    + (field.getDesc() != null ? ", hint: " + field.getDesc().loadKDString() : ""));
        }
    }

    void balance(String accNo) throws ReflectiveOperationException {
        BankBalanceRequest request = new BankBalanceRequest();
        request.setAcnt(account(accNo));
        request.setBankCurrency("CNY");
        for (BalanceInfo info : services(IBalance.class).get(0).doBiz(request).getBalances()) {
            System.out.println(info.getBankAcnt().getAccNo() + " " + info.getBankCurrency() + ": available "
                    + info.getAvailableBalance() + ", current " + info.getCurrentBalance() + ", last day "
                    + info.getLastDayAvlBalance() + " (at " + info.getBalanceDateTime() + ")");
        }
    }

    void details(String accNo, String from, String to) throws ReflectiveOperationException {
        BankDetailRequest request = new BankDetailRequest();
        request.setAcnt(account(accNo));
        EBBankDetailResponse response;
        if (from == null) {
            response = services(ITodayDetail.class).get(0).doBiz(request);
        } else {
            request.setStartDate(LocalDate.parse(from, DATE));
            request.setEndDate(LocalDate.parse(to, DATE));
            response = services(IHisDetail.class).get(0).doBiz(request);
        }
        System.out.println(response.getDetails().size() + " rows of " + accNo + " from " + request.getStartDate()
                + " to " + request.getEndDate());
        for (DetailInfo row : response.getDetails()) {
            System.out.println(row.getTransDate() + " " + row.getTransTime().toLocalTime() + " debit "
                    + row.getDebitAmount() + " credit " + row.getCreditAmount() + " balance " + row.getBalance()
                    + " | " + row.getOppAccNo() + " " + row.getOppAccName() + " " + row.getOppBankName()
                    + " | flow " + row.getBankDetailNo() + " | " + row.getExplanation());
        }
    }

    private BankAcnt account(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        acnt.setBankName(meta.getBankName());
        acnt.setBankVersionId(meta.getBankVersionID());
        return acnt;
    }

    /** pay: seq id from the registered creator; query: the reference given as ref. */
    void payOrQuery(boolean pay, Map<String, String> values) throws ReflectiveOperationException {
        PaymentInfo info = new PaymentInfo();
        info.setAccNo(values.get("acc"));
        info.setAccName(values.get("accName"));
        info.setAmount(values.containsKey("amount") ? new BigDecimal(values.get("amount")) : null);
        info.setIncomeAccNo(values.get("payeeAcc"));
        info.setIncomeAccName(values.get("payeeName"));
        info.setIncomeBankName(values.get("payeeBank"));
        info.setIncomeCnaps(values.get("cnaps"));
        info.setExplanation(values.get("use"));
        info.set2Individual(Boolean.parseBoolean(values.get("toIndividual")));
        info.set2Urgent(Boolean.parseBoolean(values.get("urgent")));
        info.setSubBizType(values.containsKey("subBizType") ? values.get("subBizType") : "pay");
        if (pay) {
            info.setBankDetailSeqID(meta.getDetailSeqIDClasses().get(0).newInstance().createDetailSeqID());
        } else {
            info.setBankRefID(values.get("ref"));
        }
        BankPayRequest request = new BankPayRequest(Collections.singletonList(info));
        for (IPretreatment pretreatment : services(IPretreatment.class)) {
            pretreatment.pretreatment(request);
        }
        IPay payClass = null;
        for (IPay candidate : services(IPay.class)) {
            if (candidate.match(info)) {
                payClass = candidate;
                break;
            }
        }
        if (payClass == null) {
            throw new IllegalArgumentException("no registered payment class matches this payment");
        }
        EBBankPayResponse response = pay ? payClass.doBiz(request)
                : payClass.defaultQueryClass().newInstance().doBiz(request);
        System.out.println("payment class " + payClass.getClass().getSimpleName() + (pay ? "" : ", status class "
                + payClass.defaultQueryClass().getSimpleName()));
        for (PaymentInfo paid : response.getPaymentInfos()) {
            System.out.println("ref " + paid.getBankRefID() + ": " + paid.getPaymentState() + " " + paid.getStateMessage()
                    + " | bank " + paid.getBankStatusCode() + " " + paid.getBankStatusMessage());
        }
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        if (args.length == 0) {
            System.err.println("usage: meta | balance ACC | detail ACC | hisdetail ACC FROM TO | pay key=value... | query ref=... key=value...");
            System.exit(2);
        }
        Host host = new Host();
        try {
            host.readSettings(BankServer.load("stubs/host.properties"));
            Map<String, String> values = new HashMap<>();
            for (String arg : args) {
                int eq = arg.indexOf('=');
                if (eq > 0) {
                    values.put(arg.substring(0, eq), arg.substring(eq + 1));
                }
            }
            switch (args[0]) {
                case "meta":
                    host.meta();
                    break;
                case "balance":
                    host.balance(args[1]);
                    break;
                case "detail":
                    host.details(args[1], null, null);
                    break;
                case "hisdetail":
                    host.details(args[1], args[2], args[3]);
                    break;
                case "pay":
                case "query":
                    host.payOrQuery("pay".equals(args[0]), values);
                    break;
                default:
                    throw new IllegalArgumentException("unknown command " + args[0]);
            }
        } catch (EBServiceException | IllegalArgumentException e) {
            System.err.println("refused: " + e.getMessage() + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
            System.exit(1);
        }
    }
}
