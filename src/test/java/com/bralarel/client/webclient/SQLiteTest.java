package com.bralarel.client.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bralarel.client.BackOfficeDb;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Test;

/** The pads' SQLite export (generatSQLiteDB, which WirelessSync runs): a table that fails on the way still lets go of the file. */
public class SQLiteTest {
	@Test
	public void aFailedExportClosesTheFile() throws Exception {
		BackOfficeDb.start();
		File dir = Files.createTempDirectory("pad").toFile();
		try {
			SQLite.generatSQLiteDB(dir.getPath(), "lemontree.db", Arrays.asList("CaiPing", "NoSuchTable"));
			fail("the export of an unknown table went through");
		} catch (Exception expected) {
		}
		Path db = new File(dir, "lemontree.db").toPath().toRealPath();
		try (Stream<Path> fds = Files.list(new File("/proc/self/fd").toPath())) {
			assertEquals(0, fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(db);
				} catch (Exception e) {
					return false;
				}
			}).count());
		}
	}
}
