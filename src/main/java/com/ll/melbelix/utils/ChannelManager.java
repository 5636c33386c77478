/*
 * Works out which distribution channel this install belongs to and loads that channel's book and
 * partner ids, keeping the results in static fields and in PrefsHelper so later calls and later
 * launches read storage instead of the sources. The channel id comes from memory, then prefs, then
 * the first line of the cid.dat asset. On the first run, the config comes from the config.dat
 * asset if it exists; otherwise the clipboard is parsed, in one of two formats chosen by the
 * channel id range. The loaders fill the shared cached* fields, saveConfigToPrefs persists them,
 * and getChannelInfo or getUserCpid, whichever runs first, triggers the one-time load.
 */
package com.ll.melbelix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 渠道管理类
 */
public class ChannelManager {
    private static final String TAG = "g";
    private static final String CID_FILE = "cid.dat";
    private static final String CONFIG_FILE = "config.dat";
    /**
     * A value of -1 means not yet resolved; any value of zero or more short-circuits getChannelId
     * for the rest of the process.
     */
    private static int cachedChannelId = -1;

    private static final int CHANNEL_ID_BASE = 10001;
    private static final String CHANNEL_ID_PREF_KEY = "com.ll.melbelix.channel.id";

    // 读取剪切板配置的渠道
    private static final int CHANNEL_ID_SINGLE = 10020;
    /**
     * Both ranges are inclusive; together with CHANNEL_ID_SINGLE they make isChannelTypeA true,
     * for example for 10020, 10035 or 10110, but not 10041.
     */
    private static final int CHANNEL_ID_RANGE1_START = 10031;
    private static final int CHANNEL_ID_RANGE1_END = 10040;
    private static final int CHANNEL_ID_RANGE2_START = 10101;
    private static final int CHANNEL_ID_RANGE2_END = 10110;

    // 读取剪切板口令的渠道
    private static final int CHANNEL_ID_RANGE3_START = 10121;
    /**
     * Inclusive range for isChannelTypeB, which selects the clipboard command format; 10120 and
     * 10200 fall outside it.
     */
    private static final int CHANNEL_ID_RANGE3_END = 10199;


    /**
     * 获取渠道号
     */
    public static int getChannelId(Context context){
        // The lookup order is memory cache, then prefs, then the asset file.
        if (cachedChannelId >= 0){
            return cachedChannelId;
        }
        int savedChannelId = getSavedChannelId();
        if (savedChannelId != -1) {
            cachedChannelId = savedChannelId;
        } else {
            // A failed asset read yields -1 and that is stored, but -1 is also the "nothing saved"
            // default of getSavedChannelId, so the asset is read again on the next call. For
            // example, a cid.dat whose first line is " 10035 " gives 10035.
            int channelId = readChannelIdFromAssets(context);
            cachedChannelId = channelId;

            //保存channelId
            PrefsHelper.getInstance().putInt3(CHANNEL_ID_PREF_KEY, channelId);
        }
        return cachedChannelId;
    }

    private static int getSavedChannelId() {
        return PrefsHelper.getInstance().getInt2(CHANNEL_ID_PREF_KEY, -1);
    }

    /**
     * Only the first line is read, trimmed and parsed as an int. Any failure is swallowed and -1
     * is returned: a missing file, an empty file (readLine returns null, so trim throws) or
     * non-numeric text.
     */
    private static int readChannelIdFromAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        DataInputStream reader = null;

