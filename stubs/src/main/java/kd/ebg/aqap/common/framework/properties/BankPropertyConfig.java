// Stand-in for the host platform: the business properties a bank adds to the host's settings.
package kd.ebg.aqap.common.framework.properties;

import java.util.Collections;
import java.util.List;

public abstract class BankPropertyConfig {
    public abstract String getBankVersionID();

    /** The keys of the properties this bank adds; none unless a bank overrides it. */
    public List<String> getPropertyKeys() {
        return Collections.emptyList();
    }
}
