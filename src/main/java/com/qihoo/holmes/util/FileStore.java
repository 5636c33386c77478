/*
 * Reads and writes whole files as UTF-8 text, and write replaces any earlier content after
 * creating missing parent directories.
 */
package com.qihoo.holmes.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Keeps one short text value per file. read gives null when the file is absent.
 */
class FileStore {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static String read(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file length at open time, and the loop stops at end of
            // stream or when the buffer is full. A file that shrinks yields only the bytes read,
            // and bytes added later are ignored.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } finally {
            in.close();
        }
    }

    static void write(String path, String value) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so nothing of the old value is left.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(value.getBytes(UTF8));
        } finally {
            out.close();
        }
    }
}
