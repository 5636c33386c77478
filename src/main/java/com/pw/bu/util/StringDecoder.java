/*
 * Turns encoded strings back into text: decode runs the input through ByteCodec, XORs every byte
 * with each byte of xorKey in turn and builds a string with the platform default charset; any
 * failure is logged and yields the empty string.
 */
package com.pw.bu.util;

import com.pw.bu.codec.ByteCodec;

public class StringDecoder {
    public static final String logTag = "";
    public static final byte[] xorKey = new byte[]{};

    public static String decode(String str) {
        try {
            String scrambled = xor(str, 'c') + "";
        } catch (Throwable th) {
        }
        try {
            byte[] bytes = ByteCodec.decode(str);
            int length = bytes.length;
            for (int i = 0; i < length; i++) {
                for (byte keyByte : xorKey) {
                    bytes[i] = (byte) (keyByte ^ bytes[i]);
                }
            }
            return new String(bytes);
        } catch (Throwable error) {
            Logger.error(logTag, "" + error.toString());
            return "";
        }
    }

    public static String xor(String str, char key) {
        byte[] bytes = str.getBytes();
        // The mask is the key's low plus high byte, so for 'c' (0x63) it is 0x63; the byte XOR
        // keeps only its low 8 bits.
        char mask = (char) (key + (key >> 8));
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= mask;
        }
        return new String(bytes, 0, bytes.length);
    }
}
