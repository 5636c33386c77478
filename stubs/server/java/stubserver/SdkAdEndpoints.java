// Stands in for the ad strategy service of the in-house ad SDK (com.sdk.ad), which can't be had here.
package stubserver;

import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /index/sdkAdConf?pkg=...&vc=...: the ad strategy of each scene, computed from a small config. Each scene lists
 * its sources (ad_id 0 torch, 1 csj, 2 gdt) in rotation order with a priority, a play interval (shows before the
 * rotation moves on) and a daily show cap; each rule gets pos ids made from the scene, the source and the app's
 * version, the scene's view template (the shelf's card 21) and a uuid that names its counters. A request without pkg
 * gets errno 1 and no data.
 */
public final class SdkAdEndpoints {
    private SdkAdEndpoints() {
    }

    /** scene -> rules of {ad_id, priority, play_interval, day_show_times}. */
    private static final Map<String, int[][]> CONFIG = new LinkedHashMap<String, int[][]>();

    static {
        CONFIG.put("splah", new int[][] {{1, 3, 1, 3}, {2, 2, 1, 3}, {0, 1, 1, 3}});
        CONFIG.put("bookshelf", new int[][] {{2, 2, 2, 10}, {1, 1, 2, 10}});
        CONFIG.put("library", new int[][] {{1, 2, 1, 5}, {0, 1, 1, 5}});
    }

    private static final String[] SOURCES = {"torch", "csj", "gdt"};

    /** The card type the app registers its shelf template under (AdConfigProvider). */
    private static final int SHELF_CARD = 21;

    public static void register(StubServer s) {
        s.on("index/sdkAdConf", r -> {
            String pkg = r.str("pkg", "");
            if (pkg.isEmpty()) {
                return map("errno", 1, "errmsg", "no pkg");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            int uuid = 0;
            for (Map.Entry<String, int[][]> scene : CONFIG.entrySet()) {
                List<Object> rules = new ArrayList<Object>();
                for (int[] rule : scene.getValue()) {
                    String posId = scene.getKey() + "_" + SOURCES[rule[0]] + "_" + r.str("vc", "0");
                    rules.add(map("uuid", ++uuid, "ad_id", rule[0], "pos_ids", new String[] {posId},
                            "priority", rule[1], "play_interval", rule[2], "day_show_times", rule[3],
                            "view_template", "bookshelf".equals(scene.getKey()) ? SHELF_CARD : 0));
                }
                data.put(scene.getKey(), rules);
            }
            return map("errno", 0, "data", data);
        });
    }
}