        int channelId = -1;
        try {
            reader = new DataInputStream(assetManager.open(CID_FILE));
            String firstLine = reader.readLine();
            firstLine = firstLine.trim();
            channelId = Integer.parseInt(firstLine);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {

                }
            }
        }

        return channelId;
    }

    /**
     * Plain holder for the three values read back from prefs by getChannelInfo; the user cpid is
     * kept apart and read through getUserCpid.
     */
    public static class ChannelInfo {
        public String bookId;           //内置书籍ID
        public String copyrightCpid;    //版权渠道
        public String operateCpid;   //运营渠道

        public ChannelInfo(String bookId, String copyrightCpid, String operateCpid){
            this.bookId = bookId;
            this.copyrightCpid = copyrightCpid;
            this.operateCpid = operateCpid;
        }
    }

    /**
     * These fields are shared state: readConfigFile, readChannelFromClipboard and
     * importBookCommandFromClipboard write them, and saveConfigToPrefs persists them;
     * cachedChannelInfo is built from prefs once and then reused.
     */
    private static ChannelInfo cachedChannelInfo = null;
    private static String cachedBookId;
    private static String cachedCopyrightCpid;
    private static String cachedOperateCpid;
    private static String cachedUserCpid;
    /**
     * hasInitConfig turns true once the first-run load has been attempted, whether or not it found
     * anything; hasConfig records whether that load succeeded.
     */
    private static boolean hasInitConfig, hasConfig;
    private static final String KEY_HAS_INIT_CONFIG = "channel_has_init_config";
    private static final String KEY_HAS_CONFIG = "channel_has_config";
    private static final String KEY_BUILDIN_BOOKID = "channel_buildin_bookid";
    private static final String KEY_COPYRIGHT_CPID = "channel_copyright_cpid";
    private static final String KEY_OPERATE_CPID = "channel_operate_cpid";
    private static final String KEY_BUILDIN_USER_CPID = "channel_buildin_user_cpid";

    /**
     * 获取渠道配置信息
     */
    public static ChannelInfo getChannelInfo(Context context) {
        // The prefs flag is consulted only while the in-memory flag is still false.
        if (!hasInitConfig) {
            hasInitConfig = PrefsHelper.getInstance().getBoolean2(KEY_HAS_INIT_CONFIG, false);
        }

        // The init flag is persisted even when nothing was found, so the asset and clipboard
        // sources are tried only once while prefs survive; an empty clipboard on first launch is
        // never read again.
        if (!hasInitConfig) {
            // 第一次运行，会尝试从assets目录和剪切板等渠道读取渠道配置
            hasConfig = loadConfigFromSources(context);
            hasInitConfig = true;
            PrefsHelper.getInstance().putBoolean3(KEY_HAS_INIT_CONFIG, true);
        } else {
            // 从存储里面读取渠道配置
            hasConfig = PrefsHelper.getInstance().getBoolean2(KEY_HAS_CONFIG, false);
        }

        // The ChannelInfo is built once per process, so later changes to these prefs keys are not
        // reflected in it.
        if (hasConfig) {
            if (cachedChannelInfo == null){
                cachedBookId = PrefsHelper.getInstance().getString2(KEY_BUILDIN_BOOKID);
                cachedCopyrightCpid = PrefsHelper.getInstance().getString2(KEY_COPYRIGHT_CPID);
                cachedOperateCpid = PrefsHelper.getInstance().getString2(KEY_OPERATE_CPID);
                cachedChannelInfo = new ChannelInfo(cachedBookId, cachedCopyrightCpid, cachedOperateCpid);
            }
            return cachedChannelInfo;
        } else {
            return null;
        }
    }

    /**
     * Runs the same first-run logic as getChannelInfo, so whichever is called first does the load.
     * If a loader already set cachedUserCpid in this process, it is returned without reading
     * prefs.
     */
    public static String getUserCpid(Context context) {
        if (!hasInitConfig) {
            hasInitConfig = PrefsHelper.getInstance().getBoolean2(KEY_HAS_INIT_CONFIG, false);
        }

        if (!hasInitConfig) {
            // 第一次运行，会尝试从assets目录和剪切板等渠道读取渠道配置
            hasConfig = loadConfigFromSources(context);
            hasInitConfig = true;
            PrefsHelper.getInstance().putBoolean3(KEY_HAS_INIT_CONFIG, true);
        } else {
            // 从存储里面读取渠道配置
            hasConfig = PrefsHelper.getInstance().getBoolean2(KEY_HAS_CONFIG, false);
        }

        if (hasConfig) {
            if (cachedUserCpid == null){
                cachedUserCpid = PrefsHelper.getInstance().getString2(KEY_BUILDIN_USER_CPID);
            }
            return cachedUserCpid;
        } else {
            return null;
        }
    }

    private static boolean readChannelFromClipboard(Context context) {
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = cbm.getPrimaryClip();
        if (data == null) {
            return false;
        }
        if (data.getItemCount() <= 0) {
            return false;
        }
        ClipData.Item item = data.getItemAt(0);
        CharSequence text = item.getText();
        if (text == null) {
            return false;
        }
        String limitStr = "&";
        String value = text.toString();
        int startIndex = value.indexOf(limitStr.charAt(0));
        if (startIndex < 0) {
            return false;
        }
        int endIndex = value.lastIndexOf(limitStr.charAt(0));
        // Since endIndex is never below startIndex, endIndex is 0 only when the text holds a
        // single '&' at position 0, and the equality check below also rejects that case.
        if (endIndex <= 0) {
            return false;
        }
        if (startIndex == endIndex) {
            return false;
        }
        String temp = value.substring(startIndex + 1, endIndex);
        // String.split drops trailing empty strings, so "&a&b&c&&" gives three parts and is
        // rejected here. An empty inner part, as in "&a&&c&d&", still gives four parts and is
        // caught by parseChannelString.
        String[] ids = temp.split("&");
        if (ids == null) {
            return false;
        }
        if (ids.length != 4) {
            return false;
        }
        return parseChannelString(ids);
    }

    /**
     * All four parts are checked before any cached field is written, so a rejected clip leaves
     * earlier values untouched.
     */
    private static boolean parseChannelString(String[] ids) {
        if (TextUtils.isEmpty(ids[0])) {
            return false;
        }

        if (TextUtils.isEmpty(ids[1])) {
            return false;
        }

        if (TextUtils.isEmpty(ids[2])) {
            return false;
        }

        if (TextUtils.isEmpty(ids[3])) {
            return false;
        }

        cachedBookId = ids[0];
        cachedCopyrightCpid = ids[1];
        cachedOperateCpid = ids[2];
        cachedUserCpid = ids[3];
        return true;
    }

    /**
     * The repeated getChannelId calls are cheap once the id is cached in memory.
     */
    private static boolean isChannelTypeA(Context context) {
        if (getChannelId(context) == CHANNEL_ID_SINGLE) {
            return true;
        }
        if (getChannelId(context) >= CHANNEL_ID_RANGE1_START && getChannelId(context) <= CHANNEL_ID_RANGE1_END) {
            return true;
        }
        if (getChannelId(context) >= CHANNEL_ID_RANGE2_START && getChannelId(context) <= CHANNEL_ID_RANGE2_END) {
            return true;
        }

        return false;
    }

    /**
     * 是否是渠道B
     */
    private static boolean isChannelTypeB(Context context) {
        if (getChannelId(context) >= CHANNEL_ID_RANGE3_START && getChannelId(context) <= CHANNEL_ID_RANGE3_END) {
            return true;
        }

        return false;
    }

    /**
     * 加载渠道配置
     */
    private static boolean loadConfigFromSources(Context context) {
        // config.dat has priority; the clipboard is consulted only when that asset is missing, and
        // the channel id decides which clipboard format applies. The asset path counts as found
        // even if readConfigFile parsed no keys.
        boolean isFound;
        if (hasConfigFile(context)) {
            readConfigFile(context);
            isFound = true;
            saveConfigToPrefs(context);
        } else {
            //剪切板导入

            if (isChannelTypeA(context)) {
                //读取剪切板
                isFound = readChannelFromClipboard(context);
                if (isFound) {
                    saveConfigToPrefs(context);
                }
            } else if(isChannelTypeB(context)){
                //读取剪切板口令
                isFound = importBookCommandFromClipboard(context);
                if (isFound) {
                    saveConfigToPrefs(context);
                }
            } else {
                isFound = false;
            }
        }


        // Written for every outcome and read back on later runs by getChannelInfo, getUserCpid and
        // isChannelConfigured.
        PrefsHelper.getInstance().putBoolean3(KEY_HAS_CONFIG, isFound);
        return isFound;
    }

    /**
     * Existence is tested by opening the asset; the IOException thrown for a missing asset leaves
     * the result false.
     */
    private static boolean hasConfigFile(Context context) {
        boolean isFound = false;
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(CONFIG_FILE);
            isFound = (in != null);
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isFound;
    }

    /**
     * Each of the four values is stored, with null written as an empty string. A non-null book id
     * is also passed to ModulationRepository.reportDeliveryPkgUserInfo.
     */
    private static void saveConfigToPrefs(Context context) {
        if (cachedBookId != null) {
            PrefsHelper.getInstance().putString2(KEY_BUILDIN_BOOKID, cachedBookId);

            ModulationRepository.getInstance().reportDeliveryPkgUserInfo(cachedBookId);
        } else {
            PrefsHelper.getInstance().putString2(KEY_BUILDIN_BOOKID, "");
        }

        if (cachedCopyrightCpid != null) {
            PrefsHelper.getInstance().putString2(KEY_COPYRIGHT_CPID, cachedCopyrightCpid);
        } else {
            PrefsHelper.getInstance().putString2(KEY_COPYRIGHT_CPID, "");
        }

        if (cachedOperateCpid != null) {
            PrefsHelper.getInstance().putString2(KEY_OPERATE_CPID, cachedOperateCpid);
        } else {
            PrefsHelper.getInstance().putString2(KEY_OPERATE_CPID, "");
        }

        if (cachedUserCpid != null) {
            PrefsHelper.getInstance().putString2(KEY_BUILDIN_USER_CPID, cachedUserCpid);
        } else {
            PrefsHelper.getInstance().putString2(KEY_BUILDIN_USER_CPID, "");
        }
    }

    /**
     * Parses key=value lines, skipping blank lines and lines that start with '#'. Unknown keys are
     * ignored, a repeated key overwrites the earlier one, and values are not trimmed. Any
     * exception stops parsing but keeps the values read so far.
     */
    private static void readConfigFile(Context context) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = assetManager.open(CONFIG_FILE);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            String limitStr = "=";
            String[] ids = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                if (line.startsWith("#")){
                    continue;
                }

                //解析，拿到ID
                ids = line.split(limitStr);
                // A line such as "book_id=" splits into one part and is skipped. In "book_id=a=b"
                // only "a" is kept, because the value is cut at the next '='.
                if (ids == null || ids.length < 2) {
                    continue;
                }
                if ("book_id".equals(ids[0])) {
                    cachedBookId = ids[1];
                    continue;
                }
                if ("copyright_cpid".equals(ids[0])) {
                    cachedCopyrightCpid = ids[1];
                    continue;
                }
                if ("operate_cpid".equals(ids[0])) {
                    cachedOperateCpid = ids[1];
                    continue;
                }

                if ("user_cpid".equals(ids[0])){
                    cachedUserCpid = ids[1];
                }
            }
        } catch (Exception e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The clipboard text must start with this exact prefix, which itself begins and ends with '#'.
     */
    private static final String COMMAND_PREFIX = "#追书口令#";

    /**
     * 导入剪切板的口令，得到对应的id
     */
    public static boolean importBookCommandFromClipboard(Context context) {
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = cbm.getPrimaryClip();
        if (data == null) {
            return false;
        }
        if (data.getItemCount() <= 0) {
            return false;
        }
        ClipData.Item item = data.getItemAt(0);
        CharSequence text = item.getText();
        if (text == null) {
            return false;
        }

        String value = text.toString();
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        if (!value.startsWith(COMMAND_PREFIX)) {
            return false;
        }

        // Because the prefix starts with '#', startIndex is always 0 here. For "#P#X#Y#", where P
        // is the text inside the prefix, the part between the outer '#' splits into [P, X, Y];
        // "#P#X#" gives [P, X]; "#P#abc" gives [P] and is rejected.
        int startIndex = value.indexOf('#');
        if (startIndex < 0) {
            return false;
        }
        int endIndex = value.lastIndexOf('#');
        if (endIndex <= 0) {
            return false;
        }
        if (startIndex == endIndex) {
            return false;
        }
        String temp = value.substring(startIndex + 1, endIndex);
        String[] ids = temp.split("#");
        if (ids == null || ids.length == 1) {
            return false;
        }
        // ids[1] is always passed to BookshelfHelper.parseFirstBookId. Its result is kept as the
        // book id only when ids[2] is not accepted by isValidChannelCode. Either way the method
        // returns true, so the caller saves the config and KEY_HAS_CONFIG becomes true even if
        // cachedBookId stays null.
        if (ids.length == 3) {
            if (isValidChannelCode(ids[2])) {
                // 短口令已处理，不保存书籍ID
                BookshelfHelper.parseFirstBookId(ids[1]);
            } else {
                cachedBookId = BookshelfHelper.parseFirstBookId(ids[1]);
            }
            // Replaces the clip with an empty plain-text clip, so the same command is not found on
            // the clipboard again.
            clearClipboard();

            return true;
        } else if (ids.length == 2) {
            cachedBookId = BookshelfHelper.parseFirstBookId(ids[1]);
            clearClipboard();
            return true;
        }
        return false;
    }

    /***
     * 渠道是否激活
     */
    public static boolean isChannelConfigured() {
        // The stored flag alone is not enough: the book id must also be non-empty. Because
        // saveConfigToPrefs writes a missing book id as "", a config without one counts as not
        // configured.
        boolean hasChannel = PrefsHelper.getInstance().getBoolean2(KEY_HAS_CONFIG, false);
        if (!hasChannel) {
            return hasChannel;
        }
        ChannelInfo channelInfo = getChannelInfo(App.getContext());
        return channelInfo != null && !TextUtils.isEmpty(channelInfo.bookId);
    }


    /**
     * Uses the application context rather than a caller's context, and ignores any exception
     * thrown by setPrimaryClip.
     */
    public static void clearClipboard() {
        Context context = App.getContext();
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (myClipboard != null) {
            try {
                myClipboard.setPrimaryClip(ClipData.newPlainText(null, null));
            } catch (Exception ignored) {
            }
        }
    }

    //自动打开书籍的渠道
    public static boolean isAutoOpenBookChannel(Context context) {
        // Only the eleven ids 60001 to 60011 qualify. For them, the result is the
        // "channel_config_auto_open_book" pref, which defaults to true when unset.
        int channelId = getChannelId(context);
        int[] autoOpenChannelIds = new int[]{
                60001,
                60002,
                60003,
                60004,
                60005,
                60006,
                60007,
                60008,
                60009,
                60010,
                60011,
        };

        boolean isBookChannel = false;
        for (int autoChannelId : autoOpenChannelIds) {
            if (autoChannelId == channelId) {
                isBookChannel = true;
                break;
            }
        }

        if (!isBookChannel) {
            return false;
        }
        return PrefsHelper.getInstance().getBoolean2("channel_config_auto_open_book", true);
    }

    /**
     * 判断短口令是否有效
     */
    private static boolean isValidChannelCode(String code) {
        // A non-empty code has each occurrence of "fishreaderandroid" replaced by "#" and is then
        // passed to DeepLinkRouter.handleUrl, whose result is returned.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return DeepLinkRouter.handleUrl(code.replace("fishreaderandroid", "#"));
    }

    /**
     * 渠道协议确认弹框
     */
    public static final String KEY_SHOULD_SHOW_CHANNEL_POLICY_DIALOG = "key_should_show_channel_policy_confirm_dialog";
    public static final int CHANNEL_POLICY_REQUEST_CODE = 10060;
}
