// Stand-in for the platform's history engine: records the events it is asked to revoke.
package kd.hr.hbp.business.application.impl.newhismodel;

import java.util.ArrayList;
import java.util.List;

import kd.hr.hbp.business.domain.model.newhismodel.HisTransRevocationListBo;

public final class HisModelController {

    /** Host entry: the revoked event ids. */
    public static final List<Long> REVOKED_EVENTS = new ArrayList<>();

    private static final HisModelController INSTANCE = new HisModelController();

    public static HisModelController getInstance() {
        return INSTANCE;
    }

    public void revocationEvent(HisTransRevocationListBo revocationListBo) {
        REVOKED_EVENTS.add(revocationListBo.getEventId());
    }
}
