/*
 * Loads each biz info's bill by id from the entity named by its bill source, and groups the
 * results first by bill id, then by source.
 */
package kd.hr.hpfs.business.perchg.executor.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.common.perchg.PerChgBizOperateType;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;

/**
 * 查询单据数据
 */
public class InitDataQueryService {

    /**
     * @return 单据id -> {单据实体编码 -> 单据数据}
     */
    public Map<Long, Map<String, List<DynamicObject>>> getAllBillTrueData(List<PerChgBizInfo> bizInfos,
        PerChgBizOperateType operateType) {
        Map<Long, Map<String, List<DynamicObject>>> trueData = new HashMap<>(bizInfos.size());
        for (PerChgBizInfo bizInfo : bizInfos) {
            List<DynamicObject> bills = new ArrayList<>(1);
            // A bill that is not found leaves an empty list under its source rather than no entry,
            // so callers see the key but no bill.
            DynamicObject bill = new HRBaseServiceHelper(bizInfo.getBillSource()).queryOne(bizInfo.getBillId());
            if (bill != null) {
                bills.add(bill);
            }
            // Biz infos with the same bill id share one inner map, and a repeat of the same id and
            // source replaces the earlier list.
            trueData.computeIfAbsent(bizInfo.getBillId(), billId -> new HashMap<>(2)).put(bizInfo.getBillSource(), bills);
        }
        return trueData;
    }
}
