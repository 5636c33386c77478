/*
 * Maps an 18-character template id to an implementation class name: ids matching the card pattern
 * use the card type's last four digits, other ids use the item's last four digits plus "00".
 */
package com.ll.melbelix.modulation.protocol;

import com.ll.melbelix.modulation.utils.IdGenerator;

import java.util.regex.Matcher;

/**
 * Comment: 关系映射表
 */
public final class TemplateDefine {

    public static String buildClassName(String id) {
        Matcher matcher = IdGenerator.getIdPattern().matcher(id);
        if (matcher.find()) {
            return "com.ll.melbelix.modulation.protocol.impl.TemplateCard" + id.substring(6, 10);
        } else {
            return "com.ll.melbelix.modulation.protocol.impl.TemplateItem" + id.substring(14, 18) + "00";
        }
    }

}
