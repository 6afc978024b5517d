/*
 * Holds one bill of a change message while it is being applied: the keys that PerChgJobTest's
 * messages put into a bill map (billSource, billId, actionId, bsed, oldPersonId) match fields
 * here, and the rest are filled in during execution. The class has only getters and setters, with
 * no checks or defaults, so every field stays null until something sets it.
 */
package kd.sdk.hr.hpfs.business.perchg.bizentity;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

/**
 * 异动消息中的一张单据，及执行中补充的信息
 *
 */
public class PerChgBizInfo {

    /** 单据来源，单据的实体编码 */
    private String billSource;

    /**
     * Read together with billSource, this id names a bill row in the entity whose code billSource
     * holds.
     */
    private Long billId;

    /** 变动操作 hpfs_chgaction */
    private Long actionId;

    /** 生效日期 */
    private Date bsed;

    private Long chgEventId;

    private Long newPersonId;

    /**
     * When a message carries it, PerChgJobTest expects the add-new-user plug-in to sync a
     * userdisable for this person before the useraddnew for the new one.
     */
    private Long oldPersonId;

    private Long eventId;

    private Long chgrecordId;

    /** 单据对应的异动规则 hpfs_chgrule */
    private DynamicObject chgRule;

    /** 实体编码 -> 本次异动的记录分录 */
    private Map<String, List<ChgRecordEntryDto>> idsRecord;

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public Date getBsed() {
        return bsed;
    }

    public void setBsed(Date bsed) {
        this.bsed = bsed;
    }

    public Long getChgEventId() {
        return chgEventId;
    }

    public void setChgEventId(Long chgEventId) {
        this.chgEventId = chgEventId;
    }

    public Long getNewPersonId() {
        return newPersonId;
    }

    public void setNewPersonId(Long newPersonId) {
        this.newPersonId = newPersonId;
    }

    public Long getOldPersonId() {
        return oldPersonId;
    }

    public void setOldPersonId(Long oldPersonId) {
        this.oldPersonId = oldPersonId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getChgrecordId() {
        return chgrecordId;
    }

    public void setChgrecordId(Long chgrecordId) {
        this.chgrecordId = chgrecordId;
    }

    public DynamicObject getChgRule() {
        return chgRule;
    }

    public void setChgRule(DynamicObject chgRule) {
        this.chgRule = chgRule;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in this
     * object.
     */
    public Map<String, List<ChgRecordEntryDto>> getIdsRecord() {
        return idsRecord;
    }

    public void setIdsRecord(Map<String, List<ChgRecordEntryDto>> idsRecord) {
        this.idsRecord = idsRecord;
    }
}
