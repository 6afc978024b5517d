// Stand-in for the platform: JSON through fastjson.
package kd.hr.hbp.common.util;

import com.alibaba.fastjson.JSON;

public final class HRJSONUtils {

    private HRJSONUtils() {
    }

    public static String toString(Object value) {
        return JSON.toJSONString(value);
    }
}
