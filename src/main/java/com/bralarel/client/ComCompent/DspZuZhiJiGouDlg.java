/*
 * Lists organisation records and guards their removal and modification. Both paths refuse
 * head-office records (GlobalFunctions.isZongBu) and records whose shop name or ID appears in the
 * XiaoFeiDanEx table. Modification also refuses when another record with a different ID already
 * has the same name. The SQL checks return a tri-state Integer: -1 for an error, 0 for unused, 1
 * for used. A -1 result shows an error message rather than proceeding. The button panel swaps in
 * ModZuZhiJiGou as the modify action, which builds the edit dialog, injects this dialog's
 * services, initialises it, then shows it with the selected bean.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.RC_ZuZhiJiGou;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 显示组织机构。
 */
public class DspZuZhiJiGouDlg extends DspBeanBaseDlg {
	/**
	 * Only the bean in the first selected row is checked against the head-office and bill rules.
	 * Every selected row is then deleted in order, stopping at the first deleteBean that returns
	 * false.
	 */
	@Override
	protected void rmvBean() {
		int[] selectedRows = table.getSelectedRows();
		if (!isAgreeRemove(selectedRows))
			return;

		// 删除
		Object bean =tableModel.getBeanInstance(selectedRows[0]);

		RC_ZuZhiJiGou zzjg = (RC_ZuZhiJiGou)bean;
		String lShopID = zzjg.getID();
		String lShopName = zzjg.getName();
		if ( GlobalFunctions.isZongBu(lShopID) ) { 
			// 不允许删除“总店”。
			JOptionPane.showMessageDialog(owner,
					getMessage("DspZuZhiJiGouDlg.ShopNameIsZongBu"),
					getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		// -1: 异常
		//  0: 没有使用
		//  1: 其余地方有使用
		Integer xfdFlg = isExtBillForShopName("XiaoFeiDanEx", lShopID, lShopName);
		if ( xfdFlg < 0 ) {
			// 执行出现了问题。
			JOptionPane.showMessageDialog(owner,
					getMessage("DspZuZhiJiGouDlg.QingQiuShanChuShopNameError"),
					getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		if ( xfdFlg > 0 ) {
			// 消费单里有该“消费店”的消费记录。
			JOptionPane.showMessageDialog(owner,
					getMessage("DspZuZhiJiGouDlg.ShanChuShopNameInBills"),
					getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		// The next selection index is taken before any row is deleted and before reflash, so the
		// scroll target is computed from the table as it was shown.
		int nextSelIdx = getNextSelIndex(table);
		for (int i = 0; i < selectedRows.length; i++) {
			Object beanToDel = tableModel.getBeanInstance(selectedRows[i]);
			if ( ! deleteBean(beanToDel, obj) )
				break;
		}
		tableModel.reflash();
		scrollToSelRow(table, nextSelIdx);
	}

	/**
	 * Modify action for organisation rows: it runs the same head-office and bill checks as
	 * removal, then a name-uniqueness check, and opens the edit dialog only when all of them pass.
	 */
	protected class ModZuZhiJiGou extends AbstractAction {
		public ModZuZhiJiGou() {
			super(getMessage("DspBeanBaseDlg.modBtn.title"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			int[] selectedRows = table.getSelectedRows(); 
			if ( selectedRows.length == 0 ) { 
				JOptionPane.showMessageDialog(owner,
						getMessage("PleaseSelectObjectToModify"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			// 修改
			Object bean =tableModel.getBeanInstance(selectedRows[0]);
			RC_ZuZhiJiGou zzjg = (RC_ZuZhiJiGou)bean;
			String lShopID = zzjg.getID();
			String lShopName = zzjg.getName();

			if ( GlobalFunctions.isZongBu(lShopID) ) { 
				// 不允许修改“总店”名称。
				JOptionPane.showMessageDialog(owner,
						getMessage("DspZuZhiJiGouDlg.ZongBuBuNengXiuGai"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			// -1: 异常
			//  0: 没有使用
			//  1: 其余地方有使用
			Integer xfdFlg = isExtBillForShopName("XiaoFeiDanEx", lShopID, lShopName);
			if ( xfdFlg < 0 ) {
				// 执行出现了问题。
				JOptionPane.showMessageDialog(owner,
						getMessage("DspZuZhiJiGouDlg.QingQiuXiuGaiShopNameError"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			if ( xfdFlg > 0 ) {
				// 消费单里有该“消费店”的消费记录。
				JOptionPane.showMessageDialog(owner,
						getMessage("DspZuZhiJiGouDlg.ShopNameInBills"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return ;
			}

			// -1: 异常
			//  0: 不存在
			//  1: 存在
			Integer lxFlg = isExtShopName(lShopID, lShopName);
			if ( lxFlg == 0 ) {
				ModBeanBaseDlg dlg = null;
				// 反射创建对象
				Constructor<?> demoConstructor = null;
				if (getModClass() != null) {
					try {
						// The configured modification class needs a public constructor taking a
						// Window; the owner is passed to it, and any reflection failure is only
						// logged.
						demoConstructor = getModClass().getConstructor(Window.class);
						dlg = (ModBeanBaseDlg) demoConstructor.newInstance(owner);
					} catch (Exception e1) {
						logger.error(StackTraceToString.getExceptionTrace(e1));
					}
				} else { 
					dlg = ModBeanBaseDlg.getDlgByBeanName(obj.getName(), owner);
				}
				// The dialog receives the IWD, object, message source, ID-card manager, session
				// factory and this outer dialog before init(); the bean is set only after init().
				dlg.setIwd(getIwd());
				dlg.setObj(obj);
				dlg.setMessageSource(getMessageSource());
				dlg.setiDCardManager(getIDCardManager());
				dlg.setSessionFactory(getSessionFactory());
				dlg.setDspDlg(DspZuZhiJiGouDlg.this);
				dlg.init();
				dlg.setBeanInstane(tableModel.getBeanInstance(selectedRows[0]));
				dlg.setVisible(true);
				return;
			} else if ( lxFlg > 0 ) {
				// 新的ShopName已经存在。
				JOptionPane.showMessageDialog(owner,
						getMessage("DspZuZhiJiGouDlg.ShopNameIsExt"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
			} else { 
				// 执行出现了问题。
				JOptionPane.showMessageDialog(owner,
						getMessage("DspZuZhiJiGouDlg.QingQiuXiuGaiShopNameError"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	@Override
	protected JPanel createBtnPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());

		btnForAdd = createBtn(new ActionForAdd(),
				KeyEvent.VK_F1);
		btnForAdd.setIcon(createImageIcon("16-16/add.png"));

		btnForRmv = createBtn(new ActionForRmv(),
				KeyEvent.VK_F2);
		btnForRmv.setIcon(createImageIcon("16-16/delete.png"));

		btnForMod = createBtn(new ModZuZhiJiGou(),
				KeyEvent.VK_F3);
		btnForMod.setIcon(createImageIcon("16-16/document_edit.png"));

		btnForDsp = createBtn(new ActionForDsp(),
				KeyEvent.VK_F4);
		btnForDsp.setIcon(createImageIcon("16-16/zoom.png"));

		btnForReflash = createBtn(new ActionForReflash(),
				KeyEvent.VK_F5);
		btnForReflash.setIcon(createImageIcon("16-16/refresh.png"));

		btnForExport = createBtn(new ActionForExport(),
				KeyEvent.VK_F6);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));

		// 创建搜索
		JTextField ft = new TextFieldEx(); 
		setIdCardInput(ft);
		panelForSearch = createSearchPane(ft);
		// 布局
		PanelBuilder pb = new PanelBuilder();
		// Every component added after this shares these constraints: fill in both directions,
		// 5-pixel top and bottom insets, 3-pixel right inset. The trailing horizontal glue then
		// takes the spare width.
		pb.setGridBagConstraints(
				new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
		pb.add(panelForSearch);
		pb.addHorizontalGlue();
		// 最终布局
		pb.doLayout(btnPanel);
		return btnPanel;
	}

	/**
	 * 判断是否有其他ID的组织机构已经使用了该名称。
	 */
	private Integer isExtShopName(String shopId, String shopName) {
		try {
			String sql = "SELECT count(PID) sl FROM RC_ZuZhiJiGou\n";
			sql += String.format("WHERE [Name] = '%s'\n"     , escapeSql(shopName));
			sql += String.format("AND [ID] != '%s'\n" , escapeSql(shopId));
			Integer sl = (Integer)this.executeSqlRetObj(sql);
			if ( sl > 0 ) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) { 
			logger.error(StackTraceToString.getExceptionTrace(e));
			return -1;
		}
	}

	/**
	 * 判断tblName表中是否有该店的记录。
	 * 
	 * -1 异常
	 * 0  没有使用
	 * 1  其他地方有使用
	 */
	private Integer isExtBillForShopName(String tblName, String shopId, String shopName) {
		try {
			String sql = "";
			// tblName goes into the FROM clause as given (the callers here pass only the constant
			// XiaoFeiDanEx); only the name and ID values pass through escapeSql.
			sql += String.format("SELECT count(PID) sl FROM %s\n", tblName);
			sql += String.format("WHERE [ShopName] = '%s'\n"     , escapeSql(shopName));
			sql += String.format("OR [ShopID] = '%s'\n"     , escapeSql(shopId));
			Integer sl = (Integer)this.executeSqlRetObj(sql);
			if ( sl > 0 ) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) { 
			logger.error(StackTraceToString.getExceptionTrace(e));
			return -1;
		}
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
