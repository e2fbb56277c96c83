/*
 * Runs a modal, undecorated dialog for redeeming a dish with points. The operator picks one of the
 * dish's units, enters a quantity by keyboard, keypad or scale, and confirms. The confirmed
 * per-unit points cost is then written to an order line. Callers first set the dish with
 * setXfCaiPing or setCaiPingID, and the order with setXfdID and setXfdID_dh, before calling
 * setVisible(true). That call starts reflash, which loads the units in a SwingWorker and then runs
 * rebulidUnitPanel. rebulidUnitPanel adds a button only for units whose points query resolves an
 * Integral. Unit clicks, arrow keys and the scale all edit shared state: curUnitName, xiaoHaoJiFen
 * and the quantity field. Commit checks those values in a fixed order before it runs its UPDATE.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.ElectronicWeigher.ElectronicWeigherManager;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CPDanWeiJiaGe;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Popup dialog built on PopDlgBase. Fields are split between the top and the bottom of the class.
 * Several methods cast each unit button's action to DuiHuanUnitAction, so unitPanel must only ever
 * hold buttons built in rebulidUnitPanel.
 */
@SuppressWarnings("serial")
public class SetDuiHuanUnitDlg extends PopDlgBase {
	
	// 中心面板
	private TransparentPanel centerPanel;
	
	// 按钮
	private ButtonWrapper btnTJ; // 不计费单位
	/**
	 * rebulidUnitPanel gives this button and btnTJ swapped background images, so the image shows
	 * which mode is active.
	 */
	private ButtonWrapper btnJF; // 计费单位
    /**
     * The quantity field's Enter key calls doClick on this button, so keyboard and mouse
     * confirmation run the same Commit path.
     */
    private ButtonWrapper btnCommit; // 确定
    /**
     * Escape in the quantity field clicks this button, which runs Cancel.
     */
    private ButtonWrapper btnCancel; // 取消
	
	// 消费单ID
	private String xfdID;
		
	public SetDuiHuanUnitDlg() {
		super();
	}

	public SetDuiHuanUnitDlg(Window window){
		super(window);
	}

	/**
	 * Binds the dialog to an existing order line. The query joins the line to its dish, so v[0] is
	 * the dish PID and v[1] the dish code, in SELECT order. Those two values feed every later
	 * unit, stock and points query.
	 */
	public void setXfCaiPing(XiaoFeiCaiPing xfcp) {
		this.xfcp = xfcp;
		xfcpPID = xfcp.getPID();
		
		String sql = "";
		sql += "SELECT cp.PID,cp.CaiPingID\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
		
		Object[] v = (Object[]) executeSqlRetObj(sql);
		cpPid = (Integer) v[0];
		cpID = (String) v[1];
	}
	
	/**
	 * Binds the dialog to a dish that has no order line yet. It looks up only the dish PID by its
	 * code.
	 */
	public void setCaiPingID(String cpID) {
		this.cpID = cpID;
		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CaiPing\n";
		sql += String.format("WHERE CaiPingID = '%s'\n", escapeSqlLiteral(cpID));
		cpPid = (Integer) executeSqlRetObj(sql);
		// Clearing the line makes rebulidUnitPanel default to the first unit with quantity 1. It
		// also makes authority() return true at once, and makes getXfdID fall back to the xfdID
		// field.
		xfcpPID = null;
		xfcp = null;
	}
	
	/**
	 * Returns the typed quantity, converted into the line's base measure. Text that does not
	 * parse, including "", "-" or ".", counts as 0. When the bound line has a positive XiShu, the
	 * value is divided by it to 4 decimals, half-even. Example: text "3" with XiShu 2 gives
	 * 1.5000.
	 */
	public BigDecimal getCurShuLiang() {
		BigDecimal sl = null;
		
		try {
			sl = BigDecimal.valueOf(Double.valueOf(tfShuLiang.getText())); 
		} catch (Exception e) {
			sl = BigDecimal.ZERO;
		}

		if (xfcp != null && xfcp.getXiShu() != null && xfcp.getXiShu() > 0) {			
			sl = sl.divide(BigDecimal.valueOf(xfcp.getXiShu()), 4, BigDecimal.ROUND_HALF_EVEN);	    		    	
		}
		
		return sl;
	}
	
	/**
	 * Looks up the selected unit's price record. Between reflash() and its worker's done(),
	 * unitNameToInfo is null. With no unit selected, the lookup key is null.
	 */
	public CPDanWeiJiaGe getCurDwjg() {
		return unitNameToInfo.get(curUnitName);
	}
	
	@Override
	public synchronized void initComponents(){
		GridBagLayoutEx gx = new GridBagLayoutEx(7, 1, new Insets(0, 0, 0, 0));
		
		gx.addComponent(crtNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(crtCenterPanel(), 0, 1, 1, 6);
		
		TransparentPanel contentPane = new TransparentPanel();
		gx.doLayout(contentPane);
		
		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(PanelWraper.wraper(contentPane), BorderLayout.CENTER);
		setContentPane(panel);
		// The window is undecorated so that the shape and opacity calls below can apply to it.
		setUndecorated(true);
		setModal(true);
		setResizable(false); // 锁定大小
		
		// Integer division happens before the multiply. Example: a screen 1366 pixels wide gives
		// 1366/10*6 = 816, plus five border gaps.
		Dimension srcsize = Toolkit.getDefaultToolkit().getScreenSize();
		setPreferredSize(new Dimension(srcsize.width / 10 * 6 + gapInBorder * 5,
				srcsize.height / 10 * 7  + gapInBorder * 7));
		// pack() must come before the shape call, because the rounded rectangle uses the packed
		// width and height with 20-pixel arcs.
		pack();
		setLocationRelativeTo(null);
		// 截取圆角
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				getWidth(), getHeight(), 20, 20));
		// 窗口背景设为透明
		AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * Moves the selection one button forward or back, wrapping at either end. It does nothing with
	 * fewer than two buttons, or when no button carries curUnitName. Example: with 3 buttons,
	 * current 0 and next false, the index -1 wraps to 2. doClick then runs that button's
	 * DuiHuanUnitAction as if it were pressed.
	 */
	private void setNextUnit(Boolean next) {
		if (unitPanel.getBtnNum() <= 1) {
			return;
		}
		
		int curIdx = -1;
		for (int i = 0; i < unitPanel.getBtnNum(); i++) {
			DuiHuanUnitAction ac = (DuiHuanUnitAction)unitPanel.getBtnAt(i).getAction();
			if (ac.name.equals(curUnitName)) {
				curIdx = i;
				break;
			}
		}
		
		if (curIdx == -1) {
			return;
		}
		
		if (next) {
			curIdx++;
		} else {
			curIdx--;
		}
		
		if (curIdx < 0) {
			curIdx = unitPanel.getBtnNum() - 1;
		} else if (curIdx >= unitPanel.getBtnNum()) {
			curIdx = 0;
		}
		
		unitPanel.getBtnAt(curIdx).doClick();
	}
	
	/**
	 * Showing starts a fresh load before the modal call blocks. The worker's done() then runs on
	 * the event thread while the dialog is open. Hiding clears duiHuanFlg, so callers must set it
	 * again before each showing if they want the points checks.
	 */
	public void setVisible(boolean b) {
		if (b) {
			reflash();
		} else {
		    setDuiHuanFlg(false);
		}
		super.setVisible(b);
	}
	
