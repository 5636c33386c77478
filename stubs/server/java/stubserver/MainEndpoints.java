// Stands in for the endpoints of the app's backend that the main screen calls on opening (which can't be had here).
package stubserver;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;

/** The main screen: the welfare tab's tooltip, the popular-books banner, the find and welfare pages, the start-up checks. */
final class MainEndpoints {
    private MainEndpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        // welfare tab tooltip: a user who has not signed in is invited to sign in; icon_form 0 hides it
        s.on("WelfareTask/getIconInfo", r -> r.user().signedIn ? ok(map("icon_form", 0, "icon_text", ""))
                : ok(map("icon_form", 1, "icon_text", "登录领福利")));
        // banner type 2: the most popular book of the user's gender that is not on their shelf
        s.on("Config/getPopBannerInfo", r -> {
            List<Object> banners = new ArrayList<Object>();
            for (Book top : popular(c, r.user(), 1)) {
                banners.add(map("type", "2", "title", "《" + top.title + "》 " + top.author, "desc", top.brief,
                        "button_text", "去看看", "icon", c.coverUrl(top), "act_url", s.getBaseUrl() + "/bookflow.html"));
            }
            banners.addAll(RewardsEndpoints.rewardBanners(s, r.user()));
            return ok(banners);
        });
    }

    private static List<Book> popular(Catalogue c, State.User u, int limit) {
        Map<String, String> filters = new HashMap<String, String>();
        if (u.gender != 0) {
            filters.put("gender", String.valueOf(u.gender));
        }
        List<Book> out = new ArrayList<Book>();
        for (Book b : c.list("popular", filters)) {
            if (out.size() < limit && !u.shelf().contains(b.id)) {
                out.add(b);
            }
        }
        return out;
    }
}
