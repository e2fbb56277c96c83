/*
 * Dialog for the Bi_Holidays table. It supplies a toolbar with add, remove, modify, refresh and
 * export buttons bound to F-keys, a quick-search field that refreshes the table on every text
 * change, and a button that bulk-inserts weekend dates. That bulk insert builds every Saturday and
 * Sunday from the current week to the end of next year and inserts those not yet stored. It may
 * then pass the same dates to GlobalFunctions.insForUpgByWhere, and finally refreshes the table.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DspBi_Holidays extends DspBeanBaseDlg {
	public String getQXKey() {
		return "caiPingGianLi";
	}
	protected JPanel createBtnPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		this.btnForAdd = this.createBtn(new ActionForAdd(), KeyEvent.VK_F1);
		this.btnForAdd.setIcon(createImageIcon("16-16/add.png"));
		this.btnForRmv = this.createBtn(new ActionForRmv(), KeyEvent.VK_F2);
		this.btnForRmv.setIcon(createImageIcon("16-16/delete.png"));
		this.btnForMod = this.createBtn(new ActionForMod(), KeyEvent.VK_F3);
		this.btnForMod.setIcon(createImageIcon("16-16/document_edit.png"));
		this.btnForDsp = this.createBtn(new ActionForDsp(), KeyEvent.VK_F4);
		this.btnForDsp.setIcon(createImageIcon("16-16/zoom.png"));
		this.btnForReflash = this.createBtn(new ActionForReflash(),
				KeyEvent.VK_F5);
		this.btnForReflash.setIcon(createImageIcon("16-16/refresh.png"));
		this.btnForExport = this.createBtn(new ActionForExport(), KeyEvent.VK_F6);
		this.btnForExport.setIcon(createImageIcon("16-16/email.png"));
		PanelBuilder pb = new PanelBuilder();
		// These constraints, with a left inset of 3, lay out the search label and field; the
		// second set below, with top, bottom and right insets, lays out the main toolbar.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 0, 0), 0, 0));
		panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch,
				BoxLayout.LINE_AXIS));
		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		pb.add(l);
		JTextField ft = new TextFieldEx();
		this.setIdCardInput(ft);
		// All three document events refresh the table, so inserting, deleting and attribute
		// changes all filter at once.
		ft.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				reflashTable(e);
			}

			public void insertUpdate(DocumentEvent e) {
				reflashTable(e);
			}

			public void changedUpdate(DocumentEvent e) {
				reflashTable(e);
			}
		});
		fixSize(ft, new Dimension(150, 0));
		pb.add(ft);
		pb.doLayout(panelForSearch);
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 0, 5, 3), 0, 0));
		pb.add(this.btnForAdd);
		pb.add(this.btnForRmv);
		pb.add(this.btnForMod);
		pb.add(this.btnForReflash);
		pb.add(this.btnForExport);
		pb.add(panelForSearch);
		pb.add(new JButton(new AutoAdd()));
		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);
		return btnPanel;
	}
	private class AutoAdd extends AbstractAction {
		public AutoAdd() {
			super(getMessage("DspBi_Holidays.AutoAdd"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// 提示用户
			Object[] options = {getMessage("YES"), getMessage("NO")};
			// Option 0 is YES; NO gives 1 and closing the dialog gives -1, so both skip the work.
			int option = JOptionPane.showOptionDialog(owner, getMessage("DspBi_Holidays.AutoAddTips"),
					getMessage("Warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[0]);
			
			if(option != 0){
				return;
			}
			
			// 计算从本周到下一年年底的周末日期
			List<Date> days = new Vector<Date>();
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// Moves to this week's Saturday: Calendar.SATURDAY is 7, so a Wednesday (4) adds 3
			// days and a Saturday adds 0, while a Sunday (1) adds 6, leaving that Sunday out.
			c.add(Calendar.DATE, Calendar.SATURDAY-c.get(Calendar.DAY_OF_WEEK));
			// Steps one week at a time while the Saturday lies in this year or next; started in
			// year Y it stops at the first Saturday of Y+2, and a Saturday on the last day of Y+1
			// still adds the Sunday after it.
			while(c.get(Calendar.YEAR) <= year+1){
				days.add(c.getTime());  // 周六
				c.add(Calendar.DATE, 1);
				days.add(c.getTime());  // 周日
				c.add(Calendar.DATE, 6);
			}
			String sqlSub = "";
			for(Date d : days){
				if(sqlSub.equals("")){
					sqlSub = String.format("SELECT '%s' D\n", FunctionItemBase.sdfDate.format(d));
				}else{
					// Each step moves forward, so the generated dates contain no duplicates and
					// UNION ALL keeps them all.
					sqlSub = String.format("%s      UNION ALL SELECT '%s' D\n", sqlSub, FunctionItemBase.sdfDate.format(d));
				}
			}
			
			if(sqlSub.equals("")){
				return;
			}
			
			// 插入不存在的日期
			String sql = "";
			sql +=     "INSERT INTO Bi_Holidays(CreateTime)\n";
			sql +=     "SELECT D\n";
			sql +=     String.format("FROM (%s) t\n", sqlSub);
			// Style 23 of SQL Server's CONVERT gives yyyy-mm-dd text, so a stored date is skipped
			// only when sdfDate writes it the same way; a rerun then inserts no repeats.
			sql +=     "WHERE t.D NOT IN (SELECT CONVERT(varchar(100), CreateTime, 23) \n";
			sql +=     "                  FROM Bi_Holidays)\n";
			executeUpdateSql(sql);
			
			// 准备数据，异地数据库汇总
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// The follow-up runs only when isZongBu accepts the shop ID read from the in-memory
			// settings.
			if(GlobalFunctions.isZongBu(shopID)){
				// 构造查询条件
				String strWhere = String.format("CreateTime IN ( \n");
				strWhere += "SELECT D \n";
				strWhere += String.format("FROM (%s) t ) \n", sqlSub);
				
				// 当前表格名称
				String className = "Bi_Holidays";
				
				// 构造查询语句
				if (true == GlobalFunctions.isNeedToUpg(className)) {
					// Passes the table name and the same name with Upg appended, here
					// Bi_HolidaysUpg.
					String classNameUpg = String.format("%sUpg", className);
					GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
				}
			}
			
			reflashTablePanel();
		}
	}
}
