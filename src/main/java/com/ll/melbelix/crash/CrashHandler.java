package com.ll.melbelix.crash;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ll.melbelix.App;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.Md5Utils;
import com.qihoo.ftreade.R;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static final int BUFFER_SIZE = 8192;

  private static CrashHandler INSTANCE = new CrashHandler();
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS");
  /**
   * Captured at class load. ElapsedRealtime below is milliseconds since then.
   */
  public static long START_ELAPSED_TIME = SystemClock.elapsedRealtime();
  private Context context;
  private Thread.UncaughtExceptionHandler defaultHandler;

  public static CrashHandler getInstance() {
    return INSTANCE;
  }

  public void init(Context ctx) {
    this.context = ctx;
    // The previous handler is kept so crashes still reach it after the report is saved.
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
    // Sends any report left by an earlier run.
    reportCrashOnStart();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable exception) {
    // finally makes sure the previous handler runs even if saving the report throws.
    try {
      //在发生异常时将发生的异常保存起来
      saveCrashInfo(exception);
    } finally {
      //执行原有的异常处理
      defaultHandler.uncaughtException(thread, exception);
    }
  }

  public void saveCrashInfo(Throwable e) {
    String stackTrace = Log.getStackTraceString(e);
    LinkedHashMap<String, Object> jsonParams = buildCrashInfo(e);
    JSONObject object = buildCrashJson(jsonParams, e, stackTrace);
    JSONArray array = new JSONArray();
    array.put(object);
    // A one-element array. writeCrashFile replaces the old file, so only the latest crash is kept.
    writeCrashFile(array.toString());
  }

  private LinkedHashMap<String, Object> buildCrashInfo(Throwable e) {
    // LinkedHashMap keeps insertion order when the entries are copied into the JSON object.
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("AppPkgName", this.context.getPackageName());
    params.put("Debug", false);

    params.put("VersionCode", String.valueOf(DeviceIds.getVersionCode()));
    // VersionName gets the suffix ".1606", the same value sent as BuildCode.
    params.put("VersionName", DeviceIds.getVersionName() + ".1606");
    params.put("type", "tryCatch");
    params.put("tryCatchCount", "tryCatch_1");

    params.put("Date", DATE_FORMAT.format(new Date()));
    params.put("ProcessId", android.os.Process.myPid());
    params.put("ThreadId", Thread.currentThread().getId());
    params.put("ElapsedRealtime", SystemClock.elapsedRealtime() - START_ELAPSED_TIME);
    // Null when resources cannot load. org.json drops keys put with a null value, so Assets, m2 or
    // exception_message may be missing.
    params.put("Assets", getAssetsIfAvailable());

    params.put("ChannelId", ChannelManager.getChannelId(App.getContext()));
    params.put("trycatch_1", Log.getStackTraceString(e));
    params.put("BuildCode", String.valueOf(1606));
    params.put("Signatures", DeviceIds.getSignatureHash());
    params.put("ro.product.board", Build.BOARD);
    params.put("ro.bootloader", Build.BOOTLOADER);
    params.put("ro.product.brand", Build.BRAND);
    params.put("ro.product.cpu.abi", Build.CPU_ABI);
    params.put("ro.product.cpu.abi2", Build.CPU_ABI2);
    params.put("ro.product.device", Build.DEVICE);
    params.put("ro.build.display.id", Build.DISPLAY);
    params.put("ro.build.fingerprint", Build.FINGERPRINT);
    params.put("ro.hardware", Build.HARDWARE);
    params.put("ro.build.host", Build.HOST);
    params.put("ro.build.id", Build.ID);
    params.put("ro.product.manufacturer", Build.MANUFACTURER);
    params.put("ro.product.model", Build.MODEL);
    params.put("ro.product.name", Build.PRODUCT);
    params.put("gsm.version.baseband", Build.getRadioVersion());
    params.put("ro.build.tags", Build.TAGS);
    params.put("ro.build.type", Build.TYPE);
    params.put("ro.build.user", Build.USER);
    params.put("ro.build.version.codename", Build.VERSION.CODENAME);
    params.put("ro.build.version.incremental", Build.VERSION.INCREMENTAL);
    params.put("ro.build.version.release", Build.VERSION.RELEASE);
    params.put("ro.build.version.sdk", Build.VERSION.SDK_INT);

    params.put("m2", DeviceIds.getImei2(App.getContext()));
    params.put("CrashVersionCode", String.valueOf(DeviceIds.getVersionCode()));
    params.put("CrashVersionName", DeviceIds.getVersionName() + ".1606");
    // Keys are case-sensitive, so buildcode and BuildCode are both sent.
    params.put("buildcode", String.valueOf(1606));
    return params;
  }

  private JSONObject buildCrashJson(LinkedHashMap<String, Object> params, Throwable thr, String stackTrace) {
    JSONObject object = new JSONObject();
    try {
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        object.put(entry.getKey(), entry.getValue());
      }
      object.put("exception_message", thr.getLocalizedMessage());
      // The stack trace is also sent Base64-encoded with NO_WRAP, as a single line without line
      // breaks.
      object.put("_exception_detail", new String(Base64.encode(stackTrace.getBytes(), Base64.NO_WRAP)));
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
    return object;
  }

  public AssetManager getAssetsIfAvailable() {
    // Catches Throwable because this runs inside the crash handler and must not throw a second
    // time.
    try {
      Resources res = App.getContext().getResources();
      // 资源可正常加载时才返回 AssetManager
      Drawable d = res.getDrawable(R.drawable.about_us);
      if (d != null) {
        return res.getAssets();
      }
    } catch (Throwable ignored) {
    }

    return null;
  }

  public void writeCrashFile(String crash) {
    File file = new File(getCrashFilePath());
    // An earlier unsent report is discarded here.
    if (file.exists()) {
      file.delete();
    }

    if (!file.getParentFile().exists()) {
      // mkdir creates only one level; the files directory's parent already exists.
      file.getParentFile().mkdir();
    }

    PrintWriter pw = null;
    try {
      pw = new PrintWriter(file);
      pw.print(crash);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (pw != null) {
        pw.flush();
        pw.close();
      }
    }
  }

  public void reportCrashOnStart() {
    // Runs uploadCrashFile through Schedulers.newThread().scheduleDirect rather than inline.
    Schedulers.newThread().scheduleDirect(() -> uploadCrashFile());
  }

  private void uploadCrashFile() {
    File file = new File(getCrashFilePath());
    if (file.exists()) {
      String crash = readFile(file, "UTF-8");
      // An empty file is left in place and is replaced by the next crash.
      if (TextUtils.isEmpty(crash))
        return;

      ModulationRepository.getInstance()
              .sendCrashInfo(Md5Utils.md5((DeviceIds.getImei2(App.getContext()) + "errorlog").toLowerCase()),
                      crash).subscribe();

      // The file is deleted right after the send call, whatever the result.
      file.delete();
    }
  }

  private String getCrashFilePath() {
    File savePath = new File(getCrashDirectory(), "Crash1.log");
    return savePath.getAbsolutePath();
  }

  private String getCrashDirectory() {
    File filesDir = context.getApplicationContext().getFilesDir();
    // The directory sits beside the files directory, under its parent.
    File dir = new File(filesDir.getParent(), "CrashLog");
    return dir.getAbsolutePath();
  }

  /**
   * Returns null if the file is missing or reading fails. A null encoding uses the platform
   * default.
   */
  public String readFile(File file, String encoding) {
    String text = null;
    if (file.exists()) {
      StringWriter buffer = new StringWriter();
      InputStreamReader fis = null;
      BufferedReader reader = null;
      BufferedWriter writer = null;
      try {
        if (encoding == null) {
          fis = new InputStreamReader(new FileInputStream(file));
        } else {
          fis = new InputStreamReader(new FileInputStream(file), encoding);
        }
        reader = new BufferedReader(fis);
        writer = new BufferedWriter(buffer);
        char[] buf = new char[BUFFER_SIZE];
        int n;
        while ((n = reader.read(buf, 0, BUFFER_SIZE)) != -1) {
          writer.write(buf, 0, n);
        }
        writer.flush();
        text = buffer.toString();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (writer != null) {
            writer.close();
          }
          // Closing the reader also closes fis, so the later close has no effect.
          if (reader != null) {
            reader.close();
          }
          if (fis != null) {
            fis.close();
          }
          buffer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return text;
  }
}
