/*
 * Moves chosen dishes off one bill onto a newly opened bill for the same table. reflash loads the
 * bill's dish rows in the background into itemInOld and empties itemInNew. Clicking a dish button
 * moves that row between the two lists, and both paged button panels are then redrawn. Commit
 * opens the new bill with KaiTaiAction, points the chosen dish rows at it with an UPDATE,
 * recalculates both bills and asks the owning dialog to rebuild. Cancel only asks the dialog to
 * refresh its dish panel.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChaiFenZhangDanPanel extends TransparentPanel {
	public ChaiFenZhangDanPanel(DspDanDlg dspDanDlg) {
		this.dspDanDlg = dspDanDlg;
		// initComponents assigns oldPanel and newPanel inside the crt methods, so it must run
		// before any reflash call redraws them.
		initComponents();
	}
	
	/**
	 * Each loaded row is {dish PID, dish name, remaining quantity text}, ordered by the time the
	 * dish was ordered.
	 */
	public void reflash(String billID) {
		this.billID = billID;

		new SwingWorker<Void, Void>() {
			List<Object[]> items;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT xfcp.PID\n";
					sql += "       ,xfcp.XiaFeiCaiPingName\n";
					// The remaining quantity is ordered minus returned, formatted by the database
					// function and followed by the unit.
					sql += "       ,DBO.FMT_NUM(xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) + xfcp.DanWei sl\n";
					sql += "FROM XiaoFeiCaiPing xfcp\n";
					sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
					// Single quotes in the bill id are doubled, so O'x is sent as O''x.
					sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", sqlLiteral(billID));
					sql += "ORDER BY xfcp.DianCaiShiJian ASC\n";
		
					items = dspDanDlg.executeSqlRetList(sql);
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					items = new Vector<Object[]>();
				}
		        return null;
			}

			@Override
			protected void done() {
				// done runs on the Swing event thread, so both lists and the panels are only
				// touched there. Clearing itemInNew drops selections left over from a previously
				// shown bill.
				itemInOld = items;
				itemInNew.clear();
				reflashOldPanel();
				reflshNewPanel();
			}
			
		}.execute();

	}
	
	/**
	 * Each button's OldItem action holds its own row, and its label is name(quantity).
	 */
	private void reflashOldPanel() {
		oldPanel.removeAllBtn();
		
		for (Object[] item : itemInOld) {
			ButtonWrapper btn = new ButtonWrapper(new OldItem(item), "fool_status/zhengchang.png");
			btn.setFont(dspDanDlg.getFontInBtn());
			btn.setText(String.format("%s(%s)", item[1], item[2]));
			oldPanel.addBtn(btn);
		}
		
		// The panel's own current button index is passed back rather than resetting it.
		oldPanel.reflash(oldPanel.getBtnIdx());
	}
	

	private void reflshNewPanel() {
		newPanel.removeAllBtn();

		for (Object[] item : itemInNew) {
			ButtonWrapper btn = new ButtonWrapper(new NewItem(item), "fool_status/cuicai.png");
			btn.setFont(dspDanDlg.getFontInBtn());
			btn.setText(String.format("%s(%s)", item[1], item[2]));
			newPanel.addBtn(btn);
		}
		
		newPanel.reflash(newPanel.getBtnIdx());

	}
	

	private void initComponents() {
        // The grid is 8 rows by 6 columns. Original dishes fill the left three columns and chosen
        // dishes the right three, over seven rows, with the command buttons across the bottom row.
        GridBagLayoutEx gx = new GridBagLayoutEx(8, 6, new Insets(0, 0, 0, 0));
        gx.addComponent(crtOldPanel(),   0, 0, 3, 7);
        gx.addComponent(crtNewPanel(),   3, 0, 3, 7);
        gx.addComponent(crtBtnPanel(),   0, 7, 6, 1);
        
        gx.doLayout(this);
	}

	
	private JPanel crtOldPanel() {
		oldPanel = new PanelCanBeTurnedForBtn(6, 1);
		oldPanel.reflash();
		ButtonWrapper btnUp = new ButtonWrapper(oldPanel.getUpAction(), PopDlgBase.UP_FORWORD);
		ButtonWrapper btnDown = new ButtonWrapper(oldPanel.getDownAction(), PopDlgBase.DOWN_FORWORD);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(7, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(oldPanel.getBtnPanel(),   		   0, 0, 2, 6);
		gx.addComponent(btnUp,             0, 6, 1, 1);
		gx.addComponent(btnDown,           1, 6, 1, 1);
		
		JPanel panel = new JPanel();
        panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}

	
	private JPanel crtNewPanel() {
		newPanel = new PanelCanBeTurnedForBtn(6, 1);
		newPanel.reflash();
		ButtonWrapper btnUp = new ButtonWrapper(newPanel.getUpAction(), "button_backgroup/up1.png");
		ButtonWrapper btnDown = new ButtonWrapper(newPanel.getDownAction(), "button_backgroup/down1.png");
		
		GridBagLayoutEx gx = new GridBagLayoutEx(7, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(newPanel.getBtnPanel(),                       0, 0, 2, 6);
		gx.addComponent(btnUp,                                        0, 6, 1, 1);
		gx.addComponent(btnDown,                                      1, 6, 1, 1);
		
		JPanel panel = new JPanel();
        panel.setBackground(Color.white);

		gx.doLayout(panel);
		return panel;
	}
	
	
	private JPanel crtBtnPanel() {
		ButtonWrapper btnCommit = new ButtonWrapper(new Commit(), DspTaiDlg.funcBtnBg);
		btnCommit.setFont(dspDanDlg.getFontInBtn());
		ButtonWrapper btnCancel = new ButtonWrapper(new Cancel(), DspTaiDlg.funcBtnBg);
		btnCancel.setFont(dspDanDlg.getFontInBtn());
        
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 6, new Insets(0, 0, 0, 0));
        // Only columns 4 and 5 of the six-column row are filled, so Commit and Cancel sit at the
        // right end.
        gx.addComponent(btnCommit,   4, 0, 1, 1);
        gx.addComponent(btnCancel,   5, 0, 1, 1);
        
        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
		return panel;
	}
	
	
	private String getStr(String key) {
		return dspDanDlg.getStr(key);
	}
	
	
	private static String sqlLiteral(String value) {
		// A null value stays null, and String.format then writes the text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	private class Commit extends AbstractAction {
		public Commit() {
			super(getStr("AuthorizeDlg.qd"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Builds a comma-separated PID list for the IN clause. For example, PIDs 5 and 9 give
			// "5, 9". %d requires item[0] to be an integral number.
			String pidNeedToMov = "";
			for (Object[] item : itemInNew) {
				if (pidNeedToMov.equals("")) {
					pidNeedToMov = String.format("%d", item[0]);
				} else {
					pidNeedToMov = String.format("%s, %d", pidNeedToMov, item[0]);
				}
			}
			// With no dish chosen nothing is opened or moved.
			if (pidNeedToMov.equals("")) {
				return;
			}			
			
			String sql = "";
			sql += "SELECT TaiHao\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", sqlLiteral(billID));
			// The new bill goes on the same table as the source bill.
			String taiNum = (String)dspDanDlg.executeSqlRetObj(sql);

			KaiTaiAction action = dspDanDlg.getActionManager().getKaiTaiAction();
			action.setUser(dspDanDlg.getUser());
			action.setTaiHao(taiNum);
			action.setRenShu(1);
			action.setXiaoFeiDanHao(getNewBillName(taiNum));
			
			// If opening the new bill fails, its message is shown and no dish is moved.
			String ret = action.execute();
			if (!ret.equals(ActionBase.SUCCESS)) {
				dspDanDlg.showMessageDialog(ret);
				return;
			}
			
			sql = "UPDATE XiaoFeiCaiPing\n";
			// The target bill is looked up by the bill number the action reports after opening,
			// and TOP 1 picks a single row if several match.
			sql += "SET XiaoFeiD = (SELECT TOP 1 PID \n";
			sql += "                FROM XiaoFeiDan\n";
			sql += String.format("                WHERE XiaoFeiDanID = '%s')\n", sqlLiteral(action.getXiaoFeiDanHao()));
			sql += String.format("WHERE PID IN (%s)\n", pidNeedToMov);
			dspDanDlg.executeUpdateSql(sql);
			
			// Recalculates the source bill after its dishes have left it, then the new bill that received them.
			JiSuanDanAction jiSuanAc = dspDanDlg.getActionManager().getJiSuanDanAction(billID);
            jiSuanAc.setXfdID(billID);
            jiSuanAc.execute();
            
            String newBillID = action.getXiaoFeiDanHao();
            JiSuanDanAction jiSuanNewAc = dspDanDlg.getActionManager().getJiSuanDanAction(newBillID);
            jiSuanNewAc.setXfdID(newBillID);
            jiSuanNewAc.execute();
            
            // The dialog is rebuilt only after both recalculations have run, so it shows the
            // updated totals.
            dspDanDlg.rebuildCaiPingPanel();
		}

		// Uses the table name, or the table name with the first free suffix A..Z
		private String getNewBillName(String taiNum) {
			String sql = "";
			sql += "SELECT XiaoFeiDanName\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE TaiHao = '%s'\n", sqlLiteral(taiNum));
			List<String> billNames = dspDanDlg.executeSqlRetList(sql);

			sql = "SELECT ZuoTaiName\n";
			sql += "FROM ZuoTai\n";
			sql += String.format("WHERE ZuoTaiID = '%s'\n", sqlLiteral(taiNum));
			String tblName = (String)dspDanDlg.executeSqlRetObj(sql);
			
			// For example, table name T1 with existing bills T1 and T1A gives T1B. If all 26
			// suffixes are taken, the bare table name is returned even though a bill already uses
			// it.
			if (!billNames.contains(tblName)) {
				return tblName;
			}
			for (char c='A'; c <= 'Z'; c++) {
				String billName = tblName + c;
				if (!billNames.contains(billName)) {
					return billName;
				}
			}
			return tblName;
		}

	}
	
	
	private class OldItem extends AbstractAction {
		private Object[] item;
		
		public OldItem(Object[] item) {
			this.item = item;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Matching is by PID with equals, not by array identity, because the buttons are
			// recreated on every redraw. The first match moves to the end of itemInNew, so that
			// list keeps click order.
			for (int i=0; i<itemInOld.size(); i++) {
				Object[] itemOld = itemInOld.get(i);
				if (itemOld[0].equals(item[0])) {
					itemInOld.remove(i);
					itemInNew.add(itemOld);
					break;
				}
			}
			reflashOldPanel();
			reflshNewPanel();
		}
		
	}
	
	
	private class NewItem extends AbstractAction {
		private Object[] item;
		
		public NewItem(Object[] item) {
			this.item = item;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// This mirrors OldItem: the row returns to the end of itemInOld rather than to its
			// original position.
			for (int i=0; i<itemInNew.size(); i++) {
				Object[] itemNew = itemInNew.get(i);
				if (itemNew[0].equals(item[0])) {
					itemInNew.remove(i);
					itemInOld.add(itemNew);
					break;
				}
			}
			reflashOldPanel();
			reflshNewPanel();
		}
		
	}
	
	
	private class Cancel extends AbstractAction {
		public Cancel() {
			super(getStr("AuthorizeDlg.qx"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// No database change is made. The pending selection is discarded by having the dialog
			// refresh its dish panel.
			dspDanDlg.reflashCaiPingPanel();
		}
		
	}
	
	

	private String billID;
	/**
	 * Rows still on the source bill. The list is replaced wholesale on each load and mutated in
	 * place by the item actions.
	 */
	private List<Object[]> itemInOld = new Vector<Object[]>();
	/**
	 * Rows chosen to move. Commit reads only this list.
	 */
	private List<Object[]> itemInNew = new Vector<Object[]>();
	private PanelCanBeTurnedForBtn oldPanel;
	private PanelCanBeTurnedForBtn newPanel;

	private DspDanDlg dspDanDlg;
	private Logger logger = LoggerFactory.getLogger(getClass());
}
