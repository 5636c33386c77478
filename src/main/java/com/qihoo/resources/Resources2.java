/*
 * Holds integer resource identifiers, grouped by kind into nested holder classes whose private
 * constructors prevent instantiation.
 */
package com.qihoo.resources;

public final class Resources2
{
    public static final class LayoutRes {

        /**
         * Assigned in a static block, so callers read the field at runtime instead of inlining its
         * value.
         */
        public static final int activity_default_web_view_impl;

        static {
            activity_default_web_view_impl = 2131427363;
        }

        private LayoutRes()
        {
        }
    }

    public static final class IdRes {

        public static final int webview;

        static {
            webview = 2131232226;
        }

        private IdRes()
        {
        }
    }

    public static final class StringRes {

        /**
         * This field is a compile-time constant, so its value is inlined into code that reads it.
         */
        public static final int app_name = 2131623988;

        private StringRes()
        {
        }
    }

    private Resources2()
    {
    }
}
