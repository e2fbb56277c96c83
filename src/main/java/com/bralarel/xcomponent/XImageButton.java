/*
 * Sets a hover flag on mouse enter and exit and repaints. paint draws the hover image stretched to
 * the button's size first and then the normal button over it, and the content area is left
 * unfilled so the image shows through.
 */
package com.bralarel.xcomponent;

import com.bralarel.framework.ref.ImageManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A flat button that shows a background image while the mouse is over it, like XJToggleButton.
 */
public class XImageButton extends JButton {

	public XImageButton(Action ac) {
		super(ac);
		setBorderPainted(false);
		setFocusPainted(false);
		setContentAreaFilled(false);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				isHover = true;
				repaint();
			}

			public void mouseExited(MouseEvent e) {
				isHover = false;
				repaint();
			}
		});
	}

	public void setHoverImgPath(String hoverImgPath) {
		this.hoverImg = ImageManager.getImage(hoverImgPath);
	}

	public void paint(Graphics g) {
		try {
			if (isHover && hoverImg != null) {
				g.drawImage(hoverImg, 0, 0, getWidth(), getHeight(), this);
			}
		} finally {
			super.paint(g);
		}
	}

	private Image hoverImg;
	private boolean isHover;
}
