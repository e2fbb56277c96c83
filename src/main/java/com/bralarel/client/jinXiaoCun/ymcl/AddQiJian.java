/*
 * Dialog for adding an accounting period. It lays out a QiJianAttrPanel beside a fixed-width
 * button column and hides the balancing attributes from the form. On commit it builds a
 * St_AccountPeriod from the entered name and dates, and QiJianManager validates it before the base
 * class commits. A failed check shows the manager's message and leaves the dialog open.
 * qiJianManager is created on the first commit and reused on later ones.
 */
package com.bralarel.client.jinXiaoCun.ymcl;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.sql.Timestamp;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class AddQiJian extends AddBeanBaseDlg {

	public AddQiJian(){};
	
	public AddQiJian(Window owner){
 		super(owner);
	}
	
	@Override
	public void init(){
		setAttrPanel(new QiJianAttrPanel(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createBtnPanel(),BorderLayout.EAST);
		getContentPane().add(createAttrPanel(),BorderLayout.CENTER);
			
		getAttrPanel().requestFocus();
			
		setTitle(getMessageSource().getMessage("AddBeanBaseDlg.title", new String[] {obj.getDspName()}));
		
		setModal(true);
					
		setResizable(false);
			
		// pack runs before setLocationRelativeTo(null), so the dialog is centred on screen using
		// its final packed size.
		pack();
		setLocationRelativeTo(null);
	}
	
	@Override
	protected JPanel createBtnPanel() {
		btnForCommit= new JButton(new ActionForCommit());
		btnForCancel = new JButton(new ActionForCancel());

		PanelBuilder pb = new PanelBuilder();
		// These constraints make each row stretch horizontally, with 5-pixel insets on every side.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
			
		pb.addVerticalGlue();
		pb.addBlankLn();

		pb.addLn(btnForCommit);
		pb.addLn(btnForCancel);

		//Esc键可用来响应取消按钮事件
		addHotKeyForBtn(this.btnForCancel,java.awt.event.KeyEvent.VK_ESCAPE);
		
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		this.fixSize(btnPanel, new Dimension(100, 0));
		pb.doLayout(btnPanel);
		
		return btnPanel;
	}
	
	@Override
	protected JPanel createAttrPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		// The 40-pixel empty right border keeps the fields apart from the button column on the
		// east side.
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 40));
		panel.add(super.createAttrPanel());
		return panel;
	}
	
	///////////////////////////////////////////////////
	/// 在属性对话框中，剔除掉relatedObj类型，即relationType为1_n和n_n的属性。
	/// 剔除掉属性：BalanceDate、Balanced
	///////////////////////////////////////////////////
	@Override
	protected void setShowAttrsInAttrPanel(){
		// Attributes keep the order getAllAttrs returns them in. One is added only if it is
		// visible, is not a both-way one-to-many or many-to-many related object, and is not one of
		// the two balancing fields.
		for(Attr attr : obj.getAllAttrs()){
			if(! attr.getVisible())
				continue;
			if(attr.getType() == Attr.AttrType.relatedObj &&
				(attr.getRelationType() == Attr.RelationType.BothWayN_N || attr.getRelationType() == Attr.RelationType.BothWay1_N))
				continue;
			//新建期间时不显示BalanceDate、Balanced两个属性
			if(attr.getName().equals("BalanceDate") || attr.getName().equals("Balanced"))
				continue;
			getAttrPanel().getSelfAttrs().add(attr);
		}
	}
		
	///////////////////////////////////////////////////
	/// 包变量
	///////////////////////////////////////////////////
	QiJianManager qiJianManager;

	///////////////////////////////////////////////////
	/// 小函数
	///////////////////////////////////////////////////
	private St_AccountPeriod getPeriod(){
		// The cast assumes the panel that init installed, a QiJianAttrPanel.
		QiJianAttrPanel attrPane = (QiJianAttrPanel)getAttrPanel();
		//新建时BalanceDate总是等于EndDate。
		if(attrPane.pBalanceDate != null){
			// The copy into the form field happens only when that field exists; the returned
			// period itself gets no BalanceDate.
			attrPane.pBalanceDate.setValue(attrPane.pEndDate.getValue());
		}
	
		St_AccountPeriod period = new St_AccountPeriod();
		period.setName((String)attrPane.pName.getValue());
		period.setStartDate((Timestamp)attrPane.pStartDate.getValue());
		period.setEndDate((Timestamp)attrPane.pEndDate.getValue());
		// A new period always starts unbalanced, whatever the form shows.
		period.setBalanced(false);
		
		return period;
	}

	@Override
	protected void commit(){
		if(qiJianManager == null){
			qiJianManager = new QiJianManager();
			qiJianManager.setMessageSource(getMessageSource());
			qiJianManager.setSessionFactory(getSessionFactory());
		}
		
		// Validation runs on a fresh St_AccountPeriod built from the current field values, not on
		// the panel's bean.
		String ret = qiJianManager.checkDataForAdd(getPeriod());
		if(ret != QiJianManager.SUCCESS){
			JOptionPane.showMessageDialog(this, ret);
			return ;
		}
		
		super.commit();
	}
	
}
