/*
 * Resolves container ids to container and view class names. Card ids keep their type digits, while
 * item ids go through the ITEM_2_VIEW_TYPE table, which lets several ids share one view type.
 */
package com.ll.melbelix.modulation.view;

import com.ll.melbelix.modulation.utils.IdGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Comment: 关系映射表
 */
public final class ContainerDefine {

    /**
     * Keys are appstore ids made of "01", an eight-digit card type and an eight-digit item type;
     * values are the number appended to the item class names. The table's size also sets
     * ContainerFactory's cache capacity.
     */
    public static final Map<String, Integer> ITEM_2_VIEW_TYPE = new HashMap<>();

    static {
        // 频道
        ITEM_2_VIEW_TYPE.put("010000271100002710", 271000);
        ITEM_2_VIEW_TYPE.put("010000272100002720", 272000);
        //  书城
        ITEM_2_VIEW_TYPE.put("010000701000007100", 710000);
        // These book-store cards all use item 7100 and map to the same view type, 710000.
        ITEM_2_VIEW_TYPE.put("010000703000007100", 710000);
        ITEM_2_VIEW_TYPE.put("010000702000007100", 710000);
        ITEM_2_VIEW_TYPE.put("010000702000007101", 710100);
        ITEM_2_VIEW_TYPE.put("010000702200007101", 710100);
        ITEM_2_VIEW_TYPE.put("010000702300007101", 710100);

        ITEM_2_VIEW_TYPE.put("010000702100007100", 710200);
        ITEM_2_VIEW_TYPE.put("010000712100002730", 273000);
        ITEM_2_VIEW_TYPE.put("010000706000002205", 220500);

        ITEM_2_VIEW_TYPE.put("010000721000007103", 710300);
        ITEM_2_VIEW_TYPE.put("010000702700007104", 710400);
        ITEM_2_VIEW_TYPE.put("010000702800007105", 710500);
        ITEM_2_VIEW_TYPE.put("010000702900007106", 710600);
        ITEM_2_VIEW_TYPE.put("010000707000007107", 710700);

        ITEM_2_VIEW_TYPE.put("010000800000008011", 801100); // 频道: 拆分到item模块的不规则卡片
        ITEM_2_VIEW_TYPE.put("010000800100007108", 710800); // 频道: 书籍流派
        ITEM_2_VIEW_TYPE.put("010000800100002730", 273000); // 频道: 大卡图片广告 高宽可变
        ITEM_2_VIEW_TYPE.put("010000800200007109", 710900); // 频道: 书籍分类界面

        ITEM_2_VIEW_TYPE.put("010000703400007110", 711000); // 频道: 书城聚合-榜单-作者作品

    }

    /**
     * A card id such as "010000800200000000" gives ContainerCard8002 from characters 6 to 9. An
     * item id gives ContainerItem plus its table value; for example, "010000800200007109" gives
     * ContainerItem710900.
     */
    public static String buildClassName(String id) {
        Matcher matcher = IdGenerator.getIdPattern().matcher(id);
        if (matcher.find()) {
            return "com.ll.melbelix.modulation.view.impl.ContainerCard" + id.substring(6, 10);
        } else {
            // An id missing from the table yields the suffix "null", so loading the class fails
            // and ContainerFactory.build falls back to ContainerCardEmpty.
            return "com.ll.melbelix.modulation.view.impl.ContainerItem" + String.valueOf(ITEM_2_VIEW_TYPE.get(id));
        }
    }

    /**
     * Uses the same card/item split as buildClassName, but produces ContainerCardViewBase and
     * ContainerItemViewBase names.
     */
    public static String buildViewClassName(String id) {
        Matcher matcher = IdGenerator.getIdPattern().matcher(id);
        if (matcher.find()) {
            return "com.ll.melbelix.modulation.view.impl.ContainerCardViewBase" + id.substring(6, 10);
        } else {
            return "com.ll.melbelix.modulation.view.impl.ContainerItemViewBase" + String.valueOf(ITEM_2_VIEW_TYPE.get(id));
        }
    }
}
