/*
 * Turns router url strings into navigation. dispatch tests the url against the prefixes webview@,
 * browser@, function@, intent@ and deeplink@ in that order, then plain http or https, strips the
 * matched prefix and hands the rest to one handler; anything else is ignored. Function urls are
 * split by stripQuery and parseQuery into an action name and a parameter map, and dispatchFunction
 * picks a handler that starts an activity (mostly MainActivity with an "extra_goto" key), loads a
 * book, preloads an ad or loads banner activities. Each handler that builds its own Intent adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.ll.melbelix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.activity.displaymore.DisplayMoreListActivity;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.PreferenceChoiceActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.activity.SexChoiceActivity;
import com.ll.melbelix.ui.activity.VideoRecommendActivity;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.UIUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.BannerInfoRemind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UrlDispatcher {

    /**
     * webviewPrefix and functionPrefix are package-visible because WebViewRouter and
     * FunctionUrlBuilder put them in front of their urls.
     */
    static final String webviewPrefix = "webview@";
    private static final String browserPrefix = "browser@";
    static final String functionPrefix = "function@";
    private static final String intentPrefix = "intent@";
    private static final String deeplinkPrefix = "deeplink@";

    /**
     * Urls with no custom prefix but an http or https scheme open in the in-app web view, not the
     * browser.
     */
    private static final String httpPrefix = "http://";
    private static final String httpsPrefix = "https://";

    public static final String openAppAction = "openApp";

    /**
     * The returned router opens nothing until createFunctionUrl or createWebViewUrl gives it a
     * url.
     */
    public static Router createRouter(Context context) {
        return new Router(context);
    }

    /**
     * Routes a url by its prefix to a web view, the browser, an in-app function or an intent.
     */
    public static void dispatch(Context context, String url, Object data) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The first matching prefix wins; for example "function@gotoBookShelf" becomes
        // dispatchFunction(context, "gotoBookShelf", data). Only function urls receive data.
        if (url.startsWith(webviewPrefix)) {
            openWebView(context, url.substring(webviewPrefix.length()));
        } else if (url.startsWith(browserPrefix)) {
            openBrowser(context, url.substring(browserPrefix.length()));
        } else if (url.startsWith(functionPrefix)) {
            dispatchFunction(context, url.substring(functionPrefix.length()), data);
        } else if (url.startsWith(intentPrefix)) {
            openIntentUri(context, url.substring(intentPrefix.length()));
        } else if(url.startsWith(deeplinkPrefix)) {
            openDeepLink(context, url.substring(deeplinkPrefix.length()));
        } else if (url.startsWith(httpPrefix) || url.startsWith(httpsPrefix)) {
            openWebView(context, url);
        }
    }

    /**
     * The remainder is parsed with Intent.parseUri and flag 0; exceptions from parsing or starting
     * are caught here and end the call.
     */
    private static void openIntentUri(Context context, String s) {
        try {
            Intent intent = Intent.parseUri(s, 0);
            restrictToBrowsable(intent);
            addNewTaskIfNeeded(context, intent);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Handles deeplink@ urls the same way openIntentUri handles intent@ urls.
     */
    private static void openDeepLink(Context context, String s) {
        try {
            Intent intent = Intent.parseUri(s, 0);
            restrictToBrowsable(intent);
            addNewTaskIfNeeded(context, intent);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Limits a parsed intent to activities accepting the BROWSABLE category: clearing component
     * and selector stops the string from naming a target class, and masking the grant flags keeps
     * read, write, persistable and prefix URI permissions from reaching the target. It must run
     * after parseUri and before startActivity, because those fields come from the parsed string.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * The url has its prefix removed already; "gotoBookDetail?book_id=12" gives action
     * "gotoBookDetail" and query {book_id=12}, and query is null when there is no '?' or an item
     * lacks a value.
     */
    private static void dispatchFunction(Context context, String url, Object data) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String action = stripQuery(url);
        Map<String, String> query = parseQuery(url);

        // Actions are tested in turn; bookDetail, preferenceConfig, welfareZone, sexChoiceConfig
        // and videoPage match ignoring case, the others need exact case, and an unknown action
        // does nothing.
        if (RouteActions.newUsersGiftAction.equals(action)) {
            openNewUserGift(context, url, data);
        } else if (RouteActions.rewardVideoAdAction.equals(action)) {
            showRewardVideo(context, true);
        } else if (RouteActions.rewardVideoAdFreeAction.equals(action)) {
            showRewardVideo(context, false);
        } else if (RouteActions.bookStoreAction.equals(action)) {
            openBookStore(context);
        } else if (RouteActions.bookShelfAction.equals(action)) {
            openBookShelf(context);
        } else if (RouteActions.bookDetailAction.equalsIgnoreCase(action)) {
            openBookDetail(context, query);
        } else if (RouteActions.readBookAction.equals(action)) {
            openReadBook(context, query);
        } else if (RouteActions.displayMoreAction.equals(action)) {
            openDisplayMore(context, query, data);
        } else if (RouteActions.preferenceConfigAction.equalsIgnoreCase(action)) {
            openPreferenceConfig(context, query);
        } else if (RouteActions.welfareZoneAction.equalsIgnoreCase(action)) {
            openWelfareZone(context);
        }else if (RouteActions.findPageAction.equals(action)) {
            openFindPage(context);
        }else if (RouteActions.sexChoiceConfigAction.equalsIgnoreCase(action)) {
            openSexChoice(context, query);
        } else if (RouteActions.videoPageAction.equalsIgnoreCase(action)) {
            openVideoPage(context, query, data);
        } else if (RouteActions.myPageAction.equals(action)) {
            openMyPage(context);
        } else if (RouteActions.newUserOneYuanAction.equals(action)) {
            openNewUserOneYuan(context, url, data);
        } else if (RouteActions.oneYuanDialogGetAction.equals(action)) {
            showOneYuanDialog(context,url,data);
        }
    }

    /**
     * A BookDetailBean in data travels as the "BOOK_DETAIL" extra and each query pair becomes a
     * String extra. CLEAR_TOP reuses a VideoRecommendActivity already in the task, closing the
     * activities above it, instead of stacking a new copy.
     */
    private static void openVideoPage(Context context, Map<String, String> query, Object data) {
        Intent intent = new Intent(context, VideoRecommendActivity.class);

        if (data instanceof BookDetailBean) {
            intent.putExtra("BOOK_DETAIL", (BookDetailBean) data);
        }

        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    private static void openSexChoice(Context context, Map<String, String> query) {
        // The intent uses the application context, yet addNewTaskIfNeeded checks the caller's
        // context, so NEW_TASK is added only when the caller is not an Activity.
        Intent intent = new Intent(context.getApplicationContext(), SexChoiceActivity.class);

        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Set after the query loop, so it overrides any "key_extra_category" value taken from the
        // query.
        intent.putExtra("key_extra_category", String.valueOf(3));

        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    /**
     * MainActivity reads "extra_goto" to pick a page or dialog; the other MainActivity handlers
     * differ only in this value.
     */
    private static void openWelfareZone(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.putExtra("extra_goto", "page_welfare_zone");

        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    private static void openPreferenceConfig(Context context, Map<String, String> query) {
        Intent intent = new Intent(context.getApplicationContext(), PreferenceChoiceActivity.class);

        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    private static void openNewUserGift(Context context, String url, Object data) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.putExtra("extra_goto", "new_user_gift_dialog");

        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    private static void openNewUserOneYuan(Context context, String url, Object data) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.putExtra("extra_goto", "new_user_one_yuan_dialog");

        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    /**
     * Starts no activity; it calls loadActivities on the BannerInfoRemind singleton.
     */
    private static void showOneYuanDialog(Context context, String url, Object data){
        BannerInfoRemind.getInstance().loadActivities();
    }

    /**
     * UIUtils.findActivity needs an Activity behind the context; when none is found the ad is not
     * preloaded and only an error is logged.
     */
    private static void showRewardVideo(Context context, boolean withLoginReward) {
        try {
            AdManager.getInstance().preloadAd(UIUtils.findActivity(context), 2, withLoginReward);
        } catch (UIUtils.ActivityNotFoundException e) {
            LogUtils.error("Must use Activity as context!");
        }
    }

    private static void openBookStore(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.putExtra("extra_goto", "page_bookstore");
        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    private static void openBookShelf(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.putExtra("extra_goto", "page_bookshelf");
        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    private static void openFindPage(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.putExtra("extra_goto", "page_find");
        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    private static void openMyPage(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.putExtra("extra_goto", "page_my");
        addNewTaskIfNeeded(context, intent);
        context.startActivity(intent);
    }

    /**
     * Without a "book_id" key nothing opens; missing cp ids are passed on as null.
     */
    private static void openBookDetail(Context context, Map<String, String> query) {
        if (query == null || !query.containsKey("book_id")) {
            return;
        }
        BookDetailActivity.startBookDetailWithCp(context, query.get("book_id"), query.get("copyright_cp_id"), query.get("operation_cp_id"));
    }

    /**
     * Fetches the book detail on the io scheduler and opens the reader on the main thread once it
     * arrives; a failed fetch is only logged by handleError.
     */
    private static void openReadBook(Context context, Map<String, String> query) {
        if (query == null || !query.containsKey("book_id")) {
            return;
        }

        String bookId = query.get("book_id");

        BookDetailRepository
                .getInstance()
                .getBookDetail(bookId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(bookDetail -> openReaderWithBook(query, bookDetail), e -> handleError(e));
    }

    /**
     * Starts the reader from App.getContext, not the dispatching context, after converting the
     * bean with toCollBook; the two cp ids come from the original query map.
     */
    private static void openReaderWithBook(Map query, BookDetailBean bookDetail) throws Exception {
        ReadActivity.start(App.getContext(), bookDetail.toCollBook(), false, (String) query.get("copyright_cp_id"), (String) query.get("operation_cp_id"));
    }

    private static void handleError(Throwable e) throws Exception {
        LogUtils.error(e);
    }

    /**
     * Local mode needs use_local to parse as an integer above 0 and data to be an ArrayList; the
     * list then opens only when it is non-empty and starts with a BookDetailBean, and the method
     * returns either way. For example use_local=1 with an empty list opens nothing, while
     * use_local=0, a non-number or non-list data falls through to startActivity with "source" and
     * "title".
     */
    private static void openDisplayMore(Context context, @Nullable Map<String, String> query, Object data) {
        if (query == null) {
            return;
        }
        String useLocal = query.get("use_local");
        if (!TextUtils.isEmpty(useLocal)) {
            try {
                int flag = Integer.parseInt(useLocal);
                if (flag > 0) {
                    if (data instanceof ArrayList) {
                        if (((ArrayList) data).size() != 0) {
                            if (((ArrayList) data).get(0) instanceof BookDetailBean)
                                DisplayMoreListActivity.startActivityWithLocalData(context, (ArrayList<BookDetailBean>) data, query.get("title"));
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DisplayMoreListActivity.startActivity(context, query.get("source"), query.get("title"));
    }

    /**
     * Returns the part before the first '?'; a '?' at index 0 is not taken as a separator, so
     * "?a=1" comes back whole.
     */
    static String stripQuery(String url) {
        int pos = url.indexOf("?");
        if (pos > 0) {
            return url.substring(0, pos);
        } else {
            return url;
        }
    }

    /**
     * Returns the query parameters of the url, or null when there are none or a pair is malformed.
     */
    @Nullable
    public static Map<String, String> parseQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A '?' after index 0 with at least one character behind it is needed. Each '&' item is
        // split on '='; an item with no value, like "x" or "x=", makes pair[1] throw and the whole
        // result becomes null. Extra '=' parts are dropped, so "a=1=2" maps a to "1", and a
        // repeated key keeps its last value.
        int pos = url.indexOf("?");
        if (pos > 0 && pos + 1 < url.length()) {
            String queryString = url.substring(pos + 1);
            try {
                String[] params = queryString.split("&");
                Map<String, String> map = new HashMap<>(params.length);
                for (String item : params) {
                    String[] pair = item.split("=");
                    map.put(pair[0], pair[1]);
                }
                return map;
            } catch (Throwable e) {
                //No-op
            }
        }

        return null;
    }

    private static void putQueryExtras(Intent intent, String url) {
        int pos = url.indexOf("?");
        if (pos <= 0) {
            return;
        }
        String queryString = url.substring(pos + 1);
        String[] params = queryString.split("&");
        if (params.length <= 0) {
            return;
        }

        for (int i = 0; i < params.length; i++) {
            String[] pair = params[i].split("=");

            if (pair.length >= 2) {
                intent.putExtra(pair[0], pair[1]);
            }
        }
    }

    /** Starting an activity from a context that is not an Activity (application, service) needs NEW_TASK. */
    private static void addNewTaskIfNeeded(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * The url arrives without the webview@ prefix, or whole for plain http and https urls.
     */
    private static void openWebView(Context context, String url) {
        MelbeLixWebViewActivity.start(context, url);
    }

    /**
     * Hands the url to whichever app handles ACTION_VIEW; when startActivity throws, for example
     * because no app matches, the exception is logged.
     */
    private static void openBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }
}
