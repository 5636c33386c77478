/*
 * Chapter table-of-contents panel: a FrameLayout that inflates its header and RecyclerView, hands
 * chapter data to a ChapterListAdapter and passes item taps to a ChapterChangeListener. Ascending
 * or descending order is kept in ReaderConfig's chapter-list-reversed flag. Toggling it flips the
 * flag, relabels the order text, reverses the layout and scrolls. While attached, the view listens
 * to ReaderConfig for page style changes and recolours its background, texts, order icon and
 * adapter for night or day.
 */
package com.ll.melbelix.reader.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.App;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.ui.adapter.ChapterListAdapter;
import com.ll.melbelix.widget.common.helper.RecyclerScrollHelper;
import com.ll.melbelix.widget.page.PageDayAndNightModule;
import com.ll.melbelix.widget.page.PageStyle;
import com.qihoo.ftreade.R;

import java.util.List;

/**
 * 目录列表
 */
public class ReaderCategoryView extends FrameLayout implements ReaderConfig.PageStyleListener {

    private AppCompatTextView chaptersText; // 显示“目录”
    private TextView orderText; // 显示“正序/倒序”
    private ImageView orderIcon; // “正序/倒序”图标
    private RecyclerView categoryList; // 章节列表
    private ChapterListAdapter adapter; // 章节列表适配器
    /**
     * Stored for reference, but item taps go through the listener captured in
     * setOnChapterChangeListener's lambda.
     */
    @Nullable
    private ChapterChangeListener chapterChangeListener;

    public ReaderCategoryView(Context context) {
        this(context, null);
    }

