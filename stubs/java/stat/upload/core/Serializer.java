// Stand-in for stat.upload.core.Serializer of the stats upload library: turns one record into the text that is uploaded.
package stat.upload.core;

public interface Serializer {
    String serialize(Object object);
}
