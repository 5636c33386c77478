/*
 * Shows a full-screen, non-cancelable dialog with a new version's name and message and two
 * buttons. The first button enqueues the APK download; the second dismisses and, for a forced
 * update, also posts a QuitEvent. newArguments packs the arguments, and onStart reads them back
 * under the same keys. attach records the show time in preferences, which UpdateChecker reads to
 * throttle prompts, then adds the fragment. Dismissal runs the caller's listener and then release
 * through ChainedDismissListener.
 */
package com.ll.melbelix.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.event.QuitEvent;
import com.ll.melbelix.download.ApkDownloadListener;
import com.ll.melbelix.download.DownloadManager;
import com.ll.melbelix.download.info.DownloadInfo;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener, DialogController.ManagedDialog {

    private static final String URL_KEY = "url";
    private static final String FORCE_UPDATE_KEY = "isForceUpdate";
    private static final String VERSION_NAME_KEY = "versionName";
    private static final String MSG_PROMPT_KEY = "msgPrompt";
    /**
     * Shared with UpdateChecker; the stored value is the last show time as a decimal string of
     * epoch milliseconds.
     */
    public static final String SHOW_DIALOG_PREF_KEY = "preference_show_update_dialog";
    TextView versionText;
    TextView msgPromptText;
    TextView firstButton;
    TextView secondButton;
    private String url;
    private boolean forceUpdate;
    private String versionName;
    private String msgPrompt;
    private DialogInterface.OnDismissListener dismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_update_layout, container, true);
        versionText = (TextView) rootView.findViewById(R.id.txv_version);
        msgPromptText = (TextView) rootView.findViewById(R.id.txv_msg_prompt);
        firstButton = (TextView) rootView.findViewById(R.id.btn1);
        secondButton = (TextView) rootView.findViewById(R.id.btn2);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Both the dialog and the fragment are made non-cancelable so back presses and outside
        // touches cannot skip the choice. The transparent background and MATCH_PARENT size let the
        // inflated layout cover the screen.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        secondButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);

        // Arguments are read here on every start, so they must be set before the fragment is
        // attached. Without them the fields keep their defaults and the version text reads
        // "vnull".
        Bundle argument = getArguments();
        if (argument != null) {
            url = argument.getString(URL_KEY);
            forceUpdate = argument.getBoolean(FORCE_UPDATE_KEY);
            versionName = argument.getString(VERSION_NAME_KEY);
            msgPrompt = argument.getString(MSG_PROMPT_KEY);
        }
        versionText.setText(String.format("v%s", versionName));
        msgPromptText.setText(msgPrompt);
        // setDismissListener's listener is installed only here, so it must be set before the
        // dialog starts.
        dialog.setOnDismissListener(dismissListener);
    }

    @Override
    public void attach(FragmentManager fragmentManager) {
        Reporter.ofClick("gxtc")
                .page("updatetc")
                .report();
        PrefsHelper.getInstance().putString2(SHOW_DIALOG_PREF_KEY, System.currentTimeMillis() + "");
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "updageSelf");
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Reporter.ofShow("gxtc")
                .page("updatetc")
                .put("attr", ((TextView) view).getText().toString())
                .put("curpage_id", forceUpdate ? 1 : 0)
                .report();
        switch (view.getId()) {
            case R.id.btn1:
                // The download is resumable only for forced updates, and ApkDownloadListener
                // receives its callbacks with this fragment's context.
                DownloadInfo.Builder builder = new DownloadInfo.Builder()
                        .setUrl(url)
                        .setResumable(forceUpdate);
                DownloadManager.getInstance().enqueue(builder.build(), new ApkDownloadListener(getContext()));
                dismiss();
                break;
            case R.id.btn2:
                if (forceUpdate) {
                    // 强制更新则退出客户端程序
                    RxBus.getInstance().post(new QuitEvent());
                }
                dismiss();
                break;
        }
    }

    /**
     * These keys must match the ones onStart reads.
     */
    public static Bundle newArguments(String url, boolean forceUpdate, String versionName, String msgPrompt) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putBoolean(FORCE_UPDATE_KEY, forceUpdate);
        bundle.putString(VERSION_NAME_KEY, versionName);
        bundle.putString(MSG_PROMPT_KEY, msgPrompt);
        return bundle;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        release();
    }

    /**
     * Wraps the given listener, which may be null, so release always runs after it.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = new ChainedDismissListener(this, dismissListener);
    }

    /**
     * Runs the wrapped listener first, then releases the managed dialog.
     */
    private static class ChainedDismissListener implements DialogInterface.OnDismissListener {
        private DialogController.ManagedDialog managedDialog;
        private DialogInterface.OnDismissListener wrapped;

        ChainedDismissListener(DialogController.ManagedDialog managedDialog,
                               DialogInterface.OnDismissListener dismissListener) {
            this.wrapped = dismissListener;
            this.managedDialog = managedDialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (wrapped != null) {
                wrapped.onDismiss(dialog);
            }
            managedDialog.release();
        }
    }
}
