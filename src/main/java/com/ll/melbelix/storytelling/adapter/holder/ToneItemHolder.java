/*
 * Binds one row of the tone list, labelling it and marking it checked when its position matches
 * the tone reported by the player binder from StorytellingStateManager. initView must have found
 * the label and icon before updateTone runs.
 */
package com.ll.melbelix.storytelling.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.ll.melbelix.storytelling.service.tone.Tone;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

/**
 * @description 音色管理ViewHolder
 **/
public class ToneItemHolder extends BaseViewHolder<String> {

    private TextView textView;
    private ImageView iconView;

    @Override
    public void onBind(String data, int pos) {
        updateTone(data, pos);
    }

    public void updateTone(String item, int pos) {
        textView.setText(item);
        boolean isChecked = false;
        PlayerService.PlayerBinder binder = StorytellingStateManager.getInstance().getPlayerService();
        if (binder != null) {
            String tone = binder.getTone().getTone();
            // Row 0 stands for TONE_NORMAL_FEMALE and row 1 for TONE_NORMAL_MALE; other rows are
            // never checked, and neither is any row when there is no binder.
            if ((pos == 0 && Tone.TONE_NORMAL_FEMALE.getTone().equals(tone)) ||
                (pos == 1 && Tone.TONE_NORMAL_MALE.getTone().equals(tone))) {
                isChecked = true;
            }
        }
        if (isChecked) {
            textView.setTextColor(0xFF0093FF);
            iconView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(0xFF040C12);
            // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows
            // line up.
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
