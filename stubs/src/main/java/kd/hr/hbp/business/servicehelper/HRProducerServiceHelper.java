// Stand-in for the platform's message centre producer: keeps what it publishes.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HRProducerServiceHelper {

    /** Host entry: the published messages. */
    public static final List<Map<String, Object>> PUBLISHED = new ArrayList<>();

    private HRProducerServiceHelper() {
    }

    public static void publishAction(Map<String, Object> messageParams) {
        PUBLISHED.add(messageParams);
    }
}
