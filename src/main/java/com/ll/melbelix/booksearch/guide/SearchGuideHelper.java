/*
 * Shows a one-time guide popup below the search view when StartupManager calls handleStart. The
 * activity is held through a weak reference, so this helper does not keep it alive. setSearchView
 * must be called first, because without a search view the popup is built but never shown.
 */
package com.ll.melbelix.booksearch.guide;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.PopupWindow;

import com.ll.melbelix.App;
import com.ll.melbelix.booksearch.widget.MelbeLixSearchView;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.PrefsHelper;

import java.lang.ref.WeakReference;

public class SearchGuideHelper implements StartupManager.StartListener {

    private WeakReference<Activity> activityRef;
    private MelbeLixSearchView searchView;

    public SearchGuideHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void handleStart(String id) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        // Only show once
        PrefsHelper.getInstance().putBoolean3("is_search_guide_showed", true);
        // Unregister
        StartupManager.getInstance().unregister("search_guide");

        // Do show guide popup
        final PopupWindow popup = new SearchGuidePopup(activityRef.get());
        if (searchView != null) {
            // The horizontal offset is half the screen width minus 16dp, minus half of 136dp. For
            // a 1080 px screen where 16dp and 136dp convert to 48 and 408 px, that gives 540 - 48
            // - 204 = 288 px.
            int offset = (DisplayUtils.getRealMetrics(App.getContext()).widthPixels / 2 - DisplayUtils.dip2px(16f))
                    - DisplayUtils.dip2px(136f) / 2;
            int verticalOffset = -DisplayUtils.dip2px(8f);
            popup.showAsDropDown(searchView, offset, verticalOffset);
            // The popup closes itself after 3000 ms if the close icon has not dismissed it first.
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, 3000L);
        }
    }

    public void setSearchView(MelbeLixSearchView searchView) {
        this.searchView = searchView;
    }
}