	/**
	 * Resets the selection and the change flag, then loads the dish name and its units off the
	 * event thread. The results go into local collections and replace the dialog's fields only in
	 * done(), on the event thread. dspModel is not reset here, so the last mode chosen carries
	 * over to the next showing.
	 */
	public void reflash() {
	    curUnitName = null;
	    unitNameToInfo = null; 
	    setDataChanged(false);
	    
		new SwingWorker<Void, Void>() {
			String foodName;
			List<CPDanWeiJiaGe> tongJiUnitsTmp = new Vector<CPDanWeiJiaGe>();
			List<CPDanWeiJiaGe> jiFeiUnitsTmp  = new Vector<CPDanWeiJiaGe>();
			Map<String, CPDanWeiJiaGe> unitNameToInfoTmp = new HashMap<String, CPDanWeiJiaGe>();
			
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT CaiPingName\n";
					sql += "FROM CaiPing\n";
					sql += String.format("WHERE PID = %d\n", cpPid);
					foodName = (String) executeSqlRetObj(sql);
					
					// The first branch adds the dish's default unit, with ratio 1.0, billing flag
					// 0 and a null PID. It is included only when no unit row of the dish already
					// has that name, so the default never appears twice under one name.
					sql  = "SELECT MoRenDanWei\n";
					sql += "       ,JiaGe\n";
					sql += "       ,0 NoBilling\n";
					sql += "       ,1.0 BiLv\n";
					sql += "       ,ISNULL(KGBiLv,1) KGBiLv\n";
					sql += "       ,NULL PID\n";
					sql += "FROM CaiPing\n";
					sql += String.format("WHERE PID = %d \n", cpPid);
					sql += "      AND MoRenDanWei NOT IN (SELECT DanWeiMing\n" +
												          "                              FROM CPDanWeiJiaGe\n" +
																                  String.format("                              WHERE CaiP = %d)\n", cpPid);
					sql += "UNION ALL\n";
					sql += "SELECT DanWeiMing\n";
					sql += "       ,JiaGe\n";
					sql += "       ,ISNULL(NoBilling,0) NoBilling\n";
					sql += "       ,BiLv\n";
					sql += "       ,ISNULL(KGBiLv,1) KGBiLv\n";
					sql += "       ,PID\n";
					sql += "FROM CPDanWeiJiaGe\n";
					sql += String.format("WHERE CaiP = %d\n", cpPid);
					
					List<Object[]> data = executeSqlRetList(sql);
					for (Object[] v : data) {
						String name = (String) v[0];
						BigDecimal jiaGe = (BigDecimal) v[1];
						// Goes through the string form, so either numeric type returned for the
						// literal 0 or the ISNULL column parses the same way.
						Integer noBilling = Integer.valueOf(v[2].toString());
						BigDecimal biLv = (BigDecimal) v[3];
						BigDecimal kgBiLv = (BigDecimal) v[4];
						
						CPDanWeiJiaGe dwjg = new CPDanWeiJiaGe();
						dwjg.setPID((Integer)v[5]);
						dwjg.setDanWeiMing(name);
						dwjg.setJiaGe(jiaGe);
						if (0 == noBilling) {
						    dwjg.setNoBilling(false);
						} else {
						    dwjg.setNoBilling(true);
						}
						dwjg.setBiLv(biLv);
						dwjg.setKGBiLv(kgBiLv);
						// The map is keyed by unit name, so a later row with the same name
						// replaces an earlier one.
						unitNameToInfoTmp.put(name, dwjg);	
						
						// NoBilling decides the list. Rows flagged true go to the non-billing list
						// shown in TONT_JI mode, and the rest go to the billing list shown in
						// JI_FEI mode.
						if (dwjg.getNoBilling()) {
							tongJiUnitsTmp.add(dwjg);
						} else {
							jiFeiUnitsTmp.add(dwjg);
						}
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				
				return null;
			}
			
			@Override
			protected void done() {
				// Runs on the event thread, so the fields and panels are swapped here rather than
				// in doInBackground.
				labFoodName.setText(foodName);
				unitNameToInfo = unitNameToInfoTmp;
				tongJiUnits = tongJiUnitsTmp;
				jiFeiUnits  = jiFeiUnitsTmp;
				// With no non-billing units, the mode panel is left out of a 9-column grid: units
				// take 3 columns and the keypad 6. Otherwise a 7-column grid gives the mode panel
				// 1 column, units 3 and the keypad 3. centerPanel stays empty until this runs.
				if (tongJiUnits.isEmpty()) {
				    GridBagLayoutEx gx = new GridBagLayoutEx(1, 9, new Insets(0,0,0,0));
	                gx.addComponent(unitNamePanel, 0, 0, 3, 1);
	                gx.addComponent(keyBoardPanel, 3, 0, 6, 1);
	                gx.doLayout(centerPanel);
				} else {
				    GridBagLayoutEx gx = new GridBagLayoutEx(1, 7, new Insets(0,0,0,0));
	                gx.addComponent(modPanel, 0, 0, 1, 1);
	                gx.addComponent(unitNamePanel, 1, 0, 3, 1);
	                gx.addComponent(keyBoardPanel, 4, 0, 3, 1);
	                gx.doLayout(centerPanel);
				}
				
				rebulidUnitPanel();
			}
		}.execute();
	}
	
