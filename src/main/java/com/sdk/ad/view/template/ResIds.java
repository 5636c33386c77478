/*
 * Each field is initialized from R, so a renamed or deleted resource fails compilation here.
 * Adding a resource a template needs means adding both the resource and a field in the matching
 * nested class. When R's fields are final constants, these fields are constants too and can be
 * used in switch cases.
 */
package com.sdk.ad.view.template;

import com.qihoo.ftreade.R;

/**
 * Resource ids used by the ad templates, grouped by resource type; each points at the app's R entry of the same name.
 */
public final class ResIds {

    /**
     * Two colors: the blue download-button text color and white.
     */
    public static final class Color2 {
        public static final int download_btn_text_blue = R.color.download_btn_text_blue;
        public static final int white = R.color.white;
    }

    /**
     * The left/right and top card padding dimensions.
     */
    public static final class Dimen {
        public static final int card_padding_lr = R.dimen.card_padding_lr;
        public static final int card_padding_top = R.dimen.card_padding_top;
    }

    /**
     * A single drawable, the download_ad_btn2 background.
     */
    public static final class Drawable {
        public static final int download_ad_btn2 = R.drawable.download_ad_btn2;
    }

    /**
     * Twenty-four view ids, found with findViewById in the inflated template layouts. Id.ad_source
     * and Strings.ad_source share a name but are different resources with different values; the
     * nested class decides which one is meant.
     */
    public static final class Id {
        public static final int ad_download = R.id.ad_download;
        public static final int ad_image = R.id.ad_image;
        public static final int ad_image_one = R.id.ad_image_one;
        public static final int ad_image_three = R.id.ad_image_three;
        public static final int ad_image_two = R.id.ad_image_two;
        /**
         * The ad_layout_1_ ids share their prefix with the layout Layout.ad_layout_1.
         */
        public static final int ad_layout_1_creative = R.id.ad_layout_1_creative;
        public static final int ad_layout_1_desc = R.id.ad_layout_1_desc;
        public static final int ad_layout_1_dislike = R.id.ad_layout_1_dislike;
        public static final int ad_layout_1_image = R.id.ad_layout_1_image;
        public static final int ad_layout_1_title = R.id.ad_layout_1_title;
        public static final int ad_logo = R.id.ad_logo;
        public static final int ad_source = R.id.ad_source;
        public static final int ad_title = R.id.ad_title;
        public static final int ad_video = R.id.ad_video;
        public static final int app_desc = R.id.app_desc;
        public static final int app_icon = R.id.app_icon;
        public static final int app_name = R.id.app_name;
        public static final int apps_rec = R.id.apps_rec;
        public static final int btn_delete = R.id.btn_delete;
        public static final int download_btn = R.id.download_btn;
        public static final int gdt_item_ad_single_image = R.id.gdt_item_ad_single_image;
        public static final int gdt_item_ad_title = R.id.gdt_item_ad_title;
        public static final int item_layout = R.id.item_layout;
        public static final int media_view_root = R.id.media_view_root;
    }

    /**
     * Nine layout resources that the templates inflate.
     */
    public static final class Layout {
        public static final int ad_layout_1 = R.layout.ad_layout_1;
        public static final int ad_layout_big_image = R.layout.ad_layout_big_image;
        public static final int ad_layout_multiple_image = R.layout.ad_layout_multiple_image;
        public static final int ad_layout_small_img = R.layout.ad_layout_small_img;
        public static final int ad_layout_video = R.layout.ad_layout_video;
        public static final int app_item_layout = R.layout.app_item_layout;
        public static final int card3_big_img_layout = R.layout.card3_big_img_layout;
        public static final int card3_video_layout = R.layout.card3_video_layout;
        public static final int card4_apps_rec_layout = R.layout.card4_apps_rec_layout;
    }

    /**
     * String resources. The six btn_text_ entries name button states such as download, pause,
     * continue, complete, open and error.
     */
    public static final class Strings {
        public static final int ad_source = R.string.ad_source;
        public static final int ad_tag = R.string.ad_tag;
        public static final int btn_text_complete = R.string.btn_text_complete;
        public static final int btn_text_continue = R.string.btn_text_continue;
        public static final int btn_text_download = R.string.btn_text_download;
        public static final int btn_text_error = R.string.btn_text_error;
        public static final int btn_text_open = R.string.btn_text_open;
        public static final int btn_text_pause = R.string.btn_text_pause;
    }
}
