package com.bralarel.framework.comUtil;

import com.bralarel.framework.beans.WC_Photo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.hibernate.Hibernate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pictures of the WeChat shop pages, kept as WC_Photo rows and referred to by their PID.
 */
public class ImgMrg {
	/**
	 * The stored bytes of photo pid, or null when there is no pid or no such photo.
	 */
	public static byte[] loadPhoto(Object pid) {
		if (pid == null) {
			return null;
		}
		String sql = "";
		sql += "SELECT Picture\n";
		sql += "FROM WC_Photo\n";
		sql += "WHERE PID = ?\n";
		return (byte[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql, pid);
	}

	/**
	 * Stores the picture in photo pid, or in a new photo when pid is null or gone. The photo is
	 * marked not yet uploaded. Returns the saved photo (its PID set), or null when saving fails.
	 */
	public static WC_Photo modPhoto(byte[] content, String fileName, Object pid) {
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		WC_Photo photo = null;
		if (pid != null) {
			photo = (WC_Photo) spring.loadBean("WC_Photo", "WHERE PID = ?\n", pid);
		}
		if (photo == null) {
			photo = new WC_Photo();
		}
		photo.setID(fileName);
		photo.setName(fileName);
		photo.setPicture(Hibernate.createBlob(content));
		photo.setUpged(false);
		photo.setUpgedWX(false);
		if (spring.saveOrUpdate(photo) == null) {
			return null;
		}
		return photo;
	}

	public static WC_Photo modPhoto(File file, Integer pid) {
		try {
			return modPhoto(Files.readAllBytes(file.toPath()), file.getName(), pid);
		} catch (IOException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	public static void rmvPhoto(Object pid) {
		if (pid == null) {
			return;
		}
		SpringContextAdapter.getInstance().executeUpdateSql("DELETE FROM WC_Photo WHERE PID = ?\n", pid);
	}

	private static Logger logger = LoggerFactory.getLogger(ImgMrg.class);
}
