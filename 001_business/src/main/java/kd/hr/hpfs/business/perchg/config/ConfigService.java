/*
 * Loads the change rules for a set of change actions from hpfs_chgrule into a config map, then
 * picks the rule for a single bill from that map. initBizInfo prepares a biz info once its rule
 * has been set.
 */
package kd.hr.hpfs.business.perchg.config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;

/**
 * 异动配置：变动操作的异动规则 hpfs_chgrule
 */
public class ConfigService {

    private static final ConfigService CONFIGSERVICE = new ConfigService();

    private static final String CHG_RULES = "chgRules";

    public static ConfigService getInstance() {
        return CONFIGSERVICE;
    }

    /**
     * The map holds one entry, "chgRules": an array with id, chgaction, bill and pluginentry for
     * every rule whose chgaction is in actionIds. getChgRuleByBizInfo depends on that key and that
     * type.
     */
    public Map<String, Object> getAllConfigByBillConfId(List<Long> actionIds) {
        Map<String, Object> allConfig = new HashMap<>(4);
        allConfig.put(CHG_RULES, new HRBaseServiceHelper("hpfs_chgrule").query("id,chgaction,bill,pluginentry",
            new QFilter[]{new QFilter("chgaction", "in", actionIds)}));
        return allConfig;
    }

    /**
     * 单据变动操作与单据实体对应的规则，没有时为null
     */
    public DynamicObject getChgRuleByBizInfo(PerChgBizInfo bizInfo, Map<String, Object> allConfig) {
        // A rule matches when its action id equals the biz info's action id and its bill equals
        // the bill source; the first match in query order wins.
        return Arrays.stream((DynamicObject[]) allConfig.get(CHG_RULES))
            .filter(rule -> Objects.equals(rule.getLong("chgaction.id"), bizInfo.getActionId())
                && HRStringUtils.equals(rule.getString("bill"), bizInfo.getBillSource()))
            .findFirst().orElse(null);
    }

    public void initBizInfo(PerChgBizInfo bizInfo) {
        // getChgRule must already be set, because the event id is read through the rule's action
        // and category. idsRecord restarts as an empty map, which saveData fills.
        bizInfo.setChgEventId(bizInfo.getChgRule().getLong("chgaction.chgcategory.chgevent.id"));
        bizInfo.setIdsRecord(new HashMap<>(16));
    }
}
