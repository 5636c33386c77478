// Stand-in for stat.upload.core.UploadConfig of the stats upload library: where records go and how they are serialized.
package stat.upload.core;

public class UploadConfig {
    final String serverUrl;
    final String secret;
    final String path;
    final Serializer serializer;
    final boolean compress;

    public UploadConfig(String serverUrl, String secret, String path, Serializer serializer, boolean compress) {
        this.serverUrl = serverUrl;
        this.secret = secret;
        this.path = path;
        this.serializer = serializer;
        this.compress = compress;
    }
}
