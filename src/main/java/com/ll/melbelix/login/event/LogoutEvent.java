package com.ll.melbelix.login.event;

/**
 * Posted on RxBus by LoginManager.logout() once the stored account and user info are cleared.
 */
public class LogoutEvent {

    private final boolean success;

    public LogoutEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
