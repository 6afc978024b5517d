/*
 * Static, non-instantiable lookup that turns an integer code into its operation-type constant by
 * scanning the enum's constants.
 */
package kd.hr.hpfs.common.perchg;

import java.util.Arrays;

/**
 * 异动枚举工具
 *
 */
public final class PerChgEnumUtil {

    private PerChgEnumUtil() {
    }

    /**
     * 根据业务操作编码获取枚举，找不到时返回null
     */
    public static PerChgBizOperateType getByBizOperateCode(Class<PerChgBizOperateType> clazz, Integer code) {
        // Matching uses equals on each constant's code, so a null or unknown code matches nothing
        // and yields null.
        return Arrays.stream(clazz.getEnumConstants())
                .filter(operateType -> operateType.getCode().equals(code)).findFirst().orElse(null);
    }
}
