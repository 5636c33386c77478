/*
 * Collects event ids as string constants inside an annotation type. Because retention is SOURCE,
 * the annotation is dropped after compilation, while the constants stay usable as compile-time
 * values. Each id has the shape page_element_0_type, the same shape Reporter.buildEventName
 * produces.
 */
package com.ll.melbelix.stat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 预设置事件Id
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ReportEvent {

    /**
     * DIRECTORY_ALL_SHOW splits into page directory, element all, position 0 and type show.
     * Neither ClickReporter nor ShowReporter produces the _time suffix, so the TIME ids must be
     * sent some other way.
     */
    String DIRECTORY_ALL_SHOW = "directory_all_0_show";
    String DIRECTORY_ALL_TIME = "directory_all_0_time";
    String DIRECTORY_CHAPTER_CLICK = "directory_chapter_0_click";
    String DIRECTORY_NRJJ_CLICK = "directory_nrjj_0_click";

    /**
     * The selectpage ids follow the same page_element_0_type shape with a click type.
     */
    String SELECTPAGE_SKIP_CLICK = "selectpage_skip_0_click";
    String SELECTPAGE_SJLX_CLICK = "selectpage_sjlx_0_click";

    String ABOUTUS_JCGX_CLICK = "aboutus_jcgx_0_click";

    /**
     * The quittc pair shares one element and differs only in the final type, show versus click.
     */
    String QUITTC_SHOW = "quittc_tctc_0_show"; // 退出弹框-曝光
    String QUITTC_CLICK = "quittc_tctc_0_click"; // 离开阅读-离开按钮点击

    /**
     * The search ids pair a show with a time event for the page, and add separate show and click
     * events for results.
     */
    String SEARCH_ALL_SHOW = "search_all_0_show"; // 搜索-搜索页面
    String SEARCH_ALL_TIME = "search_all_0_time"; // 搜索-界面停留时长
    String SEARCH_HISCAN_CLICK = "search_hiscan_0_click"; //搜索-搜索历史
    String SEARCH_RES_SHOW =   "search_res_0_show"; // 搜索-搜索结果页-曝光
    String SEARCH_RES_CLICK =  "search_res_0_click";	// 搜索-搜索结果页-点击，书名
    String SEARCH_NORES_SHOW =  "search_nores_0_show";	// 搜索-搜索无结果页-曝光

    String PERSONAL_YYHDRK_CLICK = "personal_yyhdrk_0_click"; //个人中心-邀请好友领福利+去邀请

    /**
     * The sharevip ids end in either show or click, so they fit the shape ShowReporter and
     * ClickReporter format.
     */
    String SHAREVIP_FXAN_SHOW = "sharevip_fxan_0_show"; //分享vip页-分享按钮-曝光
    String SHAREVIP_FXAN_CLICK = "sharevip_fxan_0_click"; //分享vip页-分享按钮-点击
    String SHAREVIP_FXFS_CLICK = "sharevip_fxfs_0_click"; //分享 vip 页面-分享方式（类型）
    String SHAREVIP_FXCGTC_SHOW = "sharevip_fxcgtc_0_show"; //分享 vip 页面-分享成功弹框

    String LOTTO_ENTER_SHOW = "lotto_enter_0_show"; //lotto天降金币无门槛红包-（弹窗）-曝光
    String LOTTO_ENTER_CLICK = "lotto_enter_0_click"; //lotto天降金币无门槛红包-（弹窗）-点击

    /**
     * These ids match what Reporter builds with page "bookrack". For example,
     * ClickReporter.of("gift").page("bookrack") formats to bookrack_gift_0_click, which equals
     * BOOKRACK_GIFT_CLICK.
     */
    String BOOKRACK_ALL_SHOW = "bookrack_all_0_show"; // 书架-书架页面
    String BOOKRACK_ALL_TIME = "bookrack_all_0_time"; //书架-界面停留时长
    String BOOKRACK_GIFT_CLICK = "bookrack_gift_0_click"; //书架-新人大礼包
    String BOOKRACK_SEARCH_CLICK = "bookrack_search_0_click"; //书架-搜索
    String BOOKRACK_TXDL_CLICK = "bookrack_txdl_0_click"; //书架-托盘
    String BOOKRACK_TASK_CLICK = "bookrack_task_0_click"; //书架-每日签到
    String BOOKRACK_NOTICE_CLICK = "bookrack_notice_0_click"; //书架-活动资讯
    String BOOKRACK_BOOKLIST_SHOW = "bookrack_booklist_0_show"; //书架-已添加书籍列表-曝光
    String BOOKRACK_BOOKLIST_CLICK = "bookrack_booklist_0_click"; //书架-已添加书籍列表-点击，书名
    String BOOKRACK_CABJ_CLICK = "bookrack_cabj_0_click";   // 书架-书籍列表-长按
    String BOOKRACK_CANCEL_CLICK = "bookrack_cancel_0_click";   //书架-取消按钮-点击
    String BOOKRACK_LIBRARY_CLICK = "bookrack_library_0_click"; //底部导航-图书馆-点击
    String BOOKRACK_PERSONAL_CLICK = "bookrack_personal_0_click"; //底部导航-个人中心-点击
    String BOOKRACK_RECREAD_CLICK = "bookrack_recread_0_click";	//书架-继续阅读

    /**
     * The fictioninfo ids follow the same shape; ShowReporter.of("all").page("fictioninfo") would
     * format to FICTIONINFO_ALL_SHOW.
     */
    String FICTIONINFO_ALL_SHOW = "fictioninfo_all_0_show";	//小说详情-详情页面-曝光
    String FICTIONINFO_ALL_TIME = "fictioninfo_all_0_time";	//小说详情-界面停留时长
    String FICTIONINFO_RETURN_CLICK = "fictioninfo_return_0_click";	//小说详情-返回
    String FICTIONINFO_SHARE_CLICK = "fictioninfo_share_0_click";	//小说详情-播放短剧分享按钮-点击
    String FICTIONINFO_CKZJ_CLICK = "fictioninfo_ckzj_0_click";	//小说详情-查看章节按钮-点击
    String FICTIONINFO_KGZBSDRHHK_SHOW = "fictioninfo_kgzbsdrhhk_0_show";	//小说详情-开关-字不少读，人会好看开关-曝光
    String FICTIONINFO_KGZBSDRHHK_CLICK = "fictioninfo_kgzbsdrhhk_0_click";	//小说详情-开关-字不少读，人会好看开关-点击
    String FICTIONINFO_JRSJ_CLICK = "fictioninfo_jrsj_0_click";	//小说详情-加入书架-点击
    String FICTIONINFO_KSYD_CLICK = "fictioninfo_ksyd_0_click";	//小说详情-开始阅读-点击
    String FICTIONINFO_FXHY_CLICK = "fictioninfo_fxhy_0_click";	//小说详情-分享好友-点击
    String FICTIONINFO_SQAN_CLICK = "fictioninfo_sqan_0_click";	//小说详情-授权按钮-点击


}
