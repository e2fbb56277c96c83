/*
 * Encodes text into a QR_CODE bit matrix with ZXing, using UTF-8 as the character set hint. The
 * matrix is returned either as an in-memory image or as a PNG file. Both makeImg overloads share
 * toQRCodeMatrix and turn any encoding or write error into a logged null or false.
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

/**
 * Static helpers for QR_CODE images, the counterpart of BarCodeImgMaker. The private constructor
 * stops instantiation.
 */
public final class QRImgMaker {

	private QRImgMaker() {

	}

	private static final String CHARSET = "utf-8";

	private static BitMatrix toQRCodeMatrix(String content, int width, int height) throws Exception {
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// 内容所使用编码
		hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
		return new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
	}

	public static BufferedImage makeImg(String text, int width, int height) {
		try {
			return MatrixToImageWriter.toBufferedImage(toQRCodeMatrix(text, width, height));
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	/**
	 * The file is always written as png, whatever extension fileName has; the result is a boxed
	 * Boolean.
	 */
	public static Boolean makeImg(String txt, String fileName, int width, int height) {
		try {
			MatrixToImageWriter.writeToFile(toQRCodeMatrix(txt, width, height), "png", new File(fileName));
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	public static Boolean makeBigImg(String QRCode, String fileName) {
		// Fixed size of 256 by 256.
		return makeImg(QRCode, fileName, 256, 256);
	}

	/**
	 * The field is static, so it is set when the class loads and is ready before any method uses
	 * it, even though it is declared last.
	 */
	protected static Logger logger = LoggerFactory.getLogger(QRImgMaker.class);
}