    public ReaderCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All constructors lead here, so the views, adapter and click handlers exist before any
        // public method can be called.
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 将 ReaderCategoryView 注册到 设置-换肤事件的监听列表中
        // 这样当更改页面风格的时候，ReaderCategoryView 所包含的组件能一起更改样式
        ReaderConfig config = ReaderConfig.getInstance();
        config.addListener(this);
        // Applies the current style at once, so changes made while the view was detached are not
        // missed.
        onPageStyleChanged(config.getPageStyle());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 将自己从换肤监听事件中解绑
        ReaderConfig.getInstance().removeListener(this);
    }

    private void init(final Context context) {
        // Must come before the findViewById calls below; they return null until the layout is
        // inflated into this view.
        inflate(context, R.layout.layout_reader_category, this);

        chaptersText = (AppCompatTextView) findViewById(R.id.read_tv_chapters);
        orderText = (TextView) findViewById(R.id.read_tv_chapters_order);
        orderIcon = (ImageView) findViewById(R.id.read_iv_chapters_order);
        categoryList = (RecyclerView) findViewById(R.id.read_rv_category);

        //章节列表
        setUpAdapter(context);

        //与阅读器设置项联动
        updateOrderState();

        // The label and the icon both toggle the order, so tapping either has the same effect.
        orderText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderTextClick(v);
            }
        });
        orderIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderIconClick(v);
            }
        });
    }

    private void onOrderTextClick(View v) {
        toggleOrder();
    }

    private void onOrderIconClick(View v) {
        toggleOrder();
    }

    public void setOnChapterChangeListener(@Nullable ChapterChangeListener onChapterChangeListener) {
        this.chapterChangeListener = onChapterChangeListener;
        // The lambda captures the argument. Passing null installs a handler that ignores taps,
        // since dispatchChapterChange checks for null.
        this.adapter.setOnItemClickListener(pos -> dispatchChapterChange(onChapterChangeListener, pos));
    }

    private static void dispatchChapterChange(ChapterChangeListener changeListener, int pos) {
        if (changeListener != null) {
            changeListener.onChapterChange(pos);
        }
    }

    private void setUpAdapter(Context context) {
        //RecycleView 设置
        adapter = new ChapterListAdapter();
        categoryList.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // The layout starts out reversed if the saved flag says so. Reverse layout puts item 0 at
        // the bottom, so the list reads last chapter first from the top.
        manager.setReverseLayout(ReaderConfig.getInstance().isChapterListReversed());
        categoryList.setLayoutManager(manager);
        // The helper is created but not kept in a field; its effect on the list comes from its
        // constructor.
        new RecyclerScrollHelper(categoryList);
        categoryList.setVerticalScrollBarEnabled(true);
    }

    /**
     * Reads the saved flag and updates only the label and the layout direction; the order icon is
     * set in onPageStyleChanged.
     */
    private void updateOrderState() {
        final boolean isReverse = ReaderConfig.getInstance().isChapterListReversed();
        if (isReverse) {
            orderText.setText(R.string.read_chapter_desc);
        } else {
            orderText.setText(R.string.read_chapter_asc);
        }
        RecyclerView.LayoutManager layoutManager = categoryList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setReverseLayout(isReverse);
        }
    }

    /**
     * 目录列表正序与倒序切换
     */
    private void toggleOrder() {
        // The new state is saved to ReaderConfig before the view is updated, so updateOrderState
        // reads the flipped value.
        final boolean isReverse = !ReaderConfig.getInstance().isChapterListReversed();
        ReaderConfig.getInstance().setChapterListReversed(isReverse);
        updateOrderState();
        // Example: with 50 chapters and the list now reversed, the list scrolls to index 49, which
        // reverse layout shows at the top. In ascending order it scrolls back to the selected
        // chapter.
        scrollToChapter(isReverse ? adapter.getItemCount() - 1 : adapter.getSelectedPosition());
    }

    /**
     * 目录列表跳转至指定章节
     */
    public void scrollToChapter(int currentSelectPos) {
        // An empty list returns early. This also covers toggleOrder passing -1 when there are no
        // chapters.
        if (getItemCount() <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = categoryList.getLayoutManager();
        // The offset 0 places the item at the layout's start edge, not merely anywhere on screen.
        // The position is not range-checked here.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(currentSelectPos, 0);
        } else {
            categoryList.scrollToPosition(currentSelectPos);
        }
    }

    /**
     * 设置当前选中的 Item
     */
    public void setCurrentSelected(int currentSelected) {
        // Marks the chapter only; it does not scroll, so call scrollToChapter as well to bring it
        // into view.
        adapter.setSelectedPosition(currentSelected);
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Rebinds every row from the adapter's current data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Night mode uses a fixed background colour. Any other style takes its background from the
     * page style ReaderConfig currently holds, not from the argument.
     */
    @Override
    public void onPageStyleChanged(PageStyle pageStyle) {
        // 目录列表 换夜间模式
        // 判断是否亮/暗色
        final boolean isNightMode = pageStyle == PageStyle.NIGHT;
        // 设置背景
        setBackgroundColor(isNightMode ? ContextCompat.getColor(App.getContext(), R.color.nb_read_bg_night) :
                ContextCompat.getColor(App.getContext(), ReaderConfig.getInstance().getPageStyle().getBgColor()));

        //设置“目录章节”的颜色
        chaptersText.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.READ_TV_CHAPTER_TEXT_COLOR.getResoures(isNightMode)));

        //设置“正序、倒序”的颜色和图标
        orderText.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.ORDER_TEXT_COLOR.getResoures(isNightMode)));

        // The label and the icon are both picked from the saved order flag, and the icon drawable
        // also depends on night mode.
        if (ReaderConfig.getInstance().isChapterListReversed()) {
            orderText.setText(R.string.read_chapter_desc);
            orderIcon.setImageResource(PageDayAndNightModule.ORDER_TEXT_DESC_DRAWABLE.getResoures(isNightMode));
        } else {
            orderText.setText(R.string.read_chapter_asc);
            orderIcon.setImageResource(PageDayAndNightModule.ORDER_TEXT_ASC_DRAWABLE.getResoures(isNightMode));
        }

        // Passes the mode to the adapter so the chapter rows are recoloured as well.
        adapter.setNightMode(isNightMode);
    }

    public void setChapters(List<BookChapterBean> data) {
        // Hands the chapter list to the adapter; the current order and selection are left as they
        // are.
        adapter.refreshItems(data);
    }

    //回调方法
    public interface ChapterChangeListener {
        void onChapterChange(int pos);
    }

    /**
     * 清除目录缓存
     */
    public void clearChapters() {
        // Empties the adapter; afterwards scrollToChapter does nothing until chapters are set
        // again.
        adapter.clear();
    }

    /**
     * Delegates to the adapter. scrollToChapter uses it to skip scrolling on an empty list.
     */
    public int getItemCount() {
        return adapter.getItemCount();
    }
}
