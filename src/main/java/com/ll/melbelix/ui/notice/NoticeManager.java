/*
 * Lazily created singleton that sends the push-notice switches: the constructor builds a
 * NoticeService from NetworkClients.getPlainRetrofit(), and updatePushNotice turns each flag into
 * 1 or 0 for the notice_update, notice_signin and notice_card query parameters.
 */
package com.ll.melbelix.ui.notice;

import com.ll.melbelix.network.main.NetworkClients;

public class NoticeManager {

    private static final String TAG = "b";
    private static final boolean DEBUG = false;

    private static final int ENABLED_VALUE = 1;
    private static final int DISABLED_VALUE = 0;

    private static NoticeManager instance;

    private NoticeService service;

    public static NoticeManager getInstance() {

        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    private NoticeManager() {
        service = NetworkClients.getPlainRetrofit().create(NoticeService.class);
    }

    /**
     * 设置推送通知开关
     *
     * @param update 更新推送
     * @param signin 签到推送
     * @param card   卡片推送
     */
    public io.reactivex.Completable updatePushNotice(boolean update, boolean signin, boolean card) {

        // Only the request is built here; with Retrofit's RxJava adapter the call runs when the
        // returned Completable is subscribed.
        io.reactivex.Completable call = service.setPushNotice(
                update ? ENABLED_VALUE : DISABLED_VALUE,
                signin ? ENABLED_VALUE : DISABLED_VALUE,
                card ? ENABLED_VALUE : DISABLED_VALUE);
        return call;
    }

}
