/*
 * Builds the fixed-width string ids that the template and container factories turn into class
 * names, and supplies the pattern that separates card ids from item ids. Every builder starts with
 * a two-digit source code. Appstore ids then carry an eight-digit type and an eight-digit item,
 * while apull and news ids use four-digit fields padded with zeros to eighteen characters.
 */
package com.ll.melbelix.modulation.utils;

import java.util.regex.Pattern;

/**
 * Comment: id生成类
 */
public class IdGenerator {
    /**
     * appstore标识
     */
    public static final int TEMPLATE_SOURCE_APPSTORE = 1;

    /**
     * 非聚合推广标识
     */
    public static final int TEMPLATE_SOURCE_APULL = 2;

    /**
     * 资讯标识
     */
    public static final int TEMPLATE_SOURCE_NEWS = 3;

    /**
     * 非聚合推广协议类型：APP
     */
    public static final int APULL_PROTOCOL_TYPE_APP = 1;
    /**
     * 非聚合推广协议类型：LPT
     */
    public static final int APULL_PROTOCOL_TYPE_MV = 2;

    /**
     * 资讯协议类型：资讯
     */
    public static final int NEWS_PROTOCOL_TYPE_NEWS = 1;
    /**
     * 资讯协议类型：媒体号
     */
    public static final int NEWS_PROTOCOL_TYPE_MEDIA = 2;
    /**
     * 资讯协议类型：相关内容图片类型
     */
    public static final int NEWS_PROTOCOL_TYPE_RELATE_IMAGE = 3;
    /**
     * 资讯协议类型：相关内容新闻类型
     */
    public static final int NEWS_PROTOCOL_TYPE_RELATE_NEWS = 4;
    /**
     * 资讯协议类型：相关内容下载/小说类型
     */
    public static final int NEWS_PROTOCOL_TYPE_RELATE_VIDEO = 5;
    /**
     * 资讯协议类型：天气
     */
    public static final int NEWS_PROTOCOL_TYPE_WEATHER = 6;

    private static Pattern sPattern;

    /**
     * For example, type 8001 and id 7108 give "01" + "00008001" + "00007108" =
     * "010000800100007108". A value wider than its field makes the id longer rather than being
     * cut.
     */
    public static String buildAppstoreTemplateId(int type, int id) {
        return String.format("%02d", TEMPLATE_SOURCE_APPSTORE) + String.format("%08d", type) + String.format("%08d", id);
    }

    /**
     * Produces exactly the same string as buildAppstoreTemplateId, so for appstore content the
     * template id and the container id are equal.
     */
    public static String buildAppstoreContainerId(int type, int id) {
        return String.format("%02d", TEMPLATE_SOURCE_APPSTORE) + String.format("%08d", type) + String.format("%08d", id);
    }

    public static String buildApullTemplateId(int type) {
        return String.format("%02d", TEMPLATE_SOURCE_APULL) + String.format("%04d", type) + "000000000000";
    }

    public static String buildNewsTemplateId(int type) {
        return String.format("%02d", TEMPLATE_SOURCE_NEWS) + String.format("%04d", type) + "000000000000";
    }

    public static String buildApullContainerId(int type, int id) {
        return String.format("%02d", TEMPLATE_SOURCE_APULL) + String.format("%04d", type) + String.format("%04d", id) + "00000000";
    }

    public static String buildNewsContainerId(int type, int id) {
        return String.format("%02d", TEMPLATE_SOURCE_NEWS) + String.format("%04d", type) + String.format("%04d", id) + "00000000";
    }

    /**
     * Compiled on first use. A match means source 01 with an all-zero item part, which both define
     * classes treat as a card id.
     */
    public static Pattern getIdPattern() {
        if (sPattern == null) {
            sPattern = Pattern.compile("01[0-9]{8}00000000");
        }
        return sPattern;
    }
}
