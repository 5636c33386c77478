/*
 * An agreement dialog built on CommonDialogFragment that hides the negative button and places a
 * styled, link-bearing text view between the title and the positive button. Two character ranges
 * are colored blue and made clickable, each opening a different server page in the in-app web
 * view. The dialog is non-cancelable, so only the positive button closes it.
 */
package com.ll.melbelix.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.ServerUrls;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

public class AgreementDialog extends CommonDialogFragment {

    private static final String EMPTY_TEXT = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base layout is inflated first so its title and positive button exist as constraint
        // anchors for the custom view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setNegativeVisibility(View.GONE);


        SpannableStringBuilder style = new SpannableStringBuilder(EMPTY_TEXT);
        // Each range gets both a color span and a clickable span, and the two ranges match.
        style.setSpan(new ForegroundColorSpan(Color.BLUE),90,98, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.BLUE),99,107, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                MelbeLixWebViewActivity.start(getContext(), ServerUrls.getProtocolUrl());

            }
        },90,98, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                MelbeLixWebViewActivity.start(getContext(), ServerUrls.getUserPolicyUrl());

            }
        },99,107, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        TextView tvContent = new TextView(getContext());
        // A width of 0 together with the start and end constraints makes the text fill the space
        // between the parent edges, minus the margins.
        ConstraintLayout.LayoutParams params=new ConstraintLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);

        params.leftMargin= DisplayUtils.dip2px(20.0F);
        params.rightMargin=DisplayUtils.dip2px(20.0F);
        params.topMargin=DisplayUtils.dip2px(20.0F);
        params.bottomMargin=DisplayUtils.dip2px(20.0F);
        params.topToBottom=R.id.common_title;
        params.bottomToTop=R.id.common_positive;
        params.startToStart=ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd=ConstraintLayout.LayoutParams.PARENT_ID;

        tvContent.setClickable(true);
        tvContent.setFocusable(true);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it, the ranges
        // only show as colored text.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(style);
        setCustomViewWithParams(tvContent,params);
        setTitleText(EMPTY_TEXT);
        setPositiveText(EMPTY_TEXT);

        // Back and outside taps are ignored, so the user has to use the positive button.
        setCancelable(false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
