/*
 * Holds the string keys and numeric ids shared across the person model: entity numbers for person,
 * employment, organisation-relation and history tables, field keys inside those entities, and
 * status codes stored as short numeric strings. Because it is an interface, every member is
 * implicitly public static final. There is no behaviour or state, so callers read the members
 * directly. The interface is marked deprecated, so any code that refers to it gets a compiler
 * warning. Several constants share one literal value, so comparing values cannot show which
 * constant was meant.
 */
package kd.hr.hpfs.common.constants;

@Deprecated
public interface PerModelConstants {

    /**
     * Most entity numbers with the hrpi_ prefix come in pairs, where the second adds a his suffix
     * for the history table of the same entity, for example hrpi_person and hrpi_personhis.
     */
    String PAGE_PERSON = "hrpi_person";

    String PAGE_PERSONHIS = "hrpi_personhis";

    String PAGE_EMPLOYEE = "hrpi_employee";

    String PAGE_EMPLOYEEHIS = "hrpi_employeehis";

    String PAGE_CMPEMP = "hrpi_cmpemp";

    String PAGE_MANAGING_SCOPE = "hrpi_managingscope";

    String PAGE_CMPEMPHIS = "hrpi_cmpemphis";

    String PAGE_DEPEMP = "hrpi_depemp";

    String PAGE_DEPEMPHIS = "hrpi_depemphis";

    String PAGE_DEFAULTENTITY = "defaultentity";

    String PAGE_EMPPOSORGREL = "hrpi_empposorgrel";

    String PAGE_EMPPOSORGRELHIS = "hrpi_empposorgrelhis";

    String PAGE_EMPORGRELALL = "hrpi_emporgrelall";

    String PAGE_EMPORGRELALLHIS = "hrpi_emporgrelallhis";

    /**
     * PAGE_EMP_JOB_REL further down holds this same string, so either name resolves to the same
     * entity.
     */
    String PAGE_EMPJOBREL = "hrpi_empjobrel";

    String PAGE_EMPJOBRELHIS = "hrpi_empjobrelhis";

    String PAGE_EMPJOBEVAREC = "hrpi_empjobevarec";

    String PAGE_EMPJOBEVARECHIS = "hrpi_empjobevarechis";

    String PAGE_EMPENTREL = "hrpi_empentrel";

    String PAGE_EMPENTRELHIS = "hrpi_empentrelhis";

    String PAGE_EMPNONENTREL = "hrpi_empnonentrel";

    String PAGE_EMPNONENTRELHIS = "hrpi_empnonentrelhis";

    /**
     * 劳动关系主表
     */
    String PAGE_ERMANFILE = "hrpi_ermanfile";

    /**
     * 人员身份扩展信息
     */
    String PAGE_PERSON_ENTITY_CONF = "hrpi_personentityconf";

    /**
     * Besides hrpi_, this interface also mixes in entity numbers with the bos_, hspm_, hpfs_ and
     * hbss_ prefixes.
     */
    String PAGE_BOS_ATTACHMENT = "bos_attachment";



    /**
     * 外部员工任职信息
     */
    String PAGE_HSPM_ERMANFILE = "hspm_ermanfile";

    /**
     * 关联关系历史表
     */
    String PAGE_ERMANFILEHIS = "hrpi_ermanfilehis";

    /**
     * 语种技能
     */
    String PAGE_LANGUAGE_SKILLS = "hrpi_languageskills";

    /**
     * 元数据布局表
     */
    String BOS_FORMMETA = "bos_formmeta";

    /**
     * 跨模块校验
     */
    String PAGE_HPFS_CROSS_VALIDATION = "hpfs_crossvalidation";

    /**
     * 劳动关系状态表
     */
    String PAGE_HBSS_LABOR_REL_STATUS = "hbss_laborrelstatus";


