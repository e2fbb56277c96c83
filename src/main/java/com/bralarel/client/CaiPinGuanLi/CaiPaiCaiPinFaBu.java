/*
 * A store-picker dialog that publishes a dish-menu plan to the chosen stores. It reuses the base
 * class's store table and its Select All and Clear buttons, and adds an OK button. On OK it
 * collects every row whose flag column is 1 and updates those rows in RC_ZuZhiJiGou through
 * cpCaiPinBase, setting IsUpgCpai=1 and CpaiPid to caiPaiPid. setCpCaiPinBase must be called
 * before init, because the button labels and column titles are read from it while the panels are
 * built.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CaiPaiCaiPinFaBu extends CaiPaiFaBuBase {
	private DspBeanBaseDlg cpCaiPinBase;
	/**
	 * Value written into the CpaiPid column of every selected store when OK is pressed.
	 */
	private Integer caiPaiPid;

	public CaiPaiCaiPinFaBu(Window owner) {
		super(owner);
	}

	public Integer getCaiPaiPid() {
		return caiPaiPid;
	}

	public void setCaiPaiPid(Integer caiPaiPid) {
		this.caiPaiPid = caiPaiPid;
	}

	public void setCpCaiPinBase(DspBeanBaseDlg reportBase) {
		cpCaiPinBase = reportBase;
		// The same object also becomes the base class's FunctionItemBase, which supplies the table
		// headers and the shared button texts.
		setFunItemBase(reportBase);
	}

	public DspBeanBaseDlg getCpCaiPinBase() {
		return cpCaiPinBase;
	}

	//	生成下放层
	@Override
	protected JPanel createSouthPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(new JButton(new SelAllAction()));			// 全选
		pb.addLn(new JButton(new DisAllAction()));			// 取消全选
		pb.addLn(new JButton(new OKAction()));		// 确定
		pb.addLn(new JButton(new CancelAction()));	// 取消
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	//	确定
	private class OKAction extends AbstractAction {
		public OKAction() {
			super(cpCaiPinBase.getMessage("QueDing"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			selShopId.clear();
			// Rebuilds selShopId from the table rows, where column 0 is the store ID and column 2
			// is the 1/0 flag that the check box writes.
			for( Object[] v : dataForFenDian ){
				if( (Integer)v[2] == 1 ){
					selShopId.add((String)v[0]);
				}
			}
			String subSql = "";
			if( selShopId != null ){
				for( String shopN : selShopId ){
					if( !"".equals(subSql) ){
						subSql += ",";
					}
					// Each ID is quoted and its single quotes are doubled, so IDs A1 and O'K give
					// 'A1','O''K', joined in the set's iteration order.
					subSql += String.format("'%s'", String.valueOf(shopN).replace("'", "''"));
				}
			}
			String sql = "";
			// "".endsWith(subSql) is true only for an empty subSql, so when no store is ticked
			// nothing is updated or announced and the dialog just closes.
			if( !"".endsWith(subSql) ){
				sql = "UPDATE RC_ZuZhiJiGou \n";
				sql += "\tSET IsUpgCpai=1 \n";
				sql += String.format("\t,CpaiPid=%d \n",caiPaiPid);
				sql += String.format("WHERE ID IN (%s) \n",subSql);
				cpCaiPinBase.executeUpdateSql(sql);
				JOptionPane.showMessageDialog(CaiPaiCaiPinFaBu.this.getOwner(), cpCaiPinBase.getMessage("WebChatMgr.fbcg"), 
						cpCaiPinBase.getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
			}
			setVisible(false);
			dispose();
		}
	}
}
