/*
 * When the stored preference "user_interest_tag_set" is true, removes every TemplateCard7121 entry
 * from the given list in place; otherwise the list is left untouched.
 */
package com.ll.melbelix.modulation.filters;

import android.support.annotation.NonNull;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7121;
import com.ll.melbelix.utils.PrefsHelper;

import java.util.Iterator;
import java.util.List;

/**
 用户已设置兴趣标签时，移除兴趣标签设置卡片
 */
public class UserInterestSettingCardFilter implements ITemplateBaseFilter {
    @Override
    public void processFilter(@NonNull List<TemplateBase> originalList) {
        boolean hasSetted = PrefsHelper.getInstance().getBoolean2("user_interest_tag_set", false);
        if (hasSetted) {
            Iterator<TemplateBase> iterator = originalList.iterator();
            while (iterator.hasNext()) {
                TemplateBase templateBase = iterator.next();
                if (templateBase instanceof TemplateCard7121) {
                    // Removal goes through the iterator, because calling remove on the list during
                    // iteration would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }
}
