/*
 * Binds one row of the volume list. It marks the row checked when its position equals the volume
 * level in StorytellingStateManager's state, then sets the label.
 */
package com.ll.melbelix.storytelling.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

/**
 * @description 音量管理ViewHolder
 **/
public class VolumeItemHolder extends BaseViewHolder<String> {

    private TextView textView;
    private ImageView iconView;

    @Override
    public void onBind(String data, int pos) {
        updateVolume(data, pos);
    }

    public void updateVolume(String item, int pos) {
        // Read from the shared state rather than from the player binder, so no null-binder check
        // applies here.
        int volume = StorytellingStateManager.getInstance()
            .getState().getVolume();
        // Matches pos to volume for 0 to 5 only: volume 3 checks row 3, while rows or volumes
        // above 5 are never checked.
        if (((pos == 0) && volume == 0) || ((pos == 1) && volume == 1)
            || ((pos == 2) && volume == 2) || ((pos == 3) && volume == 3)
            || ((pos == 4) && volume == 4) || ((pos == 5) && volume == 5)) {
            textView.setTextColor(0xFF0093FF);
            iconView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(0xFF040C12);
            iconView.setVisibility(View.INVISIBLE);
        }
        textView.setText(item);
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
