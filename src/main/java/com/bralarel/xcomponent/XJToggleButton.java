/*
 * Provides a toggle button with no border, focus ring or filled content area, which paints a
 * background image under its normal content. The clicked image is drawn while the button is
 * selected, as long as needCheckWhenSelected is true, and otherwise the hover image is drawn while
 * the mouse is over it. A mouse listener tracks hover and triggers a UI refresh, and both images
 * can be replaced through setters.
 */
package com.bralarel.xcomponent;

import com.bralarel.framework.ref.ImageManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class XJToggleButton extends JToggleButton {

	public XJToggleButton() {
		setSelfProp();
	}

	public XJToggleButton(String text, Icon icon) {
		super(text, icon);
		setSelfProp();
	}

	public XJToggleButton(Icon icon) {
		super(icon);
		setSelfProp();
	}

	public XJToggleButton(Action ac) {
		super(ac);
		setSelfProp();
	}

	public void setHoverImg(Image hoverImg) {
		this.hoverImg = hoverImg;
	}

	public Image getHoverImg() {
		return hoverImg;
	}

	public void setClickedImg(Image clickedImg) {
		this.clickedImg = clickedImg;
	}

	public Image getClickedImg() {
		return clickedImg;
	}

	/**
	 * @return the needCheckWhenSelected
	 */
	public boolean isNeedCheckWhenSelected() {
		return needCheckWhenSelected;
	}

	/**
	 * @param needCheckWhenSelected
	 *            the needCheckWhenSelected to set
	 */
	public void setNeedCheckWhenSelected(boolean needCheckWhenSelected) {
		this.needCheckWhenSelected = needCheckWhenSelected;
	}

	public void paint(Graphics g) {
		try {
			if (needCheckWhenSelected && isSelected()) {
				// Selection takes precedence over hover, so a selected button keeps the clicked
				// image while hovered.
				g.drawImage(clickedImg, 0, 0, getWidth(), getHeight(), this);
			} else if (isHover) {
				g.drawImage(hoverImg, 0, 0, getWidth(), getHeight(), this);
			}
		} finally {
			// The background is drawn first and super.paint draws text and icon over it. The
			// finally block still paints the button if drawImage throws.
			super.paint(g);
		}
	}

	private void setSelfProp() {
		setBorderPainted(false);
		setFocusPainted(false);
		// The button is made transparent so the image painted in paint shows through.
		setContentAreaFilled(false);
		addMouseListener(createMouseListener());
	}

	private MouseListener createMouseListener() {

		return new MouseAdapter() {

			public void mouseEntered(java.awt.event.MouseEvent e) {
				isHover = true;
				// updateUI reinstalls the UI delegate, which revalidates and repaints the button
				// so the hover change shows.
				updateUI();
			}

			public void mouseClicked(java.awt.event.MouseEvent e) {
				updateUI();
			}

			public void mouseReleased(java.awt.event.MouseEvent e) {
				updateUI();
			}

			public void mouseExited(java.awt.event.MouseEvent e) {
				isHover = false;
				updateUI();
			}
		};
	}

	private Image hoverImg = ImageManager.getImage("NavBtnBg/hoverbg1.png");
	private Image clickedImg = ImageManager.getImage("NavBtnBg/clickbg1.png");
	private boolean isHover;
	/**
	 * The default true shows the clicked image while selected. With false, only the hover image
	 * applies.
	 */
	private boolean needCheckWhenSelected = true;
}
