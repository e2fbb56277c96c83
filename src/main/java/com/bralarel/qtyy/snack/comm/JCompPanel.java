/*
 * Transparent base panel that can paint a background image beneath its children, either centered,
 * tiled or stretched. It can also hold a hidden text field whose document reports to a given
 * listener. Subclasses supply initComponents and refresh. The two-argument constructor stores the
 * parent dialog and listener, and creates the hidden field only when the listener is non-null.
 */
package com.bralarel.qtyy.snack.comm;

import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import sun.swing.plaf.synth.Paint9Painter;

public abstract class JCompPanel  extends JPanel{

	/**
	 * Defaults to CENTER; the one-argument setBgImg keeps whatever mode is currently set.
	 */
	private Paint9Painter.PaintType bgImgPaintType = Paint9Painter.PaintType.CENTER;

	private Image bgImg;

	protected PopDlgBase parentDlg;

	protected DocumentListener resultListener;

	protected JTextField hideField;

	public JCompPanel() {
		super();
		// Each constructor clears opacity so the parent's background shows around the painted
		// image.
		setOpaque(false);
	}

	public JCompPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		setOpaque(false);
	}

	public JCompPanel(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}

	public JCompPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		setOpaque(false);
	}

	public JCompPanel(PopDlgBase parentDlg, DocumentListener resultListener) {
		this();
		this.parentDlg = parentDlg;
		this.resultListener = resultListener;
		if (resultListener != null) {
			hideField = createHideField(resultListener);
		}

	}


	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (getBgImg() == null)
			return;
		int x = 0;
		int y = 0;
		int width = getWidth();
		int height = getHeight();

		int bgImgWidth = getBgImg().getWidth(this);
		int bgImgHeight = getBgImg().getHeight(this);

		switch (getBgImgPaintType()) {

	case CENTER:
			// A 200 by 100 panel with a 50 by 40 image gives x 75 and y 30; a larger image gets
			// negative offsets and is cropped evenly on both sides.
			x = (width - bgImgWidth) / 2;
			y = (height - bgImgHeight) / 2;
			g.drawImage(getBgImg(), x, y, this);
			break;
	case PAINT9_TILE:
			// 图片尚未加载完成时宽高不可用，跳过平铺
			if (bgImgWidth <= 0 || bgImgHeight <= 0)
				break;
			// Tiles from the origin in image-sized steps. With width 200 and a 64-wide image,
			// columns start at 0, 64, 128 and 192, and the last is clipped. The guard above
			// matters because a step of zero or less would never end the loop.
			for (int ix = 0; ix < width; ix += bgImgWidth) {
				for (int iy = 0; iy < height; iy += bgImgHeight) {
					g.drawImage(getBgImg(), ix, iy, this);
				}
			}
			break;
	case PAINT9_STRETCH:
			// Scales the image to the full panel size, ignoring its aspect ratio.
			g.drawImage(getBgImg(), 0, 0, width, height, this);
			break;
		}

	}

	protected void paintBorder(Graphics g) {
		super.paintBorder(g);
	}

	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
	}

	/**
	 * 初始化组件
	 */
	public abstract void initComponents();

	/**
	 * 重新刷新
	 */
	public abstract void refresh();

	/**
	 * 创建隐藏的输入框，用来完成结果监听
	 */
	private JTextField createHideField(DocumentListener resultListener) {
		// The field is only created, placed at -100,-100 and returned here; the listener hears
		// every insert or removal on its document.
		JTextField hideField = new JTextField();
		hideField.setOpaque(false);
		hideField.setBorder(null);
		if (resultListener != null)
			hideField.getDocument().addDocumentListener(resultListener);
		hideField.setLocation(-100, -100);
		return hideField;
	}

	public void setBgImg(Image bgImg) {
		this.bgImg = bgImg;
	}

	public void setBgImg(Image bgImg, Paint9Painter.PaintType bgImgPaintType) {
		this.bgImg = bgImg;
		this.bgImgPaintType = bgImgPaintType;
	}

	public Image getBgImg() {
		return bgImg;
	}

	public void setBgImgPaintType(Paint9Painter.PaintType bgImgPaintType) {
		this.bgImgPaintType = bgImgPaintType;
	}

	public Paint9Painter.PaintType getBgImgPaintType() {
		return bgImgPaintType;
	}

}
