package com.bralarel.qtyy.util;

import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays a sound file to its end before returning, so that calls one after another make one
 * announcement (bell, "number", digits...). A file or a sound device that cannot be had is logged
 * and skipped.
 */
public class AudioFilePlayer {

	public void play(String filePath) {
		AudioInputStream in = null;
		SourceDataLine line = null;
		try {
			in = AudioSystem.getAudioInputStream(new File(filePath));
			AudioFormat format = in.getFormat();
			line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
			line.open(format);
			line.start();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf, 0, buf.length)) != -1) {
				line.write(buf, 0, n);
			}
			line.drain();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		} finally {
			if (line != null) line.close();
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}

	private Logger logger = LoggerFactory.getLogger(getClass());
}
