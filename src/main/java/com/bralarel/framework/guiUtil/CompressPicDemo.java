package com.bralarel.framework.guiUtil;

import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shrinks a picture to fit a box before it is uploaded.
 */
public class CompressPicDemo {

	/**
	 * Reads inputDir/inputFileName and writes outputDir/outputFileName (the same file may be
	 * given for both) no larger than width x height, in the format its extension names. With
	 * proportion the picture keeps its shape; otherwise it is stretched to the box. A picture
	 * already inside the box is written at its own size.
	 */
	public boolean compressPic(String inputDir, String outputDir, String inputFileName, String outputFileName,
			int width, int height, boolean proportion) {
		try {
			BufferedImage src = ImageIO.read(new File(inputDir, inputFileName));
			if (src == null) {
				logger.error(String.format("[%s] is not a picture", inputFileName));
				return false;
			}
			int w = src.getWidth();
			int h = src.getHeight();
			if (w > width || h > height) {
				if (proportion) {
					double rate = Math.max((double) w / width, (double) h / height);
					w = Math.max(1, (int) (w / rate));
					h = Math.max(1, (int) (h / rate));
				} else {
					w = width;
					h = height;
				}
			}
			String format = outputFileName.substring(outputFileName.lastIndexOf('.') + 1).toLowerCase();
			boolean alpha = "png".equals(format) || "gif".equals(format);
			BufferedImage dest = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dest.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			return ImageIO.write(dest, format, new File(outputDir, outputFileName));
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	private static Logger logger = LoggerFactory.getLogger(CompressPicDemo.class);
}
