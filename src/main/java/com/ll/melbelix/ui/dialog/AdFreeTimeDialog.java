/*
 * Shows a reader dialog that announces an ad-free period of a given number of minutes, with one
 * button that reports a click and preloads an ad through AdManager, and one that only reports a
 * click and closes. Callers set the minutes with setPendingMinutes before the dialog starts.
 * onStart then shows that number enlarged and bold and reports a show event; it does neither when
 * the count is zero or less.
 */
package com.ll.melbelix.ui.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.qihoo.ftreade.R;

public class AdFreeTimeDialog extends DialogFragment {

    private AppCompatTextView contentText;
    private AppCompatTextView secondaryButton;
    private View confirmButton;
    /**
     * Left at 0, onStart keeps the layout's default text and sends no show report.
     */
    private int pendingMinutes;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_double_ad_free_time_dialog, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentText = view.findViewById(R.id.dialog_double_ad_free_content_text);
        confirmButton = view.findViewById(R.id.dialog_double_ad_free_btn);
        secondaryButton = view.findViewById(R.id.dialog_double_ad_free_btn2_tv);
        confirmButton.setOnClickListener(view1 -> onRewardButtonClick(view1));
        secondaryButton.setOnClickListener(view1 -> onDismissButtonClick(view1));
    }

    /**
     * Reports the click with the reward-button label and the current book id, preloads an ad, then
     * closes the dialog.
     */
    private final void onRewardButtonClick(View view) {
        ClickReporter.of("dounoadtc")
                .page("reader")
                .put("curpage_id",ReadActivity.currentBookId)
                .put("attr","双倍领取")
                .report();
        // Runs before dismiss, while getActivity() still returns the host activity.
        AdManager.getInstance().preloadAd(getActivity(), 4, true);
        dismiss();
    }

    private final void onDismissButtonClick(View view) {
        ClickReporter.of("dounoadtc")
                .page("reader")
                .put("curpage_id",ReadActivity.currentBookId)
                .put("attr","知道了")
                .report();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Example: 30 minutes gives minuteStr "30". If the formatted text first holds "30" at
        // index 8, both spans cover [8, 10), so only those digits are enlarged and bolded. Only
        // the first occurrence is styled.
        if (pendingMinutes > 0) {
            String minuteStr = String.valueOf(pendingMinutes);
            String content = getString(R.string.read_successfully_removed_for_minutes_advertisement, minuteStr);
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(20)),
                    content.indexOf(minuteStr),
                    content.indexOf(minuteStr) + minuteStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    content.indexOf(minuteStr),
                    content.indexOf(minuteStr) + minuteStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentText.setText(spannableString);
            // Sent from onStart, so it repeats each time the dialog starts again, such as when the
            // host returns to the foreground.
            ShowReporter.ofClick("dounoadtc")
                    .page("reader")
                    .put("curpage_id",ReadActivity.currentBookId)
                    .report();
        }
    }

    @Override
    public void dismiss() {
        // Skips detached fragments. The state-loss variant means closing after the host saved its
        // state does not throw.
        if (isAdded()) {  //是否关联了Activity
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Read only in onStart, so it must be set before the dialog starts. A later change appears on
     * the next start.
     */
    public void setPendingMinutes(final int minutes) {
        this.pendingMinutes = minutes;
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        if (manager == null) {
            return;
        }
        final FragmentTransaction ft = manager
                .beginTransaction();
        ft.add(this, tag);
        // Commits synchronously, so the dialog is added by the time show returns, even after state
        // was saved. A null manager makes show a no-op.
        ft.commitNowAllowingStateLoss();
    }

}
