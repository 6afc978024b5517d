/*
 * Callback that ExecutorService.executePlugins invokes for rule plugin entries with the
 * after-data-formatted occasion, after the data objects are built and before they are saved. The
 * parserResults list passed in is the same list that is later saved, so additions and edits made
 * here are persisted.
 */
package kd.hr.hpfs.business.perchg.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hpfs.business.perchg.parser.ParserResult;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;

/**
 * 异动插件：匹配关联对象后执行（ChgPluginOccasionEnum.AFTER_DATA_FORMATTED）
 */
public interface IAfterDataFormatPluginService {

    void performParserResult(List<ParserResult> parserResults, PerChgBizInfo bizInfo,
        Map<String, List<DynamicObject>> sourceData, DynamicObject chgActionInfo, DynamicObject chgRuleInfo,
        Map<String, String> paramMap);
}
