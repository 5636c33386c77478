/*
 * A search bar that works in one of two modes, chosen by the first attribute of the widget's
 * styleable set, where 0 or a missing value means edit mode. In edit mode, typing keeps a clear
 * button in step with the text and forwards each change to the OnSearchListener, and the keyboard
 * action or submit button runs search(). In flipper mode the input is display-only:
 * setViewFlipperData fills a rotating list of TextViews, and a touch on the input or a click on
 * the flipper hands the text of the showing entry to the OnDisplayClickListener.
 */
package com.ll.melbelix.booksearch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ll.melbelix.AppResources;
import com.ll.melbelix.stat.ClickReporter;
import com.qihoo.ftreade.R;

import java.util.List;

public class MelbeLixSearchView extends ConstraintLayout {

    /**
     * Values of the mode attribute read in the constructor; any value other than 0 is handled as
     * flipper mode.
     */
    private static final int MODE_EDIT = 0;
    private static final int MODE_FLIPPER = 1;

    private EditText searchInput;
    private ImageView clearButton;
    private TextView submitButton;
    private ViewFlipper viewFlipper;

    private int mode;
    private OnSearchListener searchListener;
    private OnDisplayClickListener displayClickListener;

    public interface OnSearchListener {
        void onSearch(String keyword);

        void onSearchTextChanged(CharSequence text, int start, int before, int count);
    }

    public interface OnDisplayClickListener {
        void onClick(View view, String content);
    }

    public MelbeLixSearchView(Context context) {
        this(context, null);
    }

    public MelbeLixSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelbeLixSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views fetched below must exist in this layout; the flipper starts hidden and is
        // shown only once setViewFlipperData gets a non-empty list.
        inflate(context, R.layout.widget_search_view, this);
        searchInput = findViewById(R.id.widget_search_view_input);
        clearButton = findViewById(R.id.widget_search_view_clear);
        submitButton = findViewById(R.id.widget_search_view_submit);
        viewFlipper = findViewById(R.id.widget_search_view_vf);
        viewFlipper.setVisibility(GONE);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.MelbeLixSearchView);
        mode = ta.getInt(0, 0);
        ta.recycle();
        if (mode == MODE_EDIT) {
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s.toString())) {
                        clearButton.setVisibility(INVISIBLE);
                    } else {
                        clearButton.setVisibility(VISIBLE);
                    }
                    // Moves the caret to the end, so text placed by setSearchContent is not left
                    // with the caret at the start.
                    searchInput.setSelection(searchInput.getText().length());
                    if (searchListener != null) {
                        searchListener.onSearchTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            searchInput.setOnEditorActionListener(this::onEditorAction);
            clearButton.setOnClickListener(this::onClearClick);
            submitButton.setOnClickListener(this::onSubmitClick);
        } else {
            // The input is not edited in this mode; returning true from onFlipperTouch consumes
            // each touch, so the EditText's own touch handling does not run.
            searchInput.setCursorVisible(false);
            searchInput.setOnTouchListener(this::onFlipperTouch);
            viewFlipper.setOnClickListener(this::onFlipperClick);
            // The submit button is hidden in this mode.
            submitButton.setVisibility(GONE);
        }
    }

    /**
     * DONE, SEARCH and UNSPECIFIED all run a search with the current text, even if it is empty,
     * and report the action as handled; any other action returns false so the default handling
     * runs.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                search(getSearchContent());
                return true;
            default:
                return false;
        }
    }

    private void onClearClick(View view) {
        searchInput.setText("");
    }

    /**
     * With an empty input, the hint is used as the keyword. search() then writes the hint into the
     * input, so the field shows what was searched.
     */
    private void onSubmitClick(View view) {
        if (!TextUtils.isEmpty(getSearchContent())) {
            search(getSearchContent());
            ClickReporter.of("ssan").put("curpage_id", getSearchContent()).report();
        } else {
            search(searchInput.getHint().toString());
            ClickReporter.of("ssan").put("curpage_id", searchInput.getHint().toString()).report();
        }
    }

    /**
     * Acts only on ACTION_UP, so one tap gives one callback. Without a listener the touch is still
     * consumed. Text stays "" if the flipper has no current child.
     */
    private boolean onFlipperTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            String text = "";
            if (displayClickListener != null) {
                if (viewFlipper.getCurrentView() != null) {
                    // The cast holds because setViewFlipperData adds only TextViews.
                    text = ((TextView) viewFlipper.getCurrentView()).getText().toString();
                }
                displayClickListener.onClick(v, text);
            }
        }
        return true;
    }

    /**
     * Same lookup as onFlipperTouch, but here the text is read before the listener is checked.
     */
    private void onFlipperClick(View v) {
        String text = "";
        if (viewFlipper.getCurrentView() != null) {
            text = ((TextView) viewFlipper.getCurrentView()).getText().toString();
        }
        if (displayClickListener != null) {
            displayClickListener.onClick(v, text);
        }
    }

    /**
     * The keyword is put into the input first; in edit mode this makes onSearchTextChanged fire
     * before onSearch.
     */
    public void search(String keyword) {
        setSearchContent(keyword);
        if (searchListener != null) {
            searchListener.onSearch(keyword);
        }
    }

    public String getSearchContent() {
        return searchInput.getText().toString();
    }

    public void setSearchContent(String content) {
        searchInput.setText(content);
    }

    // 设置hint
    public void setSearchHint(String hint) {
        searchInput.setHint(hint);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setOnSearchDisplayClickListener(OnDisplayClickListener onDisplayClickListener) {
        displayClickListener = onDisplayClickListener;
    }

    /**
     * Does nothing in edit mode. Old entries are always removed; a null or empty list then leaves
     * the hint and the flipper's visibility as they were.
     */
    public void setViewFlipperData(List<String> data) {
        if (mode == MODE_FLIPPER) {
            viewFlipper.removeAllViews();
            if (data != null && data.size() > 0) {
                // The hint is cleared so it does not show under the rotating entries.
                searchInput.setHint("");
                for (String e : data) {
                    TextView textView = new TextView(getContext());
                    textView.setText(e);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    // Each entry fills the flipper, so only one line is visible at a time.
                    FrameLayout.LayoutParams layoutParams
                            = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    viewFlipper.addView(textView, layoutParams);
                }
                viewFlipper.startFlipping();
                viewFlipper.setVisibility(VISIBLE);
            }
        }
    }
}
