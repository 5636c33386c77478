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
import com.ll.melbelix.modulation.event.OperateCardEvent;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.ui.selection.rule.SelectionValidator;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reading-preference screen (gotoPreferenceConfig route): the user picks one to five interest
 * categories (SelectionValidator rules), which are sent to /Gender/category and kept as the
 * "user_interest_tag_init" preference, as comma-separated category ids like SexChoiceActivity
 * stores them. The category ids and names come from the arrays preference_category_ids/_names.
 */
public class PreferenceChoiceActivity extends BaseRxActivity {

    private static final String KEY_INTEREST_TAG = "user_interest_tag_init";

    @BindView(R.id.preference_grid)
    GridView mPreferenceGrid;
    @BindView(R.id.preference_confirm)
    TextView mConfirm;

    private int[] categoryIds;
    private String[] categoryNames;
    /**
     * Indices into categoryIds; SelectionValidator edits it in place.
     */
    private final Set<Integer> selected = new HashSet<>();

    @Override
    protected int getContentId() {
        return R.layout.activity_preference_choice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        categoryIds = getResources().getIntArray(R.array.preference_category_ids);
        categoryNames = getResources().getStringArray(R.array.preference_category_names);
        // The stored choice ("default" after a skip) preselects the categories it names.
        Set<String> stored = new HashSet<>(Arrays.asList(
                PrefsHelper.getInstance().getString(KEY_INTEREST_TAG).split(",")));
        for (int i = 0; i < categoryIds.length; i++) {
            if (stored.contains(String.valueOf(categoryIds[i]))) {
                selected.add(i);
            }
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_preference_choice,
                Arrays.asList(categoryNames).subList(0, Math.min(categoryNames.length, categoryIds.length))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setSelected(selected.contains(position));
                return view;
            }
        };
        mPreferenceGrid.setAdapter(adapter);
        mPreferenceGrid.setOnItemClickListener((parent, view, position, id) -> {
            view.setSelected(SelectionValidator.validate(selected, position));
            updateConfirm();
        });
        updateConfirm();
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
        for (int i = 0; i < categoryIds.length; i++) {
            if (selected.contains(i)) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(categoryIds[i]);
            }
        }
        String categories = ids.toString();
        mConfirm.setEnabled(false);
        addDisposable(ModulationRepository.getInstance()
                .upgradeUserInterestTagInfo(categories)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onSaved(categories), this::onSaveError));
    }

    private void onSaved(String categories) throws Exception {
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