    /**
     * These ids are primitive longs, not strings. ID_LABORRELTYPECLS_EMPLOYEE and
     * ID_LABRELSTATUSPRD_BEFORELABOR both equal 1010, so a bare number does not reveal which group
     * it came from.
     */
    long ID_LABORRELTYPECLS_EMPLOYEE = 1010L; // 任职
    long ID_LABORRELTYPE_EMPLOYEE = 101010L;// 在职
    long ID_LABORRELTYPE_QUIT = 101020L;// 离职
    long ID_LABORRELTYPE_RETIRE = 101030L;// 退休

    // 劳动关系状态表id常量
    long ID_LABRELSTATUSPRD_BEFORELABOR = 1010L; // 预关系
    long ID_LABRELSTATUSPRD_LABOR = 1020L; // 有关系
    long ID_LABRELSTATUSPRD_AFTERLABOR = 1030L; // 无关系

    long ID_LABRELSTATUSCLS_PROBATION = 102010L; // 预在职
    long ID_LABRELSTATUSCLS_EMPLOYEE = 102020L; // 在职
    long ID_LABRELSTATUSCLS_QUIT = 103010L; // 已离职

    /**
     * None of these four status ids equals any of the period or class ids above, so they can share
     * one lookup without clashing.
     */
    long ID_LABORRELSTATUS_PROBATION = 10102010L; // 预在职
    long ID_LABORRELSTATUS_EMPLOYEE = 10102020L; // 在职
    long ID_LABORRELSTATUS_QUIT = 10203010L; // 离职
    long ID_LABORRELSTATUS_RETIRE = 10303010L; // 退休


    /**
     * Each bare reference field name has a dotted companion that addresses the id property of that
     * reference, so PERSONID is PERSON followed by .id.
     */
    String PERSON = "person";
    String PERSONID = "person.id";
    String EMPLOYEE = "employee";
    String EMPLOYEEID = "employee.id";
    String CMPEMP = "cmpemp";
    String CMPEMPID = "cmpemp.id";
    String DEPEMP = "depemp";
    String DEPEMPID = "depemp.id";

    /**
     * 劳动关系记录状态，用于不同实体劳动关系的前后置关系
     */
    String HISSTATUS_SCHEDULEEFFECT = "0";    // 待生效
    /**
     * HISSTATUS, EVENTSTATUS and REDSTATUS use the same five codes (0, 1, 2, -1 and -2), so a
     * value read from one kind of record equals the matching constant of another; the negative
     * codes are the void and logical-delete states.
     */
    String HISSTATUS_EFFECT = "1";    // 已生效
    String HISSTATUS_LOSEEFFECT = "2";    // 已失效
    String HISSTATUS_DISCARD = "-1";    // 作废
    String HISSTATUS_LOGICALDELETE = "-2";    // 逻辑删除-关联记录被删除时置为该值

    /**
     * 人员业务状态
     */
    String BIZSTATUS_SCHEDULEEFFECT = "0";    // 待生效
    /**
     * Business status has only the codes 0, 1 and 2, with no negative codes, and
     * BUSINESSSTATUS_EFFECT and BUSINESSSTATUS_LOSEEFFECT further down repeat 1 and 2.
     */
    String BIZSTATUS_EFFECT = "1";    // 已生效
    String BIZSTATUS_LOSEEFFECT = "2";    // 已失效

    /**
     * 异动事件状态
     */
    String EVENTSTATUS_SCHEDULEEFFECT = "0";    // 待生效
    String EVENTSTATUS_EFFECT = "1";    // 已生效
    String EVENTSTATUS_LOSEEFFECT = "2";    // 已失效
    String EVENTSTATUS_DISCARD = "-1";    // 作废
    String EVENTSTATUS_LOGICALDELETE = "-2";    // 逻辑删除-关联记录被删除时置为该值

