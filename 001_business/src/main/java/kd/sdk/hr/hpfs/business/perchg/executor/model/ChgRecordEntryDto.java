/*
 * Describes one entry of a change record: the change mode as a code string, and the id and vid of
 * the row after the change.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.model;

/**
 * 异动记录分录：变动方式与变动后的id、vid
 *
 */
public class ChgRecordEntryDto {

    /**
     * This holds the raw code, so any string is accepted; compare it against
     * ChgModeEnum.getChgMode(), not against the enum constant.
     */
    private String chgMode;

    private Long idAfter;

    private Long vidAfter;

    public String getChgMode() {
        return chgMode;
    }

    public void setChgMode(String chgMode) {
        this.chgMode = chgMode;
    }

    public Long getIdAfter() {
        return idAfter;
    }

    public void setIdAfter(Long idAfter) {
        this.idAfter = idAfter;
    }

    public Long getVidAfter() {
        return vidAfter;
    }

    public void setVidAfter(Long vidAfter) {
        this.vidAfter = vidAfter;
    }
}
