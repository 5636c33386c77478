/*
 * Binds one row of the speed list. It sets the row's label and marks the row checked when its
 * position matches the player's current speed, read through the binder held by
 * StorytellingStateManager. initView finds the label and icon in the shared dialog item layout,
 * and onBind hands each row to updateSpeed.
 */
package com.ll.melbelix.storytelling.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

/**
 * @description 播放速度viewHolder
 **/
public class SpeedItemHolder extends BaseViewHolder<String> {
    private TextView textView;
    private ImageView iconView;

    @Override
    public void onBind(String data, int pos) {
        updateSpeed(data, pos);
    }

    public void updateSpeed(String item, int pos) {
        textView.setText(item);
        boolean isChecked = false;
        PlayerService.PlayerBinder binder = StorytellingStateManager.getInstance().getPlayerService();
        // With no binder, no row is checked.
        if (binder != null) {
            String speed = binder.getSpeed().getSpeed();
            // Positions 0 to 4 map to SPEED05, SPEED075, SPEED1, SPEED125 and SPEED15. The label
            // is not compared, so the list order must follow this mapping. E.g. a speed equal to
            // SPEED1 checks only row 2.
            if ((pos == 0 && Speed.SPEED05.getSpeed().equals(speed)) ||
                (pos == 1 && Speed.SPEED075.getSpeed().equals(speed)) ||
                (pos == 2 && Speed.SPEED1.getSpeed().equals(speed)) ||
                (pos == 3 && Speed.SPEED125.getSpeed().equals(speed)) ||
                (pos == 4 && Speed.SPEED15.getSpeed().equals(speed))) {
                isChecked = true;
            }
        }
        if (isChecked) {
            textView.setTextColor(0xFF0093FF);
            iconView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(0xFF040C12);
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView() {
        textView = (TextView) findById(R.id.storytelling_item_tv);
        iconView = (ImageView) findById(R.id.storytelling_item_iv);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_storytelling_dialog_item;
    }


}
