/*
 * Shows a card with an auto-scrolling, gallery-style pager of book covers and, beneath it, the
 * title, author, category, score and intro of the selected book over a blurred copy of its cover.
 * bindView runs initBind only when a different template arrives. initBind trims the item list and
 * fills realShowItemTemplates with a window of at most six items, which the pager adapter shows.
 * Page selection stores curPos and calls refreshBookInfo; taps on the pager, the info panel and
 * the free-read button map the pager position onto that window by modulo. The right-hand text
 * either dispatches a URL or moves the window to the next batch and rebinds.
 */
package com.ll.melbelix.modulation.view.impl;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.protocol.base.BookTemplateItemBase;
import com.ll.melbelix.modulation.protocol.base.Stat;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7029;
import com.ll.melbelix.modulation.utils.TemplateUtils;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.modulation.view.support.DisplayMoreHelper;
import com.ll.melbelix.modulation.view.support.ModularizedBannerPageAdapter;
import com.ll.melbelix.modulation.view.support.MyGallyPageTransformer;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.BigTitleTextView;
import com.ll.melbelix.widget.FreeReadTextView;
import com.ll.melbelix.widget.autoscrollpager.AutoScrollViewPager;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ContainerCard7029 extends ReportContainerBase {
    private TemplateCard7029 templateCard;
    /**
     * Window of items currently handed to the pager adapter; pager positions and curPos are
     * reduced modulo its size to index into it.
     */
    private List<TemplateBase> realShowItemTemplates = new ArrayList<>();
    /**
     * Full item list from the bound template, after initBind has dropped any short trailing group;
     * the window in realShowItemTemplates is cut from it.
     */
    private List<TemplateBase> itemTemplates;
    private RelativeLayout rlVp;
    private ModularizedBannerPageAdapter bannerPageAdapter;
    /**
     * Last adapter position reported by onPageSelected, not reduced; every reader takes it modulo
     * the window size.
     */
    private int curPos;
    private TextView mTitleTv;
    /**
     * Bounds of the current window in itemTemplates, start inclusive and end exclusive; only set
     * and used when there are more than six items.
     */
    private int start;
    private int end;
    private int width;
    private TextView mRightTv;
    /**
     * Batch step for the next-batch action, set to six by initBind when there are more than six
     * items.
     */
    private int realBottomShowSize;
    private final int DEFAULT_BOTTOM_SHOW_SIZE_MAX = 6;
    private final int DEFAULT_BOTTOM_SHOW_SIZE_MIN = 3;
    private int remainder;
    private AppCompatImageView mTopBgIv;
    private BigTitleTextView bookTitle;
    private AppCompatTextView author, sortTwo, score, bookDes;
    private RelativeLayout rlBookInfo;
    private FreeReadTextView freeRead;
    private AutoScrollViewPager viewPager;
    /**
     * Book currently shown in the info panel; the Glide failure callback reads this field when it
     * retries the background load.
     */
    private BookDetailBean bookDetailData;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Screen width in pixels, used with the pager's measured width to size the side tap zones.
        width = getContext().getResources().getDisplayMetrics().widthPixels;
        mTitleTv = findById(R.id.book_card_neuser1_title);
        mRightTv = findById(R.id.book_card_neuser1_right_tv);
        viewPager = findById(R.id.book_card_neuser1_vp);
        rlBookInfo = findById(R.id.book_card_neuser1_bookinfo);
        mTopBgIv = findById(R.id.book_card_top_bg_iv);
        rlVp = findById(R.id.book_card_vp_rl);
        // Touches on the surrounding layout, including any area beside the pager, are passed to
        // the pager so it can be swiped from there too.
        rlVp.setOnTouchListener((v, event) -> viewPager.dispatchTouchEvent(event)
        );

        // Tells a tap from a swipe without consuming events: the flag is reset on down, updated on
        // each move, and an up with the flag still at 0 opens a book chosen by where the tap
        // landed.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            //指定判定滑动的一个临界值
            float mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get
                    (getContext()));
            //点击标记, 0 为点击 -1 为滑动
            int touchFlag = 0;
            float startX = 0, startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts as a tap; the down position is the origin for the
                        // move checks.
                        touchFlag = 0;
                        //按下时记录坐标
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //当点击标记为0时, 才认为是点击
                        if (touchFlag == 0) {
                            //跳转到详情
                            int curPos = viewPager.getCurrentItem() % realShowItemTemplates.size();
                            //得到点击坐标
                            int pos = (int) event
                                    .getRawX();
                            //得到布局宽度
                            int vpMeasureW = viewPager.getMeasuredWidth();
                            // Holds the pager's full measured width, not its centre, so suo below
                            // is the tap's raw x minus that width.
                            int vpCenterX = vpMeasureW;

                            // A tap left of the side margin opens the previous book. A tap beyond
                            // the threshold plus half the side margin opens the next one. Anything
                            // in between opens the current one. Previous and next wrap at both
                            // ends of the list.
                            int suo = pos - vpCenterX;
                            // Example: a 1080 px screen and a 720 px pager give a 180 px margin;
                            // rawX 100 opens the previous book, rawX 950 gives suo 230 > 180 and
                            // opens the next, and rawX 600 gives suo -120 and opens the current
                            // one.
                            if (pos < (width - vpMeasureW) / 2) {
                                if (curPos == 0) {
                                    gotoBookDetail(realShowItemTemplates.size() - 1);
                                } else {
                                    gotoBookDetail(curPos - 1);
                                }
                            } else if (suo > (width - vpMeasureW) / 2) {
                                if (curPos == realShowItemTemplates.size() - 1) {
                                    gotoBookDetail(0);
                                } else {
                                    gotoBookDetail(curPos + 1);
                                }
                            } else {
                                gotoBookDetail(curPos);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //累计偏移量超过临界值, 视为滑动
                        if (Math.abs(event.getX() - startX) < mTouchSlop && Math.abs(event.getY() -
                                startY) <= Math.abs(event.getX() - startX)) {
                            touchFlag = 0;
                        } else {
                            touchFlag = -1;
                        }
                        break;
                }
                // Returning false leaves every event for the pager, so swiping still works
                // alongside the tap detection.
                return false;
            }
        });

        // true asks ViewPager to draw pages in reverse order while MyGallyPageTransformer
        // transforms them.
        viewPager.setPageTransformer(true, new MyGallyPageTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the raw adapter position, which near the start position of 3000 is far
                // beyond the window size; refreshBookInfo reduces it.
                curPos = position;
                refreshBookInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        bookTitle = findById(R.id.book_card_neuser_big_title);
        author = findById(R.id.big_author);
        sortTwo = findById(R.id.big_sort_two);
        score = findById(R.id.big_score);
        bookDes = findById(R.id.big_des);
        freeRead = findById(R.id.book_card_neuser_free_read);

        bannerPageAdapter = new ModularizedBannerPageAdapter(getContext());
    }

    private void refreshBookInfo() {
        // Returns without change when nothing is bound, the item is not a book or it has no detail
        // data, leaving the previous book's text and background in place.
        if (realShowItemTemplates == null || realShowItemTemplates.size() == 0) {
            return;
        }
        // Maps the raw position into the window, e.g. position 3007 with six items gives index 1.
        TemplateBase template = realShowItemTemplates.get(curPos % realShowItemTemplates.size());
        if (!(template instanceof BookTemplateItemBase)) {
            return;
        }
        bookDetailData = ((BookTemplateItemBase) template).getBookDetailBean();
        if (bookDetailData == null) {
            return;
        }

        bookTitle.setText(bookDetailData.getTitle());
        author.setText(bookDetailData.getAuthor());
        sortTwo.setText(bookDetailData.getMinorCate());
        score.setText(String.valueOf(bookDetailData.getScore()));
        bookDes.setText(bookDetailData.getShortIntro());

        // Loads the cover, with the BlurTransformation (radius 30) transformation, as the top background. On failure
        // the same load is issued again with an error drawable. Returning true keeps Glide from
        // applying its own failure handling to the first request.
        Glide.with(getContext())
                .load(bookDetailData.getCover())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable>
                            target, boolean isFirstResource) {
                        Glide.with(getContext())
                                .load(bookDetailData.getCover())
                                .bitmapTransform(new Transformation[]{new BlurTransformation(getContext(),
                                                Glide.get(getContext()).getBitmapPool(), 30)})
                                .placeholder(R.drawable.ic_book_loading_big)
                                .error(R.drawable.ic_book_load_error)
                                .into(mTopBgIv);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String
                            model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean
                                                           isFirstResource) {
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_book_loading_big)
                .bitmapTransform(new Transformation[]{
                        new BlurTransformation(getContext(),
                                Glide.get(getContext()).getBitmapPool(), 30)})
                .into(mTopBgIv);
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.book_card_neuser1;
    }

    @Override
    public void initBind(TemplateBase template, int
            pos) {
        templateCard = (TemplateCard7029) template;
        itemTemplates = template.getItems();
        // Drops a trailing group smaller than three when there are more than six items, so batches
        // of six end in a batch of at least three. Example: 14 items give remainder 2, so items 12
        // and 13 are removed, leaving 12; 16 items give remainder 4 and stay whole. Removal goes
        // through subList, so it changes the list getItems returned.
        if (itemTemplates != null && itemTemplates.size() > DEFAULT_BOTTOM_SHOW_SIZE_MAX) {

            remainder = itemTemplates.size() % DEFAULT_BOTTOM_SHOW_SIZE_MAX;
            int start = itemTemplates.size() - itemTemplates.size() % DEFAULT_BOTTOM_SHOW_SIZE_MAX;
            int end = itemTemplates.size();
            if (end > start && remainder < DEFAULT_BOTTOM_SHOW_SIZE_MIN) {
                itemTemplates.subList(start, end).clear();
            }
        }
        // With fewer than three items the pager and window are left untouched.
        if (itemTemplates != null && itemTemplates.size() >= 3) {
            realShowItemTemplates.clear();
            if (itemTemplates.size() > DEFAULT_BOTTOM_SHOW_SIZE_MAX) {
                start = 0;
                // With more than six items the first window is items 0 to 5, and
                // realBottomShowSize becomes 6 for later batch steps.
                end = Math.min(DEFAULT_BOTTOM_SHOW_SIZE_MAX, itemTemplates.size());
                realBottomShowSize = end;
                realShowItemTemplates.addAll(itemTemplates.subList(start, end));
            } else {
                realShowItemTemplates.addAll(itemTemplates);
            }

            viewPager.setAdapter(bannerPageAdapter);
            // Keeps every page of the window alive off-screen, which is at most six pages.
            viewPager.setOffscreenPageLimit(realShowItemTemplates.size());
            bannerPageAdapter.setData(realShowItemTemplates);
            bannerPageAdapter.notifyDataSetChanged();
            viewPager.startAutoScroll();
            // Starts at adapter position 3000, which is divisible by 3, 4, 5 and 6, so the
            // position modulo any window size from three to six lands on the first item.
            viewPager.setCurrentItem(3000);
        }
    }

    @Override
    public void bindView(TemplateBase template, int pos) {
        // initBind runs only when TemplateUtils.isSame reports a different template, so rebinding
        // the same card keeps its trimmed list and window bounds.
        if (!TemplateUtils.isSame(templateCard, template)) {
            initBind(template, pos);
        }

        mTitleTv.setText(templateCard.getCardAttr().getTitle());
        String rightTv = templateCard.getCardAttr().getActionText();
        String action = templateCard.getCardAttr().getActionJump();

        // The right-hand text appears only with non-empty action text and more than six items
        // after trimming; otherwise it is hidden.
        if (!TextUtils.isEmpty(rightTv) && itemTemplates != null && itemTemplates.size() > DEFAULT_BOTTOM_SHOW_SIZE_MAX) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(rightTv);
            Map<String, String> params = UrlDispatcher.parseQuery(action);
            // An action_icon query parameter in the action URL adds a trailing more icon with 8 dp
            // padding and one text colour; without it only a different text colour is set.
            if (params != null && params.get("action_icon") != null) {
                mRightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat
                        .getDrawable(getContext(), R.drawable.ic_modulation_card_action_button_more),
                        null);
                mRightTv.setCompoundDrawablePadding(DisplayUtils.dip2px(8.0F));
                mRightTv.setTextColor(Color.parseColor("#FF9EA7AF"));
            } else {
                mRightTv.setTextColor(Color.parseColor("#FF040C12"));
            }
            if (!TextUtils.isEmpty(action)) {
                // With an action URL, a click reports a gddj event from the card's stat and
                // dispatches the URL along with book info gathered from the card.
                mRightTv.setOnClickListener((v) -> {
                    Stat stat = templateCard.stat;
                    ClickReporter.create("gddj").put("viewed ", stat.getViewId()).put
                            ("mi", stat.getMi()).add("modid", stat.getMoidId
                            ()).report();
                    UrlDispatcher.dispatch(getContext(), action, DisplayMoreHelper
                            .gatherBooksInfo(templateCard));
                });
            } else {
                mRightTv.setOnClickListener((v) -> {
                    // Advances the window by one batch and wraps to the first once start reaches
                    // the list size. Example with 16 items: 0–6, then 6–12, then 12–18 clipped to
                    // 12–16 showing four, then start 18 ≥ 16 resets to 0–6. With 12 items, 6–12 is
                    // followed by start 12 ≥ 12, which resets to 0–6.
                    start = start + realBottomShowSize;
                    end = end + realBottomShowSize;
                    if (start >= itemTemplates.size()) {
                        start = 0;
                        end = start + realBottomShowSize;
                    } else if (end >= itemTemplates.size()) {
                        end = itemTemplates.size();
                    }
                    Stat stat = template.stat;
                    ClickReporter.create("hyp").put("viewed", stat.getViewId()).put
                            ("mi", stat.getMi()).add("modid", stat.getMoidId
                            ()).report();
                    // Rebinding the same template skips initBind, so the block below rebuilds the
                    // pager from the new start and end.
                    bindView(template, pos);
                });
            }
        } else {
            mRightTv.setVisibility(View.GONE);
        }
        // Whenever there are more than six items, the window is rebuilt from start and end and the
        // pager is reset to position 3000; on a first bind this repeats the window initBind just
        // set.
        if (realShowItemTemplates.size() > 0 && itemTemplates != null && itemTemplates.size() > DEFAULT_BOTTOM_SHOW_SIZE_MAX) {
            realShowItemTemplates.clear();
            realShowItemTemplates.addAll(itemTemplates.subList(start, end));
            viewPager.setAdapter(bannerPageAdapter);
            viewPager.setOffscreenPageLimit(realShowItemTemplates.size());
            bannerPageAdapter.setData(realShowItemTemplates);
            bannerPageAdapter.notifyDataSetChanged();
            viewPager.startAutoScroll();
            viewPager.setCurrentItem(3000);
        }

        rlBookInfo.setOnClickListener((v) -> {
            if (realShowItemTemplates == null || realShowItemTemplates.size() == 0) {
                return;
            }
            // Opens the detail page for the book at the selected position, reduced into the
            // window.
            gotoBookDetail(curPos % realShowItemTemplates.size());
        });

        freeRead.setOnClickListener((v) -> {
            if (realShowItemTemplates == null || realShowItemTemplates.size() == 0) {
                return;
            }
            TemplateBase template1 = realShowItemTemplates.get(curPos % realShowItemTemplates.size());
            if (!(template1 instanceof BookTemplateItemBase)) {
                return;
            }
            BookDetailBean bookDetailBean = ((BookTemplateItemBase) template1).getBookDetailBean();
            // The click is reported before the null check, so it is counted even when the item has
            // no detail data and nothing opens.
            doReport(template1);
            if (bookDetailBean == null) {
                return;
            }
            ReadActivity.start(getContext(), bookDetailBean.toCollBook(), false, bookDetailBean.getCpId
                    (), bookDetailBean.getOpCpId());
        });
    }

    /**
     * pos must already be an index inside the window; every caller reduces or wraps it first.
     * Items that are not books or lack detail data open nothing and are not reported.
     */
    private void gotoBookDetail(int pos) {
        TemplateBase template1 = realShowItemTemplates.get(pos);
        if (!(template1 instanceof BookTemplateItemBase)) {
            return;
        }
        BookDetailBean bookDetailBean = ((BookTemplateItemBase)
                template1).getBookDetailBean();
        if (bookDetailBean == null) {
            return;
        }
        BookDetailActivity.startBookDetail(getContext(), bookDetailBean.getBookId());
        doReport(template1);

    }

    private void doReport(TemplateBase template1) {
        Stat stat = template1.stat;
        // Without stat data nothing is reported; the caller's navigation is unaffected.
        if (stat == null) {
            return;
        }
        ClickReporter.create("booklist").put("viewed", stat.getViewId()).put("mi",
                stat.getMi()).add("modid", stat.getMoidId()).add("eid", stat.getEid()).add
                ("p1", stat.getP1()).add("p2", stat.getP2()).add("rtp", stat.rtp)
                .put
                        ("rid", stat.rid).put("loc", stat.loc).put("ext", stat.ext).report();
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard;
    }
}
