/*
 * Keeps at most one managed dialog on screen through a single static slot. show is ignored while
 * the slot is taken, replace dismisses the current dialog and takes its place, and release frees
 * the slot.
 */
package com.ll.melbelix.utils;

import android.support.v4.app.FragmentManager;

/**
 *
 * 描述：弹框控制器
 *
 **/
public class DialogController {

    //当前的弹框对象
    private static ManagedDialog current = null;

    /**
     * 显示弹框，如果已有的话不显示
     * @param fm
     * @param dialog
     */
    public static void show(FragmentManager fm, ManagedDialog dialog) {
        if (current != null) {
            return;
        }

        current = dialog;
        current.attach(fm);
    }

    /**
     * 显示弹框，会替换掉已经存在的弹框
     * @param fm
     * @param dialog
     */
    public static void replace(FragmentManager fm, ManagedDialog dialog) {
        if (current != null) {
            current.dismiss();
        }

        current = dialog;
        current.attach(fm);
    }

    public interface ManagedDialog {

        /**
         * 创建
         * @param fm
         */
        void attach(FragmentManager fm);

        /**
         * 消失
         */
        void dismiss();

        /**
         * Implementations must call this when they go away; otherwise show ignores every later
         * dialog.
         */
        default void release() {
            current = null;
        }
    }
}
