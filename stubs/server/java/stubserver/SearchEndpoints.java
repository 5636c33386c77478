// Stands in for the search endpoints of the app's backend (which can't be had here): hot words and recommendations from the catalogue, searched words kept per user.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;

/**
 * /Rank/getRecHotWord ({word_list, rec_list, info_flow} as SearchResponseBean reads them) and Rank/submitSearchKeyword.
 * (Rank/search?query= is in Endpoints: Catalogue.search matches titles, authors, categories and tags.)
 */
final class SearchEndpoints {
    /** Books in one info-flow group: the search page shows one group at a time. */
    static final int INFO_FLOW_GROUP = 3;

    private SearchEndpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        s.on("Rank/getRecHotWord", r -> {
            // hot words: the titles most searched first; recommendations: best scored first; info flow: most read first
            List<String> words = new ArrayList<String>();
            for (Book b : c.list("hotsearch", Collections.<String, String>emptyMap())) {
                words.add(b.title);
            }
            List<Map<String, Object>> rec = new ArrayList<Map<String, Object>>();
            for (Book b : c.list("score", Collections.<String, String>emptyMap())) {
                Map<String, Object> m = c.bookJson(b, null);
                m.put("image", c.coverUrl(b)); // the cover key RecommendBookHolder reads (ReportBookDetailBean.getImage)
                m.put("loc", String.valueOf(rec.size() + 1));
                rec.add(m);
            }
            List<List<Map<String, Object>>> flow = new ArrayList<List<Map<String, Object>>>();
            for (Book b : c.list("popular", Collections.<String, String>emptyMap())) {
                if (flow.isEmpty() || flow.get(flow.size() - 1).size() == INFO_FLOW_GROUP) {
                    flow.add(new ArrayList<Map<String, Object>>());
                }
                flow.get(flow.size() - 1).add(map("book_id", b.id, "title", b.title, "author", b.author,
                        "desc", b.brief, "click_num", b.popular, "image", Collections.singletonList(c.coverUrl(b)),
                        "gender", String.valueOf(b.gender), "type", "1"));
            }
            return ok(map("word_list", words, "rec_list", rec, "info_flow", flow));
        });
        s.on("Rank/submitSearchKeyword", r -> {
            String word = r.str("query", "").trim();
            if (word.isEmpty()) {
                return fail(1001, "empty query");
            }
            r.user().searchWords.add(word);
            return ok();
        });
    }
}
