package com.ll.melbelix.model.config;

import android.os.Environment;

import com.ll.melbelix.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Books the user keeps on the device outside the app: the .txt files on external storage (found
 * by FileHelper's text-file scan), named by their file name. Their author is not known.
 */
public class ImportBookManager {
    private static final ImportBookManager INSTANCE = new ImportBookManager();

    private ImportBookManager() {
    }

    public static ImportBookManager getInstance() {
        return INSTANCE;
    }

    public List<ImportBook> getBooks() {
        List<ImportBook> books = new ArrayList<>();
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return books;
        }
        for (File file : FileHelper.findTextFiles(Environment.getExternalStorageDirectory().getPath(), 0)) {
            String name = file.getName();
            books.add(new ImportBook(name.substring(0, name.length() - FileHelper.SUFFIX_TXT.length()), null));
        }
        return books;
    }

    public static class ImportBook {
        public final String title;
        public final String author;

        ImportBook(String title, String author) {
            this.title = title;
            this.author = author;
        }
    }
}
