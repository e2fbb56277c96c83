/*
 * Packs every file and folder below a folder into a zip archive and extracts an archive back into
 * a folder, with both directions streaming bytes through the shared copy helper. zip hands each
 * child of srcDir to addEntry, which recurses into subfolders so that entry names stay relative to
 * srcDir. unzip resolves each entry against destDir and writes it out. Both methods log the stack
 * trace and return false on failure instead of throwing.
 */
package com.bralarel.client.pad;

import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zips a folder (entries named relative to it) and unzips an archive into a folder. Used for the
 * pad data package, the business data backup/restore and the upgrade package.
 */
public class FileCompress {
	private static final Logger logger = LoggerFactory.getLogger(FileCompress.class);

	/** Zips the files under srcDir into zipFile; false (and logged) on any error. */
	public static boolean zip(String srcDir, String zipFile) {
		try {
			File dir = new File(srcDir);
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			try {
				// srcDir itself gets no entry; its children are the roots, so a.txt in srcDir is
				// stored as a.txt. listFiles gives null for a missing or unreadable folder, and
				// the null check then ends the loop without adding entries.
				File[] files = dir.listFiles();
				for (int i = 0; files != null && i < files.length; i++)
					addEntry(out, files[i], files[i].getName());
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	private static void addEntry(ZipOutputStream out, File file, String name) throws Exception {
		if (file.isDirectory()) {
			// A folder gets its own entry with a trailing slash, so empty folders survive the
			// round trip. Each child is then named name + "/" + child, for example sub/b.txt.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				addEntry(out, files[i], name + "/" + files[i].getName());
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			// The entry stays open until closeEntry runs after the whole file is copied; the file
			// stream is closed even when copying throws.
			copy(in, out);
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	/** Unzips zipFile into destDir, creating folders as needed; false (and logged) on any error. */
	public static boolean unzip(String zipFile, String destDir) {
		try {
			ZipFile zip = new ZipFile(zipFile);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				// Canonical paths resolve .. segments, so an entry named ../x lands outside
				// destPath and fails the prefix test below, which aborts the whole unzip with
				// false. Appending File.separator stops a sibling folder such as dest2 from
				// matching the prefix dest.
				String destPath = new File(destDir).getCanonicalPath();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					File file = new File(destDir, entry.getName());
					String filePath = file.getCanonicalPath();
					if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator))
						throw new Exception("Zip entry outside destination folder: " + entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					// Parent folders are created here because an archive need not list a file's
					// folders before the file.
					file.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					try {
						copy(in, out);
					} finally {
						out.close();
						in.close();
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read returns -1 at end of stream. Neither stream is closed
		// here; the callers own them.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
