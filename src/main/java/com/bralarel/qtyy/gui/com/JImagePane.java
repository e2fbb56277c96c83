package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.ref.ImageManager;

/**
 * The back office's image panel, with the POS's way of naming the image: a path under
 * resources/ that ImageManager loads. The POS draws its images scaled unless told otherwise.
 */
public class JImagePane extends com.bralarel.client.guiFramework.JImagePane {

	public JImagePane() {
		super();
		setImageDisplayMode(SCALED);
	}

	public JImagePane(String imgPath) {
		this();
		setBackgroundImage(imgPath);
	}

	public void setBackgroundImage(String imgPath) {
		setBackgroundImage(imgPath == null ? null : ImageManager.getImage(imgPath));
	}

	public void setBackgroundImage(String imgPath, String modeName) {
		setImageDisplayMode(modeName);
		setBackgroundImage(imgPath);
	}
}
