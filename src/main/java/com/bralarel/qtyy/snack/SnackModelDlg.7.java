package com.bralarel.qtyy.snack;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

	private boolean showFoodImg = false;
	private boolean isJiFenDuiHuanCaiPin;//是否积分兑换菜品

	private static final String guqingcaiBtnBg = getImgPath("button_backgroup/","7r.png");//售完用的图片

	private static final String huanCaiBtnBg = getImgPath("button_backgroup/","4.png");

	private ButtonWrapper addBtn;

	public class BtnWithTipsDh extends ButtonWrapper {

		private String tips;

		private String cpName;

		private BigDecimal vipIntegral;

		private BigDecimal vipMaxNumOfExc;

		public BtnWithTipsDh(AbstractAction action, String cpName, BigDecimal vipIntegral, BigDecimal vipMaxNumOfExc, String tips) {
			super(action);

			this.cpName = cpName;

			this.vipIntegral = vipIntegral;

			this.vipMaxNumOfExc = vipMaxNumOfExc;

			this.tips = tips;

		}

		@Override
		public void paint(Graphics g) {

			super.paint(g);

			int hightMc = 0;
			// A maximum of exactly -1 means there is no limit on how many can be exchanged, so
			// only the name and the points line are drawn. compareTo ignores scale, so -1.00 also
			// matches. A null vipMaxNumOfExc throws here.
			if (vipMaxNumOfExc.compareTo(BigDecimal.valueOf(-1)) == 0) {
				if (cpName != null && !cpName.equals("")) {

					int ziDx = 12;
					// With no count line there is more room, so short names get a larger font: 1–3
					// characters use 18, 4–8 use 17, 9–12 use 13, and longer names use 12.
					switch (cpName.length()) {
					case 1:
						ziDx = 18;
						break;
					case 2:
						ziDx = 18;
						break;
					case 3:
						ziDx = 18;
						break;
					case 4:
						ziDx = 17;
						break;
					case 5:
						ziDx = 17;
						break;
					case 6:
						ziDx = 17;
						break;
					case 7:
						ziDx = 17;
						break;
					case 8:
						ziDx = 17;
						break;
					case 9:
						ziDx = 13;
						break;
					case 10:
						ziDx = 13;
						break;
					case 11:
						ziDx = 13;
						break;
					case 12:
						ziDx = 13;
						break;
					case 13:
						ziDx = 12;
						break;
					case 14:
						ziDx = 12;
						break;
					default:
						ziDx = 12;
						break;
					}
					// A derived Graphics is used so that the colour and font set here do not carry
					// over onto g.
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
					g2d.setFont(font);
					hightMc = Double.valueOf(font.getStringBounds(cpName, context).getHeight()).intValue();
					PopDlgBase.drawStr(cpName, g2d, 0, 10, this.getWidth(), (int) hightMc + 30, font);
				}

				// The points are rounded to a whole number half-to-even, so 2.5 shows as "2" and
				// 3.5 as "4".
				String strVipSl = vipIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString();

				strVipSl = String.format("每%s积分", strVipSl);
				if (strVipSl != null && !strVipSl.equals("")) {
					Graphics2D g2d = (Graphics2D) g.create();

					g2d.setColor(Color.black);

					FontRenderContext context = g2d.getFontRenderContext();

					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);

					g2d.setFont(font);

					int hight = Double.valueOf(font.getStringBounds(strVipSl, context).getHeight()).intValue();

					// The points line is placed a fixed offset below the name's measured height.
					// That offset is 70 here and 60 in the limited branch.
					PopDlgBase.drawStr(strVipSl, g2d, 0, hightMc + 70, this.getWidth(), hight, font);
				}
			} else {

				if (cpName != null && !cpName.equals("")) {
					int ziDx = 12;
					// This branch also draws a count line at the bottom, so fonts stay smaller:
					// 1–7 characters use 13, and anything longer uses 12.
					switch (cpName.length()) {
					case 1:
						ziDx = 13;
						break;
					case 2:
						ziDx = 13;
						break;
					case 3:
						ziDx = 13;
						break;
					case 4:
						ziDx = 13;
						break;
					case 5:
						ziDx = 13;
						break;
					case 6:
						ziDx = 13;
						break;
					case 7:
						ziDx = 13;
						break;
					case 8:
						ziDx = 12;
						break;
					case 9:
						ziDx = 12;
						break;
					case 10:
						ziDx = 12;
						break;
					case 11:
						ziDx = 12;
						break;
					case 12:
						ziDx = 12;
						break;
					case 13:
						ziDx = 12;
						break;
					case 14:
						ziDx = 12;
						break;
					default:
						ziDx = 12;
						break;
					}
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
					g2d.setFont(font);
					hightMc = Double.valueOf(font.getStringBounds(cpName, context).getHeight()).intValue();
					PopDlgBase.drawStr(cpName, g2d, 0, 10, this.getWidth(), (int) hightMc + 30, font);
				}
				String strVipSl = vipIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString();
				strVipSl = String.format("每%s积分", strVipSl);
				if (strVipSl != null && !strVipSl.equals("")) {
					Graphics2D g2d = (Graphics2D) g.create();

					g2d.setColor(Color.black);

					FontRenderContext context = g2d.getFontRenderContext();

					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);

					g2d.setFont(font);

					int hight = Double.valueOf(font.getStringBounds(strVipSl, context).getHeight()).intValue();

					PopDlgBase.drawStr(strVipSl, g2d, 0, hightMc + 60, this.getWidth(), hight, font);
				}
				String strVipMax = vipMaxNumOfExc.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString();// 可兑换数

				strVipMax = String.format("可兑换数%s", strVipMax);

				if (strVipMax != null && !strVipMax.equals("")) {

					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);
					g2d.setFont(font);
					int hight = Double.valueOf(font.getStringBounds(strVipMax, context).getHeight()).intValue();
					// The count line is anchored to the bottom edge, one pixel above it, whatever
					// the name height.
					PopDlgBase.drawStr(strVipMax, g2d, 0, this.getHeight() - hight - 1, this.getWidth(), this.getHeight() - 1, font);

				}

			}
		}

		public void setTips(String tips) {

			this.tips = tips;

			this.repaint();

		}

		public String getTips() {

			return tips;

		}

	}

	/*************************************** Button BEGIN *******************************************************/

	public FoodBtn crtFoodBtn(Map<String, com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo> caiSaleInfo, AbstractAction action, Object[] v) {

		// The column order must match the SELECT in getCaiSql: PID, CaiPingID, name, price,
		// ShiJia, GuQing, unit, warning quantity.
		Integer cpPID = (Integer) v[0];

		String cpID = (String) v[1];

		String cpName = (String) v[2];

		BigDecimal jiaGe = (BigDecimal) v[3];

		Byte shiJia = (Byte) v[4];

		Byte guQing = (Byte) v[5];

		String unit = (String) v[6];

		BigDecimal bYuJingShuLiang = (BigDecimal) v[7];

		String fastCode = "";

		// Column 8 is read as the fast code only when the row has it. In getCaiSql that column is
		// cp.FuZhuID. A value that is not a String is logged and the fast code falls back to "".
		if (v.length >= 9) {

			try {

				fastCode = (String) v[8];

			} catch (Exception e) {

				logger.error(StackTraceToString.getExceptionTrace(e));
				fastCode = "";

			}

		}

		com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo = caiSaleInfo.get(cpID);

		String tips = DianCaiDlg.getShuLiangTips(caiInfo, bYuJingShuLiang);

		FoodBtn btn = new FoodBtn(action, cpName, fastCode, jiaGe, tips);

		// && binds tighter than ||. A dish is sold out if its GuQing flag is 1, or if stock info
		// exists and shuLiang is zero or negative (compareTo not 1). With no stock info, only the
		// flag decides.
		if (guQing != null && guQing.byteValue() == 1 || (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1)) {

			btn.setBackgroundImage(DianCaiDlg.guqingcaiBtnBg);

		} else
			btn.setBackgroundImage("button_backgroup/1.png");

		btn.setFont(getFontInBtn());

		controlBtnTxt(btn, cpName, 8);

		return btn;

	}

	protected class CaiPaneContentBuilder extends SwingWorker<Void, Void> {

		List<Object[]> caiList = new ArrayList<Object[]>();

		private PanelCanBeTurnedForBtn turnPagePane;

		private Integer caiLeiPID;

		private boolean isCardnull = false;

		Map<String, com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo> caiSaleInfo;

		@Override
		protected Void doInBackground() throws Exception {

			try {

				// If there is no exchange query for this category, the normal dish list is loaded
				// instead. isCardnull then makes done() build ordinary dish buttons.
				if (isJiFenDuiHuanCaiPin) {
					// 先获取可兑换商品，如果为空则显示全部。
					String sql = getDuiHuanCaiSql(caiLeiPID);
					if (sql == null || "".equals(sql)) {
						sql = getCaiSql(caiLeiPID);
						isCardnull = true;

					} else
						isCardnull = false;

					caiList = executeSqlRetList(sql);

				} else
					caiList = executeSqlRetList(getCaiSql(caiLeiPID));

				// Stock info is keyed by CaiPingID. Failures are only logged, so done() still runs
				// with whatever was loaded, and caiList starts as an empty list.
				caiSaleInfo = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getID2CaiSaleInfo(null, caiLeiPID, null);

			} catch (Exception e) {

				logger.error(StackTraceToString.getExceptionTrace(e));

			}

			return null;

		}

		@Override
		protected void done() {

			// done() runs on the Swing event thread, so all button changes happen here rather than
			// in doInBackground.
			bgImgAdapter();

			MouseListener mouseLis = null;

			if (showFoodImg)
				mouseLis = getMouseAdaper();

			// The old buttons are cleared first, and reflash() at the end shows the new set.
			turnPagePane.removeAllBtn();
			if (isJiFenDuiHuanCaiPin && !isCardnull) {
				for (int i = 0; i < caiList.size(); ++i) {
					Object[] v = caiList.get(i);
					// Exchange rows use a different column order from normal dish rows: ID 0, name
					// 1, points 3, max count 4, PID 5, GuQing 6, warning quantity 7.
					Integer cpPID = (Integer) v[5];

					String cpID = (String) v[0];

					String cpName = (String) v[1];

					BigDecimal vipIntegral = (BigDecimal) v[3];

					BigDecimal vipMaxNumOfExc = (BigDecimal) v[4];

					Byte guQing = (Byte) v[6];

					BigDecimal bYuJingShuLiang = (BigDecimal) v[7];

					com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo = caiSaleInfo.get(cpID);
					String tips = DianCaiDlg.getShuLiangTips(caiInfo, bYuJingShuLiang);
					String caption = String.format("<html><body align=\"center\"><p>%s</p><p>每%s积分</p><p>可兑换数%s</p></body></html>", cpName, vipIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString(),
							vipMaxNumOfExc.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
					// This matches the paint rule: a max of -1 drops the count line from the
					// caption.
					if (vipMaxNumOfExc.compareTo(BigDecimal.valueOf(-1)) == 0) {
						caption = String.format("<html><body align=\"center\"><p>%s</p><p>每%s积分</p></body></html>", cpName, vipIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
					}

					BtnWithTipsDh btn = new BtnWithTipsDh(new ActionDuiHuanCaiPing(cpPID, cpID, cpName, vipIntegral, vipMaxNumOfExc, null, false, caption), cpName, vipIntegral, vipMaxNumOfExc, tips);
					if (guQing != null && guQing.byteValue() == 1 || (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1)) {

						btn.setBackgroundImage(guqingcaiBtnBg);

					} else
						btn.setBackgroundImage(huanCaiBtnBg);

					btn.setFont(getFontInTips());

					turnPagePane.addBtn(btn);

				}
			} else {
				for (int i = 0; i < caiList.size(); ++i) {

					Object[] v = caiList.get(i);

					Integer cpPID = (Integer) v[0];

					String cpID = (String) v[1];

					String cpName = (String) v[2];

					BigDecimal jiaGe = (BigDecimal) v[3];

					Byte shiJia = (Byte) v[4];

					Byte guQing = (Byte) v[5];

					String unit = (String) v[6];

					BigDecimal bYuJingShuLiang = (BigDecimal) v[7];

					// This defaults to 0 for rows without a tenth column. getCaiSql fills it with
					// ISNULL(...,0).
					Byte amountFromEW = (byte) 0;

					if (v.length >= 10)

						amountFromEW = (Byte) v[9];

					String tips = "";
					ActionCaiPing action = SnackModelDlg.this.new ActionCaiPing(cpPID, cpID, cpName, jiaGe, shiJia, null, false, amountFromEW.byteValue() == 1);

					if (isShowFoodImg())

						turnPagePane.addBtn(crtFoodImgBtn(action, v, mouseLis));

					else

						turnPagePane.addBtn(crtFoodBtn(action, v));

				}

			}

			turnPagePane.reflash();

		}

		private FoodBtn crtFoodBtn(AbstractAction action, Object[] v) {

			Integer cpPID = (Integer) v[0];

			String cpID = (String) v[1];

			return SnackModelDlg.this.crtFoodBtn(caiSaleInfo, action, v);

		}

		// 产生菜菜的图片按钮

		private FoodImgBtn crtFoodImgBtn(AbstractAction action, Object[] v, MouseListener mouseLis) {

			Integer cpPID = (Integer) v[0];

			String cpID = (String) v[1];

			String cpName = (String) v[2];

			BigDecimal jiaGe = (BigDecimal) v[3];

			Byte shiJia = (Byte) v[4];

			Byte guQing = (Byte) v[5];

			String unit = (String) v[6];

			FoodImgBtn btn = new FoodImgBtn(action, cpName, jiaGe, unit);

			// The button's own mouse listeners are removed so that only the shared listener reacts
			// to clicks.
			MouseListener[] lis = btn.getComponet().getMouseListeners();

			for (MouseListener listener : lis) {

				btn.getComponet().removeMouseListener(listener);

			}

			btn.getComponet().addMouseListener(mouseLis);

			btn.setText("");

			Image img = getCpImg(cpID);

			if (img == null)

				btn.setBackgroundImage("food/empty.jpg");

			else

				btn.setBackgroundImage(img);

			return btn;

		}

		private Image getCpImg(String cpID) {

			// Extensions are tried in this order and the first image found wins. If none is found,
			// the caller shows food/empty.jpg.
			String imgSuff[] = { "png", "jpg", "jpng", "gif" };

			for (String string : imgSuff) {

				Image img = ImageManager.getImage(String.format("food/%s.%s", cpID, string));

				if (img != null)

					return img;

			}

			return null;

		}

		private String getCaiSql(Integer caiLeiPID) {

			// 菜品查询

			String sql = "";

			sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing\n";

			sql = sql + "       ,cp.MoRenDanWei\n";

			sql = sql + "       ,cp.YuJingShuLiang\n";

			sql = sql + "       ,cp.FuZhuID\n";

			sql = sql + "       ,ISNULL(cp.AmountFromEW,0) AmountFromEW\n";

			sql = sql + "FROM CaiPing cp\n";

			sql = sql + "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";

			// Dishes with yinCan = 1 never appear.
			sql = sql + String.format("WHERE xl.PID = %d AND cp.yinCan <> 1\n", caiLeiPID);

			// The include and exclude PID lists are applied only when the display table is not
			// empty.
			if (!isXianShiTblNull()) {

				sql = sql + String.format("      AND cp.PID IN (%s) \n", getXianShiCaiPinPID());

				sql = sql + String.format("      AND cp.PID NOT IN (%s) \n", getBuXianShiCaiPinPID());

			}

			// A higher ShowOrder comes first and a null ShowOrder counts as 0. Ties are broken by
			// ascending ID, first for the category and then for the dish.
			sql = sql + "ORDER BY ISNULL(xl.ShowOrder,0) DESC, xl.CaiPingXiaoLeiID ASC\n";

			sql = sql + "         ,ISNULL(cp.ShowOrder,0) DESC,  cp.CaiPingID ASC \n";

			return sql;

		}

	}

}
