/*
 * Hosts one ad inside a card. Each bind whose template carries a new local unique id requests an
 * ad from AdSdk, with this object as both load and interaction listener. The first loaded view is
 * added to mAdContainer and cross-faded with the previous ad view, which is removed when the fade
 * ends. Show and click callbacks report to AdReporter with BookStoreFragment's current title.
 * Binding again with the same id does not reload.
 */
package com.ll.melbelix.modulation.view.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.bookstore.fragments.BookStoreFragment;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard8003;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.stat.AdReporter;
import com.ll.melbelix.utils.LogUtils;
import com.qihoo.ftreade.R;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadListener;

import java.util.List;

public class ContainerCard8003 extends ReportContainerBase implements AdLoadListener, AdInteractionListener {

    private TemplateCard8003 mData;
    private ViewGroup mAdContainer;
    private View mDivider;
    /**
     * Local unique id of the last template that triggered a load; it starts null.
     */
    private String uniqueId;
    /**
     * The ad view currently shown, or the one being replaced while a fade runs.
     */
    private View curAdView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_8003;
    }

    @Override
    protected void initBind(TemplateBase template, int templatePosition) {
        if(template instanceof TemplateCard8003){
            mData = (TemplateCard8003) template;
            mDivider.setVisibility(mData.isShowBottomDivider()?View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindView(TemplateBase template, int templatePosition) {
        if(template instanceof TemplateCard8003){
            mData = (TemplateCard8003) template;
        }

        // TextUtils.equals treats two nulls as equal, so a template whose id is null never
        // triggers a load while uniqueId is still null.
        if(!TextUtils.equals(uniqueId, template.getLocalUniqueId())) {
            uniqueId = template.getLocalUniqueId();
            loadAd();
        }

    }

    // 新广告淡入、旧广告淡出，结束后移除旧广告
    private void replaceAdView(View newView){
        // The first ad is already in the container at full alpha, so it only becomes current, with
        // no animation.
        if(curAdView==null){
            curAdView = newView;
        }else {
            // Both fades run at once: the new view goes from alpha 0 to 1 while the old one goes
            // from 1 to 0.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(newView,"alpha",0f,1f),
                    ObjectAnimator.ofFloat(curAdView,"alpha",1f,0f));
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The old view is removed only after the fade ends, then the new view becomes
                    // current.
                    mAdContainer.removeView(curAdView);
                    curAdView = newView;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return mData;
    }

    @Override
    protected void initView() {
        mDivider = findViewById(R.id.ad_divider);
        mAdContainer = (ViewGroup) findViewById(R.id.ad_container);
        setOnViewClickListener(null);
    }

    private void loadAd(){
        // Loads asynchronously; the result arrives in onLoadedView or onError through this
        // listener.
        AdSdk.loadAd(getContext(), "library", this, this, null);
    }

    @Override
    public void onLoadedView(AdPlacement adPlacement, List<View> views) {
        // Only the first returned view is used; a null or empty list changes nothing.
        if(views!=null && views.size()>0){
            View adView = views.get(0);
            if(adView!=null){
                // Added before replaceAdView so the new view is already in the container while it
                // fades in.
                mAdContainer.addView(adView);
                replaceAdView(adView);
            }
        }
    }

    @Override
    public void onError(AdPlacement adPlacement, int i, String s) {
        LogUtils.error("Error - code:"+i+" message:"+s);
    }

    @Override
    public void onDislikeItemSelected(AdPlacement adPlacement, int i, String s) {

    }

    @Override
    public void onAdShow(AdPlacement adPlacement, View view) {
        // currentTitle is a static field read when the callback fires, not when the ad was
        // requested.
        AdReporter.reportShow(BookStoreFragment.currentTitle, "", adPlacement.getSlotId(), adPlacement.getPlacementId());
    }

    @Override
    public void onADClicked(AdPlacement adPlacement, View view) {
        AdReporter.reportClick(BookStoreFragment.currentTitle, "", adPlacement.getSlotId(), adPlacement.getPlacementId());
    }

    @Override
    public void onAdCreativeClick(AdPlacement adPlacement, View view) {

    }

    @Override
    public void onAdClosed(AdPlacement adPlacement, View view) {

    }
}
