// Stands in for the my-tab endpoints of the app's backend (which can't be had here): welfare activities, push-notice flags and the notice bar.
package stubserver;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The my tab's activity rows come from the catalogue's activities (icons are placeholder squares served here); the
 * push-notice flags are kept per user; the notice bar recommends catalogue books the user has not shelved, the first
 * to pop up at the time it is fetched and each next one an hour later (pop_time HH:mm:ss, as the app reads it).
 */
final class MyEndpoints {
    private static final int NOTICES = 3;

    private MyEndpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        s.on("WelfareTask/activity", r -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Catalogue.Activity a : c.activities()) {
                rows.add(map("id", a.id, "icon", c.baseUrl() + "/icon/" + a.id + ".png", "title", a.title,
                        "subtitle", a.subtitle, "jump_url", c.baseUrl() + "/" + a.page));
            }
            return ok(rows);
        });
        s.on("icon/", r -> new StubServer.Raw(200, "image/png", Png.solid(48, 48, 0xF5A623)));

        s.on("Task/setPushNotic", r -> {
            State.User u = r.user();
            for (String flag : new String[] {"notice_update", "notice_signin", "notice_card"}) {
                u.pushNotice.put(flag, r.num(flag, 0) == 1 ? 1 : 0);
            }
            return ok();
        });

        s.on("Index/getNoticeBarInfo", r -> {
            List<String> shelf = r.user().shelf();
            List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
            long now = System.currentTimeMillis();
            for (Catalogue.Book b : c.books()) {
                if (notices.size() < NOTICES && !shelf.contains(b.id)) {
                    String popTime = new SimpleDateFormat("HH:mm:ss").format(new Date(now + notices.size() * 3600000L));
                    notices.add(map("notice_type", 0, "pop_time", popTime, "push_id", "book-" + b.id, "c_type", 1,
                            "title", b.title, "brief", b.brief, "image_url", c.coverUrl(b),
                            "action_url", "function@gotoBookDetail?book_id=" + b.id));
                }
            }
            return ok(notices);
        });
    }
}