	/**
	 * Rebuilds the unit buttons for the current mode and restores or defaults the selected unit
	 * and quantity. It then highlights the selection through reflashUnitPanel, which also sets
	 * xiaoHaoJiFen.
	 */
	private void rebulidUnitPanel() {
		// TONT_JI mode with no non-billing units falls back to JI_FEI, so the dialog never opens
		// on an empty list when billing units exist.
		if (dspModel == DspModel.TONT_JI && tongJiUnits.isEmpty()) {
			dspModel = DspModel.JI_FEI;
		}
		List<CPDanWeiJiaGe> units = new Vector<CPDanWeiJiaGe>();
		if (dspModel == DspModel.JI_FEI) {
			units = jiFeiUnits;
			btnJF.setBackgroundImage("fool_status/cuicai.gif");
			btnTJ.setBackgroundImage("fool_status/zhengchang.png");
		} else {
			units = tongJiUnits;
			btnTJ.setBackgroundImage("fool_status/cuicai.gif");
			btnJF.setBackgroundImage("fool_status/zhengchang.png");
		}
        // 删除按钮
		unitPanel.removeAllBtn();
		
		// units is rebuilt to hold only the units that got a button. The selection fallback below
		// therefore always picks a unit that can be clicked.
		List<CPDanWeiJiaGe> allUnits = units;
		units = new Vector<CPDanWeiJiaGe>();
		for (CPDanWeiJiaGe dwjg : allUnits) {
		    Integer cpdwPid = dwjg.getPID();
		    // One points query runs per unit button. The query's base row is the CaiPing row, so
		    // v[0] is that dish's resolved Integral. A unit without an exchange rule is not offered.
		    String sql = getDdwJfSql(cpPid, cpdwPid, cardTypePid);
		    Object[] v = (Object[]) executeSqlRetObj(sql);
		    if (v[0] == null) {
		        continue;
		    }
		    units.add(dwjg);
		    BigDecimal jiFen = (BigDecimal)v[0];
		    // The button label and jiFen come from the resolved Integral. The price and kg ratio
		    // come from the unit row.
		    ButtonWrapper btn = new ButtonWrapper(new DuiHuanUnitAction(dwjg.getDanWeiMing(),dwjg.getJiaGe(),dwjg.getKGBiLv(),jiFen));
		    btn.setFont(getFontInBtn());
			unitPanel.addBtn(btn);
		}
		
		// Called once after all buttons are added, so the paged panel lays out the full set.
		unitPanel.reflash();
		
		// 反显或默认单位   获取数量
		if (xfcpPID != null) {
		    String sql = "";
		    // The mode decides which columns of the line are restored. Non-billing mode reads
		    // NoBillingUnit and NoBillingAmount, with null read as 0. Billing mode reads DanWei
		    // and DianCaiShuLiang minus XiaoFeiShuLiang.
		    if (dspModel == DspModel.TONT_JI) {
		        sql  = "SELECT NoBillingUnit\n";
		        sql += "       ,ISNULL(NoBillingAmount,0) tjsl\n";
		    } else {
		        sql  = "SELECT DanWei\n";
	            sql += "       ,DianCaiShuLiang - XiaoFeiShuLiang jfsl\n";
		    }
		    sql += "FROM XiaoFeiCaiPing\n";
		    sql += String.format("WHERE PID = %d\n", xfcpPID);
		    Object[] v = (Object[]) executeSqlRetObj(sql);
		    curUnitName = (String) v[0];
		    BigDecimal sl = (BigDecimal) v[1];
		    // Rounds to 2 decimals half-up and removes ".00". Example: 3.000 becomes "3", while
		    // 2.5 becomes "2.50". The result must also pass the field's TfDocment pattern.
		    tfShuLiang.setText(sl.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", ""));
		    
		    // If the stored unit has no button in this mode, the first offered unit is chosen
		    // instead. If no unit is offered, curUnitName stays null and Commit will refuse.
		    Boolean find = false;
		    for (CPDanWeiJiaGe dwjg : units) {
		        if (dwjg.getDanWeiMing().equals(curUnitName)) {
		            find = true; 
		        }
		    }
		    if (!find) {
		        if (units.isEmpty()) {
	                curUnitName = null;
	            } else {
	                curUnitName = units.get(0).getDanWeiMing();
	            }
		    }
		} else {
		    if (units.isEmpty()) {
                curUnitName = null;
            } else {
                curUnitName = units.get(0).getDanWeiMing();
            }
            // A new dish always starts at quantity 1.
            tfShuLiang.setText("1");		    
		}
		// Selecting all lets the next keystroke replace the value.
		tfShuLiang.selectAll();
		
		reflashUnitPanel();
	}
	
	/**
	 * Builds a one-row query for a dish's points cost and per-exchange limit for one member type.
	 * Base a is the dish row. The five LEFT JOINs are rule sources, and the ISNULL chains take the
	 * first non-null value in the order b, c, d, e, f. b is the unit-specific rule, c the dish
	 * rule, d and e the sub-category rule, and f the top-level category rule.
	 */
	private String getDdwJfSql(Integer cpPid, Integer cpdwPid, Integer hylxPid) {
	    String sql = "SELECT ISNULL(b.Integral,ISNULL(c.Integral,ISNULL(d.Integral,ISNULL(e.Integral,f.Integral)))) Integral \n";
	    sql +="      ,ISNULL(b.MaxNumOfExc,ISNULL(c.MaxNumOfExc,ISNULL(d.MaxNumOfExc,ISNULL(e.MaxNumOfExc,f.MaxNumOfExc)))) MaxNumOfExc \n";
	    sql += "      ,b.CaiPDanWei \n";
	    sql += "      ,b.DanWeiMing \n";
	    sql += "      ,a.* \n";
	    sql += "FROM \n";
	    sql += "(SELECT cp.*  \n";
	    sql += "FROM CaiPing cp \n";
	    sql += String.format("WHERE cp.PID=%s) a \n", cpPid);
	    // 兑换管理  指定单位
	    sql += "LEFT JOIN \n";
	    sql += "(SELECT em.Integral,em.MaxNumOfExc,em.CaiPDanWei,cpdw.CaiP,cpdw.DanWeiMing \n";
	    sql += "FROM CPDanWeiJiaGe cpdw \n";
	    sql += "INNER JOIN RC_CaiPinExchangeMode em ON em.CaiPDanWei=cpdw.PID \n";
	    sql += String.format("WHERE cpdw.CaiP = %s \n", cpPid);
	    // A null unit PID, as on the default unit built in reflash, turns b into an empty set.
	    // Such a unit can then only be priced by the dish or category rules.
	    if (cpdwPid != null) {
	        sql += String.format("AND em.CaiPDanWei = %s \n", cpdwPid);
	    } else {
	        sql += "AND 1=0 \n";
	    }
	    sql += String.format("AND em.MemberType = %s \n", hylxPid);
	    sql += ") b ON a.PID=b.CaiP \n";
	    // 兑换管理  菜品
	    sql += "LEFT JOIN \n";
	    // This source and the ones after it reach the dish through CPDanWeiJiaGe. A dish with no
	    // unit rows therefore gets no value from them.
	    sql += "(SELECT em.Integral,em.MaxNumOfExc,em.CaiPDanWei,cpdw.CaiP \n";
	    sql += "FROM CPDanWeiJiaGe cpdw \n";
	    sql += "INNER JOIN CaiPing cp ON cp.PID=cpdw.CaiP \n";
	    sql += "INNER JOIN RC_CaiPinExchangeMode em ON em.CaiP=cp.PID \n";
	    sql += String.format("WHERE cpdw.CaiP = %s \n", cpPid);
	    sql += String.format("AND em.MemberType = %s \n", hylxPid);
	    sql += ") c ON a.PID=c.CaiP \n";
	    // 兑换管理  菜品小类
	    sql += "LEFT JOIN \n";
	    sql += "(SELECT em.Integral,em.MaxNumOfExc,em.CaiPDanWei,cpdw.CaiP \n";
	    sql += "FROM CPDanWeiJiaGe cpdw \n";
	    sql += "INNER JOIN CaiPing cp ON cp.PID=cpdw.CaiP \n";
	    sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID=cp.XiaoLei \n";
	    sql += "INNER JOIN RC_CaiPinExchangeMode em ON em.XiaoLei=xl.PID \n";
	    sql += String.format("WHERE cpdw.CaiP = %s \n", cpPid);
	    sql += String.format("AND em.MemberType = %s \n", hylxPid);
	    sql +=  ") d ON a.PID=d.CaiP \n";
	    sql += "LEFT JOIN \n";
	    sql += "(SELECT em.Integral,em.MaxNumOfExc,em.CaiPDanWei,cpdw.CaiP \n";
	    sql += "FROM CPDanWeiJiaGe cpdw \n";
	    sql += "INNER JOIN CaiPing cp ON cp.PID=cpdw.CaiP \n";
	    sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID=cp.XiaoLei \n";
	    sql += "INNER JOIN RC_CaiPinExchangeMode em ON em.XiaoLei=xl.PID \n";
	    sql += String.format("WHERE cpdw.CaiP = %s \n", cpPid);
	    sql += String.format("AND em.MemberType = %s \n", hylxPid);
	    sql += ") e ON a.PID=e.CaiP \n";
	    // 兑换管理  菜品大类
	    sql += "LEFT JOIN \n";
	    sql += "(SELECT em.Integral,em.MaxNumOfExc,em.CaiPDanWei,cpdw.CaiP,cpdw.DanWeiMing \n";
	    sql += "FROM CPDanWeiJiaGe cpdw \n";
	    sql += "INNER JOIN CaiPing cp ON cp.PID=cpdw.CaiP \n";
	    sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID=cp.XiaoLei \n";
	    sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID=xl.DaiLei \n";
	    sql += "INNER JOIN RC_CaiPinExchangeMode em ON em.DaLei=dl.PID \n";
	    sql += String.format("WHERE cpdw.CaiP = %s \n", cpPid);
	    sql += String.format("AND em.MemberType = %s \n", hylxPid);
	    sql += ") f ON a.PID=f.CaiP \n";
	    
	    return sql;
	}
	
	/**
	 * Highlights the button named curUnitName and copies its points cost into xiaoHaoJiFen. If no
	 * button matches, every button shows the idle image and xiaoHaoJiFen keeps its previous value.
	 */
	private void reflashUnitPanel() {
        for (int i = 0; i < unitPanel.getBtnNum(); i++) {
             ButtonWrapper btn = unitPanel.getBtnAt(i);
             DuiHuanUnitAction ac = (DuiHuanUnitAction) btn.getAction();
             if (ac.name.equals(curUnitName)) {	
                 xiaoHaoJiFen = ac.jiFen;
                 logger.error(String.format("%s",xiaoHaoJiFen.intValue())); 
                 btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
             } else {
                 btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
             }
        }
    }
	
    private JLabel labFoodName;
    
    /**
     * Creates the dish-name label. It stays blank until reflash's done() fills it.
     */
    private JPanel crtNorthPanel() {
	    // 菜品名称
        labFoodName = new JLabel();
	    labFoodName.setFont(getFontInTextBox());
	    labFoodName.setForeground(Color.WHITE);
	    labFoodName.setHorizontalAlignment(SwingConstants.CENTER);
	    
	    TransparentPanel panel = new TransparentPanel(new BorderLayout());
	    panel.add(labFoodName, BorderLayout.CENTER);
	    return panel;
	}
    
    private JPanel modPanel = null;
    private JPanel unitNamePanel = null;
    private JPanel keyBoardPanel = null;
    
    /**
     * Creates the three centre sub-panels but does not place them. reflash's done() lays them out
     * in centerPanel, because the grid depends on whether non-billing units exist.
     */
    private JPanel crtCenterPanel() {
        modPanel = crtModPanel();
        unitNamePanel = crtUnitPanel();
        keyBoardPanel = crtKeyBoardPanel();
        centerPanel = new TransparentPanel();
        
        // 上方留白
        return PanelWraper.getBordPanel(centerPanel, BORDER_TOP, null, null, null);
    }
    
    /**
     * 计费/不计费单位切换面板
     */
    private JPanel crtModPanel() {
        btnTJ = new ButtonWrapper(new TongJiAction());
        btnTJ.setFont(getFontInBtn());
        btnJF = new ButtonWrapper(new JiFeiAction());
        btnJF.setFont(getFontInBtn());
        
        // Billing mode sits on top and non-billing mode below. The two buttons switch dspModel and
        // rebuild the unit list.
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.setBackground(BACKGROUP_COLOR);
        panel.add(btnJF);
        panel.add(btnTJ);
        return panel;
    }
    
    /**
     * 兑换单位选择面板
     */
    private JPanel crtUnitPanel() {
        // The up and down buttons page the unit buttons through the panel's own actions, so no
        // paging state is kept in this dialog.
        unitPanel = new PanelCanBeTurnedForBtn(5, 1);
        ButtonWrapper upBtn = new ButtonWrapper(unitPanel.getUpAction(), "navigation/up1.png");      
        ButtonWrapper downBtn = new ButtonWrapper(unitPanel.getDownAction(), "navigation/down1.png");  
        
        // Grid arguments are column, row, width and height. Buttons fill 5 of 6 rows across both
        // columns, and up and down share the bottom row.
        GridBagLayoutEx gx = new GridBagLayoutEx(6, 2, new Insets(0, 0, 0, 0));
        gx.addComponent(unitPanel.getBtnPanel(), 0, 0, 2, 5);
        gx.addComponent(upBtn, 0, 5, 1, 1);
        gx.addComponent(downBtn, 1, 5, 1, 1);
        
        TransparentPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        return panel;
    }
    
    private JTextField tfShuLiang;

    /**
     * 录入面板
     */
    private JPanel crtKeyBoardPanel() {	    
        ButtonWrapper btnWeight = new ButtonWrapper(new WeightAction(), DspTaiDlg.kongtaiBtnBg);
        btnWeight.setFont(getFontInBtn());

        tfShuLiang = new JTextField();
        tfShuLiang.setOpaque(false);
        tfShuLiang.setBorder(null);
        tfShuLiang.setFont(getFontInTextBox());
        // The document is installed before any text is set, so every value, including those set in
        // code, passes the TfDocment check.
        tfShuLiang.setDocument(new TfDocment());
        tfShuLiang.addFocusListener(new FieldMousListener(tfShuLiang));
        // Up or PageUp selects the previous unit, and Down or PageDown the next. Enter and Escape
        // click the confirm and cancel buttons.
        tfShuLiang.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                	case KeyEvent.VK_UP:
                	case KeyEvent.VK_PAGE_UP:
                		setNextUnit(false);
                		break;
                	case KeyEvent.VK_DOWN:
                	case KeyEvent.VK_PAGE_DOWN:
                		setNextUnit(true);
                		break;                		
                    case KeyEvent.VK_ENTER:
                        btnCommit.doClick();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        btnCancel.doClick();
                        break;
                }
            }
        });
        JLabel l = new JLabel(getStr("XiuGaiDWSLDlg.caiPingShuLiang"));
        l.setOpaque(false);
        l.setFont(getFontInTextBox());
        l.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));
        
        // 输入框+标签
        JImagePane tfPanel = new JImagePane();
        tfPanel.setOpaque(false);
        tfPanel.setBackgroundImage("input_backgroup/field_Bg7.png", "Scaled");
        tfPanel.setLayout(new BorderLayout());
        tfPanel.add(tfShuLiang, BorderLayout.CENTER);
        tfPanel.add(l, BorderLayout.WEST);
        
        GridBagLayoutEx gxInput = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, 0));
        gxInput.addComponent(tfPanel, 0, 0, 3, 1);
        gxInput.addComponent(btnWeight, 3, 0, 1, 1);
        JPanel inputPanel = new TransparentPanel();
        gxInput.doLayout(inputPanel);
        
        // 按键
        KeyBoardPanelForUnit keyBoardPanelEx = new KeyBoardPanelForUnit(getMessageSource());
        // The keypad types into the quantity field, and its extra button runs a WeightAction in
        // add mode.
        keyBoardPanelEx.setCurTf(tfShuLiang);
        keyBoardPanelEx.setAction(new WeightAction(true, getStr("SetUnitDlg.LeiJi")));
        keyBoardPanelEx.getBtn().setFont(getFontInBtn());
        
        // 确定 取消
		btnCommit = new ButtonWrapper(new Commit(), DspTaiDlg.funcBtnBg);
        btnCommit.setFont(getFontInBtn());
        btnCancel = new ButtonWrapper(new Cancel(),DspTaiDlg.funcBtnBg);
        btnCancel.setFont(getFontInBtn());
        
        // Rows are the input line, four rows of keypad, then confirm and cancel, each half the
        // width.
        GridBagLayoutEx gx = new GridBagLayoutEx(6, 6, new Insets(0, 0, 0, 0));
        gx.addComponent(inputPanel, 0, 0, 6, 1);
        gx.addComponent(keyBoardPanelEx, 0, 1, 6, 4);
        gx.addComponent(btnCommit, 0, 5, 3, 1);
        gx.addComponent(btnCancel, 3, 5, 3, 1);
        
        JPanel keyPanel = new JPanel();
        keyPanel.setBackground(BACKGROUP_COLOR);
        gx.doLayout(keyPanel);
        
        return keyPanel;
	}
	
    /**
     * Checks the logged-in user's permission for actionName. If it fails, a modal authorize dialog
     * asks another user to sign in, and that user is checked the same way. Returns false if the
     * second user is not given or also fails, showing the failure text in that case.
     */
    private Boolean authority(String actionName) {
        XiTongYongHu usrTmp = getUser();
        String ret = getAuthenticator().checkTYQX(usrTmp.getStaffID(), actionName);
        if (Authenticator.SUCCESS.equals(ret)) {
        	return true;
        }
        
        AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
        dlg.setTips("DspDanDlg.czsq.tzltTips");
        dlg.reflash();
        dlg.setVisible(true);
        
        usrTmp = dlg.getAuthorizeUser();
        if (usrTmp == null) {
            return false;
        }

        ret = getAuthenticator().checkTYQX(usrTmp.getStaffID(), actionName);
        if (Authenticator.SUCCESS.equals(ret)) {
            return true;
        } else {
            showMessageDialog(ret);
            return false;
        }
    }
    
    
    /**
     * Asks for a permission only when an existing line changes. The stored unit's BiLv is compared
     * with the selected unit's BiLv. If they are equal, the remaining ordered quantity is compared
     * with the new quantity instead. Each direction of change needs its own permission name. A
     * line with no change passes.
     */
    private Boolean authority() {
        if (xfcpPID == null || !needToAuthority) {
            return true;
        }
        
        String whereSql = String.format("WHERE PID = %d", xfcpPID);
        XiaoFeiCaiPing xfcp = (XiaoFeiCaiPing) loadBean("XiaoFeiCaiPing", whereSql);
        
        String sql = "";
        sql += "SELECT dwjg.BiLv\n";
        sql += "FROM CaiPing cp\n";
        sql += "LEFT JOIN CPDanWeiJiaGe dwjg ON dwjg.CaiP = cp.PID\n";
        // The LEFT JOIN is filtered on the unit name, so a default unit with no unit row returns
        // null. That null is read as 1, the same ratio reflash gives the default unit.
        sql += String.format("WHERE cp.CaiPingID = '%s' AND dwjg.DanWeiMing = '%s'\n", escapeSqlLiteral(xfcp.getXiaFeiCaiPingID()), escapeSqlLiteral(xfcp.getDanWei()));
        BigDecimal xfcpBiLv = (BigDecimal) executeSqlRetObj(sql);
        if (xfcpBiLv == null) {
            xfcpBiLv = BigDecimal.ONE;
        }
        
        CPDanWeiJiaGe curDwjg = unitNameToInfo.get(curUnitName);
        // compareTo ignores scale, so 1 and 1.0 count as equal. Example: a stored ratio of 10
        // against a new ratio of 1 gives 1 and asks for "danWeiDaGaiXiao".
        int iRet = xfcpBiLv.compareTo(curDwjg.getBiLv());
        if (iRet == 1) {
            if (!authority("danWeiDaGaiXiao")) {
                return false;
            }
        } else if (iRet == -1) {
            if (!authority("danWeiXiaoGaiDa")) {
                return false;
            }
        } else {
            // With equal ratios, returned quantity is taken off. Example: 5 ordered and 1 returned
            // gives 4. A new quantity of 3 then compares as 1 and asks for
            // "jianShaoCaiPingShuLiang".
            BigDecimal xfcpShuLiang = xfcp.getDianCaiShuLiang().subtract(xfcp.getTuiCaiShuLiang() == null ? BigDecimal.ZERO : xfcp.getTuiCaiShuLiang());
            iRet = xfcpShuLiang.compareTo(getCurShuLiang());
            if (iRet == 1) {
                if (!authority("jianShaoCaiPingShuLiang")) {
                    return false;
                }
            } else if (iRet == -1) {
                if (!authority("zengJiaCaiPingShuLiang")) {
                    return false;
                }                
            }
        }
        
        return true;
    }
    
    /**
     * Accepts an insert only when the whole resulting text matches. By default that means 1 to 5
     * digits with an optional point and up to 3 decimals. When the negative-quantity setting is
     * on, an optional leading minus and 0 to 5 digits are allowed. Example: "12345.678" passes,
     * while "123456" and "1.2345" are dropped. Rejected input is discarded silently.
     */
    private class TfDocment extends PlainDocument {
    	    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
    	        String str = getText(0, getLength());
    	        String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
    	        Pattern pt = Pattern.compile("^\\d{1,5}(\\.\\d{0,3})?$");    	        
    	        // The setting is read on every insert, so a change to it applies without
    	        // rebuilding the field.
    	        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)) {
    	            pt = Pattern.compile("^[-]{0,1}\\d{0,5}(\\.\\d{0,3})?$");
    	        }
    	        
    			Matcher m = pt.matcher(strNew);
    			if (m.find()) {
    				super.insertString(offset, s, a);
    			}
        }
    }
    
	/**
	 * Selects the whole field on focus, so the first typed digit replaces the old quantity.
	 */
	private class FieldMousListener extends FocusAdapter {
		private JTextField tf;

		public FieldMousListener(JTextField tf) {
			this.tf = tf;
		}

		public void focusGained(FocusEvent e) {
			tf.selectAll();
		}
	}
    
    private class Commit extends AbstractAction {
    	/**
    	 * Runs the stock check. checkDwGuQing returning true means stop.
    	 */
    	private ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(SetDuiHuanUnitDlg.this);;
    	
        public Commit() {
            super(getStr("QueDing"));
        }

        /**
         * Order matters: a unit must be chosen, then the points limits, then the stock check (true
         * means stop), then authorization for existing lines, then the points update. Any
         * exception clears the quantity field and keeps the dialog open.
         */
        public void actionPerformed(ActionEvent e) {

            if (PopDlgBase.isNull(curUnitName)) {
                showMessageDialog(getStr("SetUnitDlg.needjfdw"));
                return;
            }
            
            try {
            	BigDecimal curShuLiang = getCurShuLiang();
            	CPDanWeiJiaGe curDwjg = unitNameToInfo.get(curUnitName);
            	// This local shadows the xfdID field. In the SNACK app model it stays null and is
            	// passed that way to the stock check.
            	String xfdID = null;
            	if (QJCSInMemManager.getInstance().getAppModel() != AppModel.SNACK) {
            		xfdID = getXfdID();
            	}
            	
            	if (!checkJiFenDuiHuan(curShuLiang)) {
            		return;
            	}
      
            	// Receives the quantity after the XiShu division, plus the selected unit's ratio
            	// and PID. The PID is null for the default unit.
            	if (guQingServer.checkDwGuQing(xfdID, cpID, xfcp, curShuLiang, curDwjg.getBiLv(),	curDwjg.getPID(), curUnitName)) {
            	    return;
            	}
            	
            	if (xfcpPID != null) {
            	    if (!authority()) {
            	        return;
            	    }
            	}
            	
            	// Only XiaoHaoJiFen is written here, rounded half-even to 2 decimals. Example:
            	// 12.345 becomes 12.34. The chosen unit and quantity are available to the caller
            	// through getCurDwjg and getCurShuLiang.
            	String sql = "UPDATE XiaoFeiCaiPing\n";
            	sql += String.format("SET XiaoHaoJiFen = %s\n", xiaoHaoJiFen.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
            	sql += String.format("WHERE PID = %s", xfcpPID);
            	logger.error(sql);
            	executeUpdateSql(sql);
            } catch (Exception ex) {
            	logger.error(StackTraceToString.getExceptionTrace(ex));
            	tfShuLiang.setText("");
            	tfShuLiang.requestFocusInWindow();
                return;
            }

            // dataChanged becomes true only after every check and the update succeed, and callers
            // read it through getDataChanged.
            dataChanged = true;
            setVisible(false);
            dispose();
            
        }
        /**
         * Checks the redemption limits only when duiHuanFlg is set. For an existing line, its own
         * quantity and points are credited back, because the totals queried below already include
         * them. Example: limit 5, 3 redeemed and 1 on this line leave 3, so a quantity of 4 fails.
         * Points work the same way: 500 available and 200 used on the order leave 300. That covers
         * 3 at a cost of 100.
         */
        private Boolean checkJiFenDuiHuan(BigDecimal curShuLiang) {
        	// 不是兑换类型菜品不需要判断
        	if (!duiHuanFlg) {
        		return true;
			}
        	// 当前菜品已点数量
        	BigDecimal yiDianShuLiang = BigDecimal.ZERO;
        	// 当前菜品已兑换 积分
        	BigDecimal yiDianJiFen = BigDecimal.ZERO;   
        	if (xfcp != null) {
        		BigDecimal tuiCaiShuLiang = xfcp.getTuiCaiShuLiang() == null ? BigDecimal.ZERO : xfcp.getTuiCaiShuLiang() ;
        		// The line's remaining quantity is scaled by its DanWeiBiLv, and that product
        		// times its stored cost gives the points to credit back.
        		yiDianShuLiang = xfcp.getDianCaiShuLiang().subtract(tuiCaiShuLiang).multiply(xfcp.getDanWeiBiLv());
        		yiDianJiFen = yiDianShuLiang.multiply(xfcp.getXiaoHaoJiFen());    
        		// 菜品积份消耗
        		xiaoHaoJiFen = xfcp.getXiaoHaoJiFen();
        		logger.error(String.format("%s",xiaoHaoJiFen.intValue()));
        		} else if (xiaoHaoJiFen == null) {
		        	xiaoHaoJiFen = BigDecimal.ZERO;
		        	logger.error(String.format("%s",xiaoHaoJiFen.intValue()));
        	}
            // 该菜品可兑换数量  判断类型
            BigDecimal kdhShuL = getKdhShuL(xfdID_dh, cpID);
            // 该菜品已兑换数量     
            BigDecimal ydhShuL = getYdhShuL(cpID);
            // 该菜品剩余兑换数量
            BigDecimal syShuL = kdhShuL.subtract(ydhShuL);
            syShuL = syShuL.add(yiDianShuLiang);
            // 兑换数量判断
            if (syShuL.compareTo(curShuLiang) < 0) {
            	showMessageDialog(getStr("SetUnitDlg.numBelow"));
            	return false;
        	} 
            // 积分充足判断
            BigDecimal kdhJiFen = getKdhJiFen(getMemberID(xfdID_dh));
            // 该消费单已兑换积分
        	BigDecimal ydhJiFen = getYdhJiFen(xfdID_dh);
        	// 剩余可兑换积分
    		BigDecimal syJiFen = kdhJiFen.subtract(ydhJiFen);
    		syJiFen = syJiFen.add(yiDianJiFen);
    		// 本次兑换菜品所需总积分
            BigDecimal curJiFen = curShuLiang.multiply(xiaoHaoJiFen);
            if (syJiFen.compareTo(curJiFen) < 0) {
            	showMessageDialog(getStr("SetUnitDlg.jiFenBelow"));
            	return false;
        	}
                
            return true;
        }
    }
    
    
    /**
     * Hides without marking a change. Hiding also clears duiHuanFlg through setVisible.
     */
    private class Cancel extends AbstractAction {
        public Cancel() {
            super(getStr("Cancel"));          
        }

        public void actionPerformed(ActionEvent e) {
            setDataChanged(false);
            setVisible(false);
            dispose();
        }
    }

    /**
     * Labels a button with the formatted price per unit. A null or non-positive kg ratio is
     * replaced by 1.
     */
    private class UnitAction extends AbstractAction {
        String name;
        BigDecimal kgBiLv;
        public UnitAction(String name, BigDecimal jiaGe, BigDecimal kgBiLv) {
            super(NumberFormat.getCurrencyInstance().format(jiaGe) + "/" + name);
            this.name = name;
            if (kgBiLv == null || kgBiLv.compareTo(BigDecimal.ZERO) != 1) {
                kgBiLv = BigDecimal.ONE;
            }
            this.kgBiLv = kgBiLv;
        }
        
        public void actionPerformed(ActionEvent e) {
            curUnitName = name;
            reflashUnitPanel();
        }
    }
    
    //兑换单位
    private class DuiHuanUnitAction extends AbstractAction {
        String name;
        BigDecimal kgBiLv;
        BigDecimal jiaGe;
        BigDecimal jiFen;
        
        public DuiHuanUnitAction(String name, BigDecimal jiaGe, BigDecimal kgBiLv,BigDecimal jiFen) {
            super(String.format("%d",jiFen.intValue()) +" 积分/" + name);
            this.name = name;
            if (kgBiLv == null || kgBiLv.compareTo(BigDecimal.ZERO) != 1) {
                kgBiLv = BigDecimal.ONE;
            }
            this.kgBiLv = kgBiLv;
            this.jiaGe = jiaGe;
            this.jiFen = jiFen;
        }
        
        /**
         * Selecting a unit also sets the points cost used by checkJiFenDuiHuan for a new line and
         * written by Commit.
         */
        public void actionPerformed(ActionEvent e) {
            curUnitName = name;
            xiaoHaoJiFen = jiFen;
            logger.error(String.format("%s", xiaoHaoJiFen.intValue()));
            reflashUnitPanel();
        }
    }
    
    /**
     * Picks which list rebulidUnitPanel shows. TONT_JI shows units with NoBilling true, and JI_FEI
     * shows the rest.
     */
    public enum DspModel{
        TONT_JI, // 不计费单位
        JI_FEI // 计费单位
    }
    
    // 切换到不计费单位
    private class TongJiAction extends AbstractAction {
        public TongJiAction() {
            super(getStr("SetUnitDlg.tjdw"));
        }

        /**
         * Switching mode rebuilds the buttons and re-reads the selection. For an existing line,
         * that means the other pair of columns.
         */
        public void actionPerformed(ActionEvent e) {
            dspModel = DspModel.TONT_JI;
            rebulidUnitPanel();
        }
    }
    
    // 切换到计费单位
    private class JiFeiAction extends AbstractAction {
        public JiFeiAction() {
            super(getStr("SetUnitDlg.jfdw"));
            
        }

        public void actionPerformed(ActionEvent e) {
            dspModel = DspModel.JI_FEI;
            rebulidUnitPanel();
        }
        
    }
    
    /**
     * Reads the scale off the event thread and writes the result to the quantity field on the
     * event thread. The plain button replaces the value, and the keypad's isAdd instance adds to
     * it.
     */
    private class WeightAction extends AbstractAction {
    	private boolean isAdd = false;
        public WeightAction() {
        	super(getStr("SetUnitDlg.DuCheng"));
        }

        public WeightAction(boolean isAdd, String name) {
        	super(name);
        	this.isAdd = isAdd;
        }
        
        public void actionPerformed(ActionEvent e) {
            new SwingWorker<Void, Void>(){
            	BigDecimal val;
            	
				@Override
				protected Void doInBackground() throws Exception {
					// The weigher comes from the Spring context on every click rather than being
					// held in a field.
					ElectronicWeigherManager weigher = (ElectronicWeigherManager)spring.getBean("ElectronicWeigherManager");
					val = weigher.getWeight();
					return null;
				}
				
				@Override
				protected void done() {
					// A failed, zero or negative reading leaves the field unchanged.
					if (val == null || val.compareTo(BigDecimal.ZERO) != 1) {
						return;
					}
					
		            // The kg ratio stays 1 when no button carries curUnitName.
		            BigDecimal kgBiLv = BigDecimal.ONE;
		            // 公斤比率
		            for (int i = 0; i < unitPanel.getBtnNum(); i++) {
		                ButtonWrapper btn = unitPanel.getBtnAt(i);
		                DuiHuanUnitAction ac = (DuiHuanUnitAction) btn.getAction();
		                if (ac.name.equals(curUnitName)) {
		                    kgBiLv = ac.kgBiLv;	                    
		                    break;
		                }
		            }
		            // divide keeps the weight's own scale and rounds half-up.
		            // Example: 1.000 kg with kgBiLv 3 gives 0.333.
		            val = val.divide(kgBiLv, BigDecimal.ROUND_HALF_UP);
		            
		            // Text that does not parse counts as 0. Example: "0.5" plus 0.250 gives
		            // "0.750".
		            if (isAdd) {
		            	BigDecimal preShuLiang = BigDecimal.ZERO;
		            	try {
							preShuLiang = BigDecimal.valueOf(Double.valueOf(tfShuLiang.getText())); 
						} catch (Exception e) {
							// 无法解析时按0累加
						}
		            	// The sum is also filtered by TfDocment, so a value that does not fit the
		            	// pattern empties the field.
		            	tfShuLiang.setText(preShuLiang.add(val).setScale(3,BigDecimal.ROUND_HALF_UP).toString());
		            } else {
		            	tfShuLiang.setText(val.setScale(3, BigDecimal.ROUND_HALF_UP).toString());
		            }
		            tfShuLiang.selectAll();
				}
				
            }.execute();
        }
    }
    
    public Boolean getDuiHuanFlg() {
        return duiHuanFlg;
    }
    
    /**
     * Turns the points checks in checkJiFenDuiHuan on or off. Hiding the dialog sets it back to
     * false.
     */
    public void setDuiHuanFlg(Boolean duiHuanFlg) {
        this.duiHuanFlg = duiHuanFlg;
    }
   
    public String getXfdID_dh() {
		return xfdID_dh;
	}
    
	/**
	 * Sets the order ID used by the points checks in getKdhShuL, getMemberID and getYdhJiFen, kept
	 * apart from the xfdID field.
	 */
	public void setXfdID_dh(String xfdID) {
		xfdID_dh = xfdID;
	}

    /**
     * Starts in non-billing mode. rebulidUnitPanel moves it to JI_FEI when that list is empty, and
     * the value persists between showings.
     */
    private DspModel dspModel = DspModel.TONT_JI;
	private Integer xfcpPID;
	private XiaoFeiCaiPing xfcp;
	private Integer cpPid;
	private String cpID;
	/**
	 * Null when no unit is offered. Commit refuses to proceed in that case.
	 */
	private String curUnitName;
	private Boolean dataChanged = false;
	/**
	 * When false, authority() lets every change through without checking permissions.
	 */
	private Boolean needToAuthority = false;
	// 单位名称到单位价格信息的缓存
	private Map<String, CPDanWeiJiaGe> unitNameToInfo = new HashMap<String, CPDanWeiJiaGe>();
	// 不计费单位 数据
    private List<CPDanWeiJiaGe> tongJiUnits = new Vector<CPDanWeiJiaGe>();
    // 计费单位 数据
    private List<CPDanWeiJiaGe> jiFeiUnits = new Vector<CPDanWeiJiaGe>();
    // 积份 兑换数据
    private List<CPDanWeiJiaGe> huiHuanUnits = new Vector<CPDanWeiJiaGe>();
    /**
     * Holds only DuiHuanUnitAction buttons, as setNextUnit, reflashUnitPanel and WeightAction cast
     * them.
     */
    private PanelCanBeTurnedForBtn unitPanel;
    // 单位兑换标志
    private Boolean duiHuanFlg = false;
    // 点餐批次PID
    private Integer piCiPID;
    // 消费单id(兑换用)
    private String xfdID_dh;
    // 需耗积分
    private BigDecimal xiaoHaoJiFen;
    // 会员类型
    private Integer cardTypePid;

    /**
     * Takes effect at the next rebulidUnitPanel, which setVisible(true) triggers through reflash.
     */
    public void setDspModel(DspModel dspModel) {
        this.dspModel = dspModel;
    }

    public DspModel getDspModel() {
        return dspModel;
    }

	public Boolean getNeedToAuthority() {
		return needToAuthority;
	}

	public void setNeedToAuthority(Boolean needToAuthority) {
		this.needToAuthority = needToAuthority;
	}

    public void setDataChanged(Boolean dataChanged) {
        this.dataChanged = dataChanged;
    }
    
    public Boolean getDataChanged() {
        return dataChanged;
    }
    
    /**
     * Also looks up the order's member type into cardTypePid, which getDdwJfSql filters rules by.
     * Calling setCardTypePid afterwards overrides that value.
     */
    public void setXfdID(String xfdID) {
        this.xfdID = xfdID;
        
        String sql = "SELECT hy.MemberType\n";
        sql += "FROM XiaoFeiDan xfd\n";
        sql += "INNER JOIN Crm_member hy ON hy.ID=xfd.MemberID\n";
        sql += String.format("WHERE xfd.XiaoFeiDanID='%s'\n",escapeSqlLiteral(xfdID));
        cardTypePid = (Integer) executeSqlRetObj(sql);
    }
    
    /**
     * For a bound line, returns the ID of the line's parent order instead of the field.
     */
    public String getXfdID() {
    	if (xfcp != null) {
    		return xfcp.getXiaoFeiD().getXiaoFeiDanID();
    	}
      
        return xfdID;
    }

	/**
	 * Resolves the member ID for an order. In the BAR app model, when isJlmsINJiuBar is false, the
	 * lookup switches to the batch ID from piCiPID and reads Bi_DianCaiPiCi instead of XiaoFeiDan.
	 * The second isJlmsINJiuBar call receives that batch ID. A null or empty ID returns "".
	 * Failures are logged and return the value held so far.
	 */
	private String getMemberID(String xfdID) {
		// 菜品兑换仅针对VIP会员有效
		String hyCardID = "";
		if ((getAppMode() == AppModel.BAR)
				&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
			xfdID = getPiCiID(piCiPID);
		}
		if (xfdID == null || "".equals(xfdID)) {
			return hyCardID;
		}
		try {
			// 查询消费单对应的会员编号
			String sql = "";
			sql += "SELECT xfd.MemberID \n";
			if ((getAppMode() == AppModel.BAR)
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += "	FROM Bi_DianCaiPiCi xfd \n";
				sql += String.format("	WHERE xfd.ID = '%s' \n", escapeSqlLiteral(xfdID));
			} else {
				sql += "	FROM XiaoFeiDan xfd \n";
				sql += String.format("	WHERE xfd.XiaoFeiDanID = '%s' \n",
						escapeSqlLiteral(xfdID));
			}
			hyCardID = (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return hyCardID;
	}
    /**
     * 查询消费单对应的会员卡号
     */
	private String getHYCardID(String xfdID) {
		// 菜品兑换仅针对VIP会员有效
		String hyCardID = "";
		try {
			// 查询消费单对应的会员卡号
			String sql = "";
			sql += "SELECT xfd.HuiYuanCaHao \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += String.format("	WHERE xfd.XiaoFeiDanID = '%s' \n", escapeSqlLiteral(xfdID));
			hyCardID = (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return hyCardID;
	}
    /**
     * 查询消费单对应的会员类型
     */
	private String getHYCardType(String xfdID) {
		// 菜品兑换仅针对VIP会员有效
		String hyCardType = "";
		try {
			// 查询消费单对应的会员类型
			String sql = "";
			sql += "SELECT cm.MemberType  \n";
			if ((getAppMode() == AppModel.BAR)
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += "	FROM Bi_DianCaiPiCi xfd \n";
			} else {
				sql += "	FROM XiaoFeiDan xfd \n";
			}
			sql += "	LEFT JOIN Crm_member cm ON xfd.MemberID = cm.ID \n";
			if ((getAppMode() == AppModel.BAR)
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += String.format("	WHERE xfd.ID = '%s' \n", escapeSqlLiteral(xfdID));
			} else {
				sql += String.format("	WHERE xfd.XiaoFeiDanID = '%s' \n",
						escapeSqlLiteral(xfdID));
			}
			Integer hyType = (Integer) executeSqlRetObj(sql);
			if (hyType != null) {
				hyCardType = hyType.toString();
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return hyCardType;
	}

    /**
     * Sums ordered minus returned over all lines flagged JiFenDuiHuan = 1 for this dish code,
     * across every order, with null counts read as 0. No rows gives a null sum, which is turned
     * into 0.
     */
    private BigDecimal getYdhShuL(String caiPingID) {
		// 菜品兑换仅针对VIP会员有效
		BigDecimal ydhShuL = BigDecimal.ZERO;
		try {
			// 查询该菜品已兑换数量
			String sql = "";
			sql += "SELECT SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
			sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
			sql += String.format("	AND cp.XiaFeiCaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			
			ydhShuL = (BigDecimal) executeSqlRetObj(sql);
			if (ydhShuL == null) {
				ydhShuL = BigDecimal.ZERO;
			 }
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return ydhShuL;
	}
    /**
     * Returns how many of the dish the member type may redeem, or 0 when no member type is found.
     * The limit comes from dish rules, then sub-category rules, then top-level rules, with 0 or
     * null falling through. Example: dish null, sub-category null, category 5 gives 5. A result of
     * -1 becomes 999999999.
     */
    private BigDecimal getKdhShuL(String xfdID, String caiPingID) {
		// 菜品兑换仅针对VIP会员有效
		String hyCardType = getHYCardType(xfdID);
		if ((getAppMode() == AppModel.BAR)
				&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
			hyCardType = getHYCardType(getPiCiID(piCiPID));
		}
		if (hyCardType == null || "".equals(hyCardType)) {
			return BigDecimal.ZERO;
		}
		BigDecimal kdhShuL = BigDecimal.ZERO;
		try {
			// 查询该菜品对当前会员类型的可兑换数量
			String sql = "";
			sql += "SELECT CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
			sql += "	THEN xlInfo._VIP_MaxNumOfExc   \n";
			sql += "	ELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
			sql += "	END AS '_VIP_MaxNumOfExc'  \n";
			sql += "	FROM (  \n";
			sql += "	SELECT cp.CaiPingID  \n";
			sql += "		,cp.CaiPingName  \n";
			sql += "		,cp.GuQing  \n";
			// CanYi values are summed as codes 1 and 2, so a single matching rule yields exactly 1
			// or 2. The final WHERE clause tests those codes.
			sql += "		,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "			 AS '_VIP_CanYi'  \n";
			sql += "		,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "		,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "		,cp.PID  \n";
			sql += "		FROM CaiPing cp \n";
			sql += "		LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID \n";
			sql += String.format("			AND em.MemberType = %s \n", hyCardType);
			sql += String.format("		WHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "";
			sql += "		GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing \n";
			sql += "	) AS dha   \n";
			sql += "	LEFT JOIN (   \n";
			sql += "SELECT dhb.CaiPingID  \n";
			sql += "	,dhb.CaiPingName  \n";
			sql += "	,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'   \n";
			sql += "	WHEN dhb._VIP_CanYi = 2 THEN 'BCY'   \n";
			sql += "	ELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
			sql += "	,CASE WHEN dhb._VIP_Integral = 0   \n";
			sql += "	THEN dlInfo._VIP_Integral   \n";
			sql += "	ELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)   \n";
			sql += "	END AS '_VIP_Integral'  \n";
			sql += "	,CASE WHEN dhb._VIP_MaxNumOfExc = 0   \n";
			sql += "	THEN dlInfo._VIP_MaxNumOfExc   \n";
			sql += "	ELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)   \n";
			sql += "	END AS '_VIP_MaxNumOfExc'  \n";
			sql += "	,dhb.PID  \n";
			sql += "	FROM (  \n";
			sql += "	SELECT cp.CaiPingID  \n";
			sql += "		,cp.CaiPingName  \n";
			sql += "	,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "			 AS '_VIP_CanYi'  \n";
			sql += "	,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "	,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "	,cp.PID \n";
			sql += "	FROM CaiPing cp \n";
			sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei \n";
			sql += String.format("			AND em.MemberType = %s \n", hyCardType);
			sql += String.format("		WHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID \n";
			sql += "	) AS dhb   \n";
			sql += "	LEFT JOIN (   \n";
			sql += "SELECT dh.CaiPingID  \n";
			sql += "	,dh.CaiPingName  \n";
			sql += "	,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'   \n";
			sql += "	WHEN dh._VIP_CanYi = 2 THEN 'BCY'   \n";
			sql += "	ELSE 'BCY' END AS '_VIP_CanYi'  \n";
			sql += "	,dh._VIP_Integral  \n";
			sql += "	,dh._VIP_MaxNumOfExc  \n";
			sql += "	,dh.PID  \n";
			sql += "	FROM (  \n";
			sql += "	SELECT cp.CaiPingID  \n";
			sql += "		,cp.CaiPingName   \n";
			sql += "		,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "			 AS '_VIP_CanYi'  \n";
			sql += "		,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "		,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "		,cp.PID  \n";
			sql += "		FROM CaiPing cp \n";
			sql += "		LEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
			sql += "		INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
			sql += "		INNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID \n";
			sql += String.format("			AND em.MemberType = %s \n", hyCardType);
			sql += String.format("		WHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "		GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID \n";
			sql += "	) AS dh   \n";
			sql += "	) dlInfo ON dlInfo.PID = dhb.PID   \n";
			sql += "	) xlInfo ON xlInfo.PID = dha.PID  \n";
			sql += "	WHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')   \n";
			sql += "	ORDER BY dha.CaiPingID ASC \n";
			
			// 数量为-1时视为不限量
			kdhShuL = BigDecimal.valueOf(((Integer)executeSqlRetObj(sql)).intValue());
			if ( kdhShuL == null) {
				kdhShuL = BigDecimal.ZERO;
			} else if (kdhShuL.compareTo(BigDecimal.valueOf(-1)) == 0) {
				kdhShuL = BigDecimal.valueOf(999999999);
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return kdhShuL;
	}
    

    /**
     * Sums (ordered minus returned) times cost over the redeemed lines of this order.
     * checkJiFenDuiHuan adds the current line's own points back on top of this total.
     */
    private BigDecimal getYdhJiFen(String xfdId) {
		// 菜品兑换仅针对VIP会员有效
		BigDecimal ydhJiFen = BigDecimal.ZERO;
		try {
			// 查询当前消费单中已兑换菜品需要积分
			String sql = "";
			sql += "SELECT SUM((ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) * ISNULL(cp.XiaoHaoJiFen,0.00)) AS ydhJiFen \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
			sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
			sql += String.format("	AND xfd.XiaoFeiDanID = '%s' \n", escapeSqlLiteral(xfdId));
			
			ydhJiFen = (BigDecimal) executeSqlRetObj(sql);
			if (ydhJiFen == null) {
				ydhJiFen = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return ydhJiFen;
	}
    /**
     * Returns the member's AvailableIntegral, or 0 for an empty ID, a null value or a failed
     * query.
     */
    private BigDecimal getKdhJiFen(String cardId) {
		// 菜品兑换仅针对VIP会员有效
		BigDecimal kdhJiFen = BigDecimal.ZERO;
		if (cardId == null || "".equals(cardId)) {
			return kdhJiFen;
		}
		try {
			// 查询可兑换积分
			String sql = "";
			sql += "SELECT AvailableIntegral \n";
			sql += "	FROM Crm_member \n";
			sql += String.format("	WHERE [ID]='%s' \n", escapeSqlLiteral(cardId));
			kdhJiFen = (BigDecimal) executeSqlRetObj(sql);
			if (kdhJiFen == null) {
				kdhJiFen = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return kdhJiFen;
	}
    

    /**
     * Resolves a batch PID to its ID. Returns null for a null PID or a failed query.
     */
    private String getPiCiID(Integer pcPid) {
    	String pcId = null;
    	if (pcPid == null) {
    		return pcId;
    	}
    	try {
    		// 查询点餐批次ID
			String sql = "";
			sql += "SELECT [ID] \n";
			sql += "	FROM Bi_DianCaiPiCi \n";
			sql += String.format("	WHERE [PID]=%d \n", pcPid);
			pcId = (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return pcId;
	}
    
    
   

	public Integer getPiCiPID() {
		return piCiPID;
	}

	public void setPiCiPID(Integer piCiPID) {
		this.piCiPID = piCiPID;
	}


	public BigDecimal getXiaoHaoJiFen() {
		return xiaoHaoJiFen;
	}


	/**
	 * Overrides the cost set by reflashUnitPanel or a unit click. The next such event replaces it
	 * again.
	 */
	public void setXiaoHaoJiFen(BigDecimal xiaoHaoJiFen) {
		this.xiaoHaoJiFen = xiaoHaoJiFen;
		logger.error(String.format("%s", xiaoHaoJiFen.intValue()));
	}


	public Integer getCardTypePid() {
		return cardTypePid;
	}


	/**
	 * Same field that setXfdID fills from the order's member.
	 */
	public void setCardTypePid(Integer cardTypePid) {
		this.cardTypePid = cardTypePid;
	}

	/**
	 * Doubles single quotes, so values fit inside the quoted literals built above. Example: a'b
	 * becomes a''b. A null passes through, and String.format then writes it as the text null
	 * inside the quotes.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
