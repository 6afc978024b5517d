/*
 * Plain holder for one person id, read and written only through its getter and setter.
 */
package kd.hr.hpfs.common.model;

/**
 * 工号被占用时的原人员
 *
 */
public class PreEmployeeModel {

    private Long oldPersonId;

    public Long getOldPersonId() {
        return oldPersonId;
    }

    public void setOldPersonId(Long oldPersonId) {
        this.oldPersonId = oldPersonId;
    }
}
