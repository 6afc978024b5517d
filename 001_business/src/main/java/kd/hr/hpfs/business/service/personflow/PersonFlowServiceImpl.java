/*
 * Writes one hpfs_personflow row per call from the flow time, change action, category and record
 * passed in params. It adds the year, month, quarter and week derived from the time.
 */
package kd.hr.hpfs.business.service.personflow;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.common.constants.PersonFlowConstants;

/**
 * 生成人员流程 hpfs_personflow
 */
public class PersonFlowServiceImpl implements IPersonFlowService, PersonFlowConstants {

    static final PersonFlowServiceImpl INSTANCE = new PersonFlowServiceImpl();

    @Override
    public void generatePersonFlow(Map<String, Object> params) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(PAGE_PERSON_FLOW);
        DynamicObject personFlow = helper.generateEmptyDynamicObject();
        Date flowTime = (Date) params.get(PARAMETER_FLOW_TIME);
        Calendar calendar = Calendar.getInstance();
        // flowTime must be non-null. Calendar uses the default time zone and locale, and these
        // also decide the week number.
        calendar.setTime(flowTime);
        personFlow.set(FLOW_TIME, flowTime);
        personFlow.set(FLOW_YEAR, calendar.get(Calendar.YEAR));
        // Calendar months start at 0. For example, May is 4, so month is 5 and quarter is 4 / 3 +
        // 1 = 2; December gives 11 / 3 + 1 = 4.
        personFlow.set(FLOW_MONTH, calendar.get(Calendar.MONTH) + 1);
        personFlow.set(FLOW_QUARTER, calendar.get(Calendar.MONTH) / 3 + 1);
        personFlow.set(FLOW_WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
        personFlow.set(CHG_ACTION, params.get(PARAMETER_CHG_ACTION));
        personFlow.set(CHG_CATEGORY, params.get(PARAMETER_CHG_CATEGORY));
        personFlow.set(CHG_RECORD, params.get(PARAMETER_CHG_RECORD));
        helper.save(new DynamicObject[]{personFlow});
    }
}
