/*
 * Copies field values from a source DynamicObject into a target according to mapping rows that
 * hold "sourcefield" and "targetfield", converting each value to suit the target, then fills
 * audit, date and init fields on history rows. generateHisByFieldMapping runs
 * generateByFieldMapping and then setSysField. setValue does the per-field work: it skips unknown
 * fields and treats "hrpi_emporgrelall" targets and "affaction" sources specially. "affaction" is
 * resolved through the action id in PerChgBizInfo by a lookup in "hpfs_chgaction". The filter
 * methods are row predicates that let a row through when the status property is absent, or when
 * its value is "1" or "true". The creator and modifier fields take the current user id from
 * RequestContext.
 */
package kd.hr.hpfs.business.perchg.parser.util;

import java.util.Date;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.ComboProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.common.constants.PerModelConstants;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;
import kd.sdk.hr.hpfs.common.constants.ChgConstants;
import kd.sdk.hr.hpfs.common.perchg.PerChgConstants;

/**
 * All members are static; the implemented interfaces only bring their constants into scope.
 */
public class ParserUtil implements PerModelConstants, PerChgConstants, ChgConstants {
    private static ThreadLocal<String> userIdThredLocal = new ThreadLocal<>();
    private static final Log LOGGER = LogFactory.getLog(ParserUtil.class);
    /**
     * Field names that fixDate fills with the maximum end date when they are empty.
     */
    private final static String END_DATE = "enddate";
    private final static String SYS_ENDDATE = "sysenddate";


    /** 生成历史记录DynamicObject, **/
    public static DynamicObject generateHisByFieldMapping(DynamicObjectCollection fieldEntry, DynamicObject sourseDy, DynamicObject targetDy, PerChgBizInfo bizInfo) {
        // Mapping runs before the system fields are set, so a creator copied by the mapping is
        // kept, while the modifier is always overwritten with the current user.
        targetDy = generateByFieldMapping(fieldEntry, sourseDy, targetDy, bizInfo);
        setSysField(targetDy);
        return targetDy;
    }

    /**
     * 生成当前版DynamicObject
     *
     * @param fieldEntry
     * @param sourceDy
     * @param targetDy
     * @return
     */
    public static DynamicObject generateByFieldMapping(DynamicObjectCollection fieldEntry, DynamicObject sourceDy, DynamicObject targetDy, PerChgBizInfo bizInfo) {
        // The entity name is read once and used for the hrpi_emporgrelall checks in setValue and
        // for the error message.
        String entityNameTarget = targetDy.getDataEntityType().getName();
        for (DynamicObject dy : fieldEntry) {

            String sourceFiled = dy.getString("sourcefield");
            String targetField = dy.getString("targetfield");

            // An exception on any row is logged with the entity and both field names, then
            // rethrown as a KDException with code "ParserUtilError". This stops the remaining
            // rows, and fields already set on targetDy stay set.
            try {
                setValue(sourceDy, sourceFiled, targetDy, targetField, entityNameTarget, bizInfo);
            } catch (Exception e) {
                String errorMsg = "ParserUtilError targetEntityName :" + entityNameTarget + "targetField:" + targetField + " sourceField:" + sourceFiled;
                LOGGER.error(errorMsg, e);
                throw new KDException(e, new ErrorCode("ParserUtilError", errorMsg));
            }
        }
        return targetDy;
    }


