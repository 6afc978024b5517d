// Stand-in for the platform's base helpers.
package kd.hr.hbp.common.util;

import java.util.Date;
import java.util.GregorianCalendar;

public final class HRBaseUtils {

    private HRBaseUtils() {
    }

    /** the end date of a record that does not end */
    public static Date getMaxEndDate() {
        return new GregorianCalendar(2999, 11, 31).getTime();
    }
}
