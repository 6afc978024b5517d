/*
 * Exposes two entry points for rolling back a change action on a bill. One checks the parameters,
 * captures the related change records, runs the rollback and publishes those records. The other
 * only runs the same check over a batch. Both reply through HpfsRollbackServiceHelper.buildRespon
 * with code 200 or 400 and a message.
 */
package kd.hr.hpfs.mservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.service.hpfsrollback.HpfsRollbackServiceHelper;

/**
 * 异动回滚服务 IHPFSRollbackService
 */
public class HPFSRollbackService {

    /**
     * @param param billId、chgaction、billNo
     * @return code、msg
     */
    public Map<String, Object> dataRollback(Map<String, Object> param) {
        Map<String, Object> respon = new HashMap<>(4);
        // A non-empty message from checkParams means the parameters are invalid. That message
        // becomes the 400 reply, and nothing is queried or rolled back.
        String checkParamMsg = HpfsRollbackServiceHelper.checkParams(param);
        if (HRStringUtils.isNotEmpty(checkParamMsg)) {
            return HpfsRollbackServiceHelper.buildRespon(respon, checkParamMsg, "400");
        }
        // The change records are captured before defaultRollback runs and are then handed to
        // publishAction.
        DynamicObject[] chgRecords = HpfsRollbackServiceHelper.queryChgRecordByBillAction(param);
        HpfsRollbackServiceHelper.defaultRollback(param);
        HpfsRollbackServiceHelper.publishAction(chgRecords);
        return HpfsRollbackServiceHelper.buildRespon(respon, "success", "200");
    }

    /**
     * 只校验不回滚
     * @param params 每项billId、chgaction、billNo
     * @return 按入参顺序的code、msg
     */
    public List<Map<String, Object>> dataRollbackValid(List<Map<String, Object>> params) {
        // Each parameter set gets its own fresh reply map, and the list is filled in the order of
        // params, so reply i belongs to parameter set i. An empty list gives an empty list.
        List<Map<String, Object>> respons = new ArrayList<>(params.size());
        for (Map<String, Object> param : params) {
            String checkParamMsg = HpfsRollbackServiceHelper.checkParams(param);
            respons.add(HRStringUtils.isNotEmpty(checkParamMsg)
                ? HpfsRollbackServiceHelper.buildRespon(new HashMap<>(4), checkParamMsg, "400")
                : HpfsRollbackServiceHelper.buildRespon(new HashMap<>(4), "success", "200"));
        }
        return respons;
    }
}
