/*
 * File-system helpers for the app's storage. They create directories and files, choose a cache
 * directory, measure and delete trees, read text, scan external storage for .txt books, guess a
 * text file's charset and copy files. The size and delete methods walk directories recursively.
 * Their excluding variants treat a directory named "book_cache" specially, skipping children named
 * after the book ids in the given CollBookBean list, and deleteExcluding also drops each removed
 * book from CollBookManager and BookChapterCacheManager. Several methods report failure through a
 * false, empty or default result rather than an exception.
 */
package com.ll.melbelix.utils;

import android.content.Context;
import android.os.Environment;

import com.ll.melbelix.App;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * 描述：文件助手
 *
 **/
public class FileHelper {

	public static final String SUFFIX_NB = ".nb";
	public static final String SUFFIX_TXT = ".txt";
	public static final String SUFFIX_EPUB = ".epub";
	public static final String SUFFIX_PDF = ".pdf";

	/**
	 * 创建目录
	 * @param path
	 * @return
	 */
	public static File createDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs creates any missing parents; its result is not checked, so the returned File
			// may not exist.
			file.mkdirs();
		}

		return file;
	}

	/**
	 * 创建文件
	 * @param path
	 * @return
	 */
	public synchronized static File getOrCreateFile(String path) {
		// Shares the class lock with openFile, so creation calls are serialised.
		return openFile(path, true);
	}

	/**
	 * 打开文件
	 * @param path
	 * @return
	 *
	 */
	public synchronized static File openFile(String path, boolean isCreate) {
		File file = new File(path);
		try {
			// With isCreate false, the File is returned whether or not it exists. With true, the
			// parent directories and an empty file are created, and an IOException is only
			// printed.
			if (!file.exists() && isCreate) {
				createDirectory(file.getParent());
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * 获取缓存路径
	 *
	 * @return
	 */
	public static String getCacheDirPath() {
		if (isExternalStorageMounted()) {
			File extFile = App.getContext().getExternalCacheDir();
			StringBuilder sb = new StringBuilder();
			String storagePath;
			// When external storage is mounted but getExternalCacheDir returns null, the path is
			// built by hand under Android/data/<package>/cache. Without mounted storage, the
			// internal cache directory is used.
			if (extFile == null) {
				storagePath = sb.append(Environment.getExternalStorageDirectory().getPath())
						.append("/Android/data/")
						.append(App.getContext().getPackageName())
						.append("/cache/")
						.append(File.separator).toString();
			} else {
				storagePath = extFile.getAbsolutePath();
			}
			return storagePath;
		} else {
			return App.getContext().getCacheDir().getAbsolutePath();
		}
	}

	/**
	 *
	 * 获取文件大小
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		long size = 0;
		if (!file.exists()) {
			return 0;
		}
		// A directory's size is the sum of all files below it, found by recursion; a missing file
		// counts as 0.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				size += getFileSize(f);
			}
		} else {
			size = file.length();
		}
		return size;
	}

	public static long getSizeExcluding(File file, List<CollBookBean> exclude) {
		long size = 0;
		if (!file.exists()) {
			return 0;
		}
		Set<String> excludeIds = new HashSet<>();
		if (exclude != null && exclude.size() > 0) {
			for (CollBookBean bean : exclude) {
				excludeIds.add(bean.getBookId());
			}
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			List<File> list = new ArrayList<>();
			// Inside a directory named "book_cache", children whose names equal an excluded book
			// id are skipped together with everything under them; elsewhere all children are
			// counted.
			if ("book_cache".equals(file.getName()) && files != null && files.length != 0) {
				for (File f: files) {
					if (!excludeIds.contains(f.getName())) {
						list.add(f);
					}
				}
			} else {
				if (files != null && files.length != 0) {
					Collections.addAll(list, files);
				}
			}

			for (File f : list) {
				size += getSizeExcluding(f, exclude);
			}
		} else {
			size = file.length();
		}
		return size;
	}

	/**
	 * 字节转化为字符串
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		if (size <= 0) return "0b";

		final String[] units = new String[]{"b", "kb", "M", "G", "T"};
		// digitGroups is the power of 1024 at or below size. For example, 1536 gives a log ratio
		// of about 1.06, so 1, and prints "1.5 kb"; 1023 gives 0 and prints "1,023 b".
		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.##")
				.format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * 读取文件
	 * @param file
	 * @return
	 */
	public static String readText(File file) {

		StringBuilder builder = new StringBuilder();
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			BufferedReader bufReader = new BufferedReader(reader);
			String line = null;
			// Empty lines are dropped, and each kept line is indented by four spaces and ended
			// with a newline, so "a", "", "b" become "    a\n    b\n". On an I/O error, the text
			// read so far is returned.
			while ((line = bufReader.readLine()) != null) {
				if (!line.equals("")) {
					//spaces
					builder.append("    ");
					builder.append(line).append("\n");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(reader);
		}
		return builder.toString();
	}

	/**
	 * 判断SD是否可用
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	/**
	 * 删除一个文件或者一个目录下的所有文件
	 *
	 * @param file
	 */
	public static void deleteRecursively(File file) {

		if (!file.exists()) {
			return;
		}

		// Children are deleted first because File.delete fails on a non-empty directory.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File sonFile : files) {
					deleteRecursively(sonFile);
				}
			}
		}

		try {
			file.delete();
		} catch (SecurityException e) {
			// Failed to delete empty folder.
		}
	}

	/**
	 * 删除一个文件或者一个目录下的所有文件
	 *
	 * @param file
	 * @param exclude
	 */
	public static void deleteExcluding(File file, List<CollBookBean> exclude) {

		if (!file.exists()) {
			return;
		}

		Set<String> excludeIds = new HashSet<>();
		if (exclude != null && exclude.size() > 0) {
			for (CollBookBean bean : exclude) {
				excludeIds.add(bean.getBookId());
			}
		}

		if (file.isDirectory()) {
			File[] files = file.listFiles();
			List<File> list = new ArrayList<>();
			// Each book folder not in the exclude list is deleted, and its book and chapter cache
			// entries are removed. Excluded folders survive, so book_cache and its parents stay,
			// because delete fails on a non-empty directory.
			if ("book_cache".equals(file.getName())) {
				for (File f : files) {
					if (!excludeIds.contains(f.getName())) {
						list.add(f);
						CollBookManager.getInstance().removeBook(f.getName());
						BookChapterCacheManager.getInstance().removeCache(f.getName());
					}
				}
			} else {
				Collections.addAll(list, files);
			}

			for (File f : list) {
				deleteExcluding(f, exclude);
			}
		}

		try {
			file.delete();
		} catch (SecurityException e) {
			// Failed to delete empty folder.
		}
	}

	/**
	 * 删除目录的内容
	 *
	 * @param path
	 */
	public static void deletePath(String path) {
		deleteRecursively(new File(path));
	}

	/**
	 * 查找TXT文件
	 * @return
	 */
	public static List<File> findTextFiles(String pathName, int depth) {
		List<File> list = new ArrayList<>();
		File file = new File(pathName);
		// Recursion stops at depth 3, so a scan started at 0 covers the given folder and two
		// levels of subfolders.
		if (depth == 3) return list;
		// The filter adds matching .txt files to list as a side effect and returns only
		// directories, which are then searched one level deeper.
		File[] sons = file.listFiles(fp -> acceptTextFile(list, fp));
		if (sons == null) return list;
		for (File son: sons) {
			list.addAll(findTextFiles(son.getPath(), depth + 1));
		}

		return list;
	}

	private static boolean acceptTextFile(List list, File pathName) {
		// Directories whose names start with a dot are not searched.
		if (pathName.isDirectory() && !pathName.getName().startsWith(".")) {
			return true;
		}

		if (pathName.getName().endsWith(SUFFIX_TXT)) {
			list.add(pathName);
			return false;
		}

		return false;
	}

	/**
	 * 扫描外部存储中的TXT文件
	 * @return
	 */
	public static io.reactivex.Single<List<File>> scanTextFiles() {
		// The storage path is read when the Single is built; the scan itself runs on subscription,
		// on whatever scheduler the subscriber chooses.
		final String storagePath = Environment.getExternalStorageDirectory().getPath();
		return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<List<File>>() {
			@Override
			public void subscribe(io.reactivex.SingleEmitter<List<File>> e) throws Exception {
				e.onSuccess(findTextFiles(storagePath, 0));
			}
		});
	}

	/**
	 * 检测文件章节编码
	 *
	 * @param path 文件路径
	 * @return
	 */
	public static Charset detectCharset(String path) {
		// GBK is the result when the file is empty, cannot be read or shows no UTF-8 evidence.
		Charset charset = Charset.GBK;
		BufferedInputStream is = null;
		byte[] first3Bytes = new byte[3];

		try {
			boolean checked = false;
			is = new BufferedInputStream(new FileInputStream(path));
			is.mark(0);
			int read = is.read(first3Bytes, 0, 3);
			if (read == -1) return charset; //Detect if the read is empty

			// EF BB BF is the UTF-8 byte order mark, which settles the result at once.
			if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB && first3Bytes[2] == (byte) 0xBF) {
				charset = Charset.UTF8;
				checked = true;
			}
			is.mark(0);

			// Otherwise the bytes after the first three are scanned. ASCII bytes are passed over,
			// and a valid two-byte sequence continues the scan without choosing UTF-8. The first
			// three-byte lead byte ends the scan, choosing UTF-8 only when two continuation bytes
			// follow, as in E4 B8 AD. A stray continuation byte, or any byte from F0 up, ends the
			// scan with GBK.
			if (!checked) {
				while ((read = is.read()) != -1) {
					if (read >= 0xF0) {
						break;
					}

					if ( 0x80 <= read && read <= 0xBF ) {
						break;
					}

					if ( 0xC0 <= read && read <= 0xDF ) {
						read = is.read();
						if (0x80 <= read && read <= 0xBF ) {
							continue;
						}
						break;
					} else if ( 0xE0 <= read && read <= 0xEF) {
						read = is.read();
						if (0x80 <= read && read <= 0xBF) {
							read = is.read();
							if (0x80 <= read && read <= 0xBF) {
								charset = Charset.UTF8;
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(is);
		}
		return charset;
	}

	/**
	 * 拷贝assets中的文件
	 *
	 * @param context
	 * @param assetsFilePath
	 * @param target
	 * @return
	 */
	public static boolean copyAsset(Context context, String assetsFilePath, File target) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(assetsFilePath);
			fos = new FileOutputStream(target);
			byte[] buffer = new byte[1024];
			int count = 0;
			// Copies in 1 KB chunks and then sets the target's modification time to now; any
			// exception is logged and yields false.
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			is.close();
			fos.close();
			target.setLastModified(System.currentTimeMillis());
			return true;
		} catch (Exception e) {
			LogUtils.error(e);
			return false;
		} finally {
			IoUtils.closeQuietly(is);
			IoUtils.closeQuietly(fos);
		}
	}

	/**
	 * 拷贝一个文件，srcFile源文件，destFile目标文件
	 *
	 * @param srcFile
	 * @param destFile
	 * @return
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		boolean result = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);

			byte[] buffer = new byte[1024];

			int len;
			// Any exception, including a missing source, yields false; the streams are closed
			// again quietly in finally, whichever path ran.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
		return result;
	}
}
