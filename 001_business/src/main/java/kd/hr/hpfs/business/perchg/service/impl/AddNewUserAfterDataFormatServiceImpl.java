/*
 * Runs after data formatting for the new-user case. It ignores the parsed results and source data
 * and builds an EmployeeModel from bizInfo, marking the old person id for "userdisable" and the
 * new person id for "useraddnew".
 */
package kd.hr.hpfs.business.perchg.service.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hpfs.business.perchg.executor.chgtype.ChgTypeIndividuation;
import kd.hr.hpfs.business.perchg.parser.ParserResult;
import kd.hr.hpfs.business.perchg.service.IAfterDataFormatPluginService;
import kd.hr.hpfs.common.model.EmployeeModel;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;

/**
 * 新增用户数据处理
 */
public class AddNewUserAfterDataFormatServiceImpl implements IAfterDataFormatPluginService {

    @Override
    public void performParserResult(List<ParserResult> parserResults,
                                    PerChgBizInfo bizInfo, Map<String, List<DynamicObject>> sourceData,
                                    DynamicObject chgActionInfo, DynamicObject chgRuleInfo, Map<String, String> paramMap) {
        EmployeeModel employeeModel = new EmployeeModel();
        employeeModel.setOldPersonId(bizInfo.getOldPersonId());
        employeeModel.setOldSyncType("userdisable");
        employeeModel.setNewPersonId(bizInfo.getNewPersonId());
        employeeModel.setSyncType("useraddnew");
        // The model is handed on through a thread-local, so only later steps on the same thread
        // see it; this replaces any model already set there.
        ChgTypeIndividuation.THREAD_LOCAL_EMPLOYEEMODEL.set(employeeModel);
    }

}
