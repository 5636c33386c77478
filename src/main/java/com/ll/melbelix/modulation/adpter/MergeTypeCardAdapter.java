/*
 * Displays one RecyclerView list made of three consecutive ranges: template cards from
 * templateList first, then the base adapter's items, then an optional footer row. getItemViewType
 * gives each template row the hash code of its container id and records that id in a SparseArray,
 * so createViewHolder can ask ContainerFactory for the matching container. Plain items use view
 * type 0 and are built by the subclass; the footer uses type 1 (load more) or 2 (error). A shared
 * visibility flag is copied into templates on bind, attach and detach, and by setUserVisibleHint.
 * Attaching to a RecyclerView subscribes to RxBus card events, and detaching disposes those
 * subscriptions.
 */
package com.ll.melbelix.modulation.adpter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.melbelix.modulation.event.OnAdapterStateChangeEvent;
import com.ll.melbelix.modulation.event.OperateCardEvent;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.utils.LogUtils;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses only build the holders for plain item rows; template rows, the footer and the
 * bus-driven removal or refresh of cards are handled here.
 */
public abstract class MergeTypeCardAdapter<T> extends BaseListAdapter<T> {

    private static final String TAG = "MergeTypeCardAdapter";

    /**
     * The footer and item types are small fixed ints, while template rows use arbitrary
     * container-id hash codes as their view type.
     */
    private static final int MERGE_VIEW_TYPE_FOOTER_LOAD_MORE = 1;
    private static final int MERGE_VIEW_TYPE_FOOTER_EMPTY = 2;
    protected static final int MERGE_VIEW_TYPE_NORMAL = 0;

    /** 保存所有的模板对象 */
    protected List<TemplateBase> templateList = new ArrayList<>();
    /** <<containerId.hashCode, containerId>> */
    private SparseArray<String> viewTypeContainerIdMap = new SparseArray<>();

    /**
     * Template listeners get the absolute row position, which is also the index into templateList.
     */
    protected OnItemClickListener templateItemClickListener;
    protected OnItemLongClickListener templateItemLongClickListener;
    /**
     * Fired with position 0 by any click on the footer row, whether the footer shows the load-more
     * or the error layout.
     */
    private OnItemClickListener errorClickListener;

    /**
     * setUserVisibleHint needs this reference to find the visible rows; being weak, it does not
     * keep the RecyclerView alive.
     */
    private WeakReference<RecyclerView> recyclerView;

    /**
     * The value copied into each template whenever it is bound or attached, so newly shown cards
     * pick up the current page visibility.
     */
    private boolean adapterIsVisibleToUser = false;

