// Stand-in for the host platform: one login or basic-config field a bank declares.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge name;
    private final MultiLangEnumBridge desc;
    private final String defaultValue;
    private boolean integerPort;
    private int maxLength;

    public BankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue,
            boolean required, boolean showDesc) {
        this.key = key;
        this.name = name;
        this.desc = desc;
        this.defaultValue = defaultValue;
    }

    public BankLoginConfig set2IntegerPort() {
        this.integerPort = true;
        return this;
    }

    public BankLoginConfig set2MaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isIntegerPort() {
        return integerPort;
    }

    /** The longest value the host accepts; 0 when there is no cap. */
    public int getMaxLength() {
        return maxLength;
    }
}
