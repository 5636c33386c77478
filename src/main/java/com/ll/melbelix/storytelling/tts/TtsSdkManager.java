/*
 * Installs a text-to-speech engine that is downloaded at run time and makes its classes and native
 * library loadable by the app. download fetches a zip into the files directory's tts folder.
 * extractSdk then unpacks it there and writes a manifest whose first line is "version,N" and whose
 * later lines are "name,md5". readVersion and verifyManifest read that manifest back to get the
 * installed version and to check the listed files against their hashes. loadSdkClasses splices
 * Msc.jar and the folder holding libmsc.so into the app's class loader, and cancel stops a running
 * download or extraction through the shared downloadTask, subscription and cancelled fields.
 */
package com.ll.melbelix.storytelling.tts;

import android.os.Build;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.ll.melbelix.App;
import com.ll.melbelix.download.DownloadManager;
import com.ll.melbelix.download.info.DownloadInfo;
import com.ll.melbelix.utils.Md5Utils;
import com.ll.melbelix.utils.RxSchedulers;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TtsSdkManager {

    private static final String TTS_DIR = "/tts";
    private static final String MANIFEST_FILE_NAME = "/tts_manifest";
    private static final String SDK_ZIP_NAME = "/tts_sdk.zip";

    /**
     * Set while the download is pending and cleared on completion, so cancel can pause it.
     */
    private BaseDownloadTask downloadTask;
    /**
     * Handle of the extraction run, kept so cancel can dispose it and cleared once a result
     * arrives.
     */
    private Disposable subscription;
    /**
     * Weak so the manager does not keep a closed screen alive; progress and result reports check
     * it for null before use.
     */
    private WeakReference<DownloadCallback> callback;

    /**
     * Checked by extractSdk between entries and between 1 KB chunks; volatile so a cancel from
     * another thread is seen there.
     */
    private volatile boolean cancelled = false;

    /**
     * Only checks that the manifest exists, not that its files match; verifyManifest does that.
     */
    public static boolean hasManifest() {
        File manifestFile = getManifestFile();
        if (!manifestFile.exists()) {
            return false;
        }
        return true;
    }

    /**
     * The manifest lives at <filesDir>/tts/tts_manifest, beside the extracted files.
     */
    private static File getManifestFile() {
        String ttsDir = App.getContext().getFilesDir().getAbsolutePath() + "/tts";
        return new File(ttsDir + MANIFEST_FILE_NAME);
    }

    /**
     * 使用classLoader加载tts sdk的方法
     */
    public static void loadSdkClasses() throws NoSuchFieldException, IllegalAccessException, RuntimeException {
        // Must run before any engine class is referenced, since it changes where the app's class
        // loader looks for classes and native libraries.
        ClassLoader appClassLoader = App.getContext().getClassLoader();
        if (!(appClassLoader instanceof BaseDexClassLoader)) {
            // Not a dex class loader (the JVM host): the engine's classes are on the class path
            // already (its stand-in in stubs/java), so only the installed SDK files are checked.
            String dir = App.getContext().getFilesDir().getAbsolutePath() + TTS_DIR;
            if (!new File(dir, "Msc.jar").exists() || !new File(dir, "libmsc.so").exists()) {
                throw new RuntimeException("tts sdk not found!!!");
            }
            return;
        }
        // Reads the pathList field of BaseDexClassLoader (PathClassLoader's superclass) and that
        // list's dexElements array through reflection.
        Field f = PathClassLoader.class.getSuperclass().getDeclaredField("pathList");
        f.setAccessible(true);
        Object appDexPathList = f.get(appClassLoader);
        Field dexElementsField = appDexPathList.getClass().getDeclaredField("dexElements");
        dexElementsField.setAccessible(true);
        Object[] baseDexElements = (Object[]) dexElementsField.get(appDexPathList);

        String ttsDir = App.getContext().getFilesDir().getAbsolutePath() + TTS_DIR;
        String ttsOptDexDir = ttsDir + "/Msc_opt_dex";

        // The optimized-dex folder must exist before the DexClassLoader below is built.
        File ttsOptDexDirFile = new File(ttsOptDexDir);
        if (!ttsOptDexDirFile.exists()) {
            ttsOptDexDirFile.mkdir();
        }

        File ttsJarFile = new File(ttsDir+"/Msc.jar");
        File ttsLibFile = new File(ttsDir+"/libmsc.so");
        if (!ttsJarFile.exists() || !ttsLibFile.exists()) {
            throw new RuntimeException("tts sdk not found!!!");
        }

        // This loader is built only to get its parsed dex elements and native library entries; the
        // tts folder is its library path, so those entries point at libmsc.so's folder.
        DexClassLoader dexClassLoader = new DexClassLoader(ttsDir+"/Msc.jar", ttsOptDexDir, ttsDir,  appClassLoader);
        Object dexPathList = f.get(dexClassLoader);
        Object[] ttsDexElements = (Object[]) dexElementsField.get(dexPathList);

        // An element whose dexFile is null means the jar held no dex code, so adding it would make
        // nothing loadable.
        Class elementType = baseDexElements.getClass().getComponentType();
        Field field = elementType.getDeclaredField("dexFile");
        field.setAccessible(true);
        for (Object ttsDexElement : ttsDexElements) {
            if (field.get(ttsDexElement) == null) {
                throw new RuntimeException("tts sdk Inject failed!!! maybe wrong jar.Use dx --dex --output generate new jar!!!");
            }
        }

        // Engine elements go after the app's, so for a class name found in both the app's copy
        // wins; 3 app elements plus 1 engine element give a 4-slot array with the engine at index
        // 3.
        Object[] newDexElements = (Object[]) Array.newInstance(elementType, baseDexElements.length + ttsDexElements.length);
        System.arraycopy(baseDexElements, 0, newDexElements, 0, baseDexElements.length);
        System.arraycopy(ttsDexElements, 0, newDexElements, baseDexElements.length, ttsDexElements.length);
        dexElementsField.set(appDexPathList, newDexElements);

        // From API 23 native library entries sit in nativeLibraryPathElements and are appended the
        // same way; earlier releases keep a File[] of directories instead.
        if (Build.VERSION.SDK_INT >= 23) {
            Field nativeLibraryElementsField = appDexPathList.getClass().getDeclaredField("nativeLibraryPathElements");
            nativeLibraryElementsField.setAccessible(true);
            Object[] nativeLibraryStrings = (Object[])nativeLibraryElementsField.get(appDexPathList);
            Object[] ttsNativeLibraryStrings = (Object[])nativeLibraryElementsField.get(dexPathList);
            Object[] newLibraryStrings = (Object[]) Array.newInstance(nativeLibraryStrings.getClass().getComponentType(), nativeLibraryStrings.length+ttsNativeLibraryStrings.length);
            System.arraycopy(nativeLibraryStrings, 0, newLibraryStrings, 0, nativeLibraryStrings.length);
            System.arraycopy(ttsNativeLibraryStrings, 0, newLibraryStrings, nativeLibraryStrings.length, ttsNativeLibraryStrings.length);
            nativeLibraryElementsField.set(appDexPathList, newLibraryStrings);
        } else {
            Field nativeLibraryDirectoriesField = appDexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            File[] originNativeLibraryDirectories = (File[]) nativeLibraryDirectoriesField.get(appDexPathList);
            File[] ttsNativeLibraryDirectories = new File[originNativeLibraryDirectories.length + 1];
            // The tts folder goes first, ahead of the app's own library directories, so libmsc.so
            // is found there.
            ttsNativeLibraryDirectories[0] = new File(ttsDir);
            System.arraycopy(originNativeLibraryDirectories, 0, ttsNativeLibraryDirectories, 1, originNativeLibraryDirectories.length);
            nativeLibraryDirectoriesField.set(appDexPathList, ttsNativeLibraryDirectories);
        }
    }

    /**
     * Returns the number after "version," on the manifest's first line. It returns 0 when the file
     * is missing or empty, when the line is not two comma fields, when the line is not headed
     * "version", or when the number does not parse. For example "version,3" gives 3 and
     * "version,3,1" gives 0.
     */
    public int readVersion() {
        File manifestFile = getManifestFile();

        FileInputStream input;
        try {
            input = new FileInputStream(manifestFile);
        } catch (FileNotFoundException e) {
            return 0;
        }

        String[] firstLine;
        BufferedReader buffReader = new BufferedReader(new InputStreamReader(input));
        String line = "";
        try {
            line = buffReader.readLine();
            if (line == null) {
                return 0;
            }
            firstLine = line.split(",");

            if (firstLine.length != 2) {
                return 0;
            }

            if ("version".equals(firstLine[0])) {
                return Integer.valueOf(firstLine[1]);
            } else {
                return 0;
            }
        } catch (FileNotFoundException e) {
            return 0;
        } catch (IOException e) {
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        } finally {
            try {
                buffReader.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    /**
     * The first line is taken as the header and not checked; each later line must be name,md5 and
     * match the file's current hash. An empty file gives false, a header with no entries gives
     * true, and the first bad or mismatched line gives false at once.
     */
    public boolean verifyManifest() {
        boolean hasManifest = false;
        File manifestFile = getManifestFile();
        if (!manifestFile.exists()) {
            return false;
        }

        BufferedReader buffReader = null;
        FileInputStream input;
        try {
            input = new FileInputStream(manifestFile);
            buffReader = new BufferedReader(new InputStreamReader(input));
            String line = "";
            boolean firstLine = true;
            while ((line = buffReader.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                    hasManifest = true;
                } else {
                    String[] entry = line.split(",");
                    if (entry.length != 2) {
                        return false;
                    }
                    if (!verifyEntry(entry[0], entry[1])) {
                        return false;
                    }
                    hasManifest = true;
                }
            }
            return hasManifest;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (buffReader != null) {
                    buffReader.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Resolves name inside the tts folder; an empty computed or stored hash fails instead of
     * matching.
     */
    private boolean verifyEntry(String name, String hash) {
        String filePath = App.getContext().getFilesDir().getAbsolutePath() + TTS_DIR;
        String md5 = Md5Utils.md5File(new File(filePath, name));
        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(hash)) {
            return md5.equals(hash);
        }
        return false;
    }

    /**
     * Each call replaces the callback and clears cancelled; the zip is saved to
     * <filesDir>/tts/tts_sdk.zip, where extractSdk reads it.
     */
    public void download(String url, int version, final DownloadCallback callback) {
        this.callback = new WeakReference<>(callback);
        cancelled = false;
        String targetPath = App.getContext().getFilesDir().getAbsolutePath() + TTS_DIR + SDK_ZIP_NAME;

        DownloadInfo info = new DownloadInfo.Builder().setUrl(url).setPath(targetPath).build();
        DownloadManager.getInstance().download(info, new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                downloadTask = task;
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Computed in long so large sizes do not overflow: 30,000,000 of 60,000,000 bytes
                // gives 3,000,000,000 / 60,000,000 = 50, whereas int math would wrap past
                // 2,147,483,647.
                if (TtsSdkManager.this.callback.get() != null && totalBytes > 0) {
                    TtsSdkManager.this.callback.get().onProgress((int) ((long) soFarBytes * 100 / totalBytes));
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                downloadTask = null;
                if (TtsSdkManager.this.callback.get() != null) {
                    // Reports 100 before unpacking starts; the final outcome arrives later through
                    // onSuccess or onFailure.
                    TtsSdkManager.this.callback.get().onProgress(100);
                }
                // Extraction runs inside a Single under the app's RxSchedulers setup, and its
                // Disposable is kept so cancel can stop delivery.
                Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        boolean success = extractSdk(version);
                        emitter.onSuccess(success);
                    }
                })
                        .compose(RxSchedulers::applySchedulers)
                        .subscribe(new SingleObserver<Boolean>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                subscription = d;
                            }

                            @Override
                            public void onSuccess(Boolean success) {
                                subscription = null;
                                if (TtsSdkManager.this.callback.get() != null) {
                                    if (success) {
                                        TtsSdkManager.this.callback.get().onSuccess();
                                    } else {
                                        TtsSdkManager.this.callback.get().onFailure();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error from extraction only clears the handle, and no callback
                                // is told.
                                subscription = null;
                            }
                        });
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Download errors go to the callback passed to this call directly, not through the
                // weak reference.
                callback.onError(e);
            }
        });

    }

    /**
     * Unpacks the downloaded zip into the tts folder, hashing each file after it is written, and
     * writes the manifest last, so a run that fails or is cancelled writes no new manifest. It
     * returns false on cancel, on an I/O error, on a failed hash, on an escaping entry name, or on
     * a zip with no files.
     */
    private boolean extractSdk(int version) {
        BufferedInputStream buffIn = null;
        FileOutputStream output = null;

        List<ManifestEntry> manifestEntries = new ArrayList<>();
        try {

            ZipInputStream zipIn = new ZipInputStream(new FileInputStream(App.getContext().getFilesDir().getAbsolutePath() + TTS_DIR + SDK_ZIP_NAME));
            buffIn = new BufferedInputStream(zipIn);

            String ttsDir = App.getContext().getFilesDir().getAbsolutePath() + TTS_DIR;
            ZipEntry entry = null;
            // buffIn wraps zipIn, so reading it until -1 yields only the current entry's bytes.
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    //目录条目跳过
                } else {
                    if (cancelled) {
                        return false;
                    }
                    // Canonical paths resolve ".." segments: an entry "../x" lands in the files
                    // folder and fails the prefix test, and the appended separator keeps a sibling
                    // such as "../tts2/a" from passing.
                    File file = new File(ttsDir, entry.getName());
                    //拒绝解压到tts目录之外的条目
                    if (!file.getCanonicalPath().startsWith(new File(ttsDir).getCanonicalPath() + File.separator)) {
                        return false;
                    }
                    // Parent folders are created for nested entry names.
                    if (!file.exists()){
                        (new File(file.getParent())).mkdirs();
                    }
                    // Each entry's stream is closed after its bytes are written, and the finally
                    // block closes whatever is still open after an early return.
                    output = new FileOutputStream(file);
                    int count = -1;
                    byte[] data = new byte[1024];
                    while ((count = buffIn.read(data)) != -1) {
                        if (cancelled) {
                            return false;
                        }
                        output.write(data,0,count);
                    }
                    output.close();

                    String fileMd5 = Md5Utils.md5File(file);
                    if (!TextUtils.isEmpty(fileMd5)) {
                        ManifestEntry manifestEntry = new ManifestEntry();
                        manifestEntry.hash = fileMd5;
                        manifestEntry.name = entry.getName();
                        manifestEntries.add(manifestEntry);
                    } else {
                        return false;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (buffIn != null) {
                    buffIn.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {

            }
        }

        // A zip with only directories or no entries counts as failure and leaves any earlier
        // manifest untouched.
        if (manifestEntries.size() == 0) {
            return false;
        }

        File manifestFile = getManifestFile();
        FileWriter manifestFileWriter = null;
        try {
            manifestFileWriter = new FileWriter(manifestFile);
            // This header and the name,hash lines are the format that readVersion and
            // verifyManifest parse.
            manifestFileWriter.write("version," + version + "\n");
            for (ManifestEntry entry : manifestEntries) {
                manifestFileWriter.write(entry.name + "," + entry.hash + "\n");
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (manifestFileWriter != null) {
                    manifestFileWriter.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }

        return true;
    }

    /**
     * Each step does nothing when its work has not started; the flag also stops an extraction
     * already running at its next chunk.
     */
    public void cancel() {
        if (downloadTask != null) {
            downloadTask.pause();
        }

        if (subscription != null) {
            subscription.dispose();
        }

        cancelled = true;
    }

    /**
     * One name and md5 pair gathered during extraction for the manifest.
     */
    private static class ManifestEntry {
        private String name;
        private String hash;
    }

    /**
     * onProgress reports 0 to 100 during the download, then onSuccess or onFailure follows
     * extraction, while onError reports a failed download.
     */
    public interface DownloadCallback {
        void onSuccess();
        void onProgress(int currentProgress);
        void onError(Throwable e);
        void onFailure();
    }
}
