// Stands in for the listen service of the app's backend (which can't be had here): the TTS SDK package on offer.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /Index/listenSdk offers the SDK package: [{page_index: its version, keyword: the url of its zip}]; GET
 * /tts/tts_sdk_vN.zip serves the zip of version N: the engine's jar and native library and the offline voice
 * resources the player names (common.jet and one .jet a voice), each a placeholder naming itself and the version.
 */
public final class ListenEndpoints {
    private ListenEndpoints() {
    }

    /** The version on offer. */
    public static final int SDK_VERSION = 1;

    static final String[] FILES = {"Msc.jar", "libmsc.so", "common.jet", "xiaoyan.jet", "xiaofeng.jet",
            "x2_dahuilang.jet", "x2_chongchong.jet"};

    public static void register(StubServer s) {
        s.on("Index/listenSdk", r -> ok(Collections.singletonList(
                map("page_index", SDK_VERSION, "keyword", s.getBaseUrl() + "/tts/" + zipName(SDK_VERSION)))));
        s.on("tts/", r -> {
            if (!r.rawPath.endsWith("/" + zipName(SDK_VERSION))) {
                return new StubServer.Raw(404, "application/json; charset=utf-8",
                        StubServer.GSON.toJson(fail(404, "no sdk " + r.rawPath)).getBytes(StandardCharsets.UTF_8));
            }
            return new StubServer.Raw(200, "application/zip", zip(SDK_VERSION));
        });
    }

    static String zipName(int version) {
        return "tts_sdk_v" + version + ".zip";
    }

    static byte[] zip(int version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : FILES) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write((name + " version " + version + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
