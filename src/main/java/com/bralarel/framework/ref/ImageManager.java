/*
 * Loads images either from files under ../resources/, resolved against the process's working
 * directory, or from MN_Photo rows read through SpringContextAdapter. Database lookups log their
 * failures and return null instead of throwing.
 */
package com.bralarel.framework.ref;

import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Image;
import java.sql.Blob;
import java.util.Arrays;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片: 程序目录旁的 ../resources/ 下的文件, 以及数据库 MN_Photo 中的图片 (菜品, 广告).
 */
public class ImageManager {
	private static final String RESOURCES_DIR = "../resources/";

	/** path 相对 resources 目录, 如 "Icon/client.png" */
	public static Image getImage(String path) {
		return getImgIcon(path).getImage();
	}

	public static ImageIcon getImgIcon(String path) {
		return new ImageIcon(RESOURCES_DIR + path);
	}

	/**
	 * 某类图片中编号为 idx 的一张 (菜品图片的编号为菜品编号, 广告图片从 0 起编号), 没有时为 null.
	 */
	public static Image findPhoto(PhotoType type, String idx) {
		// Returns null for a null index without touching the database.
		if (idx == null)
			return null;
		try {
			// The type is passed as its String.valueOf text and the index as given.
			MN_Photo photo = (MN_Photo) SpringContextAdapter.getInstance().loadBean("MN_Photo",
					"WHERE Type = ? AND ID = ?", Arrays.asList("Picture"), String.valueOf(type), idx);
			if (photo == null || photo.getPicture() == null)
				return null;
			Blob picture = photo.getPicture();
			// JDBC blob positions start at 1. The length is cast to int before the bytes are read.
			return new ImageIcon(picture.getBytes(1, (int) picture.length())).getImage();
		} catch (Exception e) {
			// Any failure in the lookup or the read is logged and gives null.
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	/** 某类图片的张数 */
	public static int findPhotoNum(PhotoType type) {
		// A null count is read as 0.
		Integer num = (Integer) SpringContextAdapter.getInstance().executeSqlRetObj(
				"SELECT COUNT(1) FROM MN_Photo WHERE Type = ?", String.valueOf(type));
		return num == null ? 0 : num;
	}

	private static Logger logger = LoggerFactory.getLogger(ImageManager.class);
}
