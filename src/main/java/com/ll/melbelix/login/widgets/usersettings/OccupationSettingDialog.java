/*
 * Loads the occupation map on an IO thread when the view is created and delivers it to
 * showOccupations on the main thread. That method splits the map into parallel lists of ids and
 * names. A tap looks up the id at the tapped position, parses it to an Integer and reports it
 * together with the name. The dialog then closes. The ids list and the shown items must stay in
 * the same order.
 */
package com.ll.melbelix.login.widgets.usersettings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.ll.melbelix.login.model.remote.AccountRepository;
import com.ll.melbelix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置职业弹窗: lists the occupations from the server's occupation map (id to name, in the server's
 * order) and reports the tapped one as a Pair of its id and name.
 */
public class OccupationSettingDialog extends AbstractUserSettingsListDialog<Pair<Integer, String>, Integer> {

    /**
     * Holds the occupation id for each shown name, at the same index.
     */
    private final List<String> ids = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        addDisposable(AccountRepository.getInstance().getOccupationMap()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showOccupations, LogUtils::error));
    }

    private void showOccupations(Map<String, String> occupations) {
        // Cleared first so that a second load does not append new ids behind the old ones and
        // shift every position.
        ids.clear();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> entry : occupations.entrySet()) {
            ids.add(entry.getKey());
            names.add(entry.getValue());
        }
        setItems(names.toArray(new String[0]));
    }

    @NonNull
    @Override
    public String[] getItems() {
        // Filled in by showOccupations once the map has loaded.
        return new String[0];
    }

    @Override
    public void onItemClick(final int position, final String[] items) {
        // Checks both arrays, since items and ids could differ in length. A non-numeric id, such
        // as "a1", is only logged and nothing is reported. Either way the dialog is dismissed.
        if (position >= 0 && position < items.length && position < ids.size()) {
            try {
                notifyResult(new Pair<>(Integer.valueOf(ids.get(position)), items[position]));
            } catch (NumberFormatException e) {
                LogUtils.error(e);
            }
        }
        dismiss();
    }
}
