/*
 * Removes, in place, each entry in the given list whose template id equals the first id literal
 * (ignoring case), when it has no items, or when its first item's id equals the second literal and
 * it has fewer than 10 items.
 */
package com.ll.melbelix.modulation.filters;

import android.support.annotation.NonNull;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;

import java.util.ArrayList;
import java.util.List;

/**
 排行榜过滤器，当排行榜为空或内容少于10条时将其移除
 */
public class RankCardFilter implements ITemplateBaseFilter {
    @Override
    public void processFilter(@NonNull List<TemplateBase> originalList) {
        // Matches are collected here and removed after the loop, because removing from the list
        // inside the for-each would throw ConcurrentModificationException.
        List<TemplateBase> retList = new ArrayList<>();
        for (TemplateBase templateBase : originalList) {
            if ("010000703400000000".equalsIgnoreCase(templateBase.getTemplateId())) {
                List<TemplateBase> items = templateBase.getItems();
                if (items == null || items.size() == 0) {
                    retList.add(templateBase);
                } else {
                    String firstTemId = items.get(0).getTemplateId();
                    // For example, an entry with 9 items led by the second id is removed, but one
                    // with 10 stays. If the first item has any other id, the entry stays whatever
                    // its size.
                    if ("010000703400007110".equalsIgnoreCase(firstTemId) && items.size() < 10) {
                        retList.add(templateBase);
                    }
                }
            }
        }

        originalList.removeAll(retList);
    }
}
