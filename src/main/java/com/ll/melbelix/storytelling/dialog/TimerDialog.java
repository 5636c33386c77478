/*
 * Lets the user choose when playback should stop. Views are bound by ButterKnife in onCreate and
 * unbound when the window detaches. Each tap builds a fresh SleepTimer, sets its mode to the
 * tapped row's position and hands it to StorytellingStateManager, so a new timer is passed on
 * every pick, including the "off" row at position 0; the dialog closes 200 ms later.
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.adapter.VolumeAdapter;
import com.ll.melbelix.storytelling.timer.SleepTimer;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:定时关闭弹窗. Row n is SleepTimer mode n (off, end of chapter, 15/30/60/90 minutes);
 * picking one starts a new sleep timer in that mode and closes the dialog. Views are bound by
 * TimerDialog_ViewBinding.
 */
public class TimerDialog extends Dialog {

    /**
     * Set by ButterKnife.bind in onCreate and cleared by unbind.
     */
    TextView mTitleTv;

    RecyclerView mRv;

    TextView mBottomTv;

    private VolumeAdapter adapter;
    /**
     * Position 0 is off, 1 is end of chapter, 2 to 5 are 15, 30, 60 and 90 minutes; the position
     * is the number passed to SleepTimer.setMode.
     */
    private List<String> names = new ArrayList<String>() {
        {
            add("不开启");
            add("听完本章");
            add("15分钟");
            add("30分钟");
            add("60分钟");
            add("90分钟");
        }
    };
    private Unbinder unbinder;

    public TimerDialog(Context context) {
        super(context, R.style.StorytellingDialogs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_storytelling);
        // Binding must come after setContentView, since it looks up views in that content, and
        // before setupRecyclerView, which uses mTitleTv and mRv.
        unbinder = ButterKnife.bind(this);

        setupWindow();

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mTitleTv.setText("定时关闭");

        adapter = new VolumeAdapter();

        mRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(adapter);
        adapter.refreshItems(names);

        adapter.setOnItemClickListener((view, position) -> {
            SleepTimer timer = new SleepTimer();
            timer.setMode(position);
            StorytellingStateManager.getInstance().setSleepTimer(timer);
            adapter.notifyDataSetChanged();

            view.postDelayed(this::dismiss, 200L);
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
    }

    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the bound views once the window is gone; a ButterKnife binding throws if unbind
        // runs a second time.
        unbinder.unbind();
    }
}
