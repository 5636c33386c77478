/*
 * Picks a selection rule by how many options are selected and applies it, returning whether the
 * toggled index ends up selected; rules are created once by reflection and cached.
 */
package com.ll.melbelix.ui.selection.rule;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SelectionValidator {

    /**
     * Shared across calls, so each rule's selected field points at the set it was last applied to.
     */
    private static final Map<Class<? extends SelectionRule>, SelectionRule> rules = new HashMap<>(4);

    /**
     * 根据当前选项数量选择规则并应用
     *
     * @param currentSelections 当前选项列表
     * @param index             索引
     * @return 该选项此后是否处于选中状态
     */
    public static boolean validate(@NonNull Set<Integer> currentSelections, int index) {
        int size = currentSelections.size();
        SelectionRule rule;
        // With {2} selected, toggling 2 uses AtLeastRule and stays true; with five selected, a new
        // index uses AtMostRule and gives false; other sizes simply toggle.
        if (size == 1) {
            rule = getRule(AtLeastRule.class);
        } else if (size == 5) {
            rule = getRule(AtMostRule.class);
        } else {
            rule = getRule(ToggleRule.class);
        }
        return rule.apply(currentSelections, index);
    }

    private static <T extends SelectionRule> SelectionRule getRule(Class<T> clazz) {
        SelectionRule rule = rules.get(clazz);
        if (rule == null) {
            try {
                rule = clazz.newInstance();
                rules.put(clazz, rule);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return rule;
    }

}
