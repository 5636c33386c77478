/*
 * Shows a bottom-anchored dialog that lists two voice tones: two standard voices, or two character
 * voices when UIUtils.useCharacterTones is true. onCreate inflates the layout, binds views through
 * ButterKnife, sizes the window and then fills the list. Tapping a row sets the matching tone on
 * the player service held by StorytellingStateManager, reports the choice with the current book
 * id, and closes the dialog 200 ms later. Tapping the bottom text closes it at once, and the views
 * are unbound when the dialog leaves its window.
 */
package com.ll.melbelix.storytelling.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.adapter.ToneAdapter;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.ll.melbelix.storytelling.service.tone.Tone;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.utils.UIUtils;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:音色选择弹窗
 */
public class ToneDialog extends Dialog {
    @BindView(R.id.storytelling_dialog_title)
    TextView mTitleTv;

    @BindView(R.id.storytelling_dialog_rv)
    RecyclerView mRv;

    @BindView(R.id.storytelling_dialog_bottom_tv)
    TextView mBottomTv;

    private ToneAdapter adapter;
    /**
     * Row labels whose positions the click handler maps to tones, so their order must match the
     * switch cases below.
     */
    private List<String> normalNames = new ArrayList<String>() {
        {
            add("标准女生");
            add("标准男生");
        }
    };
    private List<String> characterNames = new ArrayList<String>() {
        {
            add("大灰狼");
            add("虫虫");
        }
    };
    private Unbinder unbinder;

    public ToneDialog(Context context) {
        super(context, R.style.StorytellingDialogs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_storytelling);
        // Binding must follow setContentView, because the binder searches the window's decor view
        // and throws if a required view is missing.
        unbinder = ButterKnife.bind(this);

        setupWindow();

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mTitleTv.setText("音色选择");

        adapter = new ToneAdapter();

        mRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(adapter);

        if (UIUtils.useCharacterTones()) {
            // Swaps the list reference, so normalNames.get(position) in the click handler later
            // reads the character label; for example, position 1 reports "虫虫" rather than "标准男生".
            normalNames = characterNames;
        }

        adapter.refreshItems(normalNames);

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, int position) {
                PlayerService.PlayerBinder playerService = StorytellingStateManager.getInstance().getPlayerService();
                // With no player service the tone is left unchanged and the list is not refreshed,
                // but the click is still reported and the dialog still closes.
                if (playerService != null) {
                    switch (position) {
                        case 0:
                            if (UIUtils.useCharacterTones()) { // 大灰狼
                                playerService.setTone(Tone.TONE_DAHUILANG);
                            }
                            else {
                                // 标准女声
                                playerService.setTone(Tone.TONE_NORMAL_FEMALE);
                            }
                            break;
                        case 1:
                            if (UIUtils.useCharacterTones()) { // 虫虫
                                playerService.setTone(Tone.TONE_CHONGCHONG);
                            }
                            else {
                                // 标准男声
                                playerService.setTone(Tone.TONE_NORMAL_MALE);
                            }
                            break;
                        default:
                            break;
                    }
                    // Rebinds every row after the tone change so the list reflects the new
                    // selection.
                    adapter.notifyDataSetChanged();
                }

                CollBookBean curBook = StorytellingStateManager.getInstance().getCurrentBook();
                // curpage_id needs a current book; without one, no click is reported.
                if (curBook != null) {
                    ClickReporter.of("yinse")
                            .put("curpage_id", curBook.getBookId())
                            .put("attr", normalNames.get(position))
                            .report();
                }

                // Dismissal is posted to the tapped view with a 200 ms delay instead of being run
                // inside this handler.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200L);
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, content height and bottom gravity make the dialog a panel along the bottom
        // edge of the screen.
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
    }

    @OnClick(R.id.storytelling_dialog_bottom_tv)
    public void onClick(View view) {
        // Both branches are empty, so every click routed here just dismisses the dialog.
        switch (view.getId()) {
            case R.id.storytelling_dialog_bottom_tv:
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clears the bound views; a second unbind throws IllegalStateException, so this expects
        // one detach per binding made in onCreate.
        unbinder.unbind();
    }
}
