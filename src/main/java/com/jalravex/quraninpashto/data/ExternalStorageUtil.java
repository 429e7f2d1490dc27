package com.jalravex.quraninpashto.data;

import android.os.Environment;

public class ExternalStorageUtil {

	/**
	 * Whether the shared storage is mounted for reading and writing.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
