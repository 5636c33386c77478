/*
 * Fetches update info off the main thread and, back on the main thread, decides whether to show an
 * update dialog, start a background APK download, or do neither. It also opens a book named by a
 * channel in the reader. The update paths are tied to a startup queue through a task named
 * "check_upgrade". Each path either binds an UpdateDialogHandler to that task and marks it ready,
 * or unregisters the task and calls runNext so later startup tasks are not held up.
 * UpdateDialogFragment stores the time the dialog was last shown in preferences, and that time
 * gates unforced prompts and silent downloads to once per 24 hours.
 */
package com.ll.melbelix.update;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.download.DownloadManager;
import com.ll.melbelix.download.VersionDownloadListener;
import com.ll.melbelix.download.info.DownloadInfo;
import com.ll.melbelix.update.data.bean.ApkInfo;
import com.ll.melbelix.update.data.bean.VersionInfo;
import com.ll.melbelix.update.data.model.response.UpdateResponse;
import com.ll.melbelix.update.api.UpdateManager;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.modulation.cloudactivity.ConfigurationController;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.ChannelManager.ChannelInfo;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.NetworkUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.startup.StartupManager;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class UpdateChecker {

    private static final String TAG = UpdateChecker.class.getSimpleName();

    /**
     * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, small enough that the int
     * product does not overflow before it widens to long.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    private static final Boolean DEBUG = false;

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still create
     * only one instance.
     */
    private static UpdateChecker instance;

    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    private UpdateChecker() {
    }

    /**
     * Startup-queue listener that shows the update dialog when its task runs; bind must supply an
     * activity and a VersionInfo before handleStart is called.
     */
    public static class UpdateDialogHandler implements StartupManager.StartListener {
        /**
         * Held weakly so a queued task does not keep a finished activity alive.
         */
        private WeakReference<AppCompatActivity> activityRef;
        private VersionInfo updateInfo;

        public void bind(AppCompatActivity activity, VersionInfo updateInfo) {
            this.activityRef = new WeakReference<>(activity);
            this.updateInfo = updateInfo;
        }


        @Override
        public void handleStart(String taskName) {
            // Skips the dialog when the activity has been collected or is finishing, since its
            // fragment manager would no longer be usable for showing it.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            UpdateDialogFragment fragment = new UpdateDialogFragment();
            fragment.setArguments(UpdateDialogFragment.newArguments(
                    updateInfo.getUrl(),
                    updateInfo.isForce(),
                    updateInfo.getVersionName(),
                    updateInfo.getMessage()));
            // Dismissing the dialog by either button starts ConfigurationController.
            fragment.setDismissListener((dialog) -> onDialogDismissed(dialog));
            fragment.attach(activityRef.get().getSupportFragmentManager());
        }

        private static void onDialogDismissed(DialogInterface dialog) {
            ConfigurationController.start();
        }
    }

    /**
     * Runs the update request on an IO thread and delivers the result on the main thread, where
     * dialogs and toasts can be shown; any error goes to showConnectError. The caller owns the
     * returned Disposable and must dispose it.
     */
    public Disposable checkUpdate(Context context, boolean ignoreNetState) {
        return UpdateManager.getInstance().checkUpdate()
                //这里进行分发，在主线程切换
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {

                    handleResponse(context, ignoreNetState, response);
                }, throwable -> {
                    showConnectError(ignoreNetState, throwable);
                });
    }

    private void handleResponse(Context context, boolean ignoreNetState, UpdateResponse response) throws Exception {

        showUpdate(context, response.getVersionInfo(), ignoreNetState);

        legacyCheck(response.getApkInfo());
    }

    /**
     * A toast reports the failure only when ignoreNetState is true. If the "check_upgrade" task is
     * still queued, it is removed and the queue advanced so startup continues past the failed
     * check, and configuration starts as it would after a dialog.
     */
    private static void showConnectError(boolean ignoreNetState, Throwable throwable) throws Exception {
        if (ignoreNetState) {
            ToastUtils.showToastAsync(App.getContext().getString(R.string.update_toast_connect_error));
        }
        if (StartupManager.getInstance().findTask("check_upgrade") != null) {
            StartupManager.getInstance().unregister("check_upgrade");
            StartupManager.getInstance().runNext();
            ConfigurationController.start();
        }
    }

    /**
     * Chooses among these outcomes: a null VersionInfo or a null URL releases the startup task;
     * the dialog is bound to the task when shouldShowDialog agrees; otherwise a silent download
     * starts if more than a day has passed; failing that, the task is released. Example: unforced
     * update, on Wi-Fi, last dialog 30 h ago gives false from shouldShowDialog and true from
     * isTimeToShowTips, so the APK downloads in the background.
     */
    private void showUpdate(Context context, VersionInfo updateInfo, boolean ignoreNetState) {
        if (updateInfo == null) {
            if (StartupManager.getInstance().findTask("check_upgrade") != null) {
                StartupManager.getInstance().unregister("check_upgrade");
                StartupManager.getInstance().runNext();
            }
            return;
        }
        if (updateInfo.getUrl() != null) {
            if (shouldShowDialog(ignoreNetState, updateInfo)) {

                if (DEBUG) Log.e(TAG, "showDialog first");
                StartupManager.StartTask task = StartupManager.getInstance().findTask("check_upgrade");
                if (updateInfo.isForce() && task != null) {
                    task.priority = 1000;
                }
                // Binding needs both an activity, whose fragment manager receives the dialog, and
                // the registered task, whose listener must be an UpdateDialogHandler or the cast
                // fails. ready is set before runNext so the queue can dispatch the task.
                if (context instanceof AppCompatActivity && task != null) {
                    ((UpdateDialogHandler) task.listener).bind((AppCompatActivity) context, updateInfo);
                    task.ready = true;
                    StartupManager.getInstance().runNext();
                }
            } else if (isTimeToShowTips()) {
                if (DEBUG) Log.e(TAG, "downloadAPK first");
                DownloadManager.getInstance().enqueue(DownloadInfo.from(updateInfo),
                        new VersionDownloadListener(context, updateInfo));
            } else {
                // Nothing is shown or downloaded this time, so the startup queue moves on and
                // configuration starts.
                StartupManager.getInstance().unregister("check_upgrade");
                StartupManager.getInstance().runNext();
                ConfigurationController.start();
            }
        } else {
            // A null URL is handled as already up to date; only a check with ignoreNetState set
            // tells the user so.
            if (ignoreNetState) {
                ToastUtils.showToastAsync(App.getContext().getString(R.string
                        .update_toast_alreadylastversion));
            }
            if (StartupManager.getInstance().findTask("check_upgrade") != null) {
                StartupManager.getInstance().unregister("check_upgrade");
                StartupManager.getInstance().runNext();
                ConfigurationController.start();
            }
        }
    }

    @Deprecated
    private void legacyCheck(ApkInfo apkInfo) {
    }

    /**
     * Loads the channel's book details on IO, then on the main thread shelves the book and opens
     * the reader; errors are only logged.
     */
    public Disposable openBookFromChannel(@org.jetbrains.annotations.NotNull ChannelInfo channel) {
        String bookId = channel.bookId;
        return BookDetailRepository.getInstance()
                .getBookDetail(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bean) -> openReader(channel, bean),
                        UpdateChecker::handleError
                );
    }

    private static void openReader(ChannelInfo channel, BookDetailBean bean) throws Exception {
        CollBookBean collBookBean = bean.toCollBook();
        collBookBean.setOpCpId(channel.operateCpid);
        BookshelfHelper.addBookToShelf(collBookBean, null, null);
        ReadActivity.start(App.getContext(),
                collBookBean, false, channel.copyrightCpid, channel.operateCpid, true);
    }

    private static void handleError(Throwable throwable) throws Exception {
        LogUtils.error(throwable);
    }

    /**
     * Returns true for ignoreNetState or a forced update regardless of network. Otherwise it
     * returns false on Wi-Fi, and off Wi-Fi returns true only when more than a day has passed
     * since the last dialog. Example: unforced, mobile data, last dialog 2 h ago gives false.
     */
    private boolean shouldShowDialog(boolean ignoreNetState, VersionInfo updateInfo) {
        if (ignoreNetState || updateInfo.isForce()) {
            if (DEBUG) Log.e(TAG, "ignoreNetState : " + ignoreNetState + ", forceUpdage : " + updateInfo.isForce());
            return true;
        } else if (NetworkUtils.isNetworkConnected() && NetworkUtils.isWifiConnected(App.getContext())) {
            return false;
        } else if (isTimeToShowTips()) {
            if (DEBUG) Log.e(TAG, "is not wifi connect and tips belongs to 24 hours");
            return true;
        }
        return false;
    }

    /**
     * Compares now with the epoch-millisecond string written by UpdateDialogFragment.attach; the
     * default "0" makes a never-shown dialog due. Example: a value 100,000,000 ms old exceeds
     * 86,400,000 and gives true, but exactly one day gives false because the test is strictly
     * greater.
     */
    private boolean isTimeToShowTips() {
        long currentTime = System.currentTimeMillis();
        long lastTime = Long.valueOf(PrefsHelper.getInstance()
                .getStringOr(UpdateDialogFragment.SHOW_DIALOG_PREF_KEY, "0"));
        return (currentTime - lastTime) > ONE_DAY_MILLIS;
    }

}