    /**
     * 关联属性变更记录状态
     */
    String REDSTATUS_SCHEDULEEFFECT = "0";    // 待生效
    String REDSTATUS_EFFECT = "1";    // 已生效
    String REDSTATUS_LOSEEFFECT = "2";    // 已失效
    String REDSTATUS_DISCARD = "-1";    // 作废
    String REDSTATUS_LOGICALDELETE = "-2";    // 逻辑删除-关联记录被删除时置为该值

    // 异动变更关联属性记录表-异常界面
    String FIELD_FILECHGRED_BILLNUMBER = "billnumber";
    /**
     * FIELD_FILECHGRED_EVENT, FIELD_FILECHGRED_PERSON, FIELD_FILECHGRED_DATASTATUS,
     * FIELD_FILECHGRED_EMPLOYEE and FIELD_FILECHGRED_DEPEMP hold the same strings as FIELD_EVENT,
     * PERSON, FIELD_DATASTATUS, EMPLOYEE and DEPEMP elsewhere in this interface.
     */
    String FIELD_FILECHGRED_EVENT = "event";
    String FIELD_FILECHGRED_PERSON = "person";
    String FIELD_FILECHGRED_DATASTATUS = "datastatus";
    String FIELD_FILECHGRED_BILL = "bill";
    String FIELD_FILECHGRED_BILLSOURCE = "billsource";
    String FIELD_FILECHGRED_EVENTENTITY = "evententity";
    String FIELD_FILECHGRED_EMPLOYEE = "employee";
    String FIELD_FILECHGRED_DEPEMP = "depemp";
    String FIELD_FILECHGRED_PCHGCNF = "pchgcnf";

    // 异动对象分录
    String FIELD_EVENT = "event";
    // 业务实体生效日期
    String FIELD_BSED = "bsed";
    // 关联对象创建日期时间
    String FIELD_CE = "ce";
    // 关联对象创建日期
    String FIELD_CEDT = "cedt";
    // 关联对象最后维护时间
    String FIELD_LME = "lme";
    // 关联对象最后维护日期
    String FIELD_LMEDT = "lmedt";
    // 数据状态
    String FIELD_DATASTATUS = "datastatus";
    // 关联对象生效时间
    String FIELD_EE = "ee";
    // 关联对象生效日期
    String FIELD_EEDT = "eedt";
    // 关联对象失效时间
    String FIELD_BRLED = "brled";
    // 关联对象失效日期
    String FIELD_BRLEDT = "brledt";
    // 关联中断日期
    String FIELD_BREDT = "bredt";
    // 任职经历
    String FIELD_DE = "de";
    // 任职经历子表的变更日期（含结束日期的最大日期）
    String FIELD_DEDT = "dedt";
    // 本企业任职经历
    String FIELD_LDE = "lde";
    // 本企业任职经历子表的变更日期（含结束日期的最大日期）
    String FIELD_LDEDT = "ldedt";
    // 劳动关系
    String FIELD_LEE = "lee";
    // 劳动关系子表的变更日期（含结束日期的最大日期）
    String FIELD_LEEDT = "leedt";

    // 人员联系人
    String PAGE_PERCONTACT = "hrpi_percontact";
    // 人员联系人历史表
    String PAGE_PERCONTACTHIS = "hrpi_percontacthis";
    // 人员专业技术资格
    String PAGE_PERTSPROP = "hrpi_pertsprop";
    // 人员证书
    String PAGE_PERCRE = "hrpi_percre";
    // 人员证书历史表
    String PAGE_PERCREHIS = "hrpi_percrehis";
    // 人员专业技术资格历史表
    String PAGE_PERTSPROPHIS = "hrpi_pertsprophis";
    // 人员非专业技术资格
    String PAGE_PERNONTSPROP = "hrpi_pernontsprop";
    // 人员非专业技术资格历史表
    String PAGE_PERNONTSPROPHIS = "hrpi_pernontsprophis";
    // 人员教育经历
    String PAGE_PEREDUEXP = "hrpi_pereduexp";
    // 人员教育经历学历证书
    String PAGE_PEREDUEXPCERT = "hrpi_pereduexpcert";
    // 人员司龄
    String PAGE_PERSERLEN = "hrpi_perserlen";
    // 基础信息
    String PAGE_CANBASEINFO = "hcf_canbaseinfo";
    // 劳动关系记录表
    String PAGE_LABOR_REL_RECORD = "hrpi_laborrelrecord";
    // 岗位信息表
    String PAGE_EMP_JOB_REL = "hrpi_empjobrel";
    // 用工地点表
    String PAGE_BASE_LOCATION = "hrpi_baselocation";
    // 合同工作地点表
    String PAGE_CONT_WORK = "hrpi_contrworkloc";
    // 工作日历关联表
    String PAGE_WORK_CAL_REL = "hrpi_workcalenrel";

