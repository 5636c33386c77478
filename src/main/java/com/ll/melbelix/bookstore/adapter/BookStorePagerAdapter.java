/*
 * Serves a fixed list of fragments to a ViewPager and changes how the primary page's visibility is
 * set. When a new primary fragment is chosen, the old one is hidden and the new one copies its
 * user-visible hint from an externally set currentFragment, or gets true if none is set. The
 * superclass keeps the primary page in a private field, so it is read and written through
 * reflection to keep the base class's state in step with this override.
 */
package com.ll.melbelix.bookstore.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ll.melbelix.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @Title: BookStorePagerAdapter
 * @Description: ViewPager适配器，针对mCurrentPrimaryItem进行修改
 */

public class BookStorePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    /**
     * Optional fragment whose user-visible hint is copied onto each new primary page; null means
     * the new page is shown as visible.
     */
    private @Nullable
    Fragment currentFragment;

    public BookStorePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public
    @Nullable
    Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(@Nullable Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        Fragment currentPrimaryItem = getCurrentPrimaryItem();
        // Acts only when the primary page really changes; repeated calls for the same fragment do
        // nothing.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            // Example: if currentFragment reports a false hint, the newly selected page gets false
            // for both menu visibility and its user-visible hint.
            if (currentFragment == null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            } else {
                fragment.setMenuVisibility(currentFragment.getUserVisibleHint());
                fragment.setUserVisibleHint(currentFragment.getUserVisibleHint());
            }
            setCurrentPrimaryItem(fragment);
        }
    }

    /**
     * Reads the superclass's private mCurrentPrimaryItem; any reflection error is logged and null
     * is returned, so setPrimaryItem then treats every call as a page change.
     */
    protected @Nullable
    Fragment getCurrentPrimaryItem() {
        try {
            Field mCurrentPrimaryItem = getClass().getSuperclass().getDeclaredField
                    ("mCurrentPrimaryItem");
            mCurrentPrimaryItem.setAccessible(true);
            return (Fragment) mCurrentPrimaryItem.get(this);
        } catch (Throwable t) {
            LogUtils.error("BookStorePagerAdapter", "getCurrentPrimaryItem error", t);
        }
        return null;
    }

    protected void setCurrentPrimaryItem(Fragment fragment) {
        try {
            Field mCurrentPrimaryItem = getClass().getSuperclass().getDeclaredField
                    ("mCurrentPrimaryItem");
            mCurrentPrimaryItem.setAccessible(true);
            mCurrentPrimaryItem.set(this, fragment);
        } catch (Throwable t) {
            LogUtils.error("BookStorePagerAdapter", "setCurrentPrimaryItem error", t);
        }
    }
}
