/*
 * Builds a read-to-earn gift mission for the book in the launching Intent, gives its condition
 * parameters to the reader layer, shows a progress dialog and claims the gift over the network.
 * startComponentsWithIntent must run first, since it creates readMission. Until then, the start,
 * stop and dialog methods do nothing. The mission reports progress to the layer and, once the
 * dialog exists, to the dialog as well. A claim marks the book as received and closes the dialog,
 * on success or on error code 1. release drops the mission and the dialog so later calls become
 * no-ops.
 */
package com.ll.melbelix.reader.layer.imp;

import android.content.Context;
import android.content.Intent;

import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.config.mission.GiftEligibility;
import com.ll.melbelix.model.config.mission.ReadChapterCondition;
import com.ll.melbelix.model.config.mission.ReadTimeCondition;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.presenter.contract.ComponentContract;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.network.main.exception.NetApiException;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.dialog.NewUserReadGiftMissionDialog;
import com.ll.melbelix.utils.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.Map;

class NewUserMissionPresenter implements ComponentContract.Presenter, NewUserReadGiftMissionDialog.MissionListener {
    /**
     * Null until startComponentsWithIntent builds it and null again after release; the start, stop
     * and dialog methods check it first.
     */
    private GiftEligibility readMission;
    /**
     * Built on the first startComponentsWithContext call; dismissGiftDialog and release set it
     * back to null, so the next call builds a fresh dialog.
     */
    private NewUserReadGiftMissionDialog giftDialog;
    private ReaderOperationalNewUserMissionLayer layer;

    NewUserMissionPresenter(final ReaderOperationalNewUserMissionLayer layer) {
        this.layer = layer;
    }

