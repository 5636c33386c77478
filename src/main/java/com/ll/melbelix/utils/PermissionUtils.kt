/*
 * Decides whether to prompt for phone-state and external-storage permissions and, if so, asks only
 * for the ones still denied. requestPermissioin runs couldShowRequestPermissionDialog, which reads
 * and sets one-time flags in PrefsHelper, then sendRequestPermission, which stores the request
 * time that later daily checks read. With a bookId in the channel info, the prompt is allowed
 * once, on the first ReadActivity. Otherwise it is allowed once on the first call and after that
 * at most once per calendar day.
 */
package com.ll.melbelix.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.text.format.DateUtils
import com.ll.melbelix.App
import com.ll.melbelix.ui.activity.ReadActivity

class PermissionUtils {

    companion object StaticParams {

        /**
         * Request code passed to ActivityCompat.requestPermissions, so the activity's
         * permission-result callback can recognise this request.
         */
        const val RC_HANDLE_PERMISSIONS = 4
        /**
         * Pref key holding the epoch millis of the last real request; sendRequestPermission writes
         * it and the daily check reads it.
         */
        private const val lastRequestPermissionsTime = "last_request_permissions_time"
        private const val prefsKeyRequestPermissionRead = "pref_key_request_permission_read"
        private const val requestPermissions = "request_permissions"

        /**
         * 检测是否需要请求权限，需要则进行请求
         */
        fun requestPermissioin(context: Activity) {
            // The check runs first because it sets the one-time flags itself.
            if (couldShowRequestPermissionDialog(context)) {
                sendRequestPermission(context)
            }
        }

        /**
         * 是否需要请求权限
         */
        private fun couldShowRequestPermissionDialog(activity: Activity): Boolean {
            // Defaults to 0 when never stored; 0 is not today, so the daily rule lets the first
            // check through.
            val last_request_permissions_time = PrefsHelper.getInstance().getLong(lastRequestPermissionsTime, 0L)
            val channelInfo = ChannelManager.getChannelInfo(App.getContext())
            if (channelInfo != null && !TextUtils.isEmpty(channelInfo.bookId)) {//安装后，第一次打开阅读页时，请求一次权限
                if (!PrefsHelper.getInstance().getBoolean(prefsKeyRequestPermissionRead, false)) {
                    if (activity is ReadActivity) {
                        // The flag is set before any permission is checked, so this branch never
                        // returns true again even if nothing was lacking.
                        PrefsHelper.getInstance().putBoolean(prefsKeyRequestPermissionRead, true)
                        return true
                    }
                }
                // With a bookId, other activities and later reader visits never prompt, and the
                // daily rule is skipped.
                return false
            } else {
                //如果没请求过检测，先请求一次
                val has_requested = PrefsHelper.getInstance().getBoolean(requestPermissions, false)
                if (!has_requested) {
                    PrefsHelper.getInstance().putBoolean(requestPermissions, true)
                    return true
                }
                //检测频率为一天1次
                return !DateUtils.isToday(last_request_permissions_time)
            }
        }

        /**
         * 请求权限
         */
        private fun sendRequestPermission(activity: Activity): Boolean {
            // Capacity 2 covers the two permissions checked below.
            val lackedPermission: MutableList<String> = ArrayList(2)
            val context = activity as Context
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (lackedPermission.size > 0) {
                // The time is saved only when a dialog will show; if both are granted, the old
                // timestamp stays and later daily checks keep passing.
                PrefsHelper.getInstance().putLong(lastRequestPermissionsTime, System.currentTimeMillis())
                val spaceArray = lackedPermission.toTypedArray()
                ActivityCompat.requestPermissions(activity, spaceArray, RC_HANDLE_PERMISSIONS)
                return true
            }
            return false
        }
    }
}