    /**
     * 给字段赋值
     *
     * @param sourceDy
     * @param sourceFiled
     * @param targetDy
     * @param targetField
     * @param entityNameTarget
     */
    public static void setValue(DynamicObject sourceDy, String sourceFiled, DynamicObject targetDy, String targetField, String entityNameTarget, PerChgBizInfo bizInfo) {
        // The target field must exist on the target type and the source field on the source type;
        // if either is missing, the row is ignored without a log.
        DataEntityPropertyCollection properties = targetDy.getDynamicObjectType().getProperties();
        DataEntityPropertyCollection sourceProperties = sourceDy.getDynamicObjectType().getProperties();
        // 属性配置可能出现多配置的情况
        if (properties.get(targetField) == null || sourceProperties.get(sourceFiled) == null) {
            return;
        }

        Object sourceObject = sourceDy.get(sourceFiled);

        // For hrpi_emporgrelall targets, a reference value is flattened to its "name". For
        // "affaction", the name comes from the action type found by the bizInfo action id, not
        // from the source reference; if no action type is found, the field is left unset.
        if (HRStringUtils.equals(entityNameTarget, "hrpi_emporgrelall") && sourceObject instanceof DynamicObject) {
            if (HRStringUtils.equals(sourceFiled, "affaction")) {
                DynamicObject actionType = setChgCategory(bizInfo.getActionId());
                if (actionType != null) {
                    targetDy.set(targetField, actionType.get("name"));
                } else {
                    LOGGER.warn("CHG_HPFS_WARN PAGE_EMPORGRELALL ACTIONTYPE is null");
                }
            } else {
                // 排除最后一步必须为字符串
                targetDy.set(targetField, ((DynamicObject) sourceObject).get("name"));
            }
            return;
        }
        //赋值，因为异动单上配置了异动类型
        if (HRStringUtils.equals(sourceFiled, "affaction")) {
            DynamicObject actionType = setChgCategory(bizInfo.getActionId());
            if (actionType == null) {
                LOGGER.warn("CHG_HPFS_WARN ACTIONTYPE is null");
                return;
            }

            if (HRStringUtils.equals(entityNameTarget, "hrpi_emporgrelall")) {
                targetDy.set(targetField, actionType.get("name"));
            } else {
                targetDy.set(targetField, actionType);
            }
            return;
        }

        // The current value of the target decides this branch, not its property type: a Long
        // target gets the reference's "id". A null target value skips this branch and falls
        // through to the later cases.
        if (sourceObject instanceof DynamicObject && targetDy.get(targetField) instanceof Long) {
            targetDy.set(targetField, ((DynamicObject) sourceObject).getLong("id"));
            return;
        }
        DataEntityPropertyCollection targetProps = targetDy.getDataEntityType().getProperties();
        // The cast cannot see null here, because the check at the top already returned when the
        // target property is missing.
        DynamicProperty targetProperty = (DynamicProperty) targetProps.get(targetField);
        // 为下拉框时 true，false转换为1，0
        if (HRStringUtils.equals(ComboProp.class.getSimpleName(), targetProperty.getClass().getSimpleName())
                && sourceObject instanceof Boolean) {
            String val = (boolean) sourceObject ? "1" : "0";
            targetDy.set(targetField, val);
            return;
        }
        // Each source row of a non-empty multi-basedata collection is copied into a new row of the
        // target collection's row type and appended; rows already in the target stay. An empty
        // source, or a null target collection, falls through to the plain set below.
        if (sourceObject instanceof MulBasedataDynamicObjectCollection) {
            if (((MulBasedataDynamicObjectCollection) sourceObject).size() > 0) {
                DynamicObjectCollection formEntityDys = ((MulBasedataDynamicObjectCollection) sourceObject);
                // 目前只有基础信息集合使用
                DynamicObjectCollection toEntityDys = targetDy.getDynamicObjectCollection(targetField);
                if (toEntityDys != null) {
                    DynamicObjectType entityType = toEntityDys.getDynamicObjectType();
                    formEntityDys.forEach(formEntity -> {
                        DynamicObject newEntry = new DynamicObject(entityType);
                        HRDynamicObjectUtils.copy(formEntity, newEntry);
                        toEntityDys.add(newEntry);
                    });
                    return;
                }

            }
        }
        // Fallback for every other case: the source value is set unchanged.
        targetDy.set(targetField, sourceObject);

    }

    /**
     * 设置异动类别
     *
     * @param actionId
     * @return
     */
    private static DynamicObject setChgCategory(Long actionId) {
        // A null or 0 action id gives null, which callers treat as "leave the field alone" after
        // logging a warning.
        if (actionId == null || actionId == 0L) {
            LOGGER.warn("CHG_HPFS_WARN_CATEGORYTRANS action id is null or 0");
            return null;
        }
        // The action is loaded by id and the result is taken from its chgcategory's "actiontype"
        // reference; an action that is not found gives null.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_chgaction");
        DynamicObject chgAction = helper.loadDynamicObject(new QFilter("id", "=", actionId));
        if (chgAction != null) {
            return chgAction.getDynamicObject("chgcategory").getDynamicObject("actiontype");
        } else {
            LOGGER.warn("CHG_HPFS_WARN_CATEGORYTRANS action is null");
        }
        return null;

    }


    /**
     * 给历史记录系统字段赋值
     *
     * @param hisDy
     */
    public static void setSysField(DynamicObject hisDy) {
        //设置创建人
        setCreateField(hisDy);
        // 设置修改人
        setModifyField(hisDy);
    }