    /**
     * Holds the two RxBus subscriptions; registerRxEvent replaces it once disposed, so attaching
     * again after a detach subscribes again.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Any type other than the three fixed ones is treated as a container hash. It is resolved
     * through viewTypeContainerIdMap, which getItemViewType must already have filled for that
     * type.
     */
    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        if (viewType == MERGE_VIEW_TYPE_NORMAL) {
            return realCreateViewHolder(viewType);
        } else if (MERGE_VIEW_TYPE_FOOTER_LOAD_MORE == viewType) {
            return new FooterLoadMoreHolder();
        } else if (MERGE_VIEW_TYPE_FOOTER_EMPTY == viewType) {
            return new FooterErrorHolder();
        } else {
            return ContainerFactory.build(viewTypeContainerIdMap.get(viewType));
        }
    }

    protected abstract BaseViewHolder<T> realCreateViewHolder(int viewType);

    /**
     * Rows split into ranges. Example: 3 templates, 5 items and a footer give 9 rows; rows 0-2 are
     * templates, rows 3-7 are items 0-4, and row 8 is the footer.
     */
    @Override
    protected void onBindViewHolder(final AbsViewHolder holder, int position) {
        boolean isTemplate = true;
        if (position < templateList.size()) {
            // bind template
            TemplateBase data = getTemplate(position);
            if (data != null) {
                data.setLocalIsVisibleToUser(adapterIsVisibleToUser);
            }
            // Binding errors are logged instead of thrown, so a single faulty card does not stop
            // the rest of the list from binding.
            try {
                holder.bindData(data, position);
            } catch (Throwable e) {
                LogUtils.error(TAG, "Error binding template card holder data!", e);
            }
        } else if (position == (getItemCount() - 1) && footerView != null) {
            footerView.onBindView(holder.itemView);
            return;
        } else {
            isTemplate = false;
            // bind item
            // Minus templateList size to index into the item list
            position -= templateList.size();
            try {
                holder.bindData(super.getItem(position), position);
            } catch (Throwable e) {
                LogUtils.error(TAG, "Error binding holder data!", e);
            }
        }

        // The listeners read the current position when they fire. Item listeners therefore
        // get the item-relative index, and template listeners get the row position.
        final boolean finalIsTemplate = isTemplate;
        // Exactly one of the two external listeners runs, chosen by the row kind. After it, the
        // holder's own performClick and the adapter's onItemClick run with the same position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int finalPosition = currentPosition(holder, finalIsTemplate);
                if (finalPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mClickListener != null && !finalIsTemplate) {
                    mClickListener.onItemClick(v, finalPosition);
                } else if (templateItemClickListener != null && finalIsTemplate) {
                    templateItemClickListener.onItemClick(v, finalPosition);
                }
                try {
                    holder.performClick(finalPosition);
                    MergeTypeCardAdapter.this.onItemClick(v, finalPosition);
                } catch (Throwable e) {
                    LogUtils.error(TAG, "Holder click error!", e);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int finalPosition = currentPosition(holder, finalIsTemplate);
                if (finalPosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                // Only the item long-click listener's return value is passed back; for a template
                // row this handler returns false.
                boolean result = false;
                if (mLongClickListener != null && !finalIsTemplate) {
                    result = mLongClickListener.onItemLongClick(v, finalPosition);
                } else if (templateItemLongClickListener != null && finalIsTemplate) {
                    templateItemLongClickListener.onItemLongClick(v, finalPosition);
                }
                try {
                    MergeTypeCardAdapter.this.onItemLongClick(v, finalPosition);
                } catch (Throwable e) {
                    LogUtils.error(TAG, "Holder long click error!", e);
                }
                return result;
            }
        });
    }

    /**
     * Reads the adapter position at click time, not the position captured at bind, so inserts and
     * removals since the bind are taken into account. Example: with 3 templates, adapter position
     * 6 on an item row gives item index 3.
     */
    private int currentPosition(AbsViewHolder holder, boolean isTemplate) {
        int position = holder.getAdapterPosition();
        if (isTemplate || position == RecyclerView.NO_POSITION) {
            return position;
        }
        return position - templateList.size();
    }

    @Override
    public int getItemCount() {
        // The footer adds one row only when footerView is set.
        return super.getItemCount() + templateList.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < templateList.size()) {
            TemplateBase template = getTemplate(position);
            // Container ids with equal hash codes share one view type, and the map keeps the id
            // that was put last.
            int viewType = template.getContainerId().hashCode();
            viewTypeContainerIdMap.put(viewType, template.getContainerId());
            return viewType;
        } else if (position == (getItemCount() - 1) && footerView != null) {
            return footerView.getItemType();
        }
        return MERGE_VIEW_TYPE_NORMAL;
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // registerRxEvent is called on every attach; onDetachedFromRecyclerView clears the
        // reference and disposes the subscriptions through release.
        this.recyclerView = new WeakReference<>(recyclerView);
        registerRxEvent();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView.clear();
        release();
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull AbsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getTemplate returns null for item and footer rows, so those holders receive null here.
        TemplateBase data = getTemplate(holder.getLayoutPosition());
        if (data != null) {
            data.setLocalIsVisibleToUser(adapterIsVisibleToUser);
        }
        try {
            holder.onViewAttachedToWindow(data);
        } catch (Throwable e) {
            LogUtils.error(TAG, "Holder onViewAttachedToWindow error!", e);
        }
    }

    @Override
    public void onViewDetachedFromWindow(AbsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A card leaving the window is always marked invisible, whatever the adapter flag says.
        TemplateBase data = getTemplate(holder.getLayoutPosition());
        if (data != null) {
            data.setLocalIsVisibleToUser(false);
        }
        try {
            holder.onViewDetachedFromWindow(data);
        } catch (Throwable e) {
            LogUtils.error(TAG, "Holder onViewDetachedFromWindow error!", e);
        }
    }

    /**
     * The flag is always stored, but without an attached or still-reachable RecyclerView the
     * method returns early and posts no event.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        adapterIsVisibleToUser = isVisibleToUser;
        if (recyclerView == null) {
            return;
        }
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();

            // 如果没有可见的item,let it go
            if (firstItem != -1 && lastItem != -1) {
                // Visible positions past the template range give null from getTemplate, so only
                // template rows are updated.
                for (int position = firstItem; position <= lastItem; position++) {
                    TemplateBase data = getTemplate(position);
                    if (data != null) {
                        data.setLocalIsVisibleToUser(isVisibleToUser);
                    }
                }
            }
        }
        OnAdapterStateChangeEvent event = new OnAdapterStateChangeEvent();
        event.isVisibleToUser = isVisibleToUser;
        // The bus code is this adapter's hashCode, the same value refreshTemplateList and
        // insertTemplateList stamp on each of its templates.
        RxBus.getInstance().postWithCode(hashCode(), event);
    }

    public void release() {
        // Disposing is skipped when the container is already disposed.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * A null dataList empties the template range. The elements are copied into the existing list,
     * each one is tagged with this adapter, and the whole list is redrawn.
     */
    public void refreshTemplateList(List<TemplateBase> dataList) {
        if (templateList == null) {
            templateList = new ArrayList<>();
        }
        templateList.clear();
        if (dataList != null) {
            templateList.addAll(dataList);
        }
        for (TemplateBase item : templateList) {
            item.setLocalAdapterHashCode(hashCode());
        }
        notifyDataSetChanged();
    }

    public void insertTemplateList(List<TemplateBase> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // The new templates go at the end of the template range, ahead of all items. Example: 3
        // existing plus 2 new gives notifyItemRangeInserted(3, 2), and every item row shifts down
        // by 2.
        List<TemplateBase> list = templateList;
        templateList = list == null ? new ArrayList<TemplateBase>() : list;
        int positionStart = templateList.size();
        templateList.addAll(dataList);
        for (TemplateBase item : dataList) {
            item.setLocalAdapterHashCode(hashCode());
        }
        notifyItemRangeInserted(positionStart, templateList.size() - positionStart);
    }

    /**
     * 获取当前列表的模板实例
     * @param position 列表位置
     * @return 模板实例
     */
    @Nullable
    public TemplateBase getTemplate(int position) {
        if (position >= 0 && position < templateList.size()) {
            return templateList.get(position);
        }
        return null;
    }

    /**
     * Only the first template with a matching id is removed. Its list index equals its row
     * position, because templates occupy rows 0 to size-1.
     */
    public void removeTemplate(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return;
        }
        int index = -1;
        Iterator<TemplateBase> iterator = templateList.iterator();
        while (iterator.hasNext()) {
            index++;
            if (templateId.equals(iterator.next().getTemplateId())) {
                iterator.remove();
                notifyItemRemoved(index);
                break;
            }
        }
    }

    /**
     * Unlike removeTemplate, every template with the matching id is redrawn.
     */
    public void updateTemplate(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return;
        }
        int index = -1;
        Iterator<TemplateBase> iterator = templateList.iterator();
        while (iterator.hasNext()) {
            index++;
            if (templateId.equals(iterator.next().getTemplateId())) {
                notifyItemChanged(index);
            }
        }
    }

    public OnItemClickListener getTemplateItemClickListener() {
        return templateItemClickListener;
    }

    public void setTemplateItemClickListener(OnItemClickListener templateItemClickListener) {
        this.templateItemClickListener = templateItemClickListener;
    }

    public OnItemLongClickListener getTemplateItemLongClickListener() {
        return templateItemLongClickListener;
    }

    public void setTemplateItemLongClickListener(OnItemLongClickListener templateItemLongClickListener) {
        this.templateItemLongClickListener = templateItemLongClickListener;
    }

    public void setOnErrorClickListener(OnItemClickListener listener) {
        this.errorClickListener = listener;
    }

    /**
     * Both subscriptions deliver on the main thread, so templateList and the notify calls are only
     * touched there.
     */
    private void registerRxEvent() {
        if (compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(RxBus.getInstance()
                .observe(CommonCloudActivityEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonCloudActivityEvent>() {
                    @Override
                    public void accept(CommonCloudActivityEvent commonCloudActivityEvent)
                            throws Exception {
                        handleCommonCloudActivityEvent(commonCloudActivityEvent);
                    }
                }));

        compositeDisposable.add(RxBus.getInstance()
                .observe(OperateCardEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperateCardEvent>() {
                    @Override
                    public void accept(OperateCardEvent event) throws Exception {
                        // operation 2 removes a card, 0 refreshes it
                        if (event.getOperation() == 2) {
                            // The event position is used directly as both the list index and the
                            // row position; -1 falls back to a lookup by template id.
                            int position = event.getPosition();
                            if (position != -1) {
                                templateList.remove(position);
                                MergeTypeCardAdapter.this.notifyItemRemoved(position);
                            } else {
                                removeTemplate(event.getTemplateId());
                            }
                        } else if (event.getOperation() == 0) {
                            updateTemplate(event.getTemplateId());
                        }
                    }
                }));
    }

    /**
     * One specific event id removes one fixed template id through removeTemplate; every other
     * event id is ignored.
     */
    private void handleCommonCloudActivityEvent(
            CommonCloudActivityEvent commonCloudActivityEvent) {
        if ("got_new_user_gift".equals(commonCloudActivityEvent.getEventId())) {
            removeTemplate("010000272100000000");
        }
    }

    /**
     * Null means there is no footer row; a non-null footer always occupies the last row.
     */
    private MergeTypeCardAdapter.FooterView footerView;

    /**
     * A new FooterView always starts as the load-more type, so calling this after showErrorFooter
     * switches the footer back to load more.
     */
    public void addLoadMoreFooter() {
        footerView = new FooterView();
        notifyDataSetChanged();
    }

    public void removeLoadMoreFooter() {
        footerView = null;
        notifyDataSetChanged();
    }

    /**
     * With no footer present, this only redraws the list and changes nothing.
     */
    public void showErrorFooter() {
        if (footerView != null) {
            footerView.type = MERGE_VIEW_TYPE_FOOTER_EMPTY;
        }
        notifyDataSetChanged();
    }

    /**
     * Its type is returned from getItemViewType for the last row, and createViewHolder maps it to
     * the load-more or the error holder.
     */
    class FooterView {

        int type = MERGE_VIEW_TYPE_FOOTER_LOAD_MORE;

        int getItemType() {
            return type;
        }

        /**
         * The click goes to errorClickListener, if one is set, and passes the row's view with
         * position 0.
         */
        void onBindView(final View itemView) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (errorClickListener != null) {
                        errorClickListener.onItemClick(itemView, 0);
                    }
                }
            });
        }
    }

    /**
     * Layout-only holder; nothing is bound, and clicks are handled by FooterView.onBindView.
     */
    class FooterLoadMoreHolder extends BaseViewHolder {

        @Override
        protected int getItemLayoutId() {
            return R.layout.view_load_more;
        }

        @Override
        public void initView() {

        }

        @Override
        public void onBind(Object data, int position) {

        }
    }

    /**
     * Layout-only holder for the error footer; it is retried through the click handler that
     * FooterView.onBindView installs.
     */
    class FooterErrorHolder extends BaseViewHolder {

        @Override
        protected int getItemLayoutId() {
            return R.layout.view_error;
        }

        @Override
        public void initView() {

        }

        @Override
        public void onBind(Object data, int position) {

        }
    }
}
