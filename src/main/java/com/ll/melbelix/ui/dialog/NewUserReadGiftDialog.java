/*
 * Offers a new user a recommended book with a gift blurb and opens that book in the reader. attach
 * clears the main activity's first-open flag and calls showBook, which needs setActivity to have
 * supplied the NewUserReadGiftActivity data. showBook converts the book, sets the brief text,
 * loads the cover with Glide, reports an event, records a view in preferences and shows the
 * dialog. Tapping the read button or the cover runs startReading, which opens ReadActivity,
 * records a read, reports and dismisses; the close icon only dismisses.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.modulation.model.bean.activity.NewUserReadGiftActivity;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.RoundedCornersTransformation2;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.qihoo.ftreade.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserReadGiftDialog extends Dialog implements DialogController.ManagedDialog {

    @BindView(R.id.dialog_new_user_read_gift_book_iv)
    protected ImageView mBookIv;
    @BindView(R.id.dialog_new_user_read_gift_brief_tv)
    protected TextView mBriefTv;
    @BindView(R.id.dialog_new_user_read_gift_read_tv)
    protected TextView mReadTv;


    private ViewTarget target;

    /**
     * Set by showBook and passed to ReadActivity, so startReading relies on showBook having run
     * first.
     */
    private CollBookBean bookBean;

    private NewUserReadGiftActivity activity;

    private Unbinder unbinder;

    public NewUserReadGiftDialog(@NonNull Context context) {
        super(context, R.style.new_user_gift_dialog_theme);
        setupWindow(true);
    }

    private void setupWindow(boolean outsideDissmiss) {
        setCancelable(outsideDissmiss);
        setCanceledOnTouchOutside(outsideDissmiss);
        setContentView(R.layout.dialog_new_user_read_gift);

        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // unbind throws on a second call, so dismiss must run only once per instance.
        unbinder.unbind();
        release();
    }

    @OnClick({R.id.dialog_new_user_read_gift_read_tv, R.id.dialog_new_user_read_gift_book_iv, R.id.dialog_new_user_read_gift_close_iv})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_new_user_read_gift_read_tv:
                startReading();
                break;
            case R.id.dialog_new_user_read_gift_book_iv:
                startReading();
                break;
            case R.id.dialog_new_user_read_gift_close_iv:
                dismiss();
                break;
        }
    }

    private void startReading(){
        // Extra map handed to the reader under "xrtslbinfo": "from" set to 1, plus the read time,
        // chapter and title gift from the activity data.
        HashMap<String, Object> xrtslbinfo = new HashMap<>();
        xrtslbinfo.put("from", 1);
        xrtslbinfo.put("readtime", activity.getReadTime());
        xrtslbinfo.put("readchapter", activity.getReadChapter());
        xrtslbinfo.put("titlegift", activity.getTitleGift());
        Intent intent = new Intent(getContext(), ReadActivity.class)
                .putExtra("xrtslbinfo", xrtslbinfo)
                .putExtra("extra_coll_book", bookBean)
                .putExtra("extra_copyright_CpId", activity.getBookBean().getCopyrightCpId())
                .putExtra("extra_operation_CpId", activity.getBookBean().getOperationCpId());
        getContext().startActivity(intent);
        // Records a read, so the same day's numOfDay grows again after the view that showBook
        // recorded.
        recordReadStatus(true);

        // Sends a show event tagged with the current book store category and the book id.
        Reporter.ofShow("xrtslb")
                .page("library")
                .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                .put("attr", activity.getBookId())
                .report();

        dismiss();
    }

    public void setActivity(NewUserReadGiftActivity activity) {
        this.activity = activity;
    }

    public void showBook() {
        // Throws if setActivity was not called, because activity is then null.
        bookBean = activity.getBookBean().toCollBookBean();
        mBriefTv.setText(activity.getDesc());

        // The custom target puts the loaded bitmap, the placeholder or the error image straight
        // into the cover view; the Bitmap cast holds because the request below uses asBitmap.
        target = new ViewTarget(mBookIv) {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                showBitmap((Bitmap) resource, transition);
            }

            public void showBitmap(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                ((ImageView) view).setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ImageView) view).setImageDrawable(errorDrawable);
            }
        };
        // The cover is rounded through RoundedCornersTransformation2 with 2 as its argument; the
        // loading drawable shows meanwhile and the error drawable shows if loading fails.
        com.bumptech.glide.Glide.with(getContext())
                .load(bookBean.getCover())
                .asBitmap()
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation2(getContext(), 2)})
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(target);

        Reporter.ofClick("xrtslb")
                .page("library")
                .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                .put("attr", activity.getBookId())
                .report();

        // Counts this view in the stored read status with isRead false.
        recordReadStatus(false);

        // Any exception from show is printed and swallowed, so a failed show still leaves the view
        // recorded and reported.
        try {
            show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a JSON object in preferences. Days grows by one whenever the stored date differs from
     * today, numOfDay counts calls on the current date, date is today as yyyy-MM-dd in the default
     * time zone, and isRead is b.
     */
    private void recordReadStatus(boolean b) {
        String json = PrefsHelper.getInstance().getString2("new_user_read_gift");
        JSONObject jsonObject = new JSONObject();
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateText = format.format(now);
        try {
            // An empty stored value starts the record at Days 1 and numOfDay 1.
            if(json.equals("")){
                jsonObject.put("Days", 1);
                jsonObject.put("numOfDay", 1);
                jsonObject.put("date", dateText);
                jsonObject.put("isRead", b);
            }else{
                JSONObject lastJson = new JSONObject();
                lastJson = new JSONObject(json);
                String lastDate = lastJson.optString("date");

                // For example, stored Days 3 and numOfDay 2: the same date gives Days 3 and
                // numOfDay 3, and any other date gives Days 4 and numOfDay 1.
                if(dateText.equals(lastDate)){
                    jsonObject.put("Days", lastJson.optInt("Days"));
                    jsonObject.put("numOfDay", lastJson.optInt("numOfDay") + 1);
                    jsonObject.put("date", dateText);
                    jsonObject.put("isRead", b);
                }else{
                    jsonObject.put("Days", lastJson.optInt("Days") + 1);
                    jsonObject.put("numOfDay", 1);
                    jsonObject.put("date", dateText);
                    jsonObject.put("isRead", b);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Written even after a JSONException, so a parse failure saves only the fields put so
            // far, possibly an empty object.
            PrefsHelper.getInstance().putString2("new_user_read_gift", jsonObject.toString());
        }
    }

    @Override
    public void attach(FragmentManager fragmentManager) {
        // Cleared before showBook runs, so the flag stays false even if showing the dialog fails.
        MainActivity.sFirstOpen = false;
        showBook();
    }
}