    @Override
    public void startComponentsWithIntent(final Intent intent) {
        // With no book in the Intent, no mission is built, and every later start call is skipped.
        CollBookBean bookInfo = intent.getParcelableExtra("extra_coll_book");
        if (bookInfo == null) {
            return;
        }
        String bookId = bookInfo.getBookId();
        boolean isFromLunchUri = false;
        int readTimeInSeconds = 0;
        int chaptersToRead = 0;
        String tipText = null;

        // Each map entry is checked with instanceof, so a missing or wrongly typed value falls
        // back to its default instead of throwing ClassCastException.
        Object param = intent.getSerializableExtra("xrtslbinfo");
        if (param instanceof Map) {
            Object fromObj = ((Map) param).get("from");
            // Only an Integer equal to 1 counts; a String "1" or a Long 1 does not turn on the
            // launcher path.
            boolean isFromLauncher = fromObj instanceof Integer && (int) fromObj == 1;
            if (isFromLauncher) {
                isFromLunchUri = true;
                Object readTimeObj = ((Map) param).get("readtime");
                // This value is in seconds: startComponentsWithContext divides it by 60 for the
                // dialog text.
                readTimeInSeconds = readTimeObj instanceof Integer ? (int) readTimeObj : 0;
                // The chapter goal is the "readchapter" the gift dialog sends; 10 without it.
                Object readChapterObj = ((Map) param).get("readchapter");
                chaptersToRead = readChapterObj instanceof Integer ? (int) readChapterObj : 10;
                Object textObj = ((Map) param).get("titlegift");
                // Anything other than a String leaves the title null.
                tipText = textObj instanceof String ? (String) textObj : tipText;
            }
        }

        // Example: from=1 builds the mission even when isEligible returns false. An eligible book
        // opened any other way gets a read time of 0, a chapter goal of 0 and a null title.
        if (isFromLunchUri || GiftEligibility.isEligible(bookId)) {
            createMission(bookId, readTimeInSeconds, chaptersToRead, tipText);
            // Hand the mission rules to the layer on the main thread
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> showMissionBalloon());
        }
    }

    private void showMissionBalloon() {
        // The map is keyed by condition class, which is how startComponentsWithContext later reads
        // the same values.
        layer.injectComponents(readMission.getConditionParams());
    }

    @Override
    public void startComponents() {
        if (readMission != null) {
            readMission.startConditions();
        }
    }

    @Override
    public void startComponentByName(String componentName) {
        if (readMission != null) {
            readMission.startConditionByName(componentName);
        }
    }

    @Override
    public void stopComponents() {
        if (readMission != null) {
            readMission.stopConditions();
        }
    }

    @Override
    public void startComponentsWithContext(Context context) {
        if (readMission == null) {
            return;
        }

        // The first call builds and wires the dialog; later calls only show it again if it has
        // been hidden.
        if (giftDialog == null) {
            giftDialog = new NewUserReadGiftMissionDialog(context);
            giftDialog.setMissionListener(this);
            giftDialog.show();

            giftDialog.setGiftTitle(readMission.getGiftTitle());

            Map<Class, ?> ruleParams = readMission.getConditionParams();
            Object readTimeParam = ruleParams.get(ReadTimeCondition.class);
            if (readTimeParam instanceof Integer) {
                // Integer division gives the minutes: 300 seconds shows 5, and 90 seconds shows 1
                // because the remainder is dropped.
                giftDialog.setReadTimeText(String.format(Locale.getDefault(), "1.阅读%d分钟", (int) readTimeParam / 60));
            }

            Object readChapterParam = ruleParams.get(ReadChapterCondition.class);
            if (readChapterParam instanceof Integer) {
                giftDialog.setReadChapterText(String.format(Locale.getDefault(), "2.阅读%d章节", (int) readChapterParam));
            }

            // The dialog becomes a second progress listener next to the layer; dismissGiftDialog
            // removes it again.
            readMission.addListener(giftDialog);
        } else if (!giftDialog.isShowing()) {
            giftDialog.show();
        }

        // Runs on both the first and later calls, so a dialog shown again gets the current
        // progress.
        readMission.updateProgress();
    }

    /**
     * The layer is registered as a listener as soon as the mission exists, before any dialog is
     * made. The time condition is added before the chapter condition.
     */
    private void createMission(String bookId, int readTimeInSeconds, int chapterNumber, String receiveButtonText) {
        readMission = new GiftEligibility(bookId);

        readMission.setGiftTitle(receiveButtonText);
        readMission.addCondition(new ReadTimeCondition(readTimeInSeconds));
        readMission.addCondition(new ReadChapterCondition(chapterNumber));
        readMission.addListener(layer);
    }

    @Override
    public void requestReadGift() {
        // The book id comes from ReadActivity's static field, not from the mission. It is captured
        // as final so both callbacks mark the same book.
        final String bookId = ReadActivity.currentBookId;
        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // layer and dialog can be changed directly. Without a login no request is sent, and the
        // layer is only told it failed.
        if (LoginManager.getInstance().isLoggedIn()) {
            // Already logged in
            MelbeLixRepository.getInstance().receiveReadGift(bookId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(String s) {
                            // Success order: toast the server text, tell the layer, mark the book
                            // as received, close the dialog, then report the event.
                            ToastUtils.showToastAsync(s);
                            if (layer != null) {
                                layer.onComponentsReady();
                            }
                            GiftEligibility.markGiftReceived(bookId);
                            dismissGiftDialog();
                            ShowReporter.create("lqcg")
                                    .put("curpage_id", bookId)
                                    .report();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error with code 1 is handled like a success, except there is no
                            // success toast and no report. Every error, including this one, still
                            // toasts its message.
                            if (e instanceof NetApiException && ((NetApiException) e).getCode() == 1) {
                                if (layer != null) {
                                    layer.onComponentsReady();
                                }
                                GiftEligibility.markGiftReceived(bookId);
                                dismissGiftDialog();
                            }
                            ToastUtils.showToastAsync(e.getMessage());
                        }
                    });
        } else {
            // Need login
            if (layer != null) {
                layer.onComponentsFailed();
            }
        }
    }

    @Override
    public void dismissGiftDialog() {
        // Detaching the dialog from the mission first stops progress updates from reaching a
        // dialog that is closing.
        if (readMission != null) {
            if (giftDialog != null) {
                readMission.removeListener(giftDialog);
            }
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next startComponentsWithContext
        // builds a new one.
        giftDialog = null;
    }

    /**
     * After release, readMission is null and the start, stop and dialog methods return early.
     * Clearing the dialog's listener keeps a late click from calling requestReadGift.
     */
    public void release() {
        if (readMission != null) {
            readMission.release();
        }
        readMission = null;

        if (giftDialog != null) {
            giftDialog.setMissionListener((NewUserReadGiftMissionDialog.MissionListener) null);
            if (giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
        }
        giftDialog = null;
    }
}
