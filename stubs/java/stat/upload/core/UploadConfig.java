// Stand-in for the statistics upload library used by the com.pw ad SDK; it keeps the names the
// code calls. Where and how Uploader sends its records.
package stat.upload.core;

public class UploadConfig {
    final String serviceUrl;
    final String appSecret;
    final String apiPath;
    final Serializer serializer;
    /** Uploads happen only while this is true. */
    final boolean enabled;

    public UploadConfig(String serviceUrl, String appSecret, String apiPath, Serializer serializer, boolean enabled) {
        this.serviceUrl = serviceUrl;
        this.appSecret = appSecret;
        this.apiPath = apiPath;
        this.serializer = serializer;
        this.enabled = enabled;
    }
}