    // 标识人员模型中4张单据数据的字段名
    String FIELD_BO = "bo";
    // 单据数据的ID
    String FIELD_ID = "id";
    // 单据数据的VID
    String FIELD_VID = "vid";
    /** 实体字段里的名称 **/
    String FIELD_NAME = "name";
    /** 是否最新版本 **/
    String FIELD_ISLASTVERSION = "islastversion";
    /** 是否新方案bo数据标签 **/
    String FIELD_ISNEWBO = "isnewbo";
    // 业务状态
    String FIELD_BUSINESSSTATUS = "businessstatus";
    // 业务状态：已失效
    String BUSINESSSTATUS_LOSEEFFECT = "2";
    // 业务状态：已生效
    String BUSINESSSTATUS_EFFECT = "1";
    // 未开始执行
    String UN_EXECUTED = "0";
    // 执行成功
    String EXECUTE_SUCCESS = "1";

    // 执行失败
    String EXECUTE_FAIL = "-1";

    // 重试中
    String RETRYING = "3";

    // 正在执行
    String EXECUTING = "4";

    /**
     * This default history end date is written as text in the DATE_FORMAT pattern declared below,
     * so it parses with that same pattern.
     */
    String DEFAULT_HIS_BSLED = "2199-12-31";
    /**
     * 日期格式
     */
    String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 默认实体字段标识是否当前版本
     */
    String IS_CURRENT_VERSION = "iscurrentversion";

    /**
     * 关联关系MQ错误记录-引用字段:人员关联关系
     *
     */
    String EMP_ENT_REL = "empentrel";

    /**
     * 关联关系MQ错误记录-引用字段:人员非专业技术任职资格经历
     *
     */
    String PER_NON_TS_PROP = "pernontsprop";

    /**
     * 关联关系MQ错误记录-引用字段:任职关系
     *
     */
    String EMP_POS_REL = "empposrel";

    /**
     * 关联关系MQ错误记录-引用字段:人员教育经历
     *
     */
    String PER_EDU_EXP = "pereduexp";

    /**
     * 人员模型实体编码
     */
    String[] PERSON_MODEL_PAGES = {"hrpi_person", "hrpi_employee", "hrpi_cmpemp", "hrpi_depemp"};
    /**
     * These entity numbers are named with an HRPI_ prefix instead of PAGE_, and the field keys
     * after them belong with these entities.
     */
    String HRPI_PERSONROLEREL = "hrpi_personrolerel";
    String HRPI_EMPSUPREL = "hrpi_empsuprel";
    String START_DATE = "startdate";
    String END_DATE = "enddate";
    String SYS_END_DATE = "sysenddate";
    String ISPRIMARY = "isprimary";
    String ROLE = "role";
    String ADMINORG = "adminorg";
    /**
     * ADMINORGID addresses the id property of the ADMINORG reference in the same dotted form as
     * PERSONID.
     */
    String ADMINORGID = "adminorg.id";
    String MAIN_PEOINCHARGE = "mainpeoincharge";

}
