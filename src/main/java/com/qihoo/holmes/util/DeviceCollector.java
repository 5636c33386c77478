/*
 * Builds one JSON snapshot of a device for collectDeviceInfo, under short opaque keys. It covers
 * SIM and network state, boot time, battery, display, locale and build fields, audio volumes,
 * lock-screen security, a stack-based hook check, sensor readings and a sensor list. Hardware
 * identifiers go in only as MD5 hashes. Each helper reads one source and turns its failure into a
 * fixed fallback value or an omitted key, so one unavailable service rarely stops the rest. Three
 * helpers keep encrypted values in files under the app's files directory and report on later calls
 * whether the stored value still matches. Two steps wait for callbacks run on the main looper;
 * called on the main thread, both waits time out without a result.
 */
package com.qihoo.holmes.util;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.holmes.Logger;
import com.qihoo.sdk.qhdeviceid.QHDevice;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceCollector {
    /**
     * imeiFileName, modelFileName and uuidFileName are joined onto the directory given to
     * checkImei, checkModel and checkUuid, giving paths such as <dir>/a/a with the platform
     * separator.
     */
    private static final String imeiFileName;
    private static final String spareFileName;
    private static final String modelFileName;
    private static final String uuidFileName;

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    static {
        imeiFileName = "a" + File.separator + "a";
        spareFileName = "b" + File.separator + "b";
        modelFileName = "c" + File.separator + "c";
        uuidFileName = "d" + File.separator + "d";
    }

    /**
     * Registers a one-shot listener on the default sensor fetched below and blocks for up to one
     * second for its first event. That event writes three axis values under bea, beb and bec and
     * releases the semaphore. If no event arrives in time, info gets no such keys. Any failure
     * here is logged and leaves info as it was.
     */
    protected static void putGravityValues(Context context, final JSONObject info) {
        try {
            // Starts with no permits, so the tryAcquire below waits until the listener releases
            // one.
            final Semaphore latch = new Semaphore(0);
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            SensorEventListener listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    try {
                        // Unregistered first, so only the first event is recorded even if more
                        // arrive before the caller's own unregister.
                        sensorManager.unregisterListener(this);
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];
                        info.put("bea", x);
                        info.put("beb", y);
                        info.put("bec", z);
                        latch.release();
                    } catch (Throwable ex) {
                        Logger.error(ex, "");
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            Sensor mSensor = sensorManager.getDefaultSensor(9);

            sensorManager.registerListener(listener, mSensor, SensorManager.SENSOR_DELAY_FASTEST);

            // Wait for the sensor event, 1000ms at most.
            latch.tryAcquire(1, TimeUnit.SECONDS);
            // Covers the timeout case, where no event arrived and the listener never removed
            // itself.
            sensorManager.unregisterListener(listener);
        } catch (Throwable ex) {
            Logger.error(ex, "getGravitySensor");
        }
    }

    /**
     * Returns ro.debuggable as read by getSystemProperty. That method catches its own exceptions
     * and returns null, so a failed lookup yields null here; the "0" fallback applies only to
     * throwables that are not Exceptions.
     */
    private static String getDebuggable() {
        String debuggable;
        try {
            debuggable = getSystemProperty("ro.debuggable");
        } catch (Throwable e) {
            Logger.error(e, null);
            debuggable = "0";
        }
        return debuggable;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) through reflection; the first argument
     * to invoke is ignored for a static method. Returns null when the class or method cannot be
     * reached or the call fails.
     */
    private static String getSystemProperty(String key) {
        String str = null;
        try {
            Class<?> classType = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", String.class);
            getMethod.setAccessible(true);
            str = (String) getMethod.invoke(classType, key);
        } catch (Exception e) {
            Logger.error(e, "getVaueFromProperties");
        }
        return str;
    }

    /**
     * -1 means the brightness setting was missing or could not be read.
     */
    private static int getScreenBrightness(Context context) {
        int brightness = -1;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable ignored) {
        }
        return brightness;
    }

    /**
     * Encodes connectivity as one int: -1 when there is no available, connected active network,
     * -101 for Wi-Fi, the telephony network type for mobile data, and 0 for any other transport or
     * on failure. A connected Wi-Fi network gives -101 without touching the telephony service.
     */
    private static int getNetworkType(Context context) {
        int networkType;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            assert connectivityManager != null;
            NetworkInfo networkInfo = DeviceUtils.getActiveNetworkInfo(context, connectivityManager);
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                networkType = -1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = -101;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                assert teleManager != null;
                networkType = teleManager.getNetworkType();
            } else {
                networkType = 0;
            }
        } catch (Throwable ex) {
            Logger.error(ex, null);
            networkType = 0;
        }
        return networkType;
    }

    // Inspects a stack trace taken on the main thread for the encoded class and method names.
    private static int getHookStatus() {
        // Stays empty until the posted runnable appends; each matching frame adds one "1". One
        // match gives 1, two give 11, and none gives the "0" appended after the wait.
        final StringBuilder isExitsHookInfo = new StringBuilder();
        try {
            final Semaphore latch = new Semaphore(0);

            // Posting to the main looper makes the captured stack that of the main thread. If the
            // caller is itself on the main thread, the runnable cannot run before the wait ends,
            // and the result is 0.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        throw new Exception("test");
                    } catch (Exception e) {
                        StackTraceElement[] stackTrace = e.getStackTrace();
                        int length = stackTrace.length;

                        for (int i = 0; i < length; ++i) {
                            StackTraceElement f = stackTrace[i];
                            // The three names are compared as decoded strings; a frame counts only
                            // when its class name and its method name both match one of the two
                            // pairs.
                            String targetClassName = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRCcmlkZ2U=", 2));
                            String firstMethodName = new String(Base64.decode("bWFpbg==", 2));
                            String secondMethodName = new String(Base64.decode("aGFuZGxlSG9va2VkTWV0aG9k", 2));
                            if (f.getClassName().equals(targetClassName) && f.getMethodName().equals(firstMethodName)) {
                                isExitsHookInfo.append("1");
                            }
                            if (f.getClassName().equals(targetClassName) && f.getMethodName().equals(secondMethodName)) {
                                isExitsHookInfo.append("1");
                            }
                        }
                        latch.release();
                        return;
                    }
                }
            });
            // Bounded wait: a main thread that is busy for more than 100 ms yields 0 instead of
            // stalling collection.
            latch.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (isExitsHookInfo.length() == 0) {
                isExitsHookInfo.append("0");
            }
            Logger.info(null, "isExitsHookInfo " + isExitsHookInfo.toString());
        } catch (Throwable e) {
            Logger.error(e, null);
        }
        return Integer.valueOf(isExitsHookInfo.toString());
    }

    /**
     * Gathers device identifiers into a TreeSet, so duplicates across slots collapse and the order
     * is stable. Below API 26 it takes the generic device id and, from API 21, the ids of slots 0
     * and 1. From API 26 it reads both slot IMEIs plus the MEID on multi-SIM devices, or the
     * single IMEI plus the MEID otherwise. Empty or null results are skipped. A SecurityException
     * stops further reads but keeps whatever was already added.
     */
    private static Set getImeis(Context context) {
        @SuppressLint("MissingPermission") Set imeis = new TreeSet();

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert telephonyManager != null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                String imei = DeviceUtils.getDeviceIdFrom(context, telephonyManager);
                if (!TextUtils.isEmpty(imei)) {
                    imeis.add(imei);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int phoneCount = telephonyManager.getPhoneCount();
                // A phone count of 0 means no telephony slots, so the empty set is returned.
                if (phoneCount < 1) {
                    return imeis;
                }
                if (phoneCount > 1) {
                    String imel0 = DeviceUtils.getImeiForSlot(context, telephonyManager, 0);
                    String imel1 = DeviceUtils.getImeiForSlot(context, telephonyManager, 1);
                    String meid = DeviceUtils.getMeid(context, telephonyManager);
                    if (!TextUtils.isEmpty(imel0)) {
                        imeis.add(imel0);
                    }
                    if (!TextUtils.isEmpty(imel1)) {
                        imeis.add(imel1);
                    }
                    if (!TextUtils.isEmpty(meid)) {
                        imeis.add(meid);
                    }
                } else {
                    String imel0 = DeviceUtils.getImei(context, telephonyManager);
                    String meid = DeviceUtils.getMeid(context, telephonyManager);
                    if (!TextUtils.isEmpty(imel0)) {
                        imeis.add(imel0);
                    }
                    if (!TextUtils.isEmpty(meid)) {
                        imeis.add(meid);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String imel0 = DeviceUtils.getDeviceIdForSlot(context, 0);
                    String imel1 = DeviceUtils.getDeviceIdForSlot(context, 1);
                    if (!TextUtils.isEmpty(imel0)) {
                        imeis.add(imel0);
                    }
                    if (!TextUtils.isEmpty(imel1)) {
                        imeis.add(imel1);
                    }
                }
            }
            Logger.debug(null, "imeis " + imeis.toString());
        } catch (SecurityException ex) {
            Logger.info(ex, null);
        } catch (Exception ex) {
            Logger.error(ex, null);
        }
        return imeis;
    }

    /**
     * Reports whether a secure lock screen is set. From API 16 it asks KeyguardManager; earlier
     * versions use the reflective LockPatternUtils check. Any exception counts as not secure.
     */
    @SuppressLint("MissingPermission")
    private static boolean isKeyguardSecure2(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
                return keyguardManager.isKeyguardSecure();
            } else {
                return isLockPatternSecure(context);
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Creates the internal LockPatternUtils by reflection with the application context and calls
     * its no-argument isSecure; any failure leaves the result false.
     */
    @SuppressLint("MissingPermission")
    private static boolean isLockPatternSecure(Context context) {
        boolean secure = false;
        try {
            Class<?> lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = lockPatternUtilsCls.getConstructor(Context.class);
            Object lockPatternUtils = constructor.newInstance(context.getApplicationContext());
            Method isSecure = lockPatternUtilsCls.getMethod("isSecure");
            secure = (boolean) isSecure.invoke(lockPatternUtils);
        } catch (Exception e) {
        }

        return secure;
    }

    /**
     * Writes pairs of max and current volume for five streams: dca/dcb voice call, dcc/dcd system,
     * dce/dcf ring, dcg/dch music, dci/dcj alarm. An exception midway keeps the keys already
     * written. Returns the builder it was given, which is a JSONObject.
     */
    private static JSONObject putVolumes(Context context, JsonBuilder info) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int call = AudioManager.STREAM_VOICE_CALL;
            int callMaxVolume = audioManager.getStreamMaxVolume(call);
            int callCurrentVolume = audioManager.getStreamVolume(call);
            info.put("dca", callMaxVolume);
            info.put("dcb", callCurrentVolume);

            int system = AudioManager.STREAM_SYSTEM;
            int systemMaxVolume = audioManager.getStreamMaxVolume(system);
            int systemCurrentVolume = audioManager.getStreamVolume(system);
            info.put("dcc", systemMaxVolume);
            info.put("dcd", systemCurrentVolume);

            int ring = AudioManager.STREAM_RING;
            int ringMaxVolume = audioManager.getStreamMaxVolume(ring);
            int ringCurrentVolume = audioManager.getStreamVolume(ring);
            info.put("dce", ringMaxVolume);
            info.put("dcf", ringCurrentVolume);

            int music = AudioManager.STREAM_MUSIC;
            int musicMaxVolume = audioManager.getStreamMaxVolume(music);
            int musicCurrentVolume = audioManager.getStreamVolume(music);
            info.put("dcg", musicMaxVolume);
            info.put("dch", musicCurrentVolume);

            int alarm = AudioManager.STREAM_ALARM;
            int alarmMaxVolume = audioManager.getStreamMaxVolume(alarm);
            int alarmCurrentVolume = audioManager.getStreamVolume(alarm);
            info.put("dci", alarmMaxVolume);
            info.put("dcj", alarmCurrentVolume);
        } catch (Exception ex) {
            Logger.error(ex, "setVolume");
        }
        return info;
    }

    /**
     * Same reflective property read as getSystemProperty, fixed to ro.build.date.utc; returns null
     * on failure.
     */
    private static String getBuildDate() {
        String date = null;
        try {
            Class<?> classType = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", String.class);
            getMethod.setAccessible(true);
            date = (String) getMethod.invoke(classType, "ro.build.date.utc");
        } catch (Throwable e) {
            Logger.error(e, "getUtc");
        }
        return date;
    }

    /**
     * Returns the AudioManager ringer mode, or -1 when the service cannot be read.
     */
    private static int getRingerMode2(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getRingerMode();
        } catch (Exception e) {
            Logger.error(e, "getRingerMode");
            return -1;
        }
    }

    /**
     * Tracks whether the device id has changed since it was first seen, using an encrypted copy in
     * a file. Codes: -2 when the phone-state permission is missing, the id is empty or anything
     * throws; -1 from the storage-permission gate; 0 when no copy existed and one was just
     * written; 1 when the copy decrypts to the current id; 2 when it decrypts to a different one.
     * A first call returns 0, and a later call on the same device returns 1.
     */
    private static int checkImei(Context context, String sdkFileDir, boolean requestPermissionIfNeed) {
        int check;
        try {
            boolean hasImeiPermission = DeviceUtils.hasPermission(context, permission.READ_PHONE_STATE);
            if (!hasImeiPermission) {
                return -2;
            }

            String imei = DeviceUtils.getDeviceId2(context);
            if (TextUtils.isEmpty(imei)) {
                return -2;
            }

            // The flag only adds this storage-permission gate; with false, as collectDeviceInfo
            // passes, -1 cannot be returned.
            if (requestPermissionIfNeed) {
                if (!DeviceUtils.hasPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                    return -1;
                }
            }

            String imeiFilePath = sdkFileDir + File.separator + imeiFileName;
            String imeiConfigInFile = FileStore.read(imeiFilePath);
            if (TextUtils.isEmpty(imeiConfigInFile)) {
                String imeiEncrypt = DeviceUtils.encrypt(imei);
                FileStore.write(imeiFilePath, imeiEncrypt);
                return 0;
            } else if (DeviceUtils.decrypt(imeiConfigInFile).equals(imei)) {
                return 1;
            } else {
                return 2;
            }
        } catch (Throwable ex) {
            Logger.error(ex, "imeiCheck");
            check = -2;
        }
        return check;
    }

    /**
     * Same scheme as checkImei, applied to brand and model joined by an underscore (brand B and
     * model M give "B_M"). It returns 0 on first write, 1 if unchanged, 2 if changed, -1 from the
     * permission gate and -2 on exception. No phone permission is involved.
     */
    private static int checkModel(Context context, String sdkFileDir, boolean requestPermissionIfNeed) {
        int check;
        try {
            if (requestPermissionIfNeed) {
                if (!DeviceUtils.hasPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                    return -1;
                }
            }

            String modelFilePath = sdkFileDir + File.separator + modelFileName;
            String modelStoreInFile = FileStore.read(modelFilePath);
            String model = Build.BRAND + "_" + Build.MODEL;

            if (TextUtils.isEmpty(modelStoreInFile)) {
                String modelStoreInFileEncrypt = DeviceUtils.encrypt(model);
                FileStore.write(modelFilePath, modelStoreInFileEncrypt);
                return 0;
            } else if (DeviceUtils.decrypt(modelStoreInFile).equals(model)) {
                return 1;
            } else {
                return 2;
            }
        } catch (Exception ex) {
            Logger.error(ex, "modelCheck");
            check = -2;
        }

        return check;
    }

    /**
     * Keeps a random UUID in an encrypted file, creating it on the first call, and returns the
     * UUID string. It returns the Integer -1 instead when the permission gate trips or anything
     * throws, hence the Object return type.
     */
    private static Object checkUuid(Context context, String sdkFileDir, boolean requestPermissionIfNeed) {
        try {
            if (requestPermissionIfNeed) {
                if (!DeviceUtils.hasPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                    return -1;
                }
            }

            String uuidFilePath = sdkFileDir + File.separator + uuidFileName;
            String uuidStoreInFile = FileStore.read(uuidFilePath);
            if (TextUtils.isEmpty(uuidStoreInFile)) {
                String uuid = UUID.randomUUID().toString();
                String uuidStoreInFileEncrypt = DeviceUtils.encrypt(uuid);
                FileStore.write(uuidFilePath, uuidStoreInFileEncrypt);
                return uuid;
            } else {
                return DeviceUtils.decrypt(uuidStoreInFile);
            }
        } catch (Exception ex) {
            Logger.error(ex, "modelCheck");
            return -1;
        }
    }

    /**
     * Lists each sensor as a "type,vendor" string, in the order the manager returns them. An error
     * leaves the array empty or partly filled.
     */
    private static JSONArray getSensorList2(Context context) {
        JSONArray array = new JSONArray();
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (Sensor sensor : sensorList) {
                array.put(sensor.getType() + "," + sensor.getVendor());
            }
        } catch (Exception ex) {
            Logger.error(ex, "Get sensor info error");
        }
        return array;
    }

    /**
     * Fills one JsonBuilder with all the device fields and returns it even if collection fails
     * partway; the outer catch keeps every key added before the failure. Most fields have their
     * own inner try or a fallback helper, so one failing source usually costs only its own key.
     * getImeis runs three times, once each for bc, bd and dl. The hook and gravity waits can block
     * for about 1.1 seconds together.
     */
    static JSONObject collectDeviceInfo(Context context) {
        JsonBuilder ret = new JsonBuilder();
        try {
            // Defaults used if the telephony service is missing or refuses access: state 0 and no
            // ag key.
            int simState = 0;
            String simOperator = "";
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    simState = telephonyManager.getSimState();
                    simOperator = telephonyManager.getSimOperator();
                }
            } catch (SecurityException ex) {
                Logger.info(ex, null);
            } catch (Exception ex) {
                Logger.error(ex, null);
            }
            String serial = "";
            try {
                serial = DeviceUtils.getSerialNumber(context);
            } catch (Exception ex) {
                Logger.error(ex, null);
            }
            int networkType = getNetworkType(context);
            // Wall-clock time minus time since boot gives the boot moment in epoch milliseconds;
            // for example, now 1,000,000 with 400,000 since boot gives 600,000.
            long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            String fingerPrint = Build.FINGERPRINT;
            int screenBrightness = getScreenBrightness(context);

            int battery = -1;
            int battery2 = -1;
            int charging = 0;
            try {
                // A null receiver returns the last sticky battery broadcast without registering
                // anything.
                Intent mBatteryInfoIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                int status = mBatteryInfoIntent.getIntExtra("status", -1);
                // Only charging or full counts. Then AC gives 1 and USB gives 2; any other plug
                // type, or not charging, leaves 0.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    int chargePlug = mBatteryInfoIntent.getIntExtra("plugged", -1);
                    boolean isUSBCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                    boolean isACCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                    if (isACCharge) {
                        charging = 1;
                    } else if (isUSBCharge) {
                        charging = 2;
                    }
                }
                battery = mBatteryInfoIntent.getIntExtra("level", -1);
                battery2 = mBatteryInfoIntent.getIntExtra("scale", -1);
            } catch (Throwable e) {
                Logger.error(e, null);
            }


            ret.put("af", simState);
            // 添加sim运营商信息
            if (!TextUtils.isEmpty(simOperator)) {
                ret.put("ag", simOperator);
            }
            ret.put("ah", networkType);
            ret.put("aj", startTime);
            if (!TextUtils.isEmpty(fingerPrint)) {
                ret.put("ak", fingerPrint);
            }
            ret.put("ar", screenBrightness);

            // Level and scale as reported, e.g. "57/100"; "-1/-1" when the battery broadcast could
            // not be read.
            ret.put("as", battery + "/" + battery2);
            ret.put("at", charging);

            JSONObject root = new JSONObject();
            // The hook result sits one level down, stored as av: {avb: code}.
            root.put("avb", getHookStatus());

            ret.put("av", root);

            @SuppressLint("MissingPermission") Set<String> imeiSet = DeviceCollector.getImeis(context);
            if (!imeiSet.isEmpty()) {
                try {
                    JSONArray json = new JSONArray();
                    for (String imei : imeiSet) {
                        // bc holds one MD5 per identifier, never the identifier itself.
                        String MD5 = DeviceUtils.md5(imei);
                        json.put(MD5);
                    }
                    ret.put("bc", json);
                } catch (Throwable ex) {
                    Logger.error(ex, null);
                }
            }

            try {
                JSONArray jsonArray = null;
                @SuppressLint("MissingPermission") Set<String> imeis = DeviceCollector.getImeis(context);
                if (imeis != null && !imeis.isEmpty()) {
                    jsonArray = new JSONArray(imeis);
                }
                String androidId = DeviceUtils.getAndroidId(context);
                String sn = DeviceUtils.getSerialNumber(context);
                JSONArray hashValues = new JSONArray();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        String imei = jsonArray.getString(i);
                        // Each hash joins the id, Android id and serial with no separator. With no
                        // ids, a single md5(androidId + sn) is stored instead, so bd has at least
                        // one entry whenever this block completes.
                        hashValues.put(DeviceUtils.md5(imei + androidId + sn));
                    }
                } else {
                    hashValues.put(DeviceUtils.md5(androidId + sn));
                }
                ret.put("bd", hashValues);
            } catch (Throwable ex) {
                Logger.error(ex, null);
            }
            ret.put("bg", Build.MODEL);
            ret.put("bh", Build.BOARD);
            ret.put("dk", Build.BRAND);
            ret.put("bi", Build.MANUFACTURER);
            ret.put("bj", Locale.getDefault().getLanguage());
            ret.put("bk", Locale.getDefault().getCountry());
            ret.put("bl", Build.VERSION.SDK_INT);

            // Stored as the raw property string, or null if it could not be read.
            ret.put("bn", DeviceCollector.getDebuggable());
            try {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(dm);
                ret.put("bo", dm.widthPixels + "x" + dm.heightPixels);
            } catch (Throwable ex) {
                Logger.error(ex, null);
            }
            try {
                String androidId = DeviceUtils.getAndroidId(context);
                if (!TextUtils.isEmpty(androidId)) {
                    ret.put("bs", DeviceUtils.md5(androidId));
                }
            } catch (Throwable ex) {
                Logger.error(ex, null);
            }

            if (!TextUtils.isEmpty(serial)) {
                ret.put("bt", DeviceUtils.md5(serial));
            }
            ret.put("bv", 1);

            String deviceId = QHDevice.getDeviceId(context, 21);
            // Writes bea, beb and bec straight into ret and may block for up to one second.
            DeviceCollector.putGravityValues(context, ret);
            long curTime = System.currentTimeMillis();
            // The current time in the hash makes cb differ on every call; cc stores that same
            // timestamp.
            ret.put("cb", DeviceUtils.md5(deviceId + curTime));
            ret.put("cc", curTime);
            ret.put("db", DeviceCollector.getRingerMode2(context));
            DeviceCollector.putVolumes(context, ret);

            ret.put("dd", DeviceCollector.getBuildDate());
            boolean keyguardSecure2 = DeviceCollector.isKeyguardSecure2(context);
            ret.put("dg", keyguardSecure2 ? 1 : 0);

            // The check files live under <app files dir>/sdk, e.g. .../files/sdk/a/a for the copy
            // of the device id.
            String sdkFileDir = context.getFilesDir().getPath() + File.separator + "sdk";
            // Passing false skips the storage-permission gate, so dja and djc never report -1.
            int imeiStatus = DeviceCollector.checkImei(context, sdkFileDir, false);
            ret.put("dja", imeiStatus);
            int modelStatus = DeviceCollector.checkModel(context, sdkFileDir, false);
            ret.put("djc", modelStatus);

            // djd holds the UUID string, or -1 if the file step failed.
            Object uuidStatus = DeviceCollector.checkUuid(context, sdkFileDir, false);
            ret.put("djd", uuidStatus);
            try {
                @SuppressLint("MissingPermission") Set<String> imeis = DeviceCollector.getImeis(context);
                // dl is added only when md5Prefixes returns a non-empty set.
                Set<String> imeiPrefixes = DeviceUtils.md5Prefixes(imeis);
                if (imeiPrefixes != null && !imeiPrefixes.isEmpty()) {
                    JSONArray json = new JSONArray(imeiPrefixes);
                    ret.put("dl", json);
                }
            } catch (Throwable ex) {
                Logger.error(ex, null);
            }
            JSONArray sensorList2 = DeviceCollector.getSensorList2(context);
            // Once collection reaches this point, eb is always added, possibly as an empty array.
            ret.put("eb", sensorList2);
        } catch (Throwable e) {
            Logger.error(e, null);
        }
        return ret;
    }
}
