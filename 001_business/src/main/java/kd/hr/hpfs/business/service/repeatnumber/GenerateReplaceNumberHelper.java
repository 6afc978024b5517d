/*
 * Supports a rehire when the onboarding employee number already belongs to an earlier person.
 * getPreEmployeeMsg reads the number from the hrpi_empentrel object in the parser results and
 * finds another person holding it. replaceOldNumber then renames that person's matching rows in a
 * given entity and appends them to the parser results, so they are saved with the change.
 * numberEntity names the further entities that carry the number.
 */
package kd.hr.hpfs.business.service.repeatnumber;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.perchg.parser.ParserResult;
import kd.hr.hpfs.common.model.PreEmployeeModel;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;

/**
 * 重新入职时入职工号已被原人员占用：原人员的工号替换为新工号
 */
public class GenerateReplaceNumberHelper {

    private static final GenerateReplaceNumberHelper INSTANCE = new GenerateReplaceNumberHelper();

    public static GenerateReplaceNumberHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 解析结果中该实体的第一条数据，没有时为null
     */
    public DynamicObject getEntityInfo(List<ParserResult> parserResults, String entityName) {
        // Matches on the entityName key and returns the first hisDy in list order.
        return parserResults.stream()
            .filter(parserResult -> HRStringUtils.equals((String) parserResult.getParserParam().get("entityName"), entityName))
            .map(parserResult -> (DynamicObject) parserResult.getParserParam().get("hisDy"))
            .findFirst().orElse(null);
    }

    /**
     * 工号为入职工号（hrpi_empentrel.empnumber）的已有人员，不是新人员；没有时为null
     */
    public PreEmployeeModel getPreEmployeeMsg(List<ParserResult> parserResults, Map<String, List<DynamicObject>> sourceData,
        PerChgBizInfo bizInfo, DynamicObject chgActionInfo, DynamicObject chgRuleInfo, Map<String, String> paramMap) {
        DynamicObject empEntRel = getEntityInfo(parserResults, "hrpi_empentrel");
        // With no hrpi_empentrel object, or an empty empnumber, there is nothing to check, so the
        // method returns null.
        String onBrdNumber = empEntRel == null ? null : empEntRel.getString("empnumber");
        if (HRStringUtils.isEmpty(onBrdNumber)) {
            return null;
        }
        // The new person's own id is excluded, so the freshly built person does not count as the
        // earlier holder.
        DynamicObject prePerson = new HRBaseServiceHelper("hrpi_person").loadDynamicObject(
            new QFilter("number", "=", onBrdNumber).and("id", "!=", bizInfo.getNewPersonId()));
        if (prePerson == null) {
            return null;
        }
        // Only the old person id is filled in.
        PreEmployeeModel preEmployeeModel = new PreEmployeeModel();
        preEmployeeModel.setOldPersonId(prePerson.getLong("id"));
        return preEmployeeModel;
    }

    /**
     * 原人员该实体中工号为入职工号的数据换成新的唯一工号（入职工号_原人员id，原人员各数据相同），以chgMode加入解析结果
     */
    public void replaceOldNumber(String entityName, List<ParserResult> parserResults, PreEmployeeModel preEmployeeModel,
        String onBrdNumber, PerChgBizInfo bizInfo, String chgMode, DynamicObject chgActionInfo, DynamicObject chgRuleInfo,
        Map<String, String> paramMap, Map<String, List<DynamicObject>> sourceData) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        // The number field is empnumber if the entity has that property, otherwise number. The
        // person column is id on hrpi_person itself and person on other entities.
        String numberField = helper.generateEmptyDynamicObject().containsProperty("empnumber") ? "empnumber" : "number";
        String personField = "hrpi_person".equals(entityName) ? "id" : "person";
        // Only rows of the old person that still hold onBrdNumber are read, and only the number
        // field is selected.
        DynamicObject[] oldDys = helper.query(numberField, new QFilter[]{
            new QFilter(personField, "=", preEmployeeModel.getOldPersonId()), new QFilter(numberField, "=", onBrdNumber)});
        for (DynamicObject oldDy : oldDys) {
            // The suffix is the old person id; for example, number A100 for person 42 becomes
            // A100_42, the same across all of that person's entities.
            oldDy.set(numberField, onBrdNumber + "_" + preEmployeeModel.getOldPersonId());
            // Each row is appended with the caller's chgMode. ExecutorService saves every entry in
            // the list, while setNewIds skips these rows unless chgMode is ADD_NEW.
            parserResults.add(new ParserResult(entityName, oldDy, chgMode));
        }
    }

    /**
     * 其余含工号的实体
     */
    public Set<String> numberEntity() {
        // Returns a new set on each call, ordered hrpi_person then hspm_ermanfile.
        return new LinkedHashSet<>(Arrays.asList("hrpi_person", "hspm_ermanfile"));
    }
}
