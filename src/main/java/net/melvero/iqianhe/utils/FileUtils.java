/*
 * Wraps external-storage checks and file creation; createDirFile returns the File whether or not
 * mkdirs made anything.
 */
package net.melvero.iqianhe.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File createDirFile(String path) {
		File dir = new File(path);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 新建文件（父目录须已存在），失败返回null
	 */
	public static File createNewFile(String path) {
		File file = new File(path);
		try {
			// An existing file only makes createNewFile return false, so it is returned too; null
			// comes only from an IOException, such as a missing parent.
			file.createNewFile();
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}
