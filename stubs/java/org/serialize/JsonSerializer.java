// Stand-in for the JSON serializer library used by the com.pw ad SDK; it keeps the name the code
// calls and does the work with Gson.
package org.serialize;

import com.google.gson.Gson;

public class JsonSerializer {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
