/*
 * Writes tagged Android log lines and can also append them to a per-day text file. Every level
 * method (warn, error, debug, info, verbose) drops a null message and passes the message's string
 * form and a level letter to printLog. printLog does nothing unless enabled is true. It picks a
 * Log call by comparing the message level with logLevel, and adds the calling file and line to
 * console output. When file logging is on, writeToFile appends the line under the directory set by
 * init, so init must run before any file write or deleteOldLogs.
 */
package com.ll.melbelix.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ll.melbelix.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * android日志输出类
 */
public class LogUtils {

    /**
     * Master switch read by printLog: while false, nothing reaches logcat or the file.
     */
    public static boolean enabled;
    /**
     * When true (and enabled is true), printLog also passes each message to writeToFile.
     */
    private static boolean fileLogEnabled;

    private static String defaultTag = "MelbeLix";

    // 日志级别：v、d、i、w、e
    private static char logLevel = 'v';

    public static boolean stackTraceEnabled;

    // 以文件内容保留的天数
    private static int keepDays = 7;

    /**
     * Set only by init, as the external storage root plus the app's package name; writeToFile
     * builds a File from it directly.
     */
    private static String logDir;
    private static String logFilePrefix;

    /**
     * Both formatters are shared static instances; writeToFile is synchronized, so its own uses of
     * them never overlap.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The ctx argument is not read; the directory comes from App.getContext() instead.
     */
    public static void init(Context ctx) {
        logDir = Environment.getExternalStorageDirectory().getPath() + File.separator + App.getContext().getPackageName();
        logFilePrefix = "Log";
    }

    public static void warn(Object msg) {
        warn(defaultTag, msg);
    }

    public static void warn(String tag, Object msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, Object msg, Throwable tr) {
        if (msg == null) {
            return;
        }

        printLog(tag, msg.toString(), tr, 'w');
    }

    public static void error(Object msg) {
        error(defaultTag, msg);
    }

    public static void error(String tag, Object msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable tr) {
        if (msg == null) {
            return;
        }

        printLog(tag, msg.toString(), tr, 'e');
    }

    public static void debug(Object msg) {
        debug(defaultTag, msg);
    }

    public static void debug(String tag, Object msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, Object msg, Throwable tr) {
        if (msg == null) {
            return;
        }

        printLog(tag, msg.toString(), tr, 'd');
    }

    public static void info(Object msg) {
        info(defaultTag, msg);
    }

    public static void info(String tag, Object msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, Object msg, Throwable tr) {
        if (msg == null) {
            return;
        }

        printLog(tag, msg.toString(), tr, 'i');
    }

    public static void verbose(Object msg) {
        verbose(defaultTag, msg);
    }

    public static void verbose(String tag, Object msg) {
        verbose(tag, msg, null);
    }

    public static void verbose(String tag, Object msg, Throwable tr) {
        if (msg == null) {
            return;
        }

        printLog(tag, msg.toString(), tr, 'v');
    }

    /**
     * A message is written with its own Log method only when logLevel equals that level or is 'v'.
     * For example, with logLevel 'w', an 'e' message falls through to the final Log.v. 'i'
     * messages are the exception: they use Log.i when logLevel is 'd' or 'v'.
     */
    private static void printLog(String tag, String msg, Throwable tr, char level) {
        if (tag == null || msg == null) {
            return;
        }

        if (enabled) {
            // 级别不匹配时改用 Log.v 输出
            if ('e' == level && ('e' == logLevel || 'v' == logLevel)) {
                Log.e(tag, formatMessage(msg), tr);
            } else if ('w' == level && ('w' == logLevel || 'v' == logLevel)) {
                Log.w(tag, formatMessage(msg), tr);
            } else if ('d' == level && ('d' == logLevel || 'v' == logLevel)) {
                Log.d(tag, formatMessage(msg), tr);
            } else if ('i' == level) {
                if ('d' == logLevel || 'v' == logLevel) {
                    Log.i(tag, formatMessage(msg), tr);
                } else {
                    Log.v(tag, formatMessage(msg), tr);
                }
            } else {
                Log.v(tag, formatMessage(msg), tr);
            }

            // The file gets the raw message without the caller prefix, followed by the throwable's
            // stack trace on a new line when there is one.
            if (fileLogEnabled) {
                writeToFile(String.valueOf(level), tag, msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
            }
        }
    }

    /**
     * Walks the current stack from the top and skips native frames, frames of Thread itself,
     * frames without a file name, and frames from LogUtils.java. The first frame left is the code
     * that called the logger, formatted as "[threadName(threadId): File.java:line]". It returns
     * null if every frame is skipped.
     */
    private static String getCallerInfo() {
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        if (stackTraces == null)
            return null;

        for (StackTraceElement stackTrace : stackTraces) {
            if (stackTrace.isNativeMethod() || stackTrace.getClassName() == null
                    || stackTrace.getClassName().equals(Thread.class.getName())
                    || stackTrace.getFileName() == null
                    || stackTrace.getFileName().equals("LogUtils.java")) {
                continue;
            }

            return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): "
                    + stackTrace.getFileName() + ":" + stackTrace.getLineNumber() + "]";
        }
        return null;
    }

    private static String formatMessage(String msg) {
        String caller = getCallerInfo();
        if (caller != null) {
            msg = caller + " - " + msg;
        }
        return msg;
    }

    /**
     * Synchronized so that appends from several threads do not interleave within the day's file.
     * Each line reads "yyyy-MM-dd HH:mm:ss:level:tag:text".
     */
    private static synchronized void writeToFile(String level, String tag, String text) {
        Date now = new Date();
        String date = dateFormat.format(now);
        String dateTime = timeFormat.format(now);
        String logString = dateTime + ":" + level + ":" + tag + ":" + text;

        // create log directory
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // create or append log file
        File file = new File(logDir, logFilePrefix + date);
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write(logString);
            bw.newLine();
        } catch (IOException e) {
            // A failed write is only printed; the caller is not told.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bw);
            IoUtils.closeQuietly(fw);
        }
    }

    /**
     * 删除过期的log文件
     */
    public static void deleteOldLogs() {
        // Removes only the single file whose date is exactly keepDays before today; files from
        // earlier days are not looked at.
        String lastDate = dateFormat.format(getCutoffDate());
        File lastLogFile = new File(logDir, logFilePrefix + lastDate);
        if (lastLogFile.exists()) {
            lastLogFile.delete();
        }
    }

    private static Date getCutoffDate() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Subtracts from DAY_OF_MONTH and relies on Calendar's lenient rollover across months. On
        // the 3rd, with keepDays 7, the day becomes −4, which normalizes to the 26th of a
        // preceding 30-day month.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - keepDays);
        return cal.getTime();
    }

}
