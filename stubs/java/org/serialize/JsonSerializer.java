// Stand-in for org.serialize.JsonSerializer: writes an object's fields as JSON (with Gson).
package org.serialize;

import com.google.gson.Gson;

public class JsonSerializer {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
