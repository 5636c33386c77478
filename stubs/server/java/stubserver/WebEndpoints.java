// Stands in for the H5 pages of the app's backend (which can't be had here): plain HTML pages computed from the catalogue and the user's state.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.Catalogue.Book;

/**
 * The pages ServerUrls names. Each knows its user by the app's cookie (uid / token) or the m2 common parameter, as
 * the API endpoints do; links call the app's JS bridge (window.yyzs_webview) the way the app's pages do.
 */
final class WebEndpoints {
    private WebEndpoints() {
    }

    /** Builds the body of one page. */
    private interface Body {
        String html(Req r);
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        text(s, "help.html", "帮助", "阅读满一定时长可领取金币；书架上的书可长按删除；章节缓存后可离线阅读。"
                + link("意见反馈", "openWebPage", host(s) + "/hn_feedback.html"));
        text(s, "hn_feedback.html", "帮助与反馈", "请描述遇到的问题，我们会尽快处理。");
        text(s, "hn_user_policy.html", "用户协议", "使用本应用即表示同意本协议。");
        text(s, "hn_protocol.html", "隐私协议", "我们只收集提供服务所需的设备信息。");
        text(s, "writeoffAccount.html", "注销说明", "注销后账号的书架、金币与会员权益将被清除且不可恢复。");

        // the find tab and the desktop info flow: the user's gender's best books, each opening its detail
        page(s, "bookflow.html", "发现", r -> {
            State.User u = r.user();
            StringBuilder b = new StringBuilder();
            for (Book book : c.list("score", java.util.Collections.<String, String>emptyMap())) {
                if (u.gender == 0 || book.gender == u.gender) {
                    b.append(bookRow(book, "routerJumpTo", "function@gotoBookDetail?book_id=" + book.id));
                }
            }
            return b.toString();
        });
        page(s, "welfareCenter.html", "福利中心", r -> account(r)
                + link("我的金币", "openWebPage", host(s) + "/myCoin.html")
                + link("提现", "openWebPage", host(s) + "/cashOut.html?curpage=pocmoney")
                + link("看视频领奖励", "routerJumpTo", "function@TTRewardVideoAd")
                + link("去书城", "routerJumpTo", "function@gotoBookStore"));
        for (String[] p : new String[][] {{"myCoin.html", "我的金币"}, {"myCoupon.html", "我的现金券"},
                {"cashOut.html", "提现"}, {"fission.html", "邀请好友"}, {"newgift.html", "新人礼包"}}) {
            page(s, p[0], p[1], WebEndpoints::account);
        }
        page(s, "member.html", "会员", r -> vip(r)
                + "<p><button onclick=\"window.yyzs_webview.pay({source:1,vip_type:'1',amount:15,jump_type:'0'},null,null)\">"
                + "开通会员</button></p>");

        // pages about one book: an unknown id is a 404 page
        page(s, "book_share.html", "分享", r -> aboutBook(c, r.str("book_id"), b -> "<p>" + esc(b.brief) + "</p>"
                + link("立即阅读", "tryRead", b.id)));
        page(s, "vipshare_homeshare.html", "会员分享", r -> aboutBook(c, r.str("book_id"), b -> vip(r)));
        page(s, "novel_report.html", "举报", r -> aboutBook(c, r.str("book_id"), b -> "<p>章节：" + esc(r.str("chapter", ""))
                + "</p><p>请选择问题类型：错字、内容缺失、章节顺序错误。</p>"));
        page(s, "bookEndTip.html", "读完了", r -> aboutBook(c, r.str("bookId"), b -> "<p>"
                + ("1".equals(r.str("finish")) ? "全书完" : "作者正在努力更新中") + "</p>" + related(c, b)));
        page(s, "off_shelf.html", "已下架", r -> aboutBook(c, r.str("bookId"), b -> "<p>该书已下架，看看这些书：</p>"
                + related(c, b)));
    }

    private static String host(StubServer s) {
        return s.getBaseUrl();
    }

    private static void text(StubServer s, String path, String title, String body) {
        page(s, path, title, r -> "<p>" + body + "</p>");
    }

    private static void page(StubServer s, String path, final String title, final Body body) {
        s.on(path, r -> {
            String inner = body.html(r);
            int status = inner == null ? 404 : 200;
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                    + "<h1>" + title + "</h1>" + (inner == null ? "<p>没有这本书</p>" : inner) + "</body></html>";
            return new StubServer.Raw(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private interface BookBody {
        String html(Book b);
    }

    /** The book's title and author, then its part; null (a 404 page) for an unknown id. */
    private static String aboutBook(Catalogue c, String id, BookBody body) {
        Book b = c.book(id);
        return b == null ? null : "<h2>" + esc(b.title) + "</h2><p>" + esc(b.author) + "</p>" + body.html(b);
    }

    private static String related(Catalogue c, Book b) {
        StringBuilder out = new StringBuilder();
        List<Book> books = c.related(b, 3);
        for (Book book : books) {
            out.append(bookRow(book, "tryRead", book.id)).append(link("加入书架", "addBookToShelf", book.id));
        }
        return out.toString();
    }

    private static String account(Req r) {
        State.User u = r.user();
        return u.signedIn ? "<p>用户 " + esc(u.id) + "，书架 " + u.shelf().size() + " 本</p>"
                : "<p>请先登录</p><p><button onclick=\"window.yyzs_webview.tryLogin({login_type:0})\">登录</button></p>";
    }

    private static String vip(Req r) {
        return r.user().vip ? "<p>您已是会员</p>" : "<p>您还不是会员</p>";
    }

    private static String bookRow(Book b, String method, String arg) {
        return link(b.title + " · " + b.author, method, arg);
    }

    /** A button calling one bridge method: tryRead and addBookToShelf take ({bookId}, success, failure), the others the text. */
    private static String link(String text, String method, String arg) {
        String js = "tryRead".equals(method) || "addBookToShelf".equals(method)
                ? "{bookId:'" + arg + "'},null,null" : "'" + arg.replace("'", "\\'") + "'";
        return "<p><button onclick=\"window.yyzs_webview." + method + "(" + esc(js) + ")\">" + esc(text) + "</button></p>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
