// Stand-in for the host platform: the details a detail query returns.
package kd.ebg.aqap.business.detail.bank;

import java.util.List;
import kd.ebg.aqap.common.model.DetailInfo;

public class EBBankDetailResponse {
    private List<DetailInfo> details;

    public List<DetailInfo> getDetails() {
        return details;
    }

    public void setDetails(List<DetailInfo> details) {
        this.details = details;
    }
}
