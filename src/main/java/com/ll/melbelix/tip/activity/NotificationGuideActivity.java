/*
 * Shows a one-touch guide overlay with a Lottie hand animation loaded from assets. The animation
 * starts in onResume and is cancelled in onPause. A touch down anywhere, including outside the
 * window, closes the screen without a transition animation. A static check decides from the ROM
 * type, ROM version and SDK level whether the guide should be shown at all.
 */
package com.ll.melbelix.tip.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.deviceinfo.sdk.core.DeviceInfo;
import com.deviceinfo.sdk.core.rom.check.RomChecker;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.utils.ImmersiveUtils;
import com.qihoo.ftreade.R;

public class NotificationGuideActivity extends BaseRxActivity {

    @BindView(R.id.guide_hand)
    LottieAnimationView mGuideHandView;

    @Override
    protected void initWidget() {
        super.initWidget();
        String path = "guide/data.json";

        mGuideHandView.setAnimation(path);
        mGuideHandView.setImageAssetsFolder("guide/images");
        // Lottie repeats twice after the first play, so the hand animates three times in total.
        mGuideHandView.setRepeatCount(2);
    }

    @Override
    protected void initClick() {
        super.initClick();
        setFinishOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        // finish runs on the touch-down event, and the event is then still passed to the
        // superclass.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveUtils.setTranslucentStatusBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        }

        mGuideHandView.playAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running animation is cancelled. The next onResume starts it again.
        if (mGuideHandView.isAnimating()) {
            mGuideHandView.cancelAnimation();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_notification_guide;
    }

    public static boolean isNotificationGuideNeeded() {
        String romVersion = DeviceInfo.getInstance().getRomVersion();
        // Without a known ROM version the guide is never shown. From SDK 26 upward it is skipped
        // as well.
        if (TextUtils.isEmpty(romVersion)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return false;
        }
        // On SDK 25, a primary ROM at "5.2.1" matches and returns true, while "5.1" does not. A
        // secondary ROM qualifies only for versions starting with "3.".
        if ((RomChecker.isPrimaryRom() && (romVersion.startsWith("3.") || romVersion.startsWith("5.2") || romVersion.startsWith("2.") || romVersion.startsWith("1."))) || (RomChecker.isSecondaryRom() && romVersion.startsWith("3."))) {
            return true;
        }

        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the screen with no exit transition.
        overridePendingTransition(0, 0);
    }
}
