package com.ll.melbelix.ui.notice;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Flags travel as int query parameters; NoticeManager passes 1 for on and 0 for off.
 */
public interface NoticeService {

    /**
     * 设置推送通知开关
     *
     * @param update 更新通知
     * @param signin 签到通知
     * @param card   卡片通知
     */
    @GET("/Task/setPushNotic")
    io.reactivex.Completable setPushNotice(@Query("notice_update") int update,
                       @Query("notice_signin") int signin,
                       @Query("notice_card") int card);

}
