/*
 * Keeps the last selected option: a deselect shows a toast and returns true, leaving it selected;
 * selecting is inherited from ToggleRule.
 */
package com.ll.melbelix.ui.selection.rule;

import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

/**
 * <p>该规则不允许取消选择所有选项。
 * <p>此规则在才只有一个选项时起作用。
 */
class AtLeastRule extends ToggleRule {

    @Override
    protected boolean onDeselect(Integer toDeselect) {
        ToastUtils.showToastResAsync(R.string.preference_at_least_toast);
        return true;
    }

}
