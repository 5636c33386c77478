/*
 * Turns a Torch native ad or a TTFeedAd into one display model of bitmap, title, description,
 * source, button text and space id. Either loadTorch or loadFeed fills it, and whichever ad
 * reference is set decides what onClick, bindView and isTorchAd do. Both loaders fetch the image
 * synchronously through Glide, blocking until the bitmap is decoded. release drops the bitmap and
 * the ad reference so the bean no longer acts on either SDK.
 */
package com.ll.melbelix.pangolin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.core.ad.TorchNativeAd;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ll.melbelix.App;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedNativeAdBean {
    private static final boolean DEBUG = false;
    /**
     * Set only by loadTorch; when non-null, the Torch branches of onClick, bindView and release
     * run.
     */
    private TorchNativeAd nativeAd;
    /**
     * Set only by loadFeed; it is used by bindView only when nativeAd is null.
     */
    private TTFeedAd feedAd;

    private Bitmap image = null;
    private String title;
    private String description;
    private String source;
    private String buttonText;
    private String adSpaceId;
    /**
     * Pixel height that the bitmap was requested at; it stays 0 if no image was ever loaded.
     */
    private int imageHeight;

    /**
     * Blocks on Glide for the contentimg image, and any failure there propagates to the caller. A
     * failure in the imgs fallback is swallowed instead. Text fields default to the empty string,
     * so they are never null after this returns.
     */
    public FeedNativeAdBean loadTorch(TorchNativeAd nativeAd) throws Exception {
        this.nativeAd = nativeAd;
        final JSONObject content = this.nativeAd.getContent();
        // 获取图片文字内容
        String picUrl = content.optString("contentimg");
        int picHeight = content.optInt("");
        int picWidth = content.optInt("");
        // Target width is the screen width minus 64 dp and is shared by every image branch; each
        // height is derived from it.
        int width = DisplayUtils.getDisplayMetrics2().widthPixels - DisplayUtils.dip2px(64);
        if (!TextUtils.isEmpty(picUrl)) {
            // 加载图片
            int height;
            // For a target width of 900 px: 720x240 gives 300, other 720-wide images give 506
            // (900*166.5/296 = 506.25, truncated), and anything else gives 222*900/296 = 675 in
            // integer math.
            if (picWidth == 720 && picHeight == 240) {
                height = width/3;
            } else if (picWidth == 720) {
                height = (int) (width * 166.5/296);
            } else {
                height = 222 * width / 296;
            }

            // get() waits for the decoded bitmap at exactly width x height; imageHeight is only
            // set after it returns.
            image = Glide.with(App.getContext())
                .load(picUrl)
                .asBitmap()
                .into(width, height)
                .get();
            imageHeight = height;

        } else {
            // Fallback to the first entry of imgs. Any exception, including a missing array or
            // entry, leaves image and imageHeight unchanged.
            JSONArray imgs = content.optJSONArray("imgs");
            try {
                JSONObject img = imgs.optJSONObject(0);
                String imgUrl = img.optString("url");
                if (!TextUtils.isEmpty(imgUrl)) {
                    int height = (int) (width * 166.5/296);
                    image = Glide.with(App.getContext())
                        .load(imgUrl)
                        .asBitmap()
                        .into(width, height)
                        .get();
                    imageHeight = height;
                }
            }catch (Exception e){}

        }

        // 获取文本
        title = content.optString("title", "");
        description = content.optString(
                "desc", "");
        buttonText = content.optString("btntext", "");
        source = content
                .optString("", "");

        // The space id comes from the Torch ad itself, unlike loadFeed where the caller supplies
        // it.
        adSpaceId = nativeAd.getAdSpaceId();

        return this;
    }

    /**
     * Copies the SDK text fields, then tries each image URL in order until one decodes. A failing
     * URL only moves on to the next. If all fail, image and imageHeight keep their earlier values.
     */
    public FeedNativeAdBean loadFeed(String adSpaceId,TTFeedAd feedAd) throws Exception{
        this.feedAd = feedAd;
        title = feedAd.getTitle();
        description = feedAd.getDescription();
        buttonText = feedAd.getButtonText();
        source = feedAd.getSource();
        int width = DisplayUtils.getDisplayMetrics2().widthPixels - DisplayUtils.dip2px(64);
        int height = 0;
        for (TTImage m : feedAd.getImageList()) {
            height = (int) (width * 166.5/296);
            try {
                image = Glide.with(App.getContext())
                    .load(m.getImageUrl())
                    .asBitmap()
                    .into(width, height)
                    .get();
                imageHeight = height;
                // Stops at the first decoded image so later URLs are never fetched.
                break;
            }catch (Exception e){
                // 加载失败时尝试下一张图片
            }
        }
        this.adSpaceId = adSpaceId;
        return this;
    }

    /**
     * Forwards the click points only for Torch ads; feed ads receive clicks through the views
     * registered in bindView.
     */
    public void onClick(Activity activity, View clickView, Point clickPoint,
                        Point upPoint) {
        if ( nativeAd != null) {
            LogUtils.info("ReaderFeedNativeADBean onAdClick, TorchNativeAd,posId=" + getAdSpaceId());
            nativeAd.onAdClick(activity, clickView, clickPoint, upPoint);
        }
    }
    /**
     * For Torch ads, the first child of viewGroup (null if it has none) is passed to resetView
     * before the show is reported. For feed ads, the whole group is registered as both click and
     * creative view with empty callbacks.
     */
    public void bindView(ViewGroup viewGroup){
        if (nativeAd != null){
            nativeAd.resetView(viewGroup,viewGroup.getChildAt(0));
            nativeAd.onAdShowed(viewGroup,true);
        }else if (feedAd != null){
            List<View> clickViews = new ArrayList<>();
            clickViews.add(viewGroup);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(viewGroup);
            feedAd.registerViewForInteraction(viewGroup,clickViews,creativeViews,new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {

                }
            });
        }

    }
    //释放资源
    public void release(){
        // The Torch ad is told it was closed before its reference is cleared. Afterwards isTorchAd
        // returns false, and onClick and bindView do nothing.
        image = null;
        if (nativeAd != null){
            nativeAd.onAdClosed();
            nativeAd = null;
        }
        if (feedAd != null){
            feedAd = null;
        }
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isTorchAd(){
        return nativeAd != null;
    }
}
