package com.ll.melbelix.model.bean.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "unlock_popup" part of the app config: whether the desktop info flow may show on unlock,
 * the page it opens and the time slots it may show in.
 */
public class DesktopInfoConfig {
    @SerializedName("is_open")
    private int isOpen;

    @SerializedName("url")
    private String url;

    @SerializedName("time_slots")
    private List<DesktopInfoItem> timeSlots;

    /**
     * Only 1 counts as enabled; 0, any other number or a missing key give false.
     */
    public boolean isEnabled() {
        return isOpen == 1;
    }

    public String getUrl() {
        return url;
    }

    public List<DesktopInfoItem> getTimeSlots() {
        return timeSlots;
    }
}
