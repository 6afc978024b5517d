// Stand-in for the platform: the request to revoke one history event.
package kd.hr.hbp.business.domain.model.newhismodel;

public class HisTransRevocationListBo {

    private Long eventId;

    private String resisterEventGroupAppId;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setResisterEventGroupAppId(String resisterEventGroupAppId) {
        this.resisterEventGroupAppId = resisterEventGroupAppId;
    }
}
