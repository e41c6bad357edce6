package com.solvelin.wpcasa.lib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Folder sizes, stream reading and int array conversion.
 */
public final class FileSizeUtils {

	/**
	 * Size in bytes of a file, or of every file below a folder. A missing path counts as 0.
	 */
	public static long calculateSize(File file) {
		long size = 0;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += calculateSize(child);
				}
			}
		} else if (file.exists()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String streamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	public static ArrayList<Integer> toIntegerList(int[] values) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int v : values) {
			list.add(v);
		}
		return list;
	}
}
