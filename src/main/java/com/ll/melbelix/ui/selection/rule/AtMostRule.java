/*
 * Blocks a sixth selection: selecting shows a toast and returns false without adding; deselecting
 * inherits ToggleRule's removal.
 */
package com.ll.melbelix.ui.selection.rule;

import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

/**
 * <p>该规则不允许同时勾选多于五个选项。
 * <p>此规则在五个选项都打钩时起作用。
 */
class AtMostRule extends ToggleRule {

    @Override
    protected boolean onSelect(Integer toSelect) {
        ToastUtils.showToastResAsync(R.string.preference_at_most_toast);
        return false;
    }

}
