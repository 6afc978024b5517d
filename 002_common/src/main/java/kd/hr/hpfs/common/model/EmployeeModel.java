/*
 * Pairs an old person id with a new person id for user sync, each with its own sync type string,
 * as the class comment says. It has only getters and setters, so every field is null until set and
 * nothing checks that the fields are filled together.
 */
package kd.hr.hpfs.common.model;

/**
 * 用户同步：旧人员与新人员及其同步类型
 *
 */
public class EmployeeModel {

    private Long oldPersonId;

    private String oldSyncType;

    private Long newPersonId;

    private String syncType;

    public Long getOldPersonId() {
        return oldPersonId;
    }

    public void setOldPersonId(Long oldPersonId) {
        this.oldPersonId = oldPersonId;
    }

    public String getOldSyncType() {
        return oldSyncType;
    }

    public void setOldSyncType(String oldSyncType) {
        this.oldSyncType = oldSyncType;
    }

    public Long getNewPersonId() {
        return newPersonId;
    }

    public void setNewPersonId(Long newPersonId) {
        this.newPersonId = newPersonId;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }
}
