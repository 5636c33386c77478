package com.pw.bu.codec;

/**
 * Byte decoder that StringDecoder runs its hidden strings through. The strings are blank in this
 * copy, so it decodes nothing: every input gives an empty array.
 */
public class ByteCodec {
    public static byte[] decode(String str) {
        return new byte[0];
    }
}
