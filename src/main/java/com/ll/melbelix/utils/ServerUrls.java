/*
 * Builds the server hosts and web page addresses the app opens, each getter choosing between a
 * production and a test value through busyIsP. Because busyIsP returns true, every getter returns
 * the production form built from API_HOST or CONF_HOST. Both hosts read the same system property
 * once, when the class loads, so setting it later has no effect, and when it is set, API and
 * config requests go to one server.
 */
package com.ll.melbelix.utils;

/**
 * App内使用的服务器地址
 * 正式环境与测试环境通过三目运算符切换
 */
public class ServerUrls
{
    // 始终使用正式环境
    private static boolean busyIsP()
    {
        // Returning false here would switch every getter to the test hosts at once.
        return true;
    }

    /**
     * Set to "http://host:port" (no trailing slash) to point the API and config hosts at another server, such as the
     * stand-in backend on this machine; without it the app keeps its own hosts.
     */
    public static final String HOST_PROPERTY = "ftreade.api.host";

    //API域名
    public static final String API_HOST = System.getProperty(HOST_PROPERTY, "https://api.novel-reader.example");

    //测试环境域名
    public static final String TEST_HOST = "http://test.novel-reader.example";
    // 测试环境 https 域名
    public static final String TEST_HOST_HTTPS = "https://test.novel-reader.example";
    // 配置接口域名
    public static final String CONF_HOST = System.getProperty(HOST_PROPERTY, "https://conf.novel-reader.example");
    // 测试环境配置接口域名
    public static final String TEST_CONF_HOST = "http://test.conf.novel-reader.example";

    public static String getApiHost()
    {
        // Hosts carry no trailing slash, so every path appended in this class starts with "/".
        return busyIsP() ? API_HOST : TEST_HOST;
    }

    /**
     * 用户协议
     *
     * @return url
     */
    public static String getUserPolicyUrl()
    {
        // Production and test differ in the page name here, with the hn_ prefix only on
        // production, not just in the host.
        return busyIsP() ? (API_HOST + "/hn_user_policy.html") : (TEST_HOST + "/user_policy.html");
    }

    /**
     * 隐私协议
     *
     * @return url
     */
    public static String getPrivacyProtocolUrl()
    {
        return busyIsP() ? (API_HOST + "/hn_protocol.html") : (TEST_HOST + "/protocol.html");
    }

    /**
     * Delegates, so both names always give the same address.
     */
    public static String getProtocolUrl()
    {
        return getPrivacyProtocolUrl();
    }

    /**
     * 我的钱包
     */
    public static String getCashOutUrl()
    {
        return busyIsP() ? (API_HOST + "/cashOut.html?curpage=pocmoney") :
                (TEST_HOST + "/cashOut.html?curpage=pocmoney");
    }

    /**
     * 帮助
     */
    public static String getHelpUrl()
    {
        return busyIsP() ? (API_HOST + "/help.html") : (TEST_HOST + "/help.html");
    }

    /**
     * 帮助与反馈
     */
    public static String getFeedbackUrl()
    {
        // Unlike the user and privacy pages, the feedback page keeps the hn_ name on both hosts.
        return busyIsP() ? (API_HOST + "/hn_feedback.html") : (TEST_HOST + "/hn_feedback.html");
    }

    /**
     * web 福利中心
     */
    public static String getWelfareCenterUrl()
    {
        return busyIsP() ? (API_HOST + "/welfareCenter.html") : (TEST_HOST + "/welfareCenter.html");
    }

    /**
     * 我的金币
     */
    public static String getMyCoinUrl()
    {
        return busyIsP() ? (API_HOST + "/myCoin.html") : (TEST_HOST + "/myCoin.html");
    }

    /**
     * 我的现金券
     */
    public static String getMyCouponUrl()
    {
        return busyIsP() ? (API_HOST + "/myCoupon.html") : (TEST_HOST + "/myCoupon.html");
    }

    /**
     * 裂变礼金
     */
    public static String getFissionUrl()
    {
        return busyIsP() ? (API_HOST + "/fission.html") : (TEST_HOST + "/fission.html");
    }

    /**
     * 新人礼品
     */
    public static String getNewGiftUrl()
    {
        return busyIsP() ? (API_HOST + "/newgift.html") : (TEST_HOST + "/newgift.html");
    }

    /**
     * 举报
     */
    public static String getNovelReportUrl()
    {
        return busyIsP() ? (API_HOST + "/novel_report.html") : (TEST_HOST + "/novel_report.html");
    }

    /**
     * 成为书院会员
     */
    public static String getMemberUrl()
    {
        return busyIsP() ? (API_HOST + "/member.html") : (TEST_HOST + "/member.html");
    }

    /**
     * 发现-主题-详情
     */
    public static String getBookFlowUrl()
    {
        return busyIsP() ? (API_HOST + "/bookflow.html") : (TEST_HOST + "/bookflow.html");
    }

    /**
     * 下架书籍推荐
     */
    public static String getOffShelfUrl()
    {
        return busyIsP() ? (API_HOST + "/off_shelf.html") : (TEST_HOST + "/off_shelf.html");
    }

    /**
     * 读完奖励提醒
     */
    public static String getBookEndTipUrl()
    {
        return busyIsP() ? (API_HOST + "/bookEndTip.html") : (TEST_HOST + "/bookEndTip.html");
    }

    /**
     * 配置接口
     */
    public static String getConfigHost()
    {
        // Config requests use CONF_HOST, which points at the same server as API_HOST whenever the
        // host property is set.
        return busyIsP() ? CONF_HOST : TEST_CONF_HOST;
    }

    /**
     * 注销说明页面
     */
    public static String getWriteOffAccountUrl()
    {
        return busyIsP() ? (API_HOST + "/writeoffAccount.html") : (TEST_HOST + "/writeoffAccount.html");
    }

    /**
     * 分享页面，需要拼接具体的book id
     */
    public static String getBookShareUrl()
    {
        // The result ends in "book_id=", so the caller appends the id directly; an id of 123 gives
        // ".../book_share.html?book_id=123".
        return busyIsP() ? (API_HOST + "/book_share.html?book_id=") :
                TEST_HOST + "/book_share.html?book_id=";
    }

    /**
     * VIP动态分享页面
     */
    public static String getVipShareUrl()
    {
        // Only this getter uses TEST_HOST_HTTPS for its test branch; both branches carry the fixed
        // query target=detail&auth=1.
        return busyIsP() ? (API_HOST + "/vipshare_homeshare.html?target=detail&auth=1") :
                TEST_HOST_HTTPS + "/vipshare_homeshare.html?target=detail&auth=1";
    }

}
