// Stands in for the version service of the app's backend (which can't be had here): the newest version it is given, and its APK.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /Config/checkUpdate compares the version code the app sends (vc) with the newest version the server was given
 * (StubServer.setNewestVersion; none by default, i.e. nothing newer than the app): a newer one comes with its notes,
 * force flag, size, md5 and the url of its APK (GET /apk/ftreade-NAME.apk); otherwise the app's own version comes back
 * without a url.
 */
public final class UpdateEndpoints {
    private UpdateEndpoints() {
    }

    /** A version the server offers. */
    static final class Release {
        final int code;
        final String name;
        final String notes;
        final boolean force;
        final byte[] apk;

        Release(int code, String name, String notes, boolean force) {
            this.code = code;
            this.name = name;
            this.notes = notes;
            this.force = force;
            this.apk = apk(code, name);
        }

        String fileName() {
            return "ftreade-" + name + ".apk";
        }
    }

    public static void register(StubServer s) {
        s.on("Config/checkUpdate", r -> {
            Release newest = s.state().newestRelease;
            int appCode = r.num("vc", 0);
            if (newest == null || newest.code <= appCode) {
                return ok(map("versioncode", String.valueOf(appCode), "versionname", r.str("v", ""), "is_force", "0"));
            }
            Map<String, Object> data = map("id", String.valueOf(newest.code), "versioncode", String.valueOf(newest.code),
                    "versionname", newest.name, "message", newest.notes, "is_force", newest.force ? "1" : "0",
                    "url", s.getBaseUrl() + "/apk/" + newest.fileName(), "md5", md5(newest.apk),
                    "size", String.valueOf(newest.apk.length), "channel_id", r.str("ch", ""));
            return ok(data);
        });
        s.on("apk/", r -> {
            Release newest = s.state().newestRelease;
            if (newest == null || !r.rawPath.endsWith("/" + newest.fileName())) {
                return new StubServer.Raw(404, "application/json; charset=utf-8",
                        StubServer.GSON.toJson(fail(404, "no apk " + r.rawPath)).getBytes(StandardCharsets.UTF_8));
            }
            return new StubServer.Raw(200, "application/vnd.android.package-archive", newest.apk);
        });
    }

    /** A zip (as an APK is) naming its version, with 256 KB of content drawn from the version code. */
    private static byte[] apk(int code, String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Code: " + code + "\nVersion-Name: " + name + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            ZipEntry dex = new ZipEntry("classes.dex");
            dex.setMethod(ZipEntry.STORED);
            byte[] content = new byte[256 * 1024];
            new Random(code).nextBytes(content);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(content);
            dex.setSize(content.length);
            dex.setCrc(crc.getValue());
            zip.putNextEntry(dex);
            zip.write(content);
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
