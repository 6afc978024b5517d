/*
 * Lists the application parameter groups, and each one carries an index, a lookup key, a localized
 * description, an application id and a form number. valueByKey maps a key string back to its
 * constant.
 */
package kd.hr.hpfs.common.enums;

import java.util.Arrays;
import java.util.Optional;

import kd.bos.base.utils.msg.MultiLangEnumBridge;

/**
 * 应用参数配置
 *
 */
public enum AppParamEnum {

    COMMON(0, "common", new MultiLangEnumBridge("公共参数", "AppParamEnum_0", "hr-hpfs-common"),
            "1XL6VIDTDRXN", "hpfs_appconfig"),
    HOM(1, "hom", new MultiLangEnumBridge("玩美入职", "AppParamEnum_1", "hr-hpfs-common"),
            "1WXB5G9/BL46", "hom_appconfig"),
    PERSON(2, "personinfo", new MultiLangEnumBridge("人员信息", "AppParamEnum_4", "hr-hpfs-common"),
            "1WXBPN7+OHJZ", "hpfs_personinfo");

    /**
     * index 序列
     */
    private final int index;

    /**
     * key
     */
    private final String key;

    /**
     * desc 描述，国际化处理，使用时调用getDesc方法即可获取
     */
    private final MultiLangEnumBridge desc;

    /**
     * 在应用中心所在的应用id
     */
    private final String appId;

    /**
     * Form number of the group's parameter page, such as hpfs_appconfig for COMMON.
     */
    private final String formId;

    AppParamEnum(int index, String key, MultiLangEnumBridge desc, String appId, String formId) {
        this.index = index;
        this.key = key;
        this.desc = desc;
        this.appId = appId;
        this.formId = formId;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    /**
     * Resolves the localized text through MultiLangEnumBridge on every call rather than storing a
     * string.
     */
    public String getDesc() {
        return this.desc.loadKDString();
    }

    public String getAppId() {
        return appId;
    }

    public String getFormId() {
        return formId;
    }

    /**
     * Scans the constants in declaration order and returns the first whose key equals the
     * argument, or null if none matches. A null key throws NullPointerException, because equals is
     * called on it. For example, "personinfo" gives PERSON, while "person" gives null.
     */
    public static AppParamEnum valueByKey(String key) {
        Optional<AppParamEnum> first = Arrays.stream(AppParamEnum.values())
                .filter(appParamEnum -> key.equals(appParamEnum.getKey())).findFirst();
        return first.orElse(null);
    }

}
