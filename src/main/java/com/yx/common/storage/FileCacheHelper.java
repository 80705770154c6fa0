/*
 * Resolves directory paths for the SDK's files and its head image cache. getSdkRootDir prefers a
 * "UxinSDK" folder on external storage. When that storage is not mounted, it looks under /mnt for
 * a matching mount. getSdkDir falls back to the app's private data directory when no root is
 * found. Head cache files sit in a "HeadCache" subfolder and are named by the encoded uid, and
 * getHeadCachePath and hasHeadCache build the same path.
 */
package com.yx.common.storage;

import android.content.Context;
import android.os.Environment;

import com.yx.common.crypto.CryptoUtil;

import java.io.File;

public class FileCacheHelper {
	public static final String tagName = "FileWriterAndReadHelper";
	public static final String rootDirName = "UxinSDK";
	public static final String cacheDirName = "HeadCache";

	public static String getSdkRootDir() {
		
		String rootPath = "";
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File rootDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ rootDirName);
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			rootPath = rootDir.getAbsolutePath();
		} else {
			// Without mounted storage, any /mnt entry whose path contains the external storage
			// path, but is not equal to it, is used. The loop does not stop at a match, so the
			// last matching entry wins.
			String inernalPath = null;
			File[] internalPathList = new File("/mnt").listFiles();
			if (internalPathList != null) {
				for (int i = 0; i < internalPathList.length; i++) {
					inernalPath = internalPathList[i].getAbsolutePath();
					String sdcardPath = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath();
					if (!inernalPath
							.equals(sdcardPath)
							&& inernalPath
									.contains(sdcardPath)) {
						File rootDir = new File(inernalPath + File.separator
								+ rootDirName);
						if (!rootDir.exists()) {
							rootDir.mkdirs();
						}
						rootPath = rootDir.getAbsolutePath();
					}
				}
			}
			
		}
		// An empty result tells getSdkDir to fall back to the app's private data directory.
		if (rootPath == null || rootPath.length() == 0) {
			rootPath = "";
		}

		return rootPath;
	}
	
	public static String getSdkDir(Context context) {
		String sdkDirPath = "";
		sdkDirPath = getSdkRootDir();
		if (sdkDirPath == null || sdkDirPath.length() == 0) {
			sdkDirPath = "/data/data/" + context.getPackageName() + File.separator;

		}
		return sdkDirPath;
	}
	
	public static String getHeadCacheDir(Context context) {
		// The directory is created here so callers can write to the returned path directly. A
		// failed mkdirs is not reported, so the directory may still not exist.
		String DirPath = getSdkDir(context) + File.separator + cacheDirName + File.separator;
		File DirPathFile = new File(DirPath);
		if (!DirPathFile.exists()) {
			DirPathFile.mkdirs();
		}
		return DirPath;
	}
	
	public static String getHeadCachePath(Context context,String uid) {
		String path = getHeadCacheDir(context);
		// The uid goes through CryptoUtil.encode to form the file name. hasHeadCache repeats the
		// same encoding, so both methods must change together.
		path += CryptoUtil.encode(uid);
		return path;
	}
	
	public static boolean hasHeadCache(Context context,String uid){
		File file = new File(FileCacheHelper.getHeadCacheDir(context)+CryptoUtil.encode(uid));
		return file.exists();
	}
	
}
