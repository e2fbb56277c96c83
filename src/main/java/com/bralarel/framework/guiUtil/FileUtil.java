package com.bralarel.framework.guiUtil;

import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File copies and removal for the upgrade packer, the pad data export and the base-station
 * files. Failures are logged and reported as false.
 */
public class FileUtil {

	/**
	 * Copies one file to the path dest, replacing it and creating its folder.
	 */
	public static Boolean copy(String src, String dest) {
		return copy(new File(src), dest);
	}

	public static Boolean copy(File src, String dest) {
		try {
			File destFile = new File(dest);
			if (destFile.getParentFile() != null) {
				destFile.getParentFile().mkdirs();
			}
			Files.copy(src.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	/**
	 * Copies everything inside folder src into folder dest (created if missing), sub-folders
	 * included.
	 */
	public static Boolean copyDir(String src, String dest) {
		File srcDir = new File(src);
		File[] files = srcDir.listFiles();
		if (files == null) {
			logger.error(String.format("[%s] is not a folder", src));
			return false;
		}
		new File(dest).mkdirs();
		boolean ok = true;
		for (File f : files) {
			String target = new File(dest, f.getName()).getPath();
			if (f.isDirectory()) {
				ok &= copyDir(f.getPath(), target);
			} else {
				ok &= copy(f, target);
			}
		}
		return ok;
	}

	/**
	 * Deletes a file, or a folder with all it holds. A path that does not exist counts as removed.
	 */
	public static Boolean rmv(String path) {
		return rmv(new File(path));
	}

	public static Boolean rmv(File file) {
		if (!file.exists()) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children) {
				rmv(f);
			}
		}
		return file.delete();
	}

	private static Logger logger = LoggerFactory.getLogger(FileUtil.class);
}
