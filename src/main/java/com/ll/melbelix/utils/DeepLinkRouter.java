/*
 * Turns deep-link URLs into deferred actions. handleUrl parses the string, and handleUri reads an
 * optional priority and picks a handler by host. Each handler checks its query parameters and
 * registers a StartupManager.StartListener under the "deeplink" key with that priority. The
 * listeners act only later, when StartupManager calls handleStart, so a true result means a
 * listener was registered, not that a screen opened. The three listeners open a book in the reader
 * after fetching its details, open an in-app web page, or move to a named tab or page through
 * UrlDispatcher.
 */
package com.ll.melbelix.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.melbelix.webview.MelbeLixWebViewActivity;

import java.lang.ref.WeakReference;

/**
 *
 * 描述：deeplink路由器
 *
 **/
public class DeepLinkRouter {

    /**
     * These host names are matched exactly, with case-sensitive equals, against Uri.getHost().
     */
    public static final String openBookHost = "openbook";
    public static final String webUrlHost = "web_url";
    public static final String jumpToHost = "jump_to";

    /**
     * Null or empty input returns false; any other string gets the result of handleUri.
     */
    public static boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        return handleUri(uri);
    }

    public static boolean handleUri(Uri uri) {
        // The priority comes from the "prior" query parameter. Integer.decode accepts decimal, hex
        // and octal forms, so "0x10" gives 16 and "010" gives 8, while text such as "abc" falls
        // back to DEFAULT_PRIOR.
        String prior = uri.getQueryParameter("prior");
        int priorInt = DEFAULT_PRIOR;
        if (!TextUtils.isEmpty(prior)) {
            try {
                priorInt = Integer.decode(prior);
            } catch (Exception e) {
                priorInt = DEFAULT_PRIOR;
            }
        }

        // A URI with no host, or with a host other than the three constants, is not handled and
        // yields false.
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (openBookHost.equals(host)) {
            return openBook(uri, priorInt);
        } else if(webUrlHost.equals(host)) {
            return openWebUrl(uri, priorInt);
        } else if (jumpToHost.equals(host)) {
            return jumpTo(uri, priorInt);
        }

        return false;
    }

    // deeplink默认优先级
    private static final int DEFAULT_PRIOR = 1001;

    private static boolean openBook(Uri uri, int prior) {
        String bookId = uri.getQueryParameter("bookid");
        String addshelf = uri.getQueryParameter("addshelf"); //是否要将新打开的书加到书架，1或默认都是加，其它不加
        // An absent "addshelf" or a value of "1" adds the book to the shelf; any other value, such
        // as "0", does not.
        boolean addBooksShelf = TextUtils.isEmpty(addshelf) || "1".equalsIgnoreCase(addshelf);

        // A missing "bookid" rejects the link before any listener is registered.
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }

        BookDetailOpener opener = new BookDetailOpener(bookId, addBooksShelf);
        StartupManager.getInstance().register("deeplink", prior, opener, true);
        return true;
    }

    private static boolean openWebUrl(Uri uri, int prior) {
        String url = uri.getQueryParameter("jump_url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri jumpUri = Uri.parse(url);
        // only the app's own pages, on the API host and its scheme, open from a deep link
        Uri appUri = Uri.parse(ServerUrls.getApiHost());
        // Only scheme and host are compared, so any path or query on that host passes; a jump_url
        // with no scheme or host, such as a bare path, fails here.
        if (!TextUtils.equals(jumpUri.getScheme(), appUri.getScheme()) || !TextUtils.equals(jumpUri.getHost(), appUri.getHost())) {
            return false;
        }
        String jumpUrl = jumpUri.toString();

        WebUrlOpener opener = new WebUrlOpener(jumpUrl);
        StartupManager.getInstance().register("deeplink", prior, opener, true);
        return true;
    }

    /**
     * Always registers a listener and returns true, even when "page" is missing or unknown; such
     * links are then ignored in handleStart.
     */
    private static boolean jumpTo(Uri uri, int prior) {
        String page = uri.getQueryParameter("page");
        String bookid = uri.getQueryParameter("bookid");

        TabNavigator navigator = new TabNavigator(App.getContext(), page, bookid);
        StartupManager.getInstance().register("deeplink", prior, navigator, true);
        return true;
    }

    private static class WebUrlOpener implements StartupManager.StartListener {

        private String url;

        public WebUrlOpener(String url) {
            this.url = url;
        }

        @Override
        public void handleStart(String startSrc) {
            // Starts the web view with the URL already checked in openWebUrl, using the
            // application context.
            MelbeLixWebViewActivity.start(App.getContext(), url);
        }
    }

    private static class BookDetailOpener implements StartupManager.StartListener {

        private String bookId;
        private final boolean addToShelf;

        public BookDetailOpener(String bookId, boolean addToShelf) {
            this.bookId = bookId;
            this.addToShelf = addToShelf;
        }

        @Override
        public void handleStart(String startSrc) {
            // Fetches the book detail on the IO scheduler and delivers it on the main thread,
            // where openReader runs; a failed fetch is only logged.
            BookDetailRepository.getInstance()
                    .getBookDetail(bookId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(bookDetailBeanCBBean -> {
                        //打开阅读界面
                        openReader(bookDetailBeanCBBean);
                    }, throwable -> {
                        reportError(throwable);
                    });
        }

        /**
         * When requested, the book is added to the shelf first; then ReadActivity starts with the
         * detail's toCollBook form and the values of getCpId and getOpCpId.
         */
        private void openReader(BookDetailBean bookDetailBean) throws Exception {
            if (addToShelf) {
                BookshelfHelper.addBookToShelf(bookDetailBean.getCollBook(), null, null);
            }

            ReadActivity.start(App.getContext(), bookDetailBean.toCollBook(), false,
                    bookDetailBean.getCpId(), bookDetailBean.getOpCpId());
        }

        private static void reportError(Throwable throwable) throws Exception {
            LogUtils.error(throwable);
        }
    }

    /**
     * tab导航器
     */
    private static class TabNavigator implements StartupManager.StartListener {

        private static final String mainTab = "main";
        private static final String bookstoreTab = "bookstore";
        private static final String bookshelfTab = "bookshelf";
        private static final String bookdetailTab = "bookdetail";
        private static final String welfareZoneTab = "welfarezone";

        private String page;
        private String bookId;

        /**
         * Held weakly; handleStart falls back to App.getContext() once the reference has been
         * cleared.
         */
        private final WeakReference<Context> contextRef;

        public TabNavigator(Context context, String page, String bookId) {
            this.contextRef = new WeakReference<>(context);
            this.page = page;
            this.bookId = bookId;
        }

        @Override
        public void handleStart(String startSrc) {
            Context context = contextRef.get();
            if (context == null) {
                context = App.getContext();
            }

            // The "main" page needs no navigation, so the listener returns right after resolving
            // the context.
            if (mainTab.equals(page)) {
                return;
            }

            // Each known page maps to a function URL opened through UrlDispatcher. "bookdetail"
            // also passes the book id, which is null when the link had no "bookid", and any other
            // page does nothing.
            if (bookstoreTab.equals(page)) {
                UrlDispatcher.createRouter(context).createFunctionUrl("gotoBookStore").open();
            } else if (bookshelfTab.equals(page)) {
                UrlDispatcher.createRouter(context).createFunctionUrl("gotoBookShelf").open();
            } else if (bookdetailTab.equals(page)) {
                UrlDispatcher.createRouter(context).createFunctionUrl("gotoBookDetail").appendParam("book_id", bookId).open();
            } else if (welfareZoneTab.equals(page)) {
                UrlDispatcher.createRouter(context).createFunctionUrl("gotoWelfareZone").open();
            }
        }
    }
}
