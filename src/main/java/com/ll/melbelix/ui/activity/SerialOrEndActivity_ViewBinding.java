/*
 * Finds SerialOrEndActivity's back image, two tab titles and ViewPager by id and assigns them to
 * its fields, failing on a missing id or a wrong type. The back image and both titles also get
 * debounced click listeners that call onBackClick or onTabClick. unbind clears the fields and
 * those listeners, and it may run only once.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.base.BaseViewPager;
import com.qihoo.ftreade.R;

public class SerialOrEndActivity_ViewBinding implements Unbinder {
    private SerialOrEndActivity target;

    /**
     * The clickable views are kept so that unbind can detach their listeners after the activity
     * fields are cleared.
     */
    private View viewBack;
    private View viewTabMale;
    private View viewTabFemale;

    @UiThread
    public SerialOrEndActivity_ViewBinding(SerialOrEndActivity target) {
        // Binds against the decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SerialOrEndActivity_ViewBinding(final SerialOrEndActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.activity_back_img, "field 'mBack' and method 'onBackClick'");
        target.mBack = Utils.castView(view, R.id.activity_back_img, "field 'mBack'", ImageView.class);
        viewBack = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling back into the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_title_text_male, "field 'mTabMale' and method 'onTabClick'");
        target.mTabMale = Utils.castView(view, R.id.activity_title_text_male, "field 'mTabMale'", TextView.class);
        viewTabMale = view;
        // Both titles call onTabClick with the clicked view, and onTabClick switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_title_text_female, "field 'mTabFemale' and method 'onTabClick'");
        target.mTabFemale = Utils.castView(view, R.id.activity_title_text_female, "field 'mTabFemale'", TextView.class);
        viewTabFemale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'mViewPager'", BaseViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SerialOrEndActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mTabMale = null;
        target.mTabFemale = null;

        target.mViewPager = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewTabMale.setOnClickListener(null);
        viewTabMale = null;
        viewTabFemale.setOnClickListener(null);
        viewTabFemale = null;
    }
}
