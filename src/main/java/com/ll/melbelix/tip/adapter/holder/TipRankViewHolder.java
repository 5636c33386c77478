/*
 * Row holder for one tip-ranking entry. It shows an avatar, a rank marker, a name and an amount.
 * The avatar is either a default icon or a circular image loaded by Glide from the item's URL. The
 * rank comes from the row position: the first three rows get medal icons, and later rows show
 * their number.
 */
package com.ll.melbelix.tip.adapter.holder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ll.melbelix.tip.bean.TipRankItem;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.glide.CircleTransform;
import com.qihoo.ftreade.R;

public class TipRankViewHolder extends BaseViewHolder<TipRankItem> {

    private static final String TAG = "TipRankHolder";
    private TextView rankTv;
    private ImageView photoIv;
    private TextView nameTv;
    private TextView moneyTv;

    @Override
    public void onBind(TipRankItem value, int pos) {
        bindItem(value, pos);

    }

    public void bindItem(TipRankItem item, int pos) {
        // An empty or null URL skips the network load and shows the local login icon.
        if (TextUtils.isEmpty(item.getAvatarUrl())) {
            photoIv.setImageResource(R.drawable.user_icon_login);
        } else {

            // The loaded avatar is cropped to a circle. The same placeholder shape is shown while
            // loading and on failure.
            Glide.with(getContext())
                    .load(item.getAvatarUrl())
                    .transform(new BitmapTransformation[]{new CircleTransform(getContext())})
                    .placeholder(R.drawable.shape_tip_rank_photo_placeholder)
                    .error(R.drawable.shape_tip_rank_photo_placeholder)
                    .into(photoIv);
        }

        // Positions 0 to 2 show only a medal drawable, with the text cleared so a number left from
        // a recycled row does not show.
        if (pos == 0) {

            rankTv.setText("");
            rankTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tip_rank_first, 0, 0, 0);
        } else if (pos == 1) {

            rankTv.setText("");
            rankTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tip_rank_second, 0, 0, 0);
        } else if (pos == 2) {

            rankTv.setText("");
            rankTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tip_rank_third, 0, 0, 0);
        } else {

            // Later rows show a one-based rank, so position 3 reads "4". The drawable is cleared
            // because a recycled holder may still carry a medal icon.
            rankTv.setText(pos + 1 + "");
            rankTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        nameTv.setText(item.getName());
        moneyTv.setText(item.getMoney());
    }

    @Override
    public void initView() {
        rankTv = (TextView) findById(R.id.item_rank_tv);
        photoIv = (ImageView) findById(R.id.item_rank_photo_iv);
        nameTv = (TextView) findById(R.id.item_rank_name_tv);
        moneyTv = (TextView) findById(R.id.item_rank_money_tv);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_reader_tip_rank;
    }
}
