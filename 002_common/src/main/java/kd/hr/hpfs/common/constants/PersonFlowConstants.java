/*
 * Names the person flow page and the keys it uses: camelCase names for parameters passed in, and
 * lowercase field keys for the stored flow record. A parameter key and its field key differ only
 * in letter case, for example chgAction versus chgaction, so each lookup must use the right one.
 */
package kd.hr.hpfs.common.constants;

/**
 * PERSON and EMPLOYEE_ID hold the same strings as PerModelConstants.PERSON and
 * PerModelConstants.EMPLOYEEID.
 */
public interface PersonFlowConstants{
    /** 页面标识 **/
    String PAGE_PERSON_FLOW = "hpfs_personflow";

    /** 链路时间参数标识 **/
    String PARAMETER_FLOW_TIME = "flowTime";
    /** 操作类型参数标识 **/
    String PARAMETER_CHG_ACTION = "chgAction";
    /** 信息类别参数标识 **/
    String PARAMETER_CHG_CATEGORY = "chgCategory";
    /** 变化项参数标识 **/
    String PARAMETER_CHG_RECORD = "chgRecord";

    /** 链路时间 **/
    String FLOW_TIME = "flowtime";
    /** 变动年份 **/
    String FLOW_YEAR = "flowyear";
    /** 变动月份 **/
    String FLOW_MONTH = "flowmonth";
    /** 变动季度 **/
    String FLOW_QUARTER = "flowquarter";
    /** 变动周 **/
    String FLOW_WEEK = "flowweek";
    /** 变动类型 **/
    String FLOW_TYPE = "flowtype";
    /** 操作类型 **/
    String CHG_ACTION = "chgaction";
    /** 信息类别 **/
    String CHG_CATEGORY = "chgcategory";
    /** 变化项 **/
    String CHG_RECORD = "chgrecord";
    /** 异动来源 **/
    String BILL_SOURCE = "billsource";
    /** 异动单 **/
    String BILL = "bill";
    /** 人员 **/
    String PERSON = "person";
    /** 人员编号 **/
    String PERSON_NUMBER = "personnumber";
    /** 姓名 **/
    String PERSON_NAME = "personname";
    /** 任职经历 **/
    String EMPLOYEE = "employee";
    /**
     * This dotted form addresses the id property of the EMPLOYEE reference, and DEP_EMP_ID does
     * the same for DEP_EMP.
     */
    String EMPLOYEE_ID = "employee.id";
    /** 岗位 **/
    String DEP_EMP = "depemp";
    String DEP_EMP_ID = "depemp.id";
    /** 劳动关系 **/
    String LABOR_REL_TYPE = "laborreltype";
    /** 本企业任职经历 **/
    String ENTER_PRISE = "enterprise";
    /** 内部任职经历 **/
    String CMP_EMP = "cmpemp";
    /** 管理范围 **/
    String MANAGE_SCOPE = "managescope";
    /** 行政组织 **/
    String ADMIN_ORG = "adminorg";
    /** 行政组织历史 **/
    String ADMIN_ORG_HIS = "adminorghis";
    String ORG_LONG_HIS_ID = "orglonghisid";
    /** 行政组织编号LONG **/
    String ORG_LONG_NUMBER = "orglongnumber";
    /** 异常状态 **/
    String EXCEPTION_STATUS = "exceptionstatus";
    /** 完成结果 **/
    String COMPLETION_RESULT = "completionresult";
}
