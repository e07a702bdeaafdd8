// Stand-in for the host platform: builds the login and basic-config fields a bank declares.
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            String defaultValue, boolean required, boolean showDesc) {
        return new BankLoginConfig(key, name, desc, defaultValue, required, showDesc);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
            boolean required, boolean showDesc) {
        return getMlBankLoginConfig(key, name, null, defaultValue, required, showDesc);
    }
}
