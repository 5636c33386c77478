// Stand-in for the statistics upload library used by the com.pw ad SDK; it keeps the names the
// code calls. Turns one record into its JSON text.
package stat.upload.core;

public interface Serializer {
    String serialize(Object object);
}
