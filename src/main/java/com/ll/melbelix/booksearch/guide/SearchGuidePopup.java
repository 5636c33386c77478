/*
 * Wrap-content popup that shows the search guide layout and closes when its close icon is tapped.
 * Where it appears is left to the caller's show call.
 */
package com.ll.melbelix.booksearch.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qihoo.ftreade.R;

public class SearchGuidePopup extends PopupWindow {
    public SearchGuidePopup(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.popup_search_guide, null, false);
        ImageView closeIv = view.findViewById(R.id.search_guide_close);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // No background drawable is set, so only the inflated layout is drawn.
        setBackgroundDrawable(null);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
