/*
 * Reads and writes whole files in the app's private storage through Context.openFileInput and
 * openFileOutput. Failures are logged through LogUtil rather than thrown, so callers see only a
 * null read or a silent failed write.
 */
package com.cmcc.sso.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	/**
	 * Only static methods, so no instances.
	 */
	private FileUtil() {
	}

	/**
	 * 读取应用私有目录下的文件
	 * 
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	public static byte[] readFile(String name, Context context) {
		try (FileInputStream in = context.openFileInput(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 1024-byte chunks until read returns -1, so a file of any length is
			// gathered whole.
			byte[] buff = new byte[1024];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			return out.toByteArray();
		} catch (FileNotFoundException e) {
			LogUtil.debug("no file " + name);
		} catch (IOException e) {
			LogUtil.info("readFile " + name + " : " + e.getMessage());
		}
		// Reached only after one of the caught exceptions.
		return null;
	}

	/**
	 * 写入应用私有目录下的文件
	 * 
	 * @param mode
	 *            Context.MODE_PRIVATE 等
	 */
	public static void saveFile(String name, byte[] data, Context context,
			int mode) {
		try (FileOutputStream out = context.openFileOutput(name, mode)) {
			out.write(data);
		} catch (IOException e) {
			LogUtil.info("saveFile " + name + " : " + e.getMessage());
		}
	}
}
