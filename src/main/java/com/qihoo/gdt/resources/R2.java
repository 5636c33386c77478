/*
 * Integer constants sit in nested final classes, one class per kind of resource, and are read as
 * static fields; nothing is computed at runtime and none of these classes can be instantiated.
 */
package com.qihoo.gdt.resources;

/**
 * Fixed resource ids, grouped by resource type.
 */
public final class R2 {
    /**
     * The private constructor keeps the outer class a pure namespace for the nested holders.
     */
    private R2() {

    }

    /**
     * The drawable values step by one in the order listed. Each is a literal, so reordering or
     * inserting fields changes no value.
     */
    public static final class Drawables {

        /**
         * Static final int literals are compile-time constants that Java inlines into calling
         * classes, so changing a value here takes effect there only after those classes are
         * recompiled.
         */
        public static final int gdt_ad_logo = 2131165403;
        public static final int gdt_ic_back = 2131165404;
        public static final int gdt_ic_browse = 2131165405;
        public static final int gdt_ic_download = 2131165406;
        public static final int gdt_ic_enter_fullscreen = 2131165407;
        public static final int gdt_ic_exit_fullscreen = 2131165408;
        public static final int gdt_ic_express_back_to_port = 2131165409;
        public static final int gdt_ic_express_close = 2131165410;
        public static final int gdt_ic_express_enter_fullscreen = 2131165411;
        public static final int gdt_ic_express_pause = 2131165412;
        public static final int gdt_ic_express_play = 2131165413;
        public static final int gdt_ic_express_volume_off = 2131165414;
        public static final int gdt_ic_express_volume_on = 2131165415;
        public static final int gdt_ic_pause = 2131165416;
        public static final int gdt_ic_play = 2131165417;
        public static final int gdt_ic_progress_thumb_normal = 2131165418;
        public static final int gdt_ic_replay = 2131165419;
        public static final int gdt_ic_seekbar_background = 2131165420;
        public static final int gdt_ic_seekbar_progress = 2131165421;
        public static final int gdt_ic_volume_off = 2131165422;
        public static final int gdt_ic_volume_on = 2131165423;

        private Drawables() {

        }
    }

    /**
     * The single view id here is used on its own, apart from any layout constant.
     */
    public static final class Ids {

        public static final int webview = 2131232226;

        private Ids() {

        }
    }

    public static final class Layouts {

        public static final int activity_default_web_view_impl = 2131427363;

        private Layouts() {

        }
    }

    public static final class Strings {

        /**
         * app_name stands apart numerically, while the btn_text_ entries below it are consecutive.
         */
        public static final int app_name = 2131623988;
        public static final int btn_text_browse = 2131624051;
        public static final int btn_text_complete = 2131624052;
        public static final int btn_text_continue = 2131624053;
        public static final int btn_text_download = 2131624054;
        public static final int btn_text_error = 2131624055;
        public static final int btn_text_open = 2131624056;
        public static final int btn_text_pause = 2131624057;
        public static final int btn_text_update = 2131624058;

        private Strings() {

        }
    }

    public static final class FilePath {

        /**
         * The one constant here is an int id, not a path string.
         */
        public static final int gdt_file_path = 2131820549;

        private FilePath() {

        }
    }
}
