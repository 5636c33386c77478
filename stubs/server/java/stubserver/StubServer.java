// Stands in for the app's backend (which can't be had here): a small working HTTP server on the loopback address.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * JDK HttpServer + Gson, answering the app's endpoints from the catalogue file and in-memory state.
 * Paths match case-insensitively, with or without a leading slash; unknown paths answer
 * {"code":404,"msg":"unknown path ..."} with HTTP 200. Endpoints are registered in {@link Endpoints}.
 */
public final class StubServer {

    /** One endpoint: returns the whole JSON body (see ok / fail / map), or a {@link Raw} answer. */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** A non-JSON answer (e.g. a cover image). */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Catalogue catalogue;
    private final State state = new State();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        catalogue = Catalogue.load(baseUrl);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        Endpoints.register(this);
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts a server on the given loopback port (0: a free one). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            // The dispatcher thread inherits daemon status from the thread that starts it: start it from a
            // daemon thread, so a test that forgets stop() does not keep the JVM alive.
            Thread starter = new Thread(s.http::start, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    public State state() {
        return state;
    }

    /** Test hook: only tests make a user VIP (default: not VIP). */
    public void setVip(String uid, boolean vip) {
        state.setVip(uid, vip);
    }

    /** Test hook: only tests mark a book paid for a user (default: unpaid). */
    public void setPaid(String uid, String bookId, boolean paid) {
        state.setPaid(uid, bookId, paid);
    }

    /** Test hook: the newest app version the server offers, with its notes and force flag (default: none newer). */
    public void setNewestVersion(int versionCode, String versionName, String notes, boolean force) {
        state.newestRelease = new UpdateEndpoints.Release(versionCode, versionName, notes, force);
    }

    /** Registers an endpoint; a path ending in "/" is a prefix route (e.g. "cover/"). */
    public StubServer on(String path, Endpoint endpoint) {
        String key = Req.trimSlashes(path).toLowerCase(Locale.ROOT);
        routes.put(path.endsWith("/") ? key + "/" : key, endpoint);
        return this;
    }

    /** The endpoint serving this path, so that a test can wrap it (and put it back). */
    public Endpoint endpoint(String path) {
        return route(Req.trimSlashes(path).toLowerCase(Locale.ROOT));
    }

    private Endpoint route(String path) {
        Endpoint e = routes.get(path);
        String best = null;
        for (String key : routes.keySet()) {
            if (e == null && key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return e != null ? e : best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Object answer;
            try {
                Req req = new Req(ex, state);
                Endpoint e = route(req.path);
                answer = e == null ? fail(404, "unknown path " + req.rawPath) : e.handle(req);
            } catch (Throwable t) {
                answer = fail(500, "stub server error: " + t);
            }
            Raw raw = answer instanceof Raw ? (Raw) answer
                    : new Raw(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.contentType);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(raw.status, head ? -1 : raw.bytes.length);
            if (!head) {
                OutputStream out = ex.getResponseBody();
                out.write(raw.bytes);
                out.close();
            }
        } finally {
            ex.close();
        }
    }

    /** {"code":0,"msg":"success"} (what a Completable needs). */
    public static Map<String, Object> ok() {
        return map("code", 0, "msg", "success");
    }

    /** {"code":0,"msg":"success","data":data}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    /** An ordered JSON object from key, value, key, value, ... */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return m;
    }
}
