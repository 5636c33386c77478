/*
 * Keeps a silent, ongoing notification with a custom layout that shows a main book card and an
 * optional reward area, and redraws it as callers push new content. Callers start the service, and
 * onStartCommand sets foreground and posts the notification. Callers then bind to get an
 * ActiveBinder, and its update calls, like writes to activeInfo and rewardInfo, all go through
 * updatePersistenceNotification. That method redraws one or both areas into the shared
 * RemoteViews, where updateRecommend and updateReward each load an image with Glide into a
 * NotificationTarget and repost the same notification id. Nothing is drawn until onStartCommand
 * has set foreground, and the book_card preference decides whether redraws are posted.
 */
package com.ll.melbelix.active

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.app.ServiceCompat
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.NotificationTarget
import com.ll.melbelix.push.service.NotificationEventService
import com.ll.melbelix.storytelling.StoryTellingConstants
import com.ll.melbelix.utils.DeviceUtils
import com.ll.melbelix.utils.DisplayUtils
import com.ll.melbelix.utils.LogUtils
import com.ll.melbelix.utils.NotificationColorUtils
import com.ll.melbelix.utils.PrefsHelper
import com.qihoo.ftreade.R

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ActiveService : Service() {

    /**
     * Every post, Glide target and foreground start uses this one id, so each redraw replaces the
     * same notification instead of adding another.
     */
    private val notificationId: Int = StoryTellingConstants.NotificationIds.ACTIVE
    /**
     * Built in onCreate and rebuilt by each Oreo-family update; the Glide targets and notify calls
     * post this object, so it must hold the current remoteViews.
     */
    private lateinit var activeNotification: Notification
    /**
     * Shared by both drawing methods; setter calls only change this object, and they reach the
     * screen only when activeNotification is posted.
     */
    private lateinit var remoteViews: RemoteViews
    private lateinit var notificationBuilder: NotificationCompat.Builder
    private lateinit var notificationManager: NotificationManagerCompat
    /**
     * Set true in onStartCommand and false in onDestroy; updatePersistenceNotification draws
     * nothing while it is false, and image callbacks check it before posting.
     */
    private var foreground: Boolean = false
    private lateinit var cornerTransformation: RoundedCornersTransformation
    /**
     * The default main card, used until a reading update arrives; its url starts with openApp, so
     * a tap launches the app. Its title is filled in onCreate.
     */
    private val mActiveInfo: ActiveInfo = ActiveInfo(content = "你有一本免费小说未读>>", url = "openApp&re=4")
    /**
     * Reads return the live object; writes copy the given values into it and redraw the main card,
     * posting only when book_card is on, which it is by default.
     */
    var activeInfo: ActiveInfo
        get() = mActiveInfo
        set(value) {
            mActiveInfo.copyFrom(value)
            updatePersistenceNotification(update = PrefsHelper.getInstance().getBoolean2("book_card", true))
        }
    /**
     * Null hides the reward area; each assignment marks the reward image for reload and redraws
     * the reward area with type 2.
     */
    var rewardInfo: ActiveInfo? = null
        set(value) {
            field = value
            rewardImageStale = true
            updatePersistenceNotification(update = PrefsHelper.getInstance().getBoolean2("book_card", true), type = 2)
        }
    /**
     * notifyFirst and rewardNotify each let the show report for their area run once per service
     * instance, after the first successful post.
     */
    private var notifyFirst: Boolean = true
    private var rewardNotify: Boolean = true
    /**
     * Cleared when a reward image load is started with update true; each assignment to rewardInfo
     * sets it again.
     */
    private var rewardImageStale: Boolean = true
    private var forceRefreshByNet: Boolean = false

    override fun onCreate() {
        super.onCreate()
        isAlive = true
        notificationManager = NotificationManagerCompat.from(this@ActiveService)
        remoteViews = RemoteViews(packageName, R.layout.notification_keep_read)
        // Covers get rounded corners with a radius of 2 dp in pixels and no margin; the bitmap
        // pool lets Glide reuse bitmaps.
        cornerTransformation = RoundedCornersTransformation(Glide.get(this@ActiveService).bitmapPool, DisplayUtils.dip2px(2f), 0)
        // The builder is kept so updatePersistenceNotification can rebuild the notification around
        // new views; ongoing, low priority and no sound make it a quiet persistent entry.
        notificationBuilder = NotificationCompat.Builder(this@ActiveService, CHANNEL)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setShowWhen(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setSound(null)
                .setCustomContentView(remoteViews)
        activeNotification = notificationBuilder.build()
        // Channels exist only from Oreo on, and the builder names CHANNEL, so the channel must be
        // created before anything is posted there.
        if (DeviceUtils.isAtLeastOreo()) {
            val notificationChannel = NotificationChannel(CHANNEL, "持续阅读", NotificationManager.IMPORTANCE_LOW)
            notificationChannel.setSound(null, null)
            notificationChannel.enableVibration(false)
            notificationChannel.enableLights(false)
            val manager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(notificationChannel)
        }
        // Set after the first build, but it shows from the first redraw, because updateRecommend
        // reads the title from mActiveInfo each time.
        mActiveInfo.title = getString(R.string.app_name)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Each bind gets a new binder, and each one leads through getService to this same
        // instance.
        return ActiveBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Returning true makes the system call onRebind when clients bind again after all have
        // unbound.
        return true
    }

    // type 1 refreshes the main card, any other value the reward area
    private fun updatePersistenceNotification(id: Int = notificationId, update: Boolean = false, type: Int = 1) {
        if (activeNotification != null && foreground && notificationBuilder != null) {
            // On these releases, each update starts from a fresh RemoteViews so that actions from
            // earlier updates are not carried over. The notification is rebuilt to hold the new
            // views, and both areas are redrawn into them.
            if (ActiveUtils.isOreoOrOMR1()) {
                remoteViews = RemoteViews(packageName, R.layout.notification_keep_read)
                activeNotification = notificationBuilder.setCustomContentView(remoteViews).build()
            }
            // Example: type 2 outside the Oreo releases redraws only the reward area; on those
            // releases both areas are redrawn, because the fresh views start empty.
            if (type == 1 || ActiveUtils.isOreoOrOMR1()) {
                updateRecommend(id, update)
            }
            if (type != 1 || ActiveUtils.isOreoOrOMR1()) {
                updateReward(id, update)
            }
        }
    }

    /**
     * Handed to clients by onBind; its update overloads set the main card to the book being read.
     */
    inner class ActiveBinder : Binder() {

        fun getService(): ActiveService = this@ActiveService

        /**
         * Passes reading as true, so the button shows the reading label.
         */
        fun update(bookId: String, title: String, content: String?, imageUrl: String?) {
            update(bookId, title, content, imageUrl, true, false)
        }

        /**
         * Passes reading as false, which selects the other button label; refresh is carried to the
         * main card's tap intent.
         */
        fun update(bookId: String, title: String, content: String?, imageUrl: String?, refresh: Boolean) {
            update(bookId, title, content, imageUrl, false, refresh)
        }

        fun update(bookId: String, title: String, content: String?, imageUrl: String?, reading: Boolean = true, refresh: Boolean = false) {
            // Redraws only when the reading state, title or content changed; a call that changes
            // only imageUrl or bookId is ignored. Example: two identical calls with reading true
            // make the second one do nothing.
            if (mActiveInfo.reading != reading || !TextUtils.equals(mActiveInfo.title, title) || !TextUtils.equals(mActiveInfo.content, content)) {
                mActiveInfo.title = title
                mActiveInfo.content = content
                // Compared before imageUrl is replaced; updateReward reads this flag to reload the
                // reward image too.
                mActiveInfo.imageChanged = !TextUtils.equals(mActiveInfo.imageUrl, imageUrl)
                mActiveInfo.imageUrl = imageUrl
                // This link does not start with openApp, so updateRecommend sends it as an
                // ACTION_VIEW intent.
                mActiveInfo.url = "ftreade://openbook?bookid=$bookId&addshelf=0&re=4"
                mActiveInfo.buttonText = if (reading) "正在阅读" else "继续阅读"
                mActiveInfo.reading = reading
                mActiveInfo.from = "READ"
                mActiveInfo.refresh = refresh
                updatePersistenceNotification(update = PrefsHelper.getInstance().getBoolean2("book_card", true))
            }
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (LogUtils.enabled) {
            LogUtils.debug("Active", "onStartCommand")
        }
        // Must come before the redraw, which draws nothing while foreground is false.
        this.foreground = true
        this.forceRefreshByNet = intent.getBooleanExtra(EXTRA_KEY_FORCEREFRESHBYNET, false)
        // Draws into the views without posting; startForeground below posts a fresh build from the
        // builder.
        this.updatePersistenceNotification(update = false)
        if (PrefsHelper.getInstance().getBoolean2("book_card", true)) {
            try {
                // If startForeground throws, the service stops itself and returns the default
                // start mode without reaching the binding below.
                startForeground(notificationId, notificationBuilder.build())
            } catch (e: Exception) {
                stopSelf()
                return super.onStartCommand(intent, flags, startId)
            }
        }
        // Reached only when the foreground start succeeded or book_card is off.
        ActiveNoticeManager.getInstance().bindService()
        return START_REDELIVER_INTENT or START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing foreground stops pending image callbacks from posting, and clearing isAlive
        // keeps notifyPENotice from sending start commands; STOP_FOREGROUND_REMOVE also takes the
        // notification down.
        foreground = false
        isAlive = false
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    /**
     * Draws the right-hand reward area into remoteViews and posts when update is true; whenever a
     * reward is shown, the main card's button is hidden.
     */
    private fun updateReward(id: Int, update: Boolean) {
        if (rewardInfo == null) {
            remoteViews.setViewVisibility(R.id.layout_right, View.INVISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.layout_right, View.VISIBLE)
            remoteViews.setTextViewText(R.id.notification_right_title, rewardInfo!!.title)
            remoteViews.setViewVisibility(R.id.notification_button, View.GONE)
            // The reward image is reloaded when the main card's image URL changed, the reward
            // info was assigned since the last posted load, or the views are fresh.
            if (mActiveInfo.imageChanged || rewardImageStale || ActiveUtils.isOreoOrOMR1()) {
                // Only a load whose result will be posted clears the stale flag, so after a silent
                // redraw the reload is still pending for the next posting one.
                if (update) {
                    rewardImageStale = false
                }
                // Pixel sizes are capped at twice the dp number; for example, a dip2px result of
                // 165 for 55 dp becomes 110.
                val width = Math.min(DisplayUtils.dip2px(55f), 55 * 2)
                val height = Math.min(DisplayUtils.dip2px(45f), 45 * 2)
                val notificationTarget = object : NotificationTarget(this@ActiveService, remoteViews, R.id.notification_right_img, width, height, activeNotification, id) {
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        // On failure the whole reward area is hidden rather than showing an error
                        // image, and then the notification is reposted.
                        remoteViews.setViewVisibility(R.id.layout_right, View.INVISIBLE)
                        if (update && foreground) {
                            try {
                                notificationManager.notify(id, activeNotification)
                            } catch (ex: Exception) {
                                LogUtils.error(ex.message)
                            }
                        }
                    }

                    // The bitmap is applied and the notification reposted only when update is
                    // true and the service is running. Otherwise the loaded image is dropped.
                    override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        if (update && foreground) {
                            try {
                                super.onResourceReady(bitmap, glideAnimation)
                            } catch (ex: Exception) {
                                LogUtils.error(ex.message)
                            }
                        }
                    }
                }
                // An empty reward image URL hides the area, even though its title was set above.
                if (TextUtils.isEmpty(rewardInfo!!.imageUrl)) {
                    remoteViews.setViewVisibility(R.id.layout_right, View.INVISIBLE)
                } else {
                    Glide.with(this@ActiveService).load(rewardInfo!!.imageUrl).asBitmap()
                            .into(notificationTarget)
                }
            }

            val url = rewardInfo!!.url
            var intent: Intent? = null
            // Links that are empty or start with openApp open the app's launcher activity with the
            // value taken from the link as re; any other link is opened as a URI with ACTION_VIEW.
            if (TextUtils.isEmpty(url) || (url != null && url.startsWith("openApp"))) {
                val tempIntent = packageManager.getLaunchIntentForPackage(packageName)
                if (tempIntent != null) {
                    tempIntent.putExtra("re", NotificationEventService.extractParamValue(url))
                    intent = tempIntent
                }
            } else {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.putExtra(Intent.EXTRA_TITLE, rewardInfo!!.title)
                intent.putExtra("from", rewardInfo!!.from)
                intent.putExtra("type", 1)
                intent.putExtra("action", "click")
            }
            if (intent != null) {
                // The reward area uses its own request code, so its PendingIntent and extras stay
                // separate from the main card's.
                remoteViews.setOnClickPendingIntent(R.id.layout_right, PendingIntent.getActivity(this@ActiveService, REQUEST_CODE + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT))
            }
            // After the first successful post with a reward, a show event is reported once; if
            // notify throws, the error is logged and the report waits for the next post.
            if (update) {
                try {
                    notificationManager.notify(id, activeNotification)
                    if (rewardNotify) {
                        rewardNotify = false
                        NotificationEventService.reportNotice("show", rewardInfo!!.from, 1, rewardInfo!!.title)
                    }
                } catch (ex: Exception) {
                    LogUtils.error(ex.message)
                }
            }
        }
    }

    /**
     * Draws the main book card, setting its text, button, cover and tap intent, then posts when
     * update is true.
     */
    private fun updateRecommend(id: Int = notificationId, update: Boolean = false) {
        remoteViews.setTextViewText(R.id.notification_title, mActiveInfo.title)
        remoteViews.setTextViewText(R.id.notification_message, mActiveInfo.content)
        // Whenever a reward is present the button is hidden, just as updateReward does.
        if (!TextUtils.isEmpty(mActiveInfo.buttonText) && rewardInfo == null) {
            remoteViews.setViewVisibility(R.id.notification_button, View.VISIBLE)
            remoteViews.setTextViewText(R.id.notification_button, mActiveInfo.buttonText)
        } else {
            remoteViews.setViewVisibility(R.id.notification_button, View.GONE)
        }
        // When this check passes, the title and message take colors from NotificationColorUtils
        // and the background view is hidden.
        if (com.b.a.a.i.b.b.d()) {
            remoteViews.setTextColor(R.id.notification_title, NotificationColorUtils.getTitleColor(this@ActiveService))
            remoteViews.setTextColor(R.id.notification_message, NotificationColorUtils.getContentColor(this@ActiveService))
            remoteViews.setViewVisibility(R.id.notification_bg, View.GONE)
        }

        // 40 dp wide and 56 dp tall, each capped at twice that number in pixels, which is 80 and
        // 112.
        val width = Math.min(DisplayUtils.dip2px(40f), 40 * 2)
        val height = Math.min(DisplayUtils.dip2px(56f), 56 * 2)
        val notificationTarget = object : NotificationTarget(this@ActiveService, remoteViews, R.id.notification_cover, width, height, activeNotification, id) {
            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                // The error cover is set on the views before the repost, so the posted
                // notification shows it.
                remoteViews.setImageViewResource(R.id.notification_cover, R.drawable.ic_book_load_error)
                if (update && foreground) {
                    try {
                        notificationManager.notify(id, activeNotification)
                    } catch (ex: Exception) {
                        LogUtils.error(ex.message)
                    }
                }
            }

            override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                // When update is false the bitmap is dropped, so a silent redraw, such as the one
                // from onStartCommand, does not post through the image callback.
                if (update && foreground) {
                    try {
                        super.onResourceReady(bitmap, glideAnimation)
                    } catch (ex: Exception) {
                        LogUtils.error(ex.message)
                    }
                }
            }
        }
        // With no image URL the launcher icon becomes the cover and no load is started.
        if (TextUtils.isEmpty(mActiveInfo.imageUrl)) {
            remoteViews.setImageViewResource(R.id.notification_cover, R.drawable.ic_launcher)
        } else {
            Glide.with(this@ActiveService).load(mActiveInfo.imageUrl).asBitmap()
                    .transform(cornerTransformation)
                    .placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error)
                    .into(notificationTarget)
        }
        val url = mActiveInfo.url
        var intent: Intent? = null
        if (TextUtils.isEmpty(url) || (url != null && url.startsWith("openApp"))) {
            val tempIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (tempIntent != null) {
                tempIntent.putExtra("re", NotificationEventService.extractParamValue(url))
                intent = tempIntent
            }
        } else {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.putExtra(Intent.EXTRA_TITLE, mActiveInfo.title)
            intent.putExtra("from", mActiveInfo.from)
            intent.putExtra("type", 1)
            intent.putExtra("action", "click")
        }
        if (intent != null) {
            // Only the main card's intent carries refresh, which ActiveBinder.update sets.
            intent.putExtra("refresh", mActiveInfo.refresh)
            // REQUEST_CODE keeps this PendingIntent apart from the reward area's, which uses
            // REQUEST_CODE + 1; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            remoteViews.setOnClickPendingIntent(R.id.notification_cl, PendingIntent.getActivity(this@ActiveService, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT))
        }
        if (update) {
            try {
                notificationManager.notify(id, activeNotification)
                if (notifyFirst) {
                    notifyFirst = false
                    NotificationEventService.reportNotice("show", mActiveInfo.from, 1, activeInfo.title)
                }
            } catch (ex: Exception) {
                LogUtils.error(ex.message)
            }
        }
    }

    companion object {

        private const val REQUEST_CODE = 69
        private const val EXTRA_KEY_FORCEREFRESHBYNET = "EXTRA_KEY_FORCEREFRESHBYNET"
        /**
         * Follows onCreate and onDestroy; notifyPENotice reads it so that it only sends start
         * commands to a service that is already running.
         */
        var isAlive: Boolean = false
        private const val CHANNEL = "Active"
        const val SP_KEY_HAS_ACTIVE = "SP_KEY_HAS_ACTIVE"

        @JvmStatic
        fun startService(context: Context) {
            // Any exception from starting is swallowed, so callers cannot tell whether the service
            // started.
            val intent = Intent(context, ActiveService::class.java)
            try {
                context.startService(intent)
            } catch (e: Exception) {

            }
        }

        @JvmStatic
        fun notifyPENotice(context: Context, forceRefreshByNet: Boolean): Boolean {
            if (LogUtils.enabled) {
                LogUtils.debug("Active", "notifyPENotice " + isAlive + " " + forceRefreshByNet)
            }
            if (isAlive) {
                val intent = Intent(context, ActiveService::class.java)
                try {
                    intent.putExtra(EXTRA_KEY_FORCEREFRESHBYNET, forceRefreshByNet)
                    context.startService(intent)
                } catch (e: Exception) {

                }
            }
            return isAlive
        }

        @JvmStatic
        fun stopService(context: Context) {
            val intent = Intent(context, ActiveService::class.java)
            context.stopService(intent)
        }

        @JvmStatic
        fun bindService(context: Context, conn: ServiceConnection) {
            val intent = Intent(context, ActiveService::class.java)
            // BIND_AUTO_CREATE creates the service if needed, but only a start runs
            // onStartCommand, so an instance that is only bound never sets foreground and draws
            // nothing.
            context.bindService(intent, conn, Service.BIND_AUTO_CREATE)
        }

        @JvmStatic
        fun unbindService(context: Context, conn: ServiceConnection) {
            // Each call must match an earlier bindService with the same connection.
            context.unbindService(conn)
        }
    }
}
