/*
 * Lets the user pick a reading speed from a bottom sheet. A row's position is used as an index
 * into Speed.values(), so names must keep the same count and order as the Speed enum. A pick sets
 * the speed on the player service, reports it through StorytellingStateManager.onSpeedChanged and
 * redraws the rows; the dialog then closes after a short delay.
 */
package com.ll.melbelix.storytelling.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.adapter.SpeedAdapter;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:语速选择弹窗. Rows follow Speed's order (0.5x to 1.5x), as SpeedItemHolder expects;
 * picking one sets the speed on the player service, tells the listeners and closes the dialog.
 */
public class SpeedDialog extends Dialog {

    private TextView mTitleTv;
    private RecyclerView mRv;

    private SpeedAdapter adapter;
    /**
     * Labels for positions 0 to 4, matching SPEED05, SPEED075, SPEED1, SPEED125 and SPEED15 in
     * that order; tapping "正常" at position 2 picks SPEED1.
     */
    private List<String> names = new ArrayList<String>() {
        {
            add("0.5倍");
            add("0.75倍");
            add("正常");
            add("1.25倍");
            add("1.5倍");
        }
    };

    public SpeedDialog(Context context) {
        super(context, R.style.StorytellingDialogs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_storytelling);
        mTitleTv = findViewById(R.id.storytelling_dialog_title);
        mRv = findViewById(R.id.storytelling_dialog_rv);
        findViewById(R.id.storytelling_dialog_bottom_tv).setOnClickListener(v -> dismiss());

        setupWindow();

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mTitleTv.setText("语速选择");

        adapter = new SpeedAdapter();

        mRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(adapter);
        adapter.refreshItems(names);

        adapter.setOnItemClickListener((view, position) -> {
            PlayerService.PlayerBinder playerService = StorytellingStateManager.getInstance().getPlayerService();
            // The range check keeps a position outside the enum from throwing; with no player
            // service nothing changes, yet the dialog still closes.
            if (playerService != null && position >= 0 && position < Speed.values().length) {
                Speed speed = Speed.values()[position];
                playerService.setSpeed(speed);
                StorytellingStateManager.getInstance().onSpeedChanged(speed);
                // Rows are redrawn at once, so any state the adapter reads shows during the wait
                // before the dialog closes.
                adapter.notifyDataSetChanged();
            }

            // Closing 200 ms later leaves the tapped row visible briefly; the delay is posted on
            // the tapped view, so dismiss runs on the UI thread.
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
}
