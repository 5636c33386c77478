package com.ll.melbelix.modulation.cloudactivity.event;

/**
 * RxBus event of the cloud activities, told apart by its event id (e.g. "got_new_user_gift"),
 * with an optional payload.
 */
public class CommonCloudActivityEvent {
    private final String eventId;
    private Object objParams;

    public CommonCloudActivityEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public Object getObjParams() {
        return objParams;
    }

    public void setObjParams(Object objParams) {
        this.objParams = objParams;
    }
}
