/*
 * Single entry point for emptiness checks, handing each object straight to HRObjectUtils.isEmpty.
 */
package kd.hr.hpfs.common.utils;

import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 对象工具
 *
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * null、空字符串、空集合、空Map和空数组为空
     */
    public static boolean isEmpty(Object obj) {
        return HRObjectUtils.isEmpty(obj);
    }
}
