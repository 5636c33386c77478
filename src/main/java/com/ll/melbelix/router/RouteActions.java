/*
 * Holds the action names that follow the "function@" prefix; UrlDispatcher.dispatchFunction
 * compares the url part before '?' against them to pick a screen, dialog or ad.
 */
package com.ll.melbelix.router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RouteActions {
    String bookShelfAction = "gotoBookShelf";
    String bookStoreAction = "gotoBookStore";
    String findPageAction = "gotoFindPage";
    String newUsersGiftAction = "obtainNewUsersGift";
    /**
     * The two reward video actions differ only in the withLoginReward flag that showRewardVideo
     * passes on.
     */
    String rewardVideoAdAction = "TTRewardVideoAd";
    String rewardVideoAdFreeAction = "TTRewardVideoAdFree";
    String bookDetailAction = "gotoBookDetail";
    String readBookAction = "gotoReadBook";
    String welfareZoneAction = "gotoWelfareZone";
    String displayMoreAction = "gotoModulationDisplayMore";
    String preferenceConfigAction = "gotoPreferenceConfig";
    String sexChoiceConfigAction = "gotoSexChoiceConfig";
    String videoPageAction = "gotoVideoPage";
    String myPageAction = "gotoMyPage";
    String newUserOneYuanAction = "obtainNewUserOneYuan";
    String oneYuanDialogGetAction = "obtainNewUserOneYuanDialogGet";
}
