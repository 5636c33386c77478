/*
 * Setting row built from an inflated layout: an optional icon, a title, a tip shown as text or
 * image, an arrow or a switch, and optional top and bottom dividers. initView sets which children
 * are visible from XML attributes, and public setters change them later. Hiding the arrow moves
 * both tip views to the row's end edge with a margin. A click on the switch is forwarded with its
 * checked state and the tag given in setToggleListener, so that listener must be set before the
 * switch can be clicked.
 */
package com.ll.melbelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.ll.melbelix.AppResources;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.image.CircleCrop;
import com.qihoo.ftreade.R;

public class CommonSettingItem extends RelativeLayout {

    private ImageView iconImg;
    private TextView titleTxt;
    private TextView tipsTxt;
    private ImageView tipsImg;
    private Switch toggleSwitch;
    private ImageView arrowImg;
    private View divider;
    private View dividerTop;

    private String toggleTag;
    private int tipsLeftMargin;
    private int tipsTextColor;
    private float tipsTextSize;

    public CommonSettingItem(Context context) {
        this(context, null);
    }

    public CommonSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_setting, this);

        iconImg = view.findViewById(R.id.common_setting_item_icon_img);
        arrowImg = view.findViewById(R.id.common_setting_item_arrow_img);
        toggleSwitch = view.findViewById(R.id.common_setting_item_switch);
        titleTxt = view.findViewById(R.id.common_setting_item_title_txt);
        tipsTxt = view.findViewById(R.id.common_setting_item_tip_txt);
        tipsImg = view.findViewById(R.id.common_setting_item_tip_img);
        divider = view.findViewById(R.id.common_setting_divider);
        dividerTop = view.findViewById(R.id.common_setting_divider_top);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.CommonSettingItem);
        // Tip style 0 shows the text tip and hides the image, 1 does the reverse, and any other
        // value leaves the visibility from the layout file.
        int tipStyle = typedArray.getInt(8, 0);

        switch (tipStyle) {
            case 0:
                tipsTxt.setVisibility(View.VISIBLE);
                tipsImg.setVisibility(View.GONE);
                break;
            case 1:
                tipsTxt.setVisibility(View.GONE);
                tipsImg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // A missing icon attribute gives 0, which hides the icon rather than showing an empty
        // image.
        int iconResId = typedArray.getResourceId(1, 0);
        if (iconResId > 0) {
            iconImg.setImageResource(iconResId);
        } else {
            iconImg.setVisibility(View.GONE);
        }

        String titleTxtFromAttr = typedArray.getString(9);
        if (!TextUtils.isEmpty(titleTxtFromAttr)) {
            titleTxt.setText(titleTxtFromAttr);
        }

        // An empty tip text hides the text tip even when tip style 0 made it visible.
        String tipsTxtFromAttr = typedArray.getString(6);
        if (!TextUtils.isEmpty(tipsTxtFromAttr)) {
            tipsTxt.setText(tipsTxtFromAttr);
        } else {
            tipsTxt.setVisibility(View.GONE);
        }
        boolean is_add_offset_to_divider = typedArray.getBoolean(4, false);
        if (is_add_offset_to_divider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        boolean is_add_offset_to_divider_top = typedArray.getBoolean(5, false);
        if (is_add_offset_to_divider_top) {
            dividerTop.setVisibility(View.VISIBLE);
        } else {
            dividerTop.setVisibility(View.GONE);
        }

        // The arrow shows by default; only an explicit false hides it and re-anchors the tips.
        boolean isShowArrow = typedArray.getBoolean(3, true);
        if (isShowArrow) {
            arrowImg.setVisibility(VISIBLE);
        } else {
            arrowImg.setVisibility(GONE);
            // 修改tip trip控件的margin
            RelativeLayout.LayoutParams layoutParamsImg = (LayoutParams) tipsImg.getLayoutParams();
            RelativeLayout.LayoutParams layoutParamsTxt = (RelativeLayout.LayoutParams) tipsTxt.getLayoutParams();
            int rightMargin = this.getResources().getDimensionPixelSize(R.dimen.common_text_size_16);
            // From API 17 the end rule and end margin are used so the tips follow layout
            // direction; older versions only support the right side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParamsImg.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParamsImg.setMarginEnd(rightMargin);
                layoutParamsTxt.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParamsTxt.setMarginEnd(rightMargin);
            } else {
                layoutParamsImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParamsImg.rightMargin = rightMargin;

                layoutParamsTxt .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParamsTxt.rightMargin = rightMargin;
            }
            // Setting the params again makes the layout apply the new rules and margins.
            tipsImg.setLayoutParams(layoutParamsImg);
            tipsTxt.setLayoutParams(layoutParamsTxt);
        }
        // Applied whatever the tip style, so an image can be set even while the image tip is
        // hidden.
        int tipImg = typedArray.getResourceId(7, 0);
        if (tipImg != 0) {
            tipsImg.setImageResource(tipImg);
        }
        typedArray.recycle();

        // A click listener rather than a change listener, so setToggleState changes the switch
        // without calling the listener.
        toggleSwitch.setOnClickListener(v -> onToggleClick(v));
    }

    private void onToggleClick(View v) {
        // isChecked is read after the click, so it reports the state the switch has just moved to.
        toggleListener.onToggle(toggleSwitch, toggleSwitch.isChecked(), toggleTag);
    }

    private void createIconView(Context context, @DrawableRes int iconResId) {
        new ImageView(context);
    }

    /**
     * Builds a vertically centered text view sized in pixels from tipsTextSize and adds it to this
     * row with tipsLeftMargin on the left.
     */
    private void addTipsView(Context context, String tipsTxt) {
        TextView textView = new TextView(context);
        textView.setText(tipsTxt);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
        textView.setTextColor(tipsTextColor);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        layoutParams.leftMargin = tipsLeftMargin;
        addView(textView, layoutParams);
    }

    /**
     * Also makes the text tip visible, undoing a hide done in initView for an empty attribute.
     */
    public void setTipsText(String text) {
        tipsTxt.setText(text);
        tipsTxt.setVisibility(VISIBLE);
    }

    public void setTipsColor(int color) {
        tipsTxt.setTextColor(color);
    }

    /**
     * The single-argument setTextSize treats the value as scaled pixels (sp), not pixels.
     */
    public void setTipsSize(int textSize) {
        tipsTxt.setTextSize(textSize);
    }

    public String getTipsText() {
        return tipsTxt.getText().toString();
    }

    /**
     * 设置提示图片
     */
    public void setTipsImgUrl(String url) {
        // A null or empty URL returns early and keeps the current tip image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Loads the image asynchronously and crops it to a circle before showing it in the tip
        // image view.
        Glide.with(getContext())
                .load(url)
                .bitmapTransform(new Transformation[]{new CircleCrop(getContext())})
                .into(tipsImg);
    }

    public void setTitleText(String text) {
        this.titleTxt.setText(text);
        this.titleTxt.setVisibility(VISIBLE);
    }

    public void setTitleColor(int color) {
        this.titleTxt.setTextColor(color);
    }

    public void setTitleSize(int size) {
        this.titleTxt.setTextSize(size);
    }

    public void setIconImg(int iconImg) {
        this.iconImg.setImageResource(iconImg);
        this.iconImg.setVisibility(VISIBLE);
    }

    public void setIconUrl(Context context, String url) {
        Glide.with(context).load(url).into(iconImg);
        this.iconImg.setVisibility(VISIBLE);
    }

    /**
     * Arguments are in dp and are converted to pixels before being set on the icon's layout
     * params.
     */
    public void setIconSize(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) iconImg.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(width);
        layoutParams.height = DisplayUtils.dip2px(height);
        iconImg.setLayoutParams(layoutParams);
    }

    /**
     * Switch and arrow share a slot, so showing the switch hides the arrow.
     */
    public void showToggle() {
        toggleSwitch.setVisibility(VISIBLE);
        arrowImg.setVisibility(GONE);
    }

    public void setToggleState(boolean state) {
        toggleSwitch.setChecked(state);
    }

    /**
     * The tag is passed back unchanged in every onToggle call, so one listener can tell several
     * rows apart.
     */
    public void setToggleListener(String tag, OnToggleListener listener) {
        this.toggleListener = listener;
        this.toggleTag = tag;
    }

    public void setShowDivider(boolean show) {
        if (show) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
    }

    private OnToggleListener toggleListener;

    public interface OnToggleListener {
        void onToggle(View view, boolean isChecked, String tag);
    }

}
