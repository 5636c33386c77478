/*
 * Default rule: selecting adds the index and returns true, deselecting removes it and returns
 * false, so the result is the new state.
 */
package com.ll.melbelix.ui.selection.rule;

/**
 * <p>切换选项时就更改选項。
 */
class ToggleRule extends SelectionRule {

    @Override
    protected boolean onSelect(Integer toSelect) {
        selected.add(toSelect);
        return true;
    }

    @Override
    protected boolean onDeselect(Integer toDeselect) {
        selected.remove(toDeselect);
        return false;
    }

}
