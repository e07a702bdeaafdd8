package kd.ebg.aqap.banks.czccb.dc;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;

/**
 * The bank's business properties. This bank adds none of its own.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return CzccbDcMetaDataImpl.BANK_VERSION_ID;
    }
}
