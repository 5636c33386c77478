package com.ll.melbelix.ui.selection.rule;

import java.util.Set;

abstract class SelectionRule {

    Set<Integer> selected;

    /**
     * Keeps the set so subclasses edit it in place; a contained index goes to onDeselect, any
     * other to onSelect.
     */
    final boolean apply(Set<Integer> currentSelections, Integer toChange) {
        selected = currentSelections;
        if (currentSelections.contains(toChange)) {
            return onDeselect(toChange);
        } else {
            return onSelect(toChange);
        }
    }

    /**
     * 选中选项时应用的规则。
     *
     * @param toSelect 元素选项
     * @return true 选择项同步保存；false 选择项不保存。
     */
    protected abstract boolean onSelect(Integer toSelect);

    /**
     * 取消选项时应用的规则。
     *
     * @param toDeselect 元素选项
     * @return true 选择项同步保存；false 选择项不保存。
     */
    protected abstract boolean onDeselect(Integer toDeselect);

}
