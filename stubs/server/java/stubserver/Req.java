// Stands in for request handling of the app's backend (which can't be had here): one HTTP request as the stub endpoints see it.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Method, normalised path, query + form parameters, cookies and raw body of one request. */
public final class Req {
    public final String method;
    /** Path without leading / trailing slashes, lower case (routes match case-insensitively). */
    public final String path;
    /** Same, original case. */
    public final String rawPath;
    public final Headers headers;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> query;
    /** Fields of an application/x-www-form-urlencoded body (empty otherwise). */
    public final Map<String, String> form;
    /** Query and form together; a form field wins over a query parameter of the same name. */
    public final Map<String, String> params;
    public final Map<String, String> cookies;
    private final State state;

    Req(HttpExchange ex, State state) throws IOException {
        this.state = state;
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        // Split the raw request target by hand: java.net.URI reads "//Rank/search" as host "Rank".
        String target = ex.getRequestURI().toString();
        int qm = target.indexOf('?');
        String rawQuery = qm < 0 ? null : target.substring(qm + 1);
        target = qm < 0 ? target : target.substring(0, qm);
        if (target.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) { // absolute-form target: drop scheme and host
            target = target.substring(target.indexOf("://") + 3);
            target = target.indexOf('/') < 0 ? "" : target.substring(target.indexOf('/'));
        }
        rawPath = trimSlashes(decode(target.replace("+", "%2B")));
        path = rawPath.toLowerCase(Locale.ROOT);
        headers = ex.getRequestHeaders();
        String ct = headers.getFirst("Content-Type");
        contentType = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        body = readAll(ex.getRequestBody());
        query = parseForm(rawQuery);
        form = contentType.startsWith("application/x-www-form-urlencoded")
                ? parseForm(new String(body, StandardCharsets.UTF_8)) : Collections.<String, String>emptyMap();
        Map<String, String> all = new LinkedHashMap<String, String>(query);
        all.putAll(form);
        params = Collections.unmodifiableMap(all);
        cookies = parseCookies(headers.getFirst("Cookie"));
    }

    public String str(String name) {
        return params.get(name);
    }

    public String str(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public int num(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The user this request comes from, by the uid / m2 it sends, or its cookie. */
    public State.User user() {
        String cookie = cookies.get("uid");
        if (cookie == null) {
            cookie = cookies.get("token");
        }
        if (cookie == null) {
            cookie = headers.getFirst("Cookie");
        }
        return state.user(str("uid"), str("m2"), cookie);
    }

    static String trimSlashes(String p) {
        String s = p == null ? "" : p.trim();
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** "a=1&b=x%20y" -> {a=1, b=x y}; the first occurrence of a name wins. */
    public static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!out.containsKey(k)) {
                out.put(k, v);
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Map<String, String> parseCookies(String header) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
