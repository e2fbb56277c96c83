package com.bralarel.qtyy.gui.cai;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase {
	private List<Object[]> secondScrCaiInfoList = new Vector<Object[]>();

	private Integer xfdPID;
	private String taiMing;

	private PanelCanBeTurnedForBtn caiDaLeiPanel;
	private PanelCanBeTurnedForBtn caiXiaoLeiPanel;
	private PanelCanBeTurnedForBtn caiPingPanel;
	private PanelCanBeTurnedForBtn tscpPanel;
	private ButtonWrapper btnZengSong;
	private ButtonWrapper btnSongDan;
	private ButtonWrapper btnQingChu;
	// 已点菜面板
	private PanelCanBeTurnedForBtn yiDianCaiPanel;

	// 当前选中的已点菜PID
	private Integer curXfcpPid;

	private List<ButtonWrapper> btnsInZFPanel;

	private void reflashCaiDaLeiPanel() {
		new SwingWorker<Void, Void>() {
			// 特色菜品数
			Integer teShuCaiPingShu;
			List<Object[]> daiLeis;
			Integer canPaiPid;

			@Override
			protected Void doInBackground() throws Exception {
				// 当前餐段
				Integer ycsdPid = (Integer) getDanQianCanDuan()[3];

				String sql = "SELECT COUNT(1) FROM TeShuCaiShi";
				teShuCaiPingShu = (Integer) executeSqlRetObj(sql);

				sql = "SELECT cp.PID\n";
				sql += "FROM TaiQuCanPai tqcp\n";
				sql += "INNER JOIN CanPai cp on tqcp.CanP = cp.PID\n";
				sql += "INNER JOIN YongCanShiDuan ycsd ON tqcp.ShiDuan = ycsd.PID\n";
				sql += "INNER JOIN ZuoTaiQuYu tq ON tqcp.TaiQ = tq.PID\n";
				sql += "INNER JOIN ZuoTai zt ON zt.TaiQu = tq.PID\n";
				// The table name is quoted through sqlStrLiteral because it is embedded as a
				// string literal.
				sql += String.format("WHERE ycsd.PID = %d AND zt.ZuoTaiName = '%s'\n", ycsdPid, sqlStrLiteral(taiMing));
				canPaiPid = (Integer) executeSqlRetObj(sql);

				// 没有餐牌时按菜品大类显示
				if (canPaiPid == null) {
					// 当前工作站
					Prn_WorkStation ws = getQjcsManager().getWorkstation();

					sql = "SELECT PID,CaiPingDaiLeiName\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "WHERE Hide <> 1\n";
					sql += "      AND PID NOT IN (SELECT dl.PID \n";
					sql += "                      FROM Prn_HideFoodInWs hfws\n";
					sql += "                      INNER JOIN Prn_WorkStation ws ON hfws.WorkStation = ws.PID\n";
					sql += "                      INNER JOIN CaiPingDaiLei dl ON hfws.CaiDaLei = dl.PID\n";
					sql += String.format("                      WHERE ws.PID = %d)\n", ws.getPID());
					// 排除当前餐段中菜品全部被隐藏的大类
					Object[] curCanDuan = null;
					// The meal-period hiding rule is applied here only when this global flag is
					// false.
					if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CanDuanYingCangCaiZaiLouMianYouXiao,
							false)) {
						curCanDuan = getActionManager().getKaiTaiAction().getDanQianCanDuan();
					}
					if (curCanDuan != null) {
						sql += "      AND PID NOT IN (SELECT DL.PID \n";
						sql += "                      FROM NM_HideFoodInCanDuan H\n";
						sql += "                      RIGHT JOIN CaiPing CP ON CP.PID = H.Cai\n";
						sql += String.format("                      AND H.CanDuan = %d\n", curCanDuan[3]);
						sql += "                      RIGHT JOIN CaiPingXiaoLei XL ON XL.PID = CP.XiaoLei\n";
						sql += "                      RIGHT JOIN CaiPingDaiLei DL ON DL.PID = XL.DaiLei\n";
						sql += "                      GROUP BY DL.PID\n";
						// Excludes a category when every dish in it is hidden for the period. A
						// category with no dishes also has both counts 0, so it is excluded too.
						sql += "                      HAVING COUNT(H.PID) = COUNT(CP.PID) )\n";
					}
					if (!isXianShiTblNull()) {
						sql += String.format("      AND PID IN (%s) \n", getXianShiDaLeiPID());
						sql += String.format("      AND PID NOT IN (%s) \n", getBuXianShiDaLeiPID());
					}
					sql += "ORDER BY ISNULL(ShowOrder,0) DESC, CaiPingDaiLeiID ASC\n";
				} else {
					sql = "SELECT cd.PID,cd.CaiDanName\n";
					sql += "FROM CaiDan cd\n";
					sql += "INNER JOIN CanDanInCanPai cdicp ON cdicp.CaiD = cd.PID\n";
					sql += "INNER JOIN CanPai cp ON cdicp.CanP = cp.PID\n";
					sql += String.format("WHERE cp.PID = %d\n", canPaiPid);
				}
				daiLeis = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				caiDaLeiPanel.removeAllBtn();
				
				// COUNT always yields one row, so this value is never null. The special-dish
				// button goes first, so it is the one clicked by default when present.
				if (teShuCaiPingShu != 0) {
					ButtonWrapper btn = new ButtonWrapper(new ActionTeShuCaiShi());
					btn.setFont(getFontInBtn());
					caiDaLeiPanel.addBtn(btn);
				}

				for (Object[] v : daiLeis) {
					Integer pid = (Integer) v[0];
					String name = (String) v[1];

					ButtonWrapper btn = null;
					if (canPaiPid != null) {
						btn = new BtnWithNotTips(new ActionCaiDan(name, pid), name);
					} else {
						btn = new BtnWithNotTips(new ActionCaiDaLei(name, pid), name);
					}
					btn.setFont(getFontInBtn());
					controlBtnTxt(btn, name, 15);
					caiDaLeiPanel.addBtn(btn);
				}

				// 给按钮添加背景
				for (int i = 0; i < caiDaLeiPanel.getBtnNum(); i++) {
					ButtonWrapper btn = caiDaLeiPanel.getBtnAt(i);
					btn.setBackgroundImage(cdlBtnBg);

					if (i == 0) {
						btn.isSelected("OPTION_SCOPE");
					} else {
						btn.setBackgroundImage(cdlBtnBg);
					}
				}

				caiDaLeiPanel.reflash();
				// 默认显示第一个。
				if (caiDaLeiPanel.getBtnNum() != 0) {
					caiDaLeiPanel.getBtnAt(0).doClick();
				}
			}
		}.execute();
	}

	@SuppressWarnings("unchecked")
	public void reflashYiDanCaiPanel(final Boolean reflashXZPanel) {
		new SwingWorker<Void, Void>() {
			// 已点菜信息
			List<Object[]> xfcpInfo;
			Map<Integer, Object[]> cpZf = new HashMap<Integer, Object[]>();

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "\n";
				// The trailing -->n marks are 1-based column numbers; the row arrays read them at
				// index n-1. fjjg sums the method fees over all joined method rows, which is why
				// the query needs GROUP BY. Dishes with no method get 0 through ISNULL.
				sql += "SELECT xfcp.XiaFeiCaiPingName \n " +//-->1
				"       ,xfcp.DianCaiShuLiang\n " +//-->2
				"       ,xfcp.DanWei\n " +//-->3
				"       ,xfcp.JiaGe\n " +//-->4
				"       ,xfcp.MainCai\n " +//-->5
				"       ,xfcp.JiFenDuiHuan\n " +//-->6
				"       ,xfcp.ZengSong\n " +//-->7
				"       ,xfcp.PID\n " +//-->8
				"       ,xfcp.PeiCaiMainCai\n " +//-->9
				"       ,ISNULL(xfcp.XiShu,1) xiShu\n " +//-->10
				//总加工费用
				"       ,SUM(ISNULL(CASE WHEN zfsf.YaoChengYuShuLiang = 1\n "
				//如果只计成于数
				+"                             THEN zfsf.JiaGe * xfcp.DanWeiBiLv * xfcp.DianCaiShuLiang\n "
				//如果制法自定数量大于0
				+"                        WHEN ISNULL(zfsf.SelfAmount,0) > 0 THEN zfsf.JiaGe * zfsf.SelfAmount * xfcp.XiShu\n "
				//其他情况
				+"                        ELSE zfsf.JiaGe * xfcp.XiShu END,0)) fjjg\n " + //-->11
				//是否为预服务
				"       ,xfcp.YuFu\n " +//-->12
				"FROM XiaoFeiCaiPing xfcp\n " +
				"INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n " +
				"LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n " +
				"LEFT JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n " +
				String.format("WHERE xfd.PID = %d\n ", xfdPID) +
				" AND xfcp.SCZhuangTai = 'DSD'\n ";
				// Shows only dishes ordered at this workstation or with no workstation recorded.
				// The method query below must use the same filter so cpZf covers the same dishes.
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", sqlStrLiteral(ws.getID()));
				}
				
				sql += "GROUP BY xfcp.XiaFeiCaiPingName \n " +
				"       ,xfcp.DianCaiShuLiang\n " +
				"       ,xfcp.DanWei\n " +
				"       ,xfcp.JiaGe\n " +
				"       ,xfcp.MainCai\n " +
				"       ,xfcp.JiFenDuiHuan\n " +
				"       ,xfcp.ZengSong\n " +
				"       ,xfcp.PID\n " +
				"       ,xfcp.PeiCaiMainCai\n " +
				"       ,xfcp.XiShu\n " +
				"       ,xfcp.YuFu\n " +
				"ORDER BY MIN(ISNULL(xfcp.PeiCaiMainCai+0.1, xfcp.PID)) ASC \n ";
				xfcpInfo = executeSqlRetList(sql);
				// 已下菜品制法 Map<菜品pid,Object[]{制法描述,明细数}>
				sql = "\nSELECT xfcp.PID\n";
						sql += "       ,csf.MiaoShuTmp\n";
						sql += "FROM CaiShiFa csf\n";
						sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
						sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
						sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
						sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
						sql += "      AND csf.MiaoShuTmp <> ''\n";
						// 只取本工作站点的菜
						if (QJCSInMemManager.getInstance().getBoolValue(
								QJCSManager.g_KYDTDNTSCZYGZD, false)) {
							Prn_WorkStation ws = getQjcsManager()
									.getWorkstation();
							sql += String
									.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n",
											sqlStrLiteral(ws.getID()));
						}
						List<Object[]> shiFas = DianCaiDlg.this
								.executeSqlRetList(sql);// 制法信息

						// Joins every method description of one dish and counts them. Rows "A" and
						// "B" for PID 5 give {"AB", 2}. The join order is the order rows come
						// back, since this query has no ORDER BY.
						int shiFaShu = 0;// 制法数
						String shiFaOld;
						for (Object[] v : shiFas) {
							Integer xfcpPid = (Integer) v[0];// 点菜PID
							String shiFaNew = (String) v[1];// 菜品制法
							Object[] shifInof;
							shifInof = cpZf.get(xfcpPid);
							if (shifInof == null) {
								shiFaOld = "";
								shiFaShu = 1;
							} else {
								shiFaShu = (Integer) shifInof[1] + 1;
								shiFaOld = (String) shifInof[0];
							}
							shifInof = new Object[] { shiFaOld + shiFaNew,
									shiFaShu };
							cpZf.put(xfcpPid, shifInof);
						}
						return null;
			}

			@Override
			protected void done() {
				yiDianCaiPanel.removeAllBtn();
				// Rebuilt in the same order as the buttons, so both lists stay aligned.
				secondScrCaiInfoList.clear();
				
				//已点菜选中显示
				int idxYdcBtn = 0;

				int idxCount = 0;
				for (int i = 0; i<xfcpInfo.size();i++) {
					Object[] v = xfcpInfo.get(i);
					ButtonWrapper btn;
					Object[] btnInfo = null;
					// Side dishes get idx -1, so CaiBtn receives 0. Main dishes are numbered 1, 2,
					// 3 in list order.
					if (v[8] != null) {
						btnInfo = genXfcpBtn(v, -1, cpZf);
					} else {
						btnInfo = genXfcpBtn(v, idxCount, cpZf);
						idxCount++;
					}
					btn = (ButtonWrapper) btnInfo[0];
					Boolean isTaoCan = (Boolean) btnInfo[1];
					
					addSecondScrCai(v);
					yiDianCaiPanel.addBtn(btn);
					// genXfcpBtn returns false only for the current dish, so this ends as that
					// dish's position, or 0 if it is absent.
					if(!isTaoCan){
						idxYdcBtn = i;
					}
				}
				// Opens the page that holds the current dish, at 7 buttons per page. Index 16
				// opens the page starting at 14.
				yiDianCaiPanel.reflash(idxYdcBtn - (idxYdcBtn % 7) );
				
				List<ButtonWrapper> btns = new Vector<ButtonWrapper>();
				btns.add(btnZengSong);
				btns.add(btnSongDan);
				btns.add(btnQingChu);
				btns.addAll(btnsInZFPanel);
				for (ButtonWrapper btn : btns) {
					// genXfcpBtn has already run for every row, so a points-exchange current dish
					// keeps this button disabled.
					if(btn == btnZengSong){
						btn.setEnabled(!xfcpInfo.isEmpty() && btnZengSong.isEnabled());
					}
					else{
						btn.setEnabled(!xfcpInfo.isEmpty());
					}
				}
				if (reflashXZPanel) {
					if (tscpPanel.getBtnNum() != 0) {
						showSubPanel(tscpPanel);
					} else if (caiPingPanel.getBtnNum() == 0 && !getShowXLInTop()) {
						showSubPanel(caiXiaoLeiPanel);
					} else {
						showSubPanel(caiPingPanel);
					}
				}
				reflashDanXinXi();
			}

			void addSecondScrCai(Object[] v) {
				String xfcpName = (String) v[0];
				BigDecimal dcsl = (BigDecimal) v[1];
				String danWei = (String) v[2];
				BigDecimal jiaGe = (BigDecimal) v[3];
				Integer pid = (Integer) v[7];

				String sf = "";
				Object[] sfInfo = cpZf.get(pid);
				if (sfInfo != null) {
					sf = (String) sfInfo[0];
					Integer sfCount = (Integer) sfInfo[1];
				}

				// Each line is prefixed with "+" and followed by the dish's joined method
				// descriptions.
				String xiangmu = String.format("%s%s%s", "+", xfcpName, sf == null ? "" : sf);
				String shuliang = String.format("%s%s", CommonFunc.formate(dcsl), danWei);

				secondScrCaiInfoList.add(new Object[] { xiangmu, shuliang, jiaGe,pid});
			}
		}.execute();
	}

	private Object[] genXfcpBtn(Object[] v, int idx, Map<Integer, Object[]> cpZf) {
		String xfcpName = (String) v[0];
		BigDecimal dcsl = (BigDecimal) v[1];
		String danWei = (String) v[2];
		BigDecimal jiaGe = (BigDecimal) v[3];
		Integer mainCai = (Integer) v[4];
		Byte jiFenDuiHuan = (Byte) v[5];
		Byte zengSong = (Byte) v[6];// 0不是赠送菜，1赠送菜
		Integer pid = (Integer) v[7];
		Integer PeiCaiMainCai = (Integer) v[8];
		Integer XiShu = (Integer) v[9];
		BigDecimal jiaGongFei = (BigDecimal) v[10];
		//是否为预服务
		Byte yuFu = (Byte) v[11];
		
		String sf = "";// 制法
		int sfCount = 0;// 制法数目
		

		Object[] sfInfo = cpZf.get(pid);
		if (sfInfo != null) {
			sf = (String) sfInfo[0];
			sfCount = (Integer) sfInfo[1];
		}

		String strZengSong = "";
		String strJiFenDuiHuan = "";
		//是否为预服务
		String strYuFu="";

		// 尚无当前点菜时，以此菜为当前点菜
		if (curXfcpPid == null) {
			curXfcpPid = pid;
		}
		if (zengSong != null && zengSong == 1) {
			strZengSong = String.format("(%s)", getStr("DianCaiDlg.strZengSong"));
		}

		// Each tag rebuilds the name from xfcpName, so only one tag shows. YuFu wins over DuiHuan,
		// which wins over ZengSong.
		String btnName = String.format("%s%s",strZengSong, xfcpName);
		if (jiFenDuiHuan != null && jiFenDuiHuan == 1) {
			strJiFenDuiHuan = String.format("(%s)", getStr("DianCaiDlg.strDuiHuan"));
			btnName = String.format("%s%s",strJiFenDuiHuan,xfcpName);;
		}
		//是否为预服务
		if (yuFu != null && yuFu == 1) {
			strYuFu = String.format("(%s)", getStr("DianCaiDlg.strYuFu"));
			btnName = String.format("%s%s",strYuFu,xfcpName);
		}
		
		String strJiaGe = null;
		
		// The quantity is shown per multiplier, but the total uses the full quantity. With
		// quantity 6, XiShu 3 and price 10, it shows 2 × 3 at 10 = 60. The 6 passed to divide is
		// the rounding mode HALF_EVEN, not a scale, so the quotient keeps dcsl's scale.
		if(XiShu != 1){
			strJiaGe = String.format("%s %s X %d%s X %s = %s",
					CommonFunc.formate(dcsl.divide(BigDecimal.valueOf(XiShu.doubleValue()),6)), danWei,
					XiShu,
					getStr("DianCaiDlg.xi"),
					
					NumberFormat.getCurrencyInstance().format(jiaGe),
					NumberFormat.getCurrencyInstance().format(dcsl.multiply(jiaGe)));
		}
		else{
			strJiaGe = String.format("%s %s X %s = %s",
					CommonFunc.formate(dcsl), danWei,
					NumberFormat.getCurrencyInstance().format(jiaGe),
					NumberFormat.getCurrencyInstance().format(dcsl.multiply(jiaGe)));
		}
		
		String addJiaGongFei = String.format("+%s", NumberFormat.getCurrencyInstance().format(jiaGongFei));
		// The processing fee is appended only when it is not zero.
		strJiaGe = strJiaGe + (jiaGongFei.compareTo(BigDecimal.ZERO) != 0?addJiaGongFei:"");
		
		//有制法时，在名称后显示制法数
		if (sfCount > 0) {
			btnName = String.format("%s（%s%s）", btnName, sfCount, getStr("DianCaiDlg.Shi"));
		}
		CaiBtn btn = new CaiBtn(pid, btnName, sf, strJiaGe, idx + 1, mainCai, PeiCaiMainCai, zengSong);
		btn.setInteration(false);
		upgCaiBtnBg(btn);
		
		// The second element is true for every dish except the current one. Only the current dish
		// updates the ZengSong button's text and visibility.
		if (pid.compareTo(curXfcpPid) != 0) {
			return  new Object[] { btn, true };
		}
		else{
			if (zengSong != null && zengSong == 1) {
				btnZengSong.setText(getStr("DianCaiDlg.cheXiaoZengSong"));
			} else {
				btnZengSong.setText(getStr("DianCaiDlg.zengSong"));
			}
			if (jiFenDuiHuan != null && jiFenDuiHuan == 1) {
				btnZengSong.setText(getStr("DianCaiDlg.strDuiHuan"));
				btnZengSong.setEnabled(false);
				btnZengSong.setVisible(false);
			} else {
				btnZengSong.setEnabled(true);
				btnZengSong.setVisible(true);
			}
			return  new Object[] { btn, false };
		}
	}

	/**
	 * Doubles single quotes so the value stays inside one SQL string literal. A null value becomes
	 * the text "null".
	 */
	private static String sqlStrLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	private void upgCaiBtnBg(CaiBtn btn) {
		// 如果不是当前选中的菜
		if (btn.pid.compareTo(curXfcpPid) != 0) {
			if (btn.mainCai == null && btn.PeiCaiMainCai == null) {
				btn.setBackgroundImage(ydcBtnBg);
			} else {
				btn.setBackgroundImage("fool_status/peiCai_unSelected.png");
			}
		}
		// 当前选中的菜
		else {
			if (btn.mainCai == null && btn.PeiCaiMainCai == null) {
				if (btn.zengSong != null && btn.zengSong == 1) {
					btn.setBackgroundImage(curr_ZengSongCaiBtnBg);
				} else {
					btn.setBackgroundImage(curr_selected_caiBtnBg);
				}
			} else {
				btn.setBackgroundImage("fool_status/peiCai_Selected.png");
			}
		}
	}

	public static final String cdlBtnBg = getImgPath("button_backgroup/", "2r.png");
	public static final String ydcBtnBg = getImgPath("fool_status/", "zhengchang.png");
	// 选中按钮
	public static final String curr_selected_caiBtnBg = getImgPath("fool_status/", "cuicai.png");
	// 显示赠送菜标志
	public static final String curr_ZengSongCaiBtnBg = getImgPath("fool_status/", "zengsong.png");
		
}
