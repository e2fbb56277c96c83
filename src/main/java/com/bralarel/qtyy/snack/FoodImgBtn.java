/*
 * Paints a Swing button as a food tile: a backdrop image, a coloured inner frame and a picture
 * area, then an optional orange sequence number and a caption with the name, price and unit. paint
 * calls super.paint, which runs paintComponent to draw the layers, and then draws the text over
 * them. Both fonts come from the top-level PopDlgBase, which is cached in parent on the first
 * paint. When the caption is too wide, its font is shrunk one point at a time until it fits.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.Action;

public class FoodImgBtn extends ButtonWrapper {
	private PopDlgBase parent;
	
	public FoodImgBtn(Integer idx,String foodName,BigDecimal price, String unit){
		this(foodName,price,unit);
		// The stored number is one higher than idx, so idx 0 is shown as "1".
		this.index = idx + 1;
	}
	
	public FoodImgBtn(String foodName,BigDecimal price, String unit) {
		this.foodName = foodName;
		this.price = price;
		this.unit = unit;
	}
	
	public FoodImgBtn(Action a,Integer idx,String foodName,BigDecimal price, String unit) {
		this(idx,foodName,price,unit);
		setAction(a);
	}
	
	public FoodImgBtn(Action a,String foodName,BigDecimal price, String unit) {
		this(foodName,price,unit);
		setAction(a);
	}
	
	private Color btnBgColor = PopDlgBase.BACKGROUP_COLOR;
	private Color imgBgColor = Color.white;
	private String btnShowdownBgImg = "crystal_backgroup/crsytal.png";
	private int pading = 4;
	private Rectangle btnBgRect = new Rectangle(pading, pading, getWidth() - 2*pading, getWidth() - 2 * pading);
	String foodName;
	BigDecimal price;
	String unit;
	Integer index;
	 @Override
	protected void paintComponent(Graphics g) {
		 // The cast needs the top-level ancestor to be a PopDlgBase; while the button is not in a
		 // window, parent stays null.
		 if(parent==null)
			 parent = (PopDlgBase)getTopLevelAncestor();
		 g.drawImage(ImageManager.getImage(btnShowdownBgImg), 0, 0, getWidth(), getHeight(), this);
		 g.setColor(btnBgColor);
		 // The 4-pixel inset leaves an edge of the backdrop image visible around the fill.
		 g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);  
		 ImageManager.getImage("crystal_backgroup/imgBg.png");
		 // The picture keeps 5 px on three sides and 35 px at the bottom for the caption, and
		 // imgBgColor shows through its transparent pixels.
		 g.drawImage(getBackgroundImage(), 5, 5, getWidth() - 10, getHeight() - 35, imgBgColor,this);
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if(parent==null)
			 parent = (PopDlgBase)getTopLevelAncestor();
		// A copy is used so that font and colour changes do not reach g; it is released at the
		// end.
		Graphics2D g2d = (Graphics2D)g.create();
		g.getFont();
		FontRenderContext frc = g2d.getFontRenderContext();
		
		//绘制编号
		int beginHght = 5;
        String foundStr = "";
		Font font = parent.getFontInStatusBar();
		g2d.setFont(font);
		int[] xy = null; 
		if(index!=null){
			g2d.setColor(Color.orange);
			foundStr = String.valueOf(index);
			xy = getStrWidthHeight(frc, font, foundStr);
			PopDlgBase.drawStr(foundStr, g2d, 0, beginHght, 2*beginHght+xy[0], beginHght+xy[1], font);
		}
	
		//绘制菜名
		g2d.setColor(Color.white);
		NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
		// With at most one decimal, a price of 12.35 is shown as 12.4 plus the locale's currency
		// sign.
		currencyFormat.setMaximumFractionDigits(1);
		// The result is written back to the field, so the ASCII brackets remain; a null name
		// throws here.
		foodName = foodName.replace("（", "(").replace("）", ")");
		foundStr = foodName;
		if(getAction() instanceof SnackModelDlg.ActionCaiPing){
			if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingXianShiBianMa, false))
				foundStr = String.format("%s %s", ((SnackModelDlg.ActionCaiPing)getAction()).cpID,foundStr);
		}
			
		foundStr = String.format("%s %s/%s", foundStr,currencyFormat.format(price),unit);
		font = parent.getFontInBtn();
		g2d.setFont(font);
		xy = getStrWidthHeight(frc, font, foundStr);
		// The measured width already includes 10 px of padding, so with a width of 120 a text 105
		// px wide counts as 115, which is at least 112, and the font is shrunk.
		if(xy[0]>=getWidth()-8){//自适应大小判定
			font = autoAdaperFont(frc, font, foundStr);
			g2d.setFont(font);
			xy = getStrWidthHeight(frc, font, foundStr);
		}
		// The caption ends 5 px above the bottom edge.
		beginHght = getHeight() - 5 - xy[1];
		PopDlgBase.drawStr(foundStr, g2d, 0, beginHght, getWidth(), beginHght+xy[1], font);
		g2d.dispose();
	}


	/**
	 * Tries sizes from one below the current size down to 1 and returns the first that fits; if
	 * none fits, the original font is returned.
	 */
	private Font autoAdaperFont(FontRenderContext frc, Font font, String text) {
		
		int[] xy = getStrWidthHeight(frc, font, text);
		int initSize = font.getSize();
		if(xy[0]>=getWidth()-8){
			for(int i = initSize -1 ;i>0;i--){
				Font newFont = new Font(font.getName(), font.getStyle(), i);
				xy = getStrWidthHeight(frc, newFont, text);
				if(xy[0]<getWidth()-8)
						return newFont;
			}
		}
		return font;
	}


	private int[] getStrWidthHeight(FontRenderContext frc, Font font, String text) {
		int[] xy = new int[2];
		Rectangle2D bound = font.getStringBounds(text, frc);
		// Both values are truncated to ints, and the width gets 10 px of padding.
		xy[0] = ((Double)bound.getWidth()).intValue()+10;
		xy[1] = ((Double)bound.getHeight()).intValue();
		return xy;
	}

	public void setBtnBgColor(Color btnBgColor) {
		this.btnBgColor = btnBgColor;
	}

	public Color getBtnBgColor() {
		return btnBgColor;
	}

	public void setImgBgColor(Color imgBgColor) {
		this.imgBgColor = imgBgColor;
	}

	public Color getImgBgColor() {
		return imgBgColor;
	}

	public void setBtnShowdownBgImg(String btnShowdownBgImg) {
		this.btnShowdownBgImg = btnShowdownBgImg;
	}

	public String getBtnShowdownBgImg() {
		return btnShowdownBgImg;
	}
}
