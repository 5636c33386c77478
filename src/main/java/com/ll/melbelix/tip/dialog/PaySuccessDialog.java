/*
 * Thank-you popup after a tip was paid, centred and sized to its content; creating it sends a show
 * event tagged with the page name and book id the caller passed.
 */
package com.ll.melbelix.tip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ll.melbelix.stat.ShowReporter;
import com.qihoo.ftreade.R;

/**
 * Thanks shown after a tip for a book was paid (from the reader or the tip ranking); the button
 * closes it.
 */
public class PaySuccessDialog extends Dialog {

    /**
     * Sent as curpage_id in the show report and used for nothing else.
     */
    private final String bookId;
    private final String pageName;

    public PaySuccessDialog(Context context, String bookId, String pageName) {
        super(context, R.style.ReaderPayTipDialog);
        this.bookId = bookId;
        this.pageName = pageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_success);
        findViewById(R.id.pay_success_dialog_confirm_tv).setOnClickListener(v -> dismiss());

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        // Reported from onCreate, which runs once per dialog instance, so showing the same
        // instance again after a dismiss sends no second event.
        ShowReporter.of("")
                .page(pageName)
                .put("curpage_id", bookId)
                .report();
    }
}
