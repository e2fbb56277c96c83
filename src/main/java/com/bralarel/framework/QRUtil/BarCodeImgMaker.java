/*
 * Renders text as a Code 128 barcode, either as an in-memory image or as a PNG file.
 * toBarCodeMatrix encodes the text with a UTF-8 character-set hint and raises the requested size
 * to at least 200 by 50. The makeImg overloads pass that matrix to ZXing's MatrixToImageWriter.
 * toBufferedImage converts a matrix to RGB pixels by hand and is independent of the other methods.
 */
package com.bralarel.framework.QRUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BarCodeImgMaker {

	private BarCodeImgMaker() {

	}

	private static final String CHARSET = "utf-8";
	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	/**
	 * Each set bit becomes an opaque black pixel and each clear bit an opaque white one, so the
	 * image has exactly the matrix's dimensions.
	 */
	public static BufferedImage toBufferedImage(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? BLACK : WHITE);
			}
		}
		return image;
	}

	public static BitMatrix toBarCodeMatrix(String content, Integer width, Integer height) {
		// The sizes are floors: a request of 128 by 128 becomes 200 by 128, and null counts as
		// below the floor.
		if (width == null || width < 200)
			width = 200;
		if (height == null || height < 50)
			height = 50;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// 内容所使用编码
			hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
			return new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, hints);
		} catch (Exception e) {
			// If encoding fails, the stack trace is printed and the method returns null.
			e.printStackTrace();
		}
		return null;
	}

	public static BufferedImage makeImg(String text, int width, int height) {
		try {
			Hashtable hints = new Hashtable();
			// 内容所使用编码
			hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
			BitMatrix bitMatrix = toBarCodeMatrix(text, width, height);
			// A null matrix from a failed encode makes the writer throw, so the catch returns
			// null.
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	public static Boolean makeImg(String txt, String fileName, int width, int height) {
		try {
			String format = "png";
			Hashtable hints = new Hashtable();
			// 内容所使用编码
			hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
			BitMatrix bitMatrix = toBarCodeMatrix(txt, width, height);
			File outputFile = new File(fileName);
			// Returns true only after the file has been written; any exception, including one from
			// a null matrix, gives false.
			MatrixToImageWriter.writeToFile(bitMatrix, format, outputFile);
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	public static Boolean makeSmallImg(String QRCode, String fileName) {
		// The 128 width is raised to 200 by toBarCodeMatrix, while the 128 height is kept.
		return makeImg(QRCode, fileName, 128, 128);
	}

	public static Boolean makeBigImg(String QRCode, String fileName) {
		// 256 by 256 is above both floors and passes through unchanged.
		return makeImg(QRCode, fileName, 256, 256);
	}

	protected static Logger logger = LoggerFactory.getLogger(QRImgMaker.class);

	// 编写main方法进行测试
	public static void main(String[] args) {
		String text = "1234";
		makeBigImg(text, "D:/new_big.png");
		makeSmallImg(text, "D:/new_small.png");
	}
}
