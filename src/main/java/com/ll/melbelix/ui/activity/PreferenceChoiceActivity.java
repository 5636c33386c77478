/*
 * Loads the category list, marks the categories the stored preference names, and lets taps toggle
 * them through SelectionValidator. The confirm button is enabled only while at least one category
 * is chosen. The load is subscribed in processLogic and handled on the main thread, and
 * showCategories reads stored, so initData has to set stored before the result arrives. Confirm
 * joins the chosen ids, disables itself while the request runs, and on success saves the string,
 * posts a card refresh on RxBus and closes; on failure it turns confirm back on.
 */
package com.ll.melbelix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookstore.model.rank.RankRepository;
import com.ll.melbelix.model.bean.BookSortBean;
import com.ll.melbelix.model.bean.response.BookSortResponse;
import com.ll.melbelix.modulation.event.OperateCardEvent;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.ui.selection.rule.SelectionValidator;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reading-preference screen (gotoPreferenceConfig route): the user picks one to five interest
 * categories (SelectionValidator rules), which are sent to /Gender/category and kept as the
 * "user_interest_tag_init" preference, as comma-separated category ids like SexChoiceActivity
 * stores them. The categories (male list, then female) come from GET /Rank/getBookCategory.
 */
public class PreferenceChoiceActivity extends BaseRxActivity {

    private static final String KEY_INTEREST_TAG = "user_interest_tag_init";

    @BindView(R.id.preference_grid)
    GridView mPreferenceGrid;
    @BindView(R.id.preference_confirm)
    TextView mConfirm;

    private final List<BookSortBean> categories = new ArrayList<>();
    private Set<String> stored;
    /**
     * Indices into categories; SelectionValidator edits it in place.
     */
    private final Set<Integer> selected = new HashSet<>();

    @Override
    protected int getContentId() {
        return R.layout.activity_preference_choice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The stored choice ("default" after a skip) preselects the categories it names.
        stored = new HashSet<>(Arrays.asList(
                PrefsHelper.getInstance().getString(KEY_INTEREST_TAG).split(",")));
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mPreferenceGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The flag validate returns becomes the tapped cell's activated state, and selected
            // may have changed, so the confirm button is recomputed right after.
            view.setActivated(SelectionValidator.validate(selected, position));
            updateConfirm();
        });
        // Before the categories load, selected is empty, so confirm starts disabled.
        updateConfirm();
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        addDisposable(RankRepository.getInstance()
                .getBookCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCategories, this::onLoadError));
    }

    private void showCategories(BookSortResponse response) throws Exception {
        // Clearing both collections keeps the indices in selected aligned with categories if a
        // result is delivered again.
        categories.clear();
        selected.clear();
        addCategories(response.getMale());
        addCategories(response.getFemale());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            names.add(categories.get(i).getName());
            // Matches by the id's decimal string, e.g. a stored "3,12" preselects the categories
            // with ids 3 and 12.
            if (stored.contains(String.valueOf(categories.get(i).getId()))) {
                selected.add(i);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_preference_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setActivated(selected.contains(position)); // the grid resets the selected state as it lays out
                return view;
            }
        };
        mPreferenceGrid.setAdapter(adapter);
        updateConfirm();
    }

    /**
     * A null list adds nothing; an id already listed (in both lists) is shown once.
     */
    private void addCategories(List<BookSortBean> list) {
        if (list == null) {
            return;
        }
        for (BookSortBean bean : list) {
            boolean listed = false;
            for (BookSortBean category : categories) {
                // Scans the whole list rather than stopping at the first match; e.g. an id 7 in
                // both lists is kept once, at its position in the male list.
                listed |= category.getId() == bean.getId();
            }
            if (!listed) {
                categories.add(bean);
            }
        }
    }

    /**
     * A load failure only shows a toast; the grid stays empty and confirm stays disabled.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        ToastUtils.showToastResAsync(R.string.preference_load_failed);
    }

    private void updateConfirm() {
        mConfirm.setEnabled(!selected.isEmpty());
    }

    @OnClick(R.id.preference_back)
    protected void onBack() {
        finish();
    }

    @OnClick(R.id.preference_confirm)
    protected void onConfirm() {
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        // Walking categories in order, rather than the HashSet, makes the id order follow the
        // grid, e.g. picks at indices 4 and 1 with ids 20 and 9 give "9,20".
        for (int i = 0; i < categories.size(); i++) {
            if (selected.contains(i)) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(categories.get(i).getId());
            }
        }
        String categories = ids.toString();
        // Disabling confirm blocks a second request while the first is running; onSaveError
        // re-enables it.
        mConfirm.setEnabled(false);
        addDisposable(ModulationRepository.getInstance()
                .upgradeUserInterestTagInfo(categories)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onSaved(categories), this::onSaveError));
    }

    private void onSaved(String categories) throws Exception {
        // The choice is stored locally only after the server accepted it, so a failed request
        // leaves the old preference in place.
        PrefsHelper.getInstance().putString(KEY_INTEREST_TAG, categories);
        // Same card refresh SexChoiceActivity asks for after a new choice.
        RxBus.getInstance().post(new OperateCardEvent.Builder().setOperation(0)
                .setTemplateId("010000800100000000")
                .build());
        finish();
    }

    private void onSaveError(Throwable throwable) throws Exception {
        // The choice is kept on screen so it can be sent again.
        ToastUtils.showToastResAsync(R.string.preference_save_failed);
        updateConfirm();
    }
}
