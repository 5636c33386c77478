package com.ll.melbelix.modulation.model.bean.activity;

import com.google.gson.annotations.SerializedName;

/**
 * Floating widget on the book store: its image, the url it opens and whether login comes first.
 */
public class RecommendFloatWidgetActivity extends AbstractActivity {

    @SerializedName("bg_img_url")
    private String bgImgUrl;

    @SerializedName("action_url")
    private String actionUrl;

    @SerializedName("need_login")
    private boolean needLogin;

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }
}
