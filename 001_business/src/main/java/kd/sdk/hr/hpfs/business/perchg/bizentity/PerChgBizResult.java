/*
 * Reports the outcome of one bill back to the sender of the change message. The two factories fix
 * the bill's identity and the success flag, and after that only the error text and the ids of the
 * new person's rows can be changed through setters. A success carries the change-record id, while
 * a failure carries an error text and leaves recordId null. The flag is a Boolean object, so a
 * result made with the implicit constructor returns null from getSuccess.
 */
package kd.sdk.hr.hpfs.business.perchg.bizentity;

/**
 * 一张单据的异动结果，回传给消息发送方
 *
 */
public class PerChgBizResult {

    private Long billId;

    private String billSource;

    private Boolean success;

    private Long recordId;

    private String errMsg;

    private Long newPersonId;

    private Long newEmployeeId;

    private Long newComEmpId;

    private Long newDepEmpId;

    private Long newErfileId;

    private Long msgSynActionId;

    /**
     * Leaves errMsg null, but setErrMsg can still add one later, as when a repeated message is
     * answered as a success with its existing record and a notice (see PerChgJobTest).
     */
    public static PerChgBizResult success(Long billId, String billSource, Long recordId) {
        PerChgBizResult result = new PerChgBizResult();
        result.billId = billId;
        result.billSource = billSource;
        result.success = Boolean.TRUE;
        result.recordId = recordId;
        return result;
    }

    /**
     * recordId and every new-row id stay null, and recordId has no setter, so a failed result can
     * never gain one.
     */
    public static PerChgBizResult fail(Long billId, String billSource, String errMsg) {
        PerChgBizResult result = new PerChgBizResult();
        result.billId = billId;
        result.billSource = billSource;
        result.success = Boolean.FALSE;
        result.errMsg = errMsg;
        return result;
    }

    public Long getBillId() {
        return billId;
    }

    public String getBillSource() {
        return billSource;
    }

    /**
     * A result from either factory gives TRUE or FALSE here; only one built without them gives
     * null, which would throw if unboxed in a condition.
     */
    public Boolean getSuccess() {
        return success;
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Long getNewPersonId() {
        return newPersonId;
    }

    public void setNewPersonId(Long newPersonId) {
        this.newPersonId = newPersonId;
    }

    public Long getNewEmployeeId() {
        return newEmployeeId;
    }

    public void setNewEmployeeId(Long newEmployeeId) {
        this.newEmployeeId = newEmployeeId;
    }

    public Long getNewComEmpId() {
        return newComEmpId;
    }

    public void setNewComEmpId(Long newComEmpId) {
        this.newComEmpId = newComEmpId;
    }

    public Long getNewDepEmpId() {
        return newDepEmpId;
    }

    public void setNewDepEmpId(Long newDepEmpId) {
        this.newDepEmpId = newDepEmpId;
    }

    public Long getNewErfileId() {
        return newErfileId;
    }

    public void setNewErfileId(Long newErfileId) {
        this.newErfileId = newErfileId;
    }

    public Long getMsgSynActionId() {
        return msgSynActionId;
    }

    public void setMsgSynActionId(Long msgSynActionId) {
        this.msgSynActionId = msgSynActionId;
    }
}
