// Stand-in for stat.upload.core.Uploader of the stats upload library. Nothing is sent over the network:
// each record is serialized with the config's Serializer and recorded locally in the log.
package stat.upload.core;

import android.util.Log;

import java.util.List;

public class Uploader<T> {
    private static final String TAG = "StatUploader";
    private final Class<T> type;
    private final String key;
    private final UploadConfig config;
    private final boolean realtime;

    public Uploader(Class<T> type, String key, UploadConfig config, boolean realtime) {
        this.type = type;
        this.key = key;
        this.config = config;
        this.realtime = realtime;
    }

    public void upload(List<T> records) {
        if (records == null) {
            return;
        }
        for (T record : records) {
            String text = config.serializer != null ? config.serializer.serialize(record) : String.valueOf(record);
            Log.i(TAG, type.getSimpleName() + " " + key + config.path + ": " + text);
        }
    }
}
