package com.ll.melbelix.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ll.melbelix.App;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.config.CollBookManager;

import java.io.File;
import java.util.List;

public class BookCacheUtils
{
    private static final String tag = "BookManager";

    /**
     * Returns the cache file of a chapter, creating it if needed.
     * @param folder cache folder name
     * @param bookId book id
     * @param chapterId chapter id
     * @return the chapter file
     */
    public static File getBookFile(String folder, String bookId, String chapterId)
    {
        // Defaults autoCreate to true, so a lookup through this overload can create the file.
        return getBookFile(folder, bookId, chapterId, true);
    }

    /**
     * Returns the cache file of a chapter.
     * @param folder cache folder name
     * @param bookId book id
     * @param chapterId chapter id
     * @param autoCreate whether to create the file
     * @return the chapter file
     */
    public static File getBookFile(String folder, String bookId, String chapterId, boolean autoCreate)
    {
        // The location depends on the current permission. If the permission changes, the same
        // chapter maps to the other directory and earlier cached files are not found there.
        int hasPermission = ContextCompat.checkSelfPermission(App.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        File ret;
        // The file name is md5(bookId + "_" + chapterId) + ".nb", for example md5("12_7").nb. The
        // path constants are joined directly to folder, so they must end with a separator.
        if (hasPermission == PackageManager.PERMISSION_DENIED)
        {
            // non-prefer location
            ret = FileHelper.openFile(StoragePaths.BOOK_CACHE_PATH_INTERNAL + folder + File.separator + Md5Utils.md5(bookId + "_" + chapterId)
                    + ".nb", autoCreate);
        }
        else
        {
            ret = FileHelper.openFile(StoragePaths.BOOK_CACHE_PATH_EXTERNAL + folder + File.separator + Md5Utils.md5(bookId + "_" + chapterId)
                    + ".nb", autoCreate);
        }

        return ret;
    }

    /**
     * Sums the internal and external directories, since chapters may sit in either depending on
     * the permission at write time. Directories are named by bookId, so this matches getBookFile
     * files only when its folder was the book id.
     */
    public static long getBookCacheSize(String bookId)
    {
        List bookList = CollBookManager.getInstance().getCollBooks(LoginManager.getInstance().getUserId());
        long size = FileHelper.getSizeExcluding(FileHelper.createDirectory(StoragePaths.BOOK_CACHE_PATH_INTERNAL + bookId), bookList);
        size += FileHelper.getSizeExcluding(FileHelper.createDirectory(StoragePaths.BOOK_CACHE_PATH_EXTERNAL + bookId), bookList);
        return size;
    }

    /**
     * Clears both locations for the same reason as the size count, passing the current user's
     * collected books to each call.
     */
    public static void clearBookCache(String bookId)
    {
        List bookList = CollBookManager.getInstance().getCollBooks(LoginManager.getInstance().getUserId());
        FileHelper.deleteExcluding(FileHelper.createDirectory(StoragePaths.BOOK_CACHE_PATH_INTERNAL + bookId), bookList);
        FileHelper.deleteExcluding(FileHelper.createDirectory(StoragePaths.BOOK_CACHE_PATH_EXTERNAL + bookId), bookList);
    }

    public static boolean bookFileExists(String folder, String bookId, String chapterId)
    {
        // Uses autoCreate false so that checking for a file never creates one.
        return getBookFile(folder, bookId, chapterId, false).exists();
    }
}
