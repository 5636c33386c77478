package com.ll.melbelix;

import com.qihoo.ftreade.R;

/**
 * Styleable attribute arrays of the app's custom views, read through
 * {@code obtainStyledAttributes(attrs, AppResources.StyleableAttrs.X)}; each one is the R styleable of the same name.
 */
public final class AppResources {

    public static final class StyleableAttrs {
        public static final int[] BigTitleTextView = R.styleable.BigTitleTextView;
        public static final int[] CirclePercentView = R.styleable.CirclePercentView;
        public static final int[] CommonBookItemHorizontal = R.styleable.CommonBookItemHorizontal;
        public static final int[] CommonSettingItem = R.styleable.CommonSettingItem;
        public static final int[] FreeReadTextView = R.styleable.FreeReadTextView;
        public static final int[] MaterialHeader = R.styleable.MaterialHeader;
        public static final int[] MelbeLixSearchView = R.styleable.MelbeLixSearchView;
        public static final int[] ScrollRefreshLayout = R.styleable.ScrollRefreshLayout;

        private StyleableAttrs() {
        }
    }

    private AppResources() {
    }
}
