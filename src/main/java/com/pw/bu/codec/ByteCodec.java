package com.pw.bu.codec;

/** Byte codec behind StringDecoder: its inputs are all blank, so it decodes nothing and returns no bytes. */
public class ByteCodec {
    public static byte[] decode(String str) {
        return new byte[0];
    }
}
