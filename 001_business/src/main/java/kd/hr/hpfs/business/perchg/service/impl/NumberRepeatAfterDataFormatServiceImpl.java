/*
 * Runs after data formatting when an onboarding reuses an employee number. It asks
 * GenerateReplaceNumberHelper for the previous employee's details and stops if there are none.
 * Otherwise it publishes them to a thread-local, copies the old person id into bizInfo, and
 * replaces the old number across hrpi_employee, hrpi_empentrel and every entity in the helper's
 * numberEntity set. The onboarding number used for this is the "empnumber" of the hrpi_empentrel
 * result.
 */
package kd.hr.hpfs.business.perchg.service.impl;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.perchg.executor.chgtype.ChgTypeIndividuation;
import kd.hr.hpfs.business.perchg.parser.ParserResult;
import kd.hr.hpfs.business.perchg.service.IAfterDataFormatPluginService;
import kd.hr.hpfs.business.service.repeatnumber.GenerateReplaceNumberHelper;
import kd.hr.hpfs.common.model.PreEmployeeModel;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;
import kd.hr.hpfs.common.constants.PerModelConstants;

/**
 * 工号重复后数据处理
 */
public class NumberRepeatAfterDataFormatServiceImpl implements IAfterDataFormatPluginService,PerModelConstants {
    private static final Log LOGGER = LogFactory.getLog(NumberRepeatAfterDataFormatServiceImpl.class);
    @Override
    public void performParserResult(List<ParserResult> parserResults, PerChgBizInfo bizInfo,
                                    Map<String, List<DynamicObject>> sourceData, DynamicObject chgActionInfo, DynamicObject chgRuleInfo, Map<String, String> paramMap) {
        GenerateReplaceNumberHelper instance = GenerateReplaceNumberHelper.getInstance();
        PreEmployeeModel preEmployeeModel = null;
        // 在流程规则映射中定义了字段,以定义的字段为准
        if (!paramMap.containsKey("repeatednumber")) {
            preEmployeeModel = instance.getPreEmployeeMsg(parserResults, sourceData, bizInfo,
                    chgActionInfo, chgRuleInfo, paramMap);
        } else {
            // The setting names a field on the onboarding bill. That field is read from the first
            // row of the source data stored under bizInfo's bill source. An empty row list, or a
            // row without the field, throws before any lookup. An empty setting skips the bill
            // read and goes on to the lookup.
            String repeatedNumber = paramMap.get("repeatednumber");
            if (HRStringUtils.isNotEmpty(repeatedNumber)) {
                List<DynamicObject> onBrdBillDys = sourceData.get(bizInfo.getBillSource());
                if (CollectionUtils.isEmpty(onBrdBillDys)) {
                    throw new KDException(new ErrorCode("NumberRepeatAfterDataFormatServiceImpl error", "has repatednumber config,but bill is empty"));
                }
                if (!onBrdBillDys.get(0).containsProperty(repeatedNumber)) {
                    throw new KDException(new ErrorCode("NumberRepeatAfterDataFormatServiceImpl error", "has repatednumber config,but bill not find config field"));
                }
                repeatedNumber = onBrdBillDys.get(0).getString(repeatedNumber);
            }
            // A bill field value of "1" is rejected with an exception, while any other value, for
            // example "0", continues to the lookup.
            if ("1".equals(repeatedNumber)) {
                throw new KDException(new ErrorCode("NumberRepeatAfterDataFormatServiceImpl error", "has repatednumber config,but not repeated number, is not allow"));
            }
            // 字段值不为是时，替代原工号生成新工号
            preEmployeeModel = instance.getPreEmployeeMsg(parserResults, sourceData, bizInfo,
                    chgActionInfo, chgRuleInfo, paramMap);
        }
        // No previous employee found means nothing is published or replaced, and bizInfo is left
        // unchanged.
        if (preEmployeeModel == null) {
            LOGGER.info("NumberRepeatAfterDataFormatServiceImpl#GetPreInfoEmpty");
            return;
        }
        assembleNumberUpdateData(parserResults, bizInfo, sourceData, chgActionInfo, chgRuleInfo, paramMap, preEmployeeModel);
    }

    private void assembleNumberUpdateData(List<ParserResult> parserResults, PerChgBizInfo bizInfo,
                                          Map<String, List<DynamicObject>> sourceData, DynamicObject chgActionInfo,
                                          DynamicObject chgRuleInfo, Map<String, String> paramMap, PreEmployeeModel preEmployeeModel) {
        LOGGER.info("NumberRepeatAfterDataFormatServiceImpl#start");
        // 设置人员根据异动生成数据信息
        ChgTypeIndividuation.THREAD_LOCAL_PREEMPLOYEEMODEL.set(preEmployeeModel);
        bizInfo.setOldPersonId(preEmployeeModel.getOldPersonId());
        // 获取入职工号
        DynamicObject entityInfo = GenerateReplaceNumberHelper.getInstance().getEntityInfo(parserResults, "hrpi_empentrel");
        // Without an hrpi_empentrel entry among the parser results there is no onboarding number,
        // so no entity's number is replaced.
        if (entityInfo == null) {
            LOGGER.info("NumberRepeatAfterDataFormatServiceImpl#isEmptyNumber");
            return;
        }
        String onBrdNumber = entityInfo.getString("empnumber");
        GenerateReplaceNumberHelper instance = GenerateReplaceNumberHelper.getInstance();
        // Numbers are replaced first on hrpi_employee, then on hrpi_empentrel, then on each entity
        // in numberEntity, each call passing the same onboarding number and "1".
        instance.replaceOldNumber("hrpi_employee", parserResults, preEmployeeModel,
                onBrdNumber, bizInfo, "1", chgActionInfo, chgRuleInfo, paramMap,sourceData);
        instance.replaceOldNumber("hrpi_empentrel", parserResults, preEmployeeModel,
                onBrdNumber, bizInfo, "1", chgActionInfo, chgRuleInfo, paramMap,sourceData);

        // 其余含工号的实体
        Set<String> entityNameSet = instance.numberEntity();
        for (String entityName : entityNameSet) {
            instance.replaceOldNumber(entityName, parserResults, preEmployeeModel,
                    onBrdNumber, bizInfo, "1", chgActionInfo, chgRuleInfo, paramMap,sourceData);
        }
    }
}
