/*
 * A progress bar painted with two images: a "passed" image stretched over the completed share of
 * the width and an "unpassed" image over the rest. A no-argument constructor supplies default
 * image paths.
 */
package com.bralarel.framework.guiUtil;

import com.bralarel.framework.ref.ImageManager;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class GyrJProgressBar  extends JProgressBar {
	public GyrJProgressBar() {
		this("processor/pass.png", "processor/unpass.png");
	}
	
	public GyrJProgressBar(String passImg, String unpassImg) {
		super();
		this.passImg = passImg;
		this.unpassImg = unpassImg;
		init();
	}
	
	private void init() {
		setBorderPainted(false);
		// Replacing the UI routes determinate painting through the image-based paintDeterminate
		// below.
		setUI(new GyrProgressUI(this));
	}
	
	private class GyrProgressUI extends BasicProgressBarUI {

        private GyrProgressUI(JProgressBar jProgressBar) {
            this.jProgressBar = jProgressBar;
        }

        protected void paintDeterminate(Graphics g, JComponent c) {
            // This assumes the value range runs from 0 to 100. For example, width 500 and value 40
            // give passLen 200 and unPassLen 300.
            int passLen = jProgressBar.getWidth() * jProgressBar.getValue() / 100;
            int unPassLen = jProgressBar.getWidth() - passLen;
            Image passImg = ImageManager.getImage(GyrJProgressBar.this.passImg);
            Image unpassImg = ImageManager.getImage(GyrJProgressBar.this.unpassImg);
            g.drawImage(passImg, 0, 0, passLen, c.getHeight(), c);
            g.drawImage(unpassImg, passLen, 0, unPassLen, c.getHeight(), jProgressBar);
        }

        private JProgressBar jProgressBar;
    }
	
    private String passImg = null;
    private String unpassImg = null;
}
