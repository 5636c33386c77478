package com.ll.melbelix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.modulation.activity.displaymore.DisplayMoreListActivity;
import com.qihoo.ftreade.R;

/**
 * Book list opened from a book-list card (item 8011): the card's cover, title and description above
 * the list's books, which load from /List/getBooks by the list's source as the display-more page
 * loads them.
 */
public class BookListMoreActivity extends DisplayMoreListActivity {

    private static final String KEY_DES = "des";
    private static final String KEY_IMG = "img";

    /**
     * Without a source there is nothing to load, so the screen is not started.
     */
    public static void startBookListMore(Context context, String source, String title, String des, String img) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        Intent intent = new Intent(context, BookListMoreActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("title", title);
        intent.putExtra(KEY_DES, des);
        intent.putExtra(KEY_IMG, img);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_book_list_more;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ((TextView) findViewById(R.id.book_list_more_title_tv)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.book_list_more_des_tv)).setText(getIntent().getStringExtra(KEY_DES));
        Glide.with(this).load(getIntent().getStringExtra(KEY_IMG))
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into((ImageView) findViewById(R.id.book_list_more_cover_iv));
    }
}
