/*
 * Lets the user pick male or female, records the choice locally, reports it to a remote repository
 * and then continues according to an integer category passed in through start. initData reads the
 * category and the previously stored sex, and initWidget uses them to choose between a back arrow
 * and a skip link and to highlight the stored choice. A tap on either icon starts the remote
 * report and, in the same tap, updates preferences, icons and the category-specific follow-up. The
 * activity finishes once the report completes or fails. Skipping stores a default interest tag and
 * opens MainActivity.
 */
package com.ll.melbelix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.modulation.event.OperateCardEvent;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SexChoiceActivity extends BaseRxActivity {

    @BindView(R.id.cb_male)
    ImageView maleView;
    @BindView(R.id.cb_female)
    ImageView femaleView;

    @BindView(R.id.back_img_sexchoice)
    AppCompatImageView mBackIv;
    @BindView(R.id.jump)
    TextView mJump;

    /**
     * Categories 2 and 3 show a back arrow and can leave without choosing, and category 1 opens
     * MainActivity after a pick. Any other value, including 0 when no extra arrives, shows the
     * skip link and takes no follow-up after a pick.
     */
    private int category;

    /**
     * Read once in initData and never refreshed after a pick, so category 2 sees whether a sex was
     * stored before this screen opened.
     */
    private String savedSex;

    public static void start(Activity activity, int category) {
        if (activity != null) {
            Intent intent = new Intent(activity, SexChoiceActivity.class);
            // The category travels as a string and is parsed back in initData.
            intent.putExtra("key_extra_category", String.valueOf(category));
            activity.startActivity(intent);
        }
    }

    @OnClick({R.id.cb_male, R.id.cb_female})
    protected void onViewPressed(View view) {
        // saveSex starts the asynchronous report first, but its result is delivered through the
        // main thread, so selectSex completes before the completion callback can call finish.
        boolean isFemale = view.getId() == R.id.cb_female;
        // saveSex takes "female"/"male", while selectSex stores "girl"/"boy" under the "sex"
        // preference.
        String sex = isFemale ? "female" : "male";
        saveSex(sex);
        selectSex(!isFemale);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String categoryStr = bundle.getString("key_extra_category");
            if (categoryStr != null) {
                try {
                    category = Integer.parseInt(categoryStr);
                } catch (NumberFormatException e) {
                    // An unparsable value such as "abc" falls back to category 2, and a missing
                    // extra leaves category at 0.
                    category = 2;
                }
            }
        }
        savedSex = PrefsHelper.getInstance().getString("sex");
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        if (Build.VERSION.SDK_INT >= 21) {//5.0以上改变statusbar颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //4.4改变系统标题，但视觉效果跟5.0无法一致
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = localLayoutParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // 6.0以上修改字体颜色
            int visibility = getWindow().getDecorView().getSystemUiVisibility();
            // The OR keeps the other system UI flags already set while switching the status bar to
            // dark icons.
            getWindow().getDecorView().setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (category == 2 || category == 3) {
            mBackIv.setVisibility(View.VISIBLE);
            mJump.setVisibility(View.GONE);
        } else {
            mBackIv.setVisibility(View.GONE);
            mJump.setVisibility(View.VISIBLE);
        }
        // Only the icon matching the stored value is highlighted, and any other value leaves both
        // backgrounds unchanged.
        if (TextUtils.equals(savedSex, "girl")) {
            femaleView.setBackgroundResource(R.drawable.bg_cb_sexchoice_female_check);
        } else if (TextUtils.equals(savedSex, "boy")) {
            maleView.setBackgroundResource(R.drawable.bg_cb_sexchoice_male_check);
        }
    }

    @OnClick(R.id.jump)
    protected void onViewJump() {
        reportSkipClick();
        // After a pick, saveInterestTag fills this same key with real tags. Skipping writes
        // "default" instead.
        PrefsHelper.getInstance().putString("user_interest_tag_init", "default");
        goToMainActivity();
        finish();
    }

    @OnClick(R.id.back_img_sexchoice)
    protected void onBackMethod() {
        // The binding calls this and then onBack for the same click.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and acts like skip outside categories 2 and 3.
        if (keyCode == KeyEvent.KEYCODE_BACK && category != 2 && category != 3) {
            onViewJump();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void selectSex(boolean isMale) {
        String sex;
        // Marks exactly one icon as checked, then stores the "girl"/"boy" value that initWidget
        // reads on the next visit.
        if (!isMale) {
            sex = "girl";
            femaleView.setBackgroundResource(R.drawable.bg_cb_sexchoice_female_check);
            maleView.setBackgroundResource(R.drawable.bg_cb_sexchoice_male_normal);
        } else {
            sex = "boy";
            maleView.setBackgroundResource(R.drawable.bg_cb_sexchoice_male_check);
            femaleView.setBackgroundResource(R.drawable.bg_cb_sexchoice_female_normal);
        }
        PrefsHelper.getInstance().putString("sex", sex);
        applySexSelection(isMale);
    }

    private void applySexSelection(boolean isMale) {
        // Category 3 always posts the card event and shows a toast naming the chosen channel.
        // Category 2 posts the event only if no sex was stored earlier. Category 1 opens
        // MainActivity, and the report callback later finishes this activity.
        if (category == 3) {
            RxBus.getInstance().post(new OperateCardEvent.Builder().setOperation(0)
                    .setTemplateId("010000800100000000")
                    .build());
            ToastUtils.showToastAsync("将推荐更多" + (isMale ? "男频" : "女频") + "书籍");
        } else if (category == 2) {
            if (TextUtils.isEmpty(savedSex)) {
                // 之前未选择过性别时才发送卡片事件
                RxBus.getInstance().post(new OperateCardEvent.Builder().setOperation(0)
                        .setTemplateId("010000800100000000")
                        .build());
            }
        } else if (category == 1) {
            goToMainActivity();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_sexchoice;
    }

    private void saveSex(String gender) {
        reportSexClick(gender);
        // Male defaults apply unless gender is "female": a female pick yields tags "82,75,88" and
        // sex code 2, any other value "21,2,52" and code 1.
        String interestTagInit = "21,2,52";
        int sex;
        if ("female".equals(gender)) {
            interestTagInit = "82,75,88";
            sex = 2;
        } else {
            sex = 1;
        }
        // The lambda needs an effectively final copy, because interestTagInit is reassigned above.
        String finalTagInit = interestTagInit;
        // The report runs on the io scheduler. On completion the tags are stored and the activity
        // finishes. On error it finishes without storing them.
        addDisposable(ModulationRepository.getInstance()
                .reportUserInfo(sex)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> saveInterestTag(finalTagInit),
                        this::onReportError));
    }

    /**
     * Declares Exception to match the RxJava callback interface it is passed as.
     */
    private void saveInterestTag(String tag) throws Exception {
        PrefsHelper.getInstance().putString("user_interest_tag_init", tag);
        finish();
    }

    private void onReportError(Throwable throwable) throws Exception {
        finish();
    }

    private void reportSkipClick() {
        ReportUtils.count(App.getContext(), "selectpage_skip_0_click", new HashMap<String, String>());
    }

    private void reportSexClick(String attr) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("attr", attr);
        ReportUtils.count(App.getContext(), "selectpage_sjlx_0_click", attributes);
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.back_img_sexchoice)
    public void onBack() {
        // Category 1 returns to MainActivity before finishing, and categories other than 1, 2 and
        // 3 do nothing here.
        if (category == 2 || category == 3) {
            finish();
        } else if (category == 1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Outside categories 2 and 3 this back press is ignored, so leaving takes a pick or the
        // skip link.
        if (category == 2 || category == 3) {
            super.onBackPressed();
        }
    }
}
