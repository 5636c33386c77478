/*
 * Shows a list of search-result ad images in an AdapterView. Each row is inflated from one image
 * layout, or reused when the list hands back an old row view. Glide then loads the item's URL into
 * that row as a bitmap, with 6 dp rounded corners drawn by RoundedCornersTransformation2 and an
 * error icon if loading fails.
 */
package com.ll.melbelix.pangolin.searchAd.searchResultAd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.qihoo.ftreade.R;

import java.util.List;

public class ResultAdAdapter extends BaseAdapter {
    private List<SearchResultImage> items;
    private Context context;

    public ResultAdAdapter(Context context,
                           List<SearchResultImage> items) {
        this.context = context;
        this.items = items;
    }

    @Override public int getCount() {
        // A null list counts as empty, so getView is never asked for a position and never reads
        // the null list.
        return items != null ? items.size() : 0;
    }

    @Override public Object getItem(int i) {
        return null;
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The list passes a previously used row here when it can, so inflation happens only for
        // new rows.
        if (view == null) {
            view =
                    LayoutInflater.from(context).inflate(R.layout.item_search_result_ad_gvimage, null);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        // Safe only because getCount returned the list size, which keeps position within range.
        SearchResultImage item = items.get(position);
        // The rounding radius is 6 dp; dontAnimate stops a fade from showing the old image in a
        // reused row.
        Glide.with(context).load(item.getUrl())
                .asBitmap()
                .dontAnimate()
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation2(context, 6)})
                .error(R.drawable.newssdk_icon_net_error)
                .into(imageView);
        return view;
    }

}
