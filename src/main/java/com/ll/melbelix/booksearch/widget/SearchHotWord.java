/*
 * A compact row showing an icon beside a line of text, both set from the widget's inflated layout.
 * Callers set the icon by drawable resource and read or write the text.
 */
package com.ll.melbelix.booksearch.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.ftreade.R;

public class SearchHotWord extends ConstraintLayout {

    private ImageView icon;
    private TextView textView;

    public SearchHotWord(Context context) {
        this(context, null);
    }

    public SearchHotWord(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHotWord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.widget_search_hot_word, this);
        initViews(context);
    }

    /**
     * Both views must be present in the layout inflated just before; the setters below use them
     * without null checks.
     */
    private void initViews(Context context) {
        icon = findViewById(R.id.widget_search_hot_word_icon);
        textView = findViewById(R.id.widget_search_hot_word_text);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setIcon(@DrawableRes int res) {
        icon.setImageResource(res);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
