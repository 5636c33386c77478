/*
 * Computes MD5 digests as hexadecimal text, for strings, for the middle part of a string's digest,
 * and for a file's contents read in 1 KB chunks.
 */
package com.ll.melbelix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能: md5摘要工具类
 */
public class Md5Utils {

    /**
     * 功能: 对给定字串md5摘要
     */
    public static String md5(String s) {
        // Builds 32 lowercase hex characters, padding each byte below 0x10 with a leading zero, so
        // byte 0x0a becomes "0a". The string is encoded with the platform default charset, and a
        // null s throws NullPointerException.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes());

            StringBuffer buffer = new StringBuffer();
            for (byte b : digest) {
                int d = b & 0xff;
                if (d < 0x10) {
                    buffer.append(0);
                }

                buffer.append(Integer.toHexString(d));
            }

            return buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 功能: 取md5摘要的中间16位
     */
    public static String md5Short(String s) {
        String md5 = md5(s);
        // Characters 8 to 23 of the 32-character digest, 16 in all; null passes through.
        return md5 == null ? md5 : md5.substring(8, 24);
    }

    /**
     * Returns null for anything that is not a regular file or when reading fails. The hex comes
     * from BigInteger, which drops leading zeros, so the result can be shorter than the 32
     * characters md5 produces for the same bytes.
     */
    public static String md5File(File file) {
    	if(!file.isFile()){
    	  return null;
    	}
    	MessageDigest digest = null;
    	FileInputStream in=null;
    	byte buffer[] = new byte[1024];
    	int len;
    	try {
    	  digest = MessageDigest.getInstance("MD5");
    	  in = new FileInputStream(file);
    	  while ((len = in.read(buffer, 0, 1024)) != -1) {
    	    digest.update(buffer, 0, len);
    	  }
    	  in.close();
    	} catch (Exception e) {
    	  e.printStackTrace();
    	  IoUtils.closeQuietly(in);
    	  return null;
    	}
    	BigInteger bigInt = new BigInteger(1, digest.digest());
    	return bigInt.toString(16);
    	}

}
