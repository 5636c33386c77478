package com.pw.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pw.bu.util.Logger;
import com.pw.bu.util.PermissionUtil;
import com.pw.bu.util.StringDecoder;
import com.pw.player.icons.OrientationDetector;

public class VideoAdActivity extends Activity implements AdView.BackControlListener {
    private static final String TAG = "";
    public static final String EXTRA_ORIENTATION = StringDecoder.decode("");
    public static final String EXTRA_FLAG = StringDecoder.decode("");
    public static final String EXTRA_AD_ID = StringDecoder.decode("");
    private AdView adView;
    private OrientationDetector orientationDetector;
    private boolean canBackPress;
    private int adId;

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void setCanBackPress(boolean canBackPress) {
        this.canBackPress = canBackPress;
    }

    @Override
    public void onBackPressed() {
        if(canBackPress) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PermissionUtil.check(this, new String[] {
                    "",
                    ""
            });
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (savedInstanceState != null) {
                finish();
                return;
            }
            Logger.debug(TAG, StringDecoder.decode(""));
            adId = getIntent().getIntExtra(EXTRA_AD_ID, -1);
            int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, 1);
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = 0;
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = 1;
            }
            setRequestedOrientation(orientation);
            adView = AdRegistry.find(adId).getAdView();
            setContentView(adView);
            adView.setOrientation(orientation);
            adView.init(orientation, this);
            adView.setOnBackControlListener(this);
            orientationDetector = new OrientationDetector(this, 3);
            orientationDetector.setListener(new OrientationDetector.OrientationListener() {
                @Override
                public void onOrientationChanged(int orientation) {
                    Logger.debug(TAG, StringDecoder.decode("") + orientation);
                    if (getRequestedOrientation() != orientation && adView != null) {
                        if (orientation == 8) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (orientation == 0) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (orientation == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        adView.setOrientation(orientation);
                    }
                }
            });
            if (orientationDetector.canDetectOrientation()) {
                orientationDetector.enable();
            }
        } catch (Throwable th) {
            Logger.error(TAG, StringDecoder.decode("") + th.toString());
        }
    }

    @Override
    public void onDestroy() {
        try {
            if(orientationDetector != null) {
                if(orientationDetector.canDetectOrientation()) {
                    orientationDetector.disable();
                }
                orientationDetector.setListener(null);
                orientationDetector = null;
            }
            if(adView != null) {
                adView.release();
            }
            AdRegistry.unregister(adId);
        } catch (Throwable th) {
            Logger.error(TAG, StringDecoder.decode("") + th.toString());
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(adView != null) {
                adView.resume();
            }
        } catch (Throwable th) {
            Logger.error(TAG, StringDecoder.decode("") + th.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_AD_ID, adId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().getDecorView().setSystemUiVisibility(5894);
                }
            } catch (Throwable th) {
                Logger.error(TAG, StringDecoder.decode("") + th.toString());
            }
        }
    }
}
