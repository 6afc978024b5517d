/*
 * Answers remote queries about change records and rules from hpfs_chgrecord and hpfs_chgrule, read
 * through two helpers created once per instance. The record lookups load a record by id and return
 * an empty result when it is absent. The rule lookups match rules by change action and by bill
 * entity name.
 */
package kd.hr.hpfs.mservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员异动信息服务 IHPFSPersonChgService
 */
public class HPFSPersonChgService {

    private final HRBaseServiceHelper recordHelper = new HRBaseServiceHelper("hpfs_chgrecord");

    private final HRBaseServiceHelper ruleHelper = new HRBaseServiceHelper("hpfs_chgrule");

    /**
     * @return 异动记录的 chgRule 异动规则id 与 chgAction 变动操作id，记录不存在时为空
     */
    public Map<String, Object> getChgInfoByRecordId(long recordId) {
        // Returned empty, not null, when the record id is unknown.
        Map<String, Object> chgInfo = new HashMap<>(4);
        DynamicObject chgRecord = recordHelper.queryOne(recordId);
        if (chgRecord == null) {
            return chgInfo;
        }
        long actionId = chgRecord.getLong("chgaction.id");
        // The rule must match both the record's action and its bill source; if none does, chgRule
        // is null while chgAction is still set.
        DynamicObject chgRule = ruleHelper.loadDynamicObject(new QFilter[]{new QFilter("chgaction", "=", actionId),
            new QFilter("bill", "=", chgRecord.getString("billsource"))});
        chgInfo.put("chgAction", actionId);
        chgInfo.put("chgRule", chgRule == null ? null : chgRule.getLong("id"));
        return chgInfo;
    }

    /**
     * @return 异动记录的分录：chgEntity、chgMode、idAfter、vidAfter
     */
    public List<Map<String, Object>> getChgInfoDetailByRecordId(long recordId) {
        List<Map<String, Object>> details = new ArrayList<>();
        DynamicObject chgRecord = recordHelper.queryOne(recordId);
        if (chgRecord == null) {
            return details;
        }
        // One map per entry, in stored entry order, with idAfter and vidAfter read as longs.
        for (DynamicObject entry : chgRecord.getDynamicObjectCollection("entryentity")) {
            Map<String, Object> detail = new HashMap<>(8);
            detail.put("chgEntity", entry.getString("chgentity.number"));
            detail.put("chgMode", entry.getString("chgmode"));
            detail.put("idAfter", entry.getLong("idafter"));
            detail.put("vidAfter", entry.getLong("vidafter"));
            details.add(detail);
        }
        return details;
    }

    /**
     * @return 异动规则适用于该单据实体的变动操作id
     */
    public List<Long> getActionResByBill(String entityName) {
        // Only the chgaction field is selected, and distinct drops repeats when several rules for
        // the bill share an action.
        DynamicObject[] chgRules = ruleHelper.query("chgaction", new QFilter[]{new QFilter("bill", "=", entityName)});
        return Arrays.stream(chgRules).map(chgRule -> chgRule.getLong("chgaction.id")).distinct().collect(Collectors.toList());
    }
}
