/*
 * A panel that paints a background image over its normal background in one of three modes chosen
 * by a case-insensitive string; setting the image or the mode repaints at once. An unknown mode
 * name falls back to centring, and nothing is drawn until the image reports a positive size.
 */
package com.bralarel.client.guiFramework;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * 带背景图片的面板; 图片可居中(Centre)、缩放(Scaled)或平铺(Tiled)显示
 */
public class JImagePane extends JPanel {
	public static final String CENTRE = "Centre";
	public static final String SCALED = "Scaled";
	public static final String TILED = "Tiled";

	private Image backgroundImage;
	private String imageDisplayMode = CENTRE;

	public JImagePane() {
	}

	public JImagePane(Image image, String modeName) {
		setBackgroundImage(image);
		setImageDisplayMode(modeName);
	}

	public void setBackgroundImage(Image image) {
		this.backgroundImage = image;
		repaint();
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public void setImageDisplayMode(String modeName) {
		if (modeName != null) {
			// null leaves the current mode unchanged; other values are trimmed, so " tiled "
			// selects TILED.
			this.imageDisplayMode = modeName.trim();
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (backgroundImage == null) {
			return;
		}
		// With this panel as the image observer, the panel repaints once a still-loading image
		// reports its size or pixels.
		int imgW = backgroundImage.getWidth(this);
		int imgH = backgroundImage.getHeight(this);
		if (imgW <= 0 || imgH <= 0) {
			return;
		}
		if (SCALED.equalsIgnoreCase(imageDisplayMode)) {
			g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
		} else if (TILED.equalsIgnoreCase(imageDisplayMode)) {
			// Tiles start at the top-left corner, and the last column and row are cut at the panel
			// edge; a 100-pixel-wide image in a 250-pixel panel is drawn at x = 0, 100 and 200.
			for (int x = 0; x < getWidth(); x += imgW) {
				for (int y = 0; y < getHeight(); y += imgH) {
					g.drawImage(backgroundImage, x, y, this);
				}
			}
		} else {
			// An image larger than the panel gets negative offsets and is cropped equally on both
			// sides.
			g.drawImage(backgroundImage, (getWidth() - imgW) / 2, (getHeight() - imgH) / 2, this);
		}
	}
}
