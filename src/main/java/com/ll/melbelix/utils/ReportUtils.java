/*
 * Links app screens and events to a statistics SDK. One static table maps activity and fragment
 * class names to short page keys, and another maps web page URLs to keys. The activity and
 * fragment lifecycle hooks pass those keys on, the fragment ones reporting page start and end
 * through onPageStart and onPageEnd. The map-based count methods add the user's account, current
 * and previous page, a process-wide unique id and channel ids to the parameters before sending
 * them. init configures the SDK's storage, logging and channel data.
 */
package com.ll.melbelix.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.fragment.BookDetailBriefIntroFragment;
import com.ll.melbelix.bookdetail.fragment.BookDetailCatalogueFragment;
import com.ll.melbelix.booksearch.activity.SearchActivity;
import com.ll.melbelix.bookstore.fragments.GenderFragment;
import com.ll.melbelix.bookstore.fragments.RecommendFragment;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.activity.UserLoginNewActivity;
import com.ll.melbelix.login.activity.UserPhoneBindActivity;
import com.ll.melbelix.login.activity.UserSettingsActivity;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.model.bean.BookCpBean;
import com.ll.melbelix.model.config.ChannelManager;
import com.ll.melbelix.ui.activity.AboutUsActivity;
import com.ll.melbelix.ui.activity.CategoryActivity;
import com.ll.melbelix.ui.activity.NoticeActivity;
import com.ll.melbelix.ui.activity.PreferenceChoiceActivity;
import com.ll.melbelix.ui.activity.RankActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.activity.ReadHistory;
import com.ll.melbelix.ui.activity.SexChoiceActivity;
import com.ll.melbelix.ui.activity.SplashActivity;
import com.ll.melbelix.ui.activity.StartProxyActivity;
import com.ll.melbelix.ui.fragment.BookShelfFragment;
import com.ll.melbelix.ui.fragment.MyFragment;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.a_2;
import com.qihoo.sdk.report.b_2;
import com.qihoo.sdk.report.common.d;
import com.qihoo.sdk.report.common.g;
import com.qihoo.sdk.report.common.m;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {
    /**
     * Neither page field is assigned in this class; count falls back to them when the params lack
     * curpage or prepage.
     */
    public static String sCurrPage = ""; //记录当前页面名称
    public static String sLastPage = ""; //记录前一页面名称
    /**
     * Keyed by fully qualified class name; several screens share the key library, and any class
     * absent from the map yields a null page key.
     */
    public static Map<String, String> sPageMap = new HashMap<String, String>();
    /**
     * Keyed by the URLs ServerUrls returns when this class loads, and not read within this class;
     * the new-gift URL maps to an empty key.
     */
    public static Map<String, String> sWebPageMap;
    public static String sCurrentBookStoreCategory = "";

    static {
        //firstpage:splash
        sPageMap.put(SplashActivity.class.getName(), "firstpage");

        //readpre:preference
        sPageMap.put(PreferenceChoiceActivity.class.getName(), "readpre");

        //selectpage:男女生选择
        sPageMap.put(SexChoiceActivity.class.getName(), "selectpage");

        //bookrack:bookshelf
        sPageMap.put(BookShelfFragment.class.getName(), "bookrack");

        //fictioninfo:bookdetailbrief
        sPageMap.put(BookDetailBriefIntroFragment.class.getName(), "fictioninfo");

        //directory:bookdetailcatalogue
        sPageMap.put(BookDetailCatalogueFragment.class.getName(), "directory");

        //library:bookstore recommend
        sPageMap.put(RecommendFragment.class.getName(), "library");

        //library:男女生频道
        sPageMap.put(GenderFragment.class.getName(), "library");

        //library:RankList
        sPageMap.put(RankActivity.class.getName(), "library");

        //library:分类
        sPageMap.put(CategoryActivity.class.getName(), "library");

        //personal
        sPageMap.put(MyFragment.class.getName(), "personal");

        //recread:readhistory
        sPageMap.put(ReadHistory.class.getName(), "recread");

        //aboutus
        sPageMap.put(AboutUsActivity.class.getName(), "aboutus");

        //register
        sPageMap.put(UserLoginNewActivity.class.getName(), "register");

        //reader
        sPageMap.put(ReadActivity.class.getName(), "reader");

        //search
        sPageMap.put(SearchActivity.class.getName(), "search");

        //perdata
        sPageMap.put(UserSettingsActivity.class.getName(), "perdata");

        //bindphone
        sPageMap.put(UserPhoneBindActivity.class.getName(), "bindphone");

        //startproxy
        sPageMap.put(StartProxyActivity.class.getName(), "startproxy");

        //notice
        sPageMap.put(NoticeActivity.class.getName(),"notice");

        //H5 html路径
        sWebPageMap = new HashMap<String, String>();
        sWebPageMap.put(ServerUrls.getHelpUrl(),"helpfeed");
        sWebPageMap.put(ServerUrls.getWelfareCenterUrl(),"welfare");
        sWebPageMap.put(ServerUrls.getMyCoinUrl(),"myfishcoin");
        sWebPageMap.put(ServerUrls.getMyCouponUrl(),"myfishcou");
        sWebPageMap.put(ServerUrls.getFissionUrl(),"share");
        sWebPageMap.put(ServerUrls.getNewGiftUrl(),"");
        sWebPageMap.put(ServerUrls.getBookFlowUrl(),"discover");
        sWebPageMap.put(ServerUrls.getOffShelfUrl(),"dropbook");
    }

    /**
     * Created lazily by genUniqueId on the first count or countForWebView call that needs it, then
     * reused for every later event in the process.
     */
    private static String sUniqueId;

    /**
     * 获取Activity类名对应的上报数据的统计键值；
     */
    public static String getPageField(Activity activity) {
        // Returns null for unmapped classes; lookup uses the runtime class name, so a subclass of
        // a mapped screen gets no key.
        return sPageMap.get(activity.getClass().getName());
    }

    /**
     * 获取Fragment类名对应的上报数据的统计键值；
     */
    public static String getPageField(Fragment fragment) {
        return sPageMap.get(fragment.getClass().getName());
    }

    /**
     * 获取Fragment类名对应的上报数据的统计键值；
     */
    public static String getPageField(android.support.v4.app.Fragment fragment) {
        return sPageMap.get(fragment.getClass().getName());
    }

    /**
     * Runs three independent try blocks, so a failure in one does not stop the next; the first two
     * swallow exceptions without logging, the third logs them.
     */
    public static void init(final Context context) {
        try {
            Field field = QHDevice.class.getDeclaredField("");
            field.setAccessible(true);
            field.set(QHDevice.class, ".ftreader");
        } catch (Exception e) {
        }

        try {
            g.g = ".ftreader/sdk/persistence";
            // 将统计SDK的日志文件放到应用目录下
            Field field2 = d.class.getDeclaredField("");
            field2.setAccessible(true);
            m.a(m.a(m.c(context), ".ftreader/log"));
            String cBasePath = m.c(context);
            long timeDay = g.g(context);
            String fileName = ".ftreader/log/" + timeDay + ".txt";
            String filep = m.a(cBasePath, fileName);
            field2.set(d.class, filep);

        } catch (Exception e) {
        }
        try {
            a_2.a(context, "");
            a_2.d(true);
            a_2.a(new b_2("http://p.s.stats.example", "http://sdk.s.stats.example"));
            JSONObject mTongjiObject = new JSONObject();
            try {
                // A channel cpid of default is reported as 1; count applies the same mapping to
                // every map-based event.
                if ("default".equals(ChannelManager.getInstance().getCpid())) {
                    mTongjiObject.put("cpid", "1");
                } else {
                    mTongjiObject.put("cpid", ChannelManager.getInstance().getCpid());
                }
            } catch (JSONException e) {
            }
            QHStatAgent.f(context, mTongjiObject.toString());
            QHStatAgent.a(context);
            QHStatAgent.h(context, String.valueOf(com.ll.melbelix.utils.ChannelManager.getChannelId(App.getContext())));
            QHStatAgent.i(context);
            QHStatAgent.c(context);
            // 忽略RxJava未处理的异常
            RxJavaPlugins.setErrorHandler(e1 -> {});
        } catch (Throwable e) {
            LogUtils.error(e);
        }
    }

    /**
     * FragmentActivity subclasses skip the activity-level page call, leaving page keys for screens
     * inside them to the fragment overloads; an unmapped activity passes a null key.
     */
    public static void onResume(Activity activity) {
        QHStatAgent.e(activity);
        if (!(activity instanceof FragmentActivity)) {
            QHStatAgent.d(activity, getPageField(activity));
        }
    }

    /**
     * Mirrors onResume, with the same FragmentActivity exclusion for the page call.
     */
    public static void onPause(Activity activity) {
        QHStatAgent.d(activity);
        if (!(activity instanceof FragmentActivity)) {
            QHStatAgent.e(activity, getPageField(activity));
        }
    }

    /**
     * Uses the fragment's host activity as the Context, which is null if the fragment is not
     * attached.
     */
    public static void onResume(Fragment fragment) {
        onPageStart(fragment.getActivity(), getPageField(fragment));//上报页面开始时间
    }

    public static void onResume(android.support.v4.app.Fragment fragment) {
        onPageStart(fragment.getActivity(), getPageField(fragment));//上报页面开始时间
    }

    public static void onPause(android.support.v4.app.Fragment fragment) {
        onPageEnd(fragment.getActivity(), getPageField(fragment));//上报页面结束时间
    }

    public static void onPause(Fragment fragment) {
        onPageEnd(fragment.getActivity(), getPageField(fragment));//上报页面结束时间
    }


    private static void onPageStart(Context context, String fieldName) {
        QHStatAgent.d(context, fieldName);
    }

    private static void onPageEnd(Context context, String fieldName) {
        QHStatAgent.e(context, fieldName);
    }

    /**
     * The plain and int-valued overloads go straight to the SDK without the user, page and cpid
     * attributes that the map overloads add.
     */
    public static void count(@NonNull Context context, @NonNull String eventId) {
        QHStatAgent.b(context, eventId);
    }

    public static void count(@NonNull Context context, @NonNull String eventId, int value) {
        QHStatAgent.a(context, eventId, value);
    }

    /**
     * Wraps the single pair in a new HashMap so it gets the same enrichment as the map overload.
     */
    public static void count(Context context, @NonNull String eventId, @NonNull String key, @NonNull String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        count(context, eventId, map);
    }

    /**
     * Unlike the string-valued pair overload, this one skips all enrichment.
     */
    public static void count(Context context, @NonNull String eventId, @NonNull String key, int value) {
        QHStatAgent.a(context, eventId, key, value);
    }

    /**
     * Mutates the caller's map: register_id, register_type, uniqueid and cpid are always
     * overwritten, while curpage and prepage are filled only when missing or empty. Example:
     * params holding curpage=reader keep reader but get prepage set to sLastPage.
     */
    public static void count(Context context, @NonNull String eventId, @NonNull HashMap<String, String> params) {
        appendUserAttrs(params);
        //默认上报当前页面和前一页面
        if (TextUtils.isEmpty(params.get("curpage"))) {
            params.put("curpage", sCurrPage);
        }

        if (TextUtils.isEmpty(params.get("prepage"))) {
            params.put("prepage", sLastPage);
        }

        if (TextUtils.isEmpty(sUniqueId)) {
            sUniqueId = genUniqueId();
        }

        params.put("uniqueid", sUniqueId);

        //cpid
        params.put("cpid", "default".equals(ChannelManager.getInstance().getCpid()) ? "1" : ChannelManager.getInstance().getCpid());
        //上报版权方id
        BookCpBean bookCpBean = ChannelManager.getInstance().getBookCp();
        if (eventId.startsWith("reader") && bookCpBean != null) {
            //版权方id
            params.put("b_cpid", "default".equals(bookCpBean.getCopyrightCpId()) ? "1" : bookCpBean.getCopyrightCpId());
            //运营方id
            params.put("o_cpid", "default".equals(bookCpBean.getOperationCpId()) ? "1" : bookCpBean.getOperationCpId());
        }
        QHStatAgent.a(context, eventId, params);
    }

    public static void count(Context context, @NonNull String eventId, @NonNull Map<String, String> params) {
        // Copies into a HashMap first, so the caller's map stays unchanged; the copy's static type
        // selects the HashMap overload, avoiding recursion.
        count(context, eventId, new HashMap<>(params));
    }

    public static void error(Context context, @NonNull String eventId, @NonNull String error) {
        QHStatAgent.a(context, eventId, error);
    }

    /**
     * 生成唯一id
     */
    private static String genUniqueId() {
        // Hashes the device id from DeviceIds.getImei2 joined with the current time in
        // milliseconds, so the value differs between process starts even on one device.
        String ret = "";
        String imei2 = DeviceIds.getImei2(App.getContext());
        String timestamp = "" + System.currentTimeMillis();
        ret = Md5Utils.md5(imei2 + timestamp);
        return ret;
    }

    /**
     * Adds user attributes and the shared uniqueid but, unlike count, no page or cpid fields.
     */
    public static void countForWebView(Context context, @NonNull String eventId, @NonNull HashMap<String, String> params) {
        appendUserAttrs(params);
        if (TextUtils.isEmpty(sUniqueId)) {
            sUniqueId = genUniqueId();
        }
        params.put("uniqueid", sUniqueId);
        QHStatAgent.a(context, eventId, params);
    }

    private static void appendUserAttrs(@NonNull HashMap<String, String> params) {
        //默认添加上报用户注册id uid
        String kRegister_id = "";
        //默认添加上报用户注册账号类型: 说明:注册账号类型，如qq,wechat
        String kRegister_type = "";
        // With no logged-in account both fields are sent as empty strings; a login type outside 0
        // to 2 leaves register_type empty. Example: type 1 yields wechat.
        if (LoginManager.getInstance().getAccount() != null) {
            LoginAccount account = LoginManager.getInstance().getAccount();
            if (account != null) {
                kRegister_id = account.getUserId();
                switch (account.getLoginType()) {
                    case 0:
                        kRegister_type = "phone";
                        break;
                    case 1:
                        kRegister_type = "wechat";
                        break;
                    case 2:
                        kRegister_type = "qq";
                        break;
                }
            }
        }
        params.put("register_id", kRegister_id);
        params.put("register_type", kRegister_type);
    }

}