    /**
     * The creator is kept only when it is a reference with a non-zero id; otherwise the current
     * user id is set. createtime is filled only when it is null.
     */
    public static void setCreateField(DynamicObject hisDy) {
        //设置创建人
        long userId = hisDy.get("creator") instanceof DynamicObject ? hisDy.getDynamicObject("creator").getLong("id") : 0L;
        if (userId == 0L) {
            hisDy.set("creator", RequestContext.get().getCurrUserId());
        }
        if (hisDy.getDate("createtime") == null) {
            hisDy.set("createtime", new Date());
        }
    }

    /**
     * Unlike the creator, the modifier and modifytime are always overwritten.
     */
    public static void setModifyField(DynamicObject hisDy) {
        hisDy.set("modifier", RequestContext.get().getCurrUserId());
        hisDy.set("modifytime", new Date());
    }

    /**
     * Every write is guarded by the property existing, so one method serves several entity types.
     * bsed and startdate are always overwritten with the given date. bsled, enddate, sysenddate
     * and lastworkdate are filled with HRBaseUtils.getMaxEndDate() only when null, and createtime
     * with the current time only when null.
     */
    public static void fixDate(DynamicObject hisDy, Date bsed) {
        DataEntityPropertyCollection depc = hisDy.getDataEntityType().getProperties();

        if (Objects.nonNull(depc.get("bsed"))) {
            hisDy.set("bsed", bsed);
        }
        if (Objects.nonNull(depc.get("startdate"))) {
            hisDy.set("startdate", bsed);
        }
        if (Objects.nonNull(depc.get("bsled")) && Objects.isNull(hisDy.get("bsled"))) {
            hisDy.set("bsled", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get(END_DATE)) && Objects.isNull(hisDy.get(END_DATE))) {
            hisDy.set(END_DATE, HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get(SYS_ENDDATE)) && Objects.isNull(hisDy.get(SYS_ENDDATE))) {
            hisDy.set(SYS_ENDDATE, HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("lastworkdate")) && Objects.isNull(hisDy.get("lastworkdate"))) {
            hisDy.set("lastworkdate", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("createtime")) && Objects.isNull(hisDy.get("createtime"))) {
            hisDy.set("createtime", new Date());
        }
    }

    /**
     * 入职时 散装数据设置初始化标志
     *
     * @param hisDy
     */
    public static void setInit(DynamicObject hisDy) {
        // Sets initstatus to "2" only on types that declare it; other types are left unchanged.
        DataEntityPropertyCollection depc = hisDy.getDataEntityType().getProperties();
        if (Objects.nonNull(depc.get("initstatus"))) {
            hisDy.set("initstatus", "2");
        }
    }


    /**
     * 过滤当前版
     *
     * @param row
     * @return
     */
    public static boolean filterCurrentFromOrigin(DynamicObject row) {
        // 过滤当前版时的流程数据状态选择当前版，生效版
        return row.getDynamicObjectType().getProperties().get("iscurrentversion") == null ||
                ((HRStringUtils.equals(row.getString("iscurrentversion"), "1")
                        || (HRStringUtils.equals(row.getString("iscurrentversion"), "true")))
                        && filterDatastatusOrigin(row) && filterEffectOrigin(row));
    }


    /**
     * filterCurrentFromOrigin combines this with filterEffectOrigin. A row passes when it has no
     * iscurrentversion property, or when iscurrentversion, datastatus and businessstatus each are
     * absent, "1" or "true". For example, iscurrentversion "1" with datastatus "0" is rejected.
     */
    public static boolean filterDatastatusOrigin(DynamicObject row) {
        return row.getDynamicObjectType().getProperties().get("datastatus") == null ||
                HRStringUtils.equals(row.getString("datastatus"), "1")
                        || (HRStringUtils.equals(row.getString("datastatus"), "true"));
    }


    /**
     * 过滤生效版 1 生效版， 2 历史版
     *
     * @param row
     * @return
     */
    public static boolean filterEffectOrigin(DynamicObject row) {
        // 过滤生效版时的流程数据状态选择当前版，生效版
        return row.getDynamicObjectType().getProperties().get("businessstatus") == null
                || (HRStringUtils.equals(row.getString("businessstatus"), "1")
                || HRStringUtils.equals(row.getString("businessstatus"), "true"));
    }


}
