// Stands in for the reader-ad endpoints of the app's backend (which can't be had here): the ad rule config, the search
// ads (each a catalogue book's landing page) and the exposure URL they ping.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;

/**
 * /Index/getAdsRuleConfig ({data: [AdStrategy], list: [DrainageConfig]}), /Config/getSearchAds?limit= ({data:
 * [SearchResultAd]}), ads/track/&lt;bookId&gt; (counts an exposure in State.adExposures) and ads/landing/&lt;bookId&gt;
 * (the landing page of a search ad).
 */
public final class AdsEndpoints {
    /** The rules the server holds: ad_id, priority, play_interval, day_show_times, show_pos_type, pos_ids. */
    private static final Object[][] RULES = {
            {1, 3, 1, 20, Arrays.asList("1", "2"), Collections.singletonList("reader_feed")},
            {3, 2, 1, 30, Arrays.asList("1", "2"), Collections.singletonList("reader_search")},
            {0, 1, 2, 10, Collections.singletonList("2"), Collections.singletonList("reader_torch")},
    };

    private AdsEndpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        s.on("Index/getAdsRuleConfig", r -> {
            List<Map<String, Object>> rules = new ArrayList<Map<String, Object>>();
            for (Object[] rule : RULES) {
                rules.add(map("ad_id", rule[0], "priority", rule[1], "highly_priority", 0, "play_interval", rule[2],
                        "day_show_times", rule[3], "show_pos_type", rule[4], "pos_ids", rule[5],
                        "ad_view_inner_play_count", 1, "ad_view_inner_play_interval", 5));
            }
            return map("code", 0, "msg", "success", "data", rules, "list", new ArrayList<Object>());
        });

        s.on("Config/getSearchAds", r -> {
            int limit = r.num("limit", 1);
            if (limit <= 0) {
                return fail(1001, "bad limit");
            }
            // the most read books first, one ad each
            List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
            for (Book b : c.list("popular", Collections.<String, String>emptyMap())) {
                if (ads.size() == limit) {
                    break;
                }
                ads.add(map("title", b.title, "desc", b.brief, "action_text", "免费阅读《" + b.title + "》",
                        "images", Collections.singletonList(map("url", c.coverUrl(b))),
                        "landing_url", s.getBaseUrl() + "/ads/landing/" + b.id, "channel_id", "search",
                        "track_url", s.getBaseUrl() + "/ads/track/" + b.id));
            }
            return map("code", 0, "msg", "success", "data", ads);
        });

        s.on("ads/track/", r -> {
            String id = r.rawPath.substring(r.rawPath.lastIndexOf('/') + 1);
            if (c.book(id) == null) {
                return fail(404, "unknown ad " + id);
            }
            s.state().adExposures.merge(id, 1, Integer::sum);
            return StubServer.ok();
        });

        s.on("ads/landing/", r -> {
            Book b = c.book(r.rawPath.substring(r.rawPath.lastIndexOf('/') + 1));
            String html = b == null ? "<p>没有这本书</p>" : "<h1>" + b.title + "</h1><p>" + b.author + "</p><p>" + b.brief + "</p>";
            return new StubServer.Raw(b == null ? 404 : 200, "text/html; charset=utf-8",
                    ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>")
                            .getBytes(StandardCharsets.UTF_8));
        });
    }
}
