/*
 * Picks the app's cache directory on external storage when it is mounted and on internal storage
 * otherwise, creating the needed folders. Also offers file copy, recursive delete and age-based
 * cleanup. Copy and cleanup catch their errors instead of throwing.
 */
package com.ralreren.commonlib.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

	public static File getCacheDir(String path) {
		File dir;
		if (sdcardAvailable()) {
			dir = new File(Envi.appContext.getExternalCacheDir(), path);
		} else {
			dir = new File(Envi.appContext.getCacheDir(), path);
		}
		dir.mkdirs();
		return dir;
	}

	public static File getCacheFile(String module, String fileName) {
		File cacheFile;
		if (sdcardAvailable()) {
			cacheFile = new File(Envi.appContext.getExternalCacheDir(), module + "/" + fileName);
		} else {
			cacheFile = new File(Envi.appContext.getCacheDir(), module + "/" + fileName);
		}
		// Only the parent folders are created, not the file. Example: module img and name a.png
		// give img/a.png under the cache root.
		cacheFile.getParentFile().mkdirs();
		return cacheFile;
	}

	public static boolean sdcardAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean copyFile(File oldFile, File newFile) {
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			inStream = new FileInputStream(oldFile);
			if (!newFile.exists()) {
				newFile.createNewFile();
			}
			// FileOutputStream truncates an existing target, so the copy replaces its contents.
			outStream = new FileOutputStream(newFile);
			StreamUtil.copyStream(inStream, outStream);
			return true;
		} catch (Exception e) {
			// Any failure is logged and reported as false; the finally block closes both streams
			// either way.
			DLog.e("FileUtil", e);
		} finally {
			StreamUtil.closeStream(inStream);
			StreamUtil.closeStream(outStream);
		}
		return false;
	}

	public final static boolean deleteFile(File file) {
		boolean success = true;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if(files != null){
				for (File child : files) {
					// Children are deleted first because File.delete removes only empty
					// directories. The non-short-circuit & still tries every entry, and the result
					// is false if any deletion failed.
					success &= deleteFile(child);
				}
			}
		}
		return success & file.delete();
	}

	public static void deleteOldFile(File f, long interval) {
		try {
			long expireTime = System.currentTimeMillis();
			File[] files = f.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					deleteOldFile(file, interval);
				} else {
					// interval is a maximum age in milliseconds. With 86400000, a file last
					// modified more than a day ago is deleted.
					if (expireTime - file.lastModified() > interval) {
						file.delete();
					}
				}
			}
			// The list is read again after cleanup, so a directory the cleanup emptied, including
			// f itself, is removed.
			File[] listFiles = f.listFiles();
			if(listFiles!=null && listFiles.length==0){
				f.delete();
			}
		} catch (Throwable e) {
			// do nothing
		}
	}
}
