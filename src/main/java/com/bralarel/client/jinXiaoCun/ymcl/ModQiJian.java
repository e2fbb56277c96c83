/*
 * Dialog for editing an existing accounting period, with previous-record, next-record and
 * undo-balancing buttons. Its panel is a QiJianAttrPanel whose reflash is overridden, so each
 * refresh also decides whether to show the undo button. That choice uses the current user's staff
 * ID and the period's Balanced flag. Commit passes the bean and the dates entered in the form to
 * QiJianManager.checkDateForMod and calls the base commit only when that returns SUCCESS. The undo
 * action calls QiJianManager.undoZhuanJie and, on success, updates the in-memory bean and
 * refreshes the panel.
 */
package com.bralarel.client.jinXiaoCun.ymcl;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ModQiJian extends ModBeanBaseDlg {
	
	public ModQiJian(){};
	
	public ModQiJian(Window owner){
 		super(owner);
	}
	
	@Override
	public void init(){
		//为了截获reflash事件
		setAttrPanel(new QiJianAttrPanel(this){
			@Override
			public void reflash(){
				super.reflash();
				St_AccountPeriod period = (St_AccountPeriod)getBean();
				//只有当期间已经转结，且当前用户的StaffID为"8888"时，
				//才显示“反转结”按钮。
				if("8888".equals(ModQiJian.this.getUser().getStaffID()) && period.getBalanced()){
					undoZhuanJieBtn.setVisible(true);
				}else{
					undoZhuanJieBtn.setVisible(false);
				}
			}
		});
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createBtnPanel(),BorderLayout.EAST);
		getContentPane().add(createAttrPanel(),BorderLayout.CENTER);
	
		getAttrPanel().requestFocus();
		
		setTitle(getMessageSource().getMessage("ModBeanBaseDlg.title",
				 new String[] {obj.getDspName()}));
		
		setModal(true);
				
		setResizable(false);
		
		pack();
		setLocationRelativeTo(null);
	}
	
	@Override
	protected JPanel createAttrPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 40));
		panel.add(super.createAttrPanel());
		return panel;
	}
	
	@Override
	protected JPanel createBtnPanel(){
		undoZhuanJieBtn = new JButton(new ActionForRezhuanJie());
		JButton upBtn = new JButton(new ActionForPreRecode());
		JButton downBtn = new JButton(new ActionForNextRecode());
		btnCommit = new JButton(new ActionForCommit());
		JButton btnCancel = new JButton(new ActionForCancel());

		addHotKeyForBtn(btnCancel, java.awt.event.KeyEvent.VK_ESCAPE);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5,5,5,5), 0, 0));
		
		pb.addVerticalGlue();
			
		pb.addBlankLn();
		pb.addLn(undoZhuanJieBtn);
		pb.addLn(upBtn);
		pb.addLn(downBtn);
		pb.addLn(btnCommit);
		pb.addLn(btnCancel);
		
		// In the EAST slot of a BorderLayout only the preferred width of 100 counts. The height is
		// stretched to the dialog's, so the zero preferred height does not limit the panel.
		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		btnPanel.setPreferredSize(new Dimension(100, 0));
		pb.doLayout(btnPanel);
		
		return btnPanel;
	}
		
	@Override
	protected void commit(){
		// A failed check has already shown its message, so commit just returns and the dialog
		// stays open.
		if(!checkData())
			return ;
		
		super.commit();
	}
	
	///////////////////////////////////////////////////
	/// 包变量
	///////////////////////////////////////////////////
	private JButton undoZhuanJieBtn;
	QiJianManager qiJianManager;
	
	///////////////////////////////////////////////////
	/// 小函数
	///////////////////////////////////////////////////
	private Boolean checkData(){
		QiJianAttrPanel attrPanel = (QiJianAttrPanel)getAttrPanel();
		// The bean holds the period as loaded into the dialog, while the two dates come from the
		// input fields, so checkDateForMod sees both the bean's values and the edited ones.
		St_AccountPeriod period = (St_AccountPeriod)attrPanel.getBean();
	
		Date startDate = (Date)attrPanel.pStartDate.getValue();
		Date endDate = (Date)attrPanel.pEndDate.getValue();
		
		// The manager is created on the first check and reused afterwards. It gets the message
		// source and session factory before its first use.
		if(qiJianManager == null){
			qiJianManager = new QiJianManager();
			qiJianManager.setMessageSource(getMessageSource());
			qiJianManager.setSessionFactory(getSessionFactory());
		}
		
		String ret = qiJianManager.checkDateForMod(period, startDate, endDate);
		if(ret != QiJianManager.SUCCESS){
			JOptionPane.showMessageDialog(this, ret);
			return false;
		}
		
		return true;
	}
		
	//////////////////////////////////////////////
	/// 反转结动作
	//////////////////////////////////////////////
	protected class ActionForRezhuanJie extends AbstractAction {
		public ActionForRezhuanJie(){
			super(getMessage("YueMoJieZhang.ymfzj"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			// The unsaved-changes flag is captured before the undo runs so it can be put back
			// after the panel is refreshed.
			Boolean preHashChange = getAttrPanel().getDataHasChange();
			Object curBean = getAttrPanel().getBean();
			
			// This action builds a new manager on each click rather than using the qiJianManager
			// field.
			QiJianManager jianManager = new QiJianManager();
			jianManager.setMessageSource(getMessageSource());
			jianManager.setSessionFactory(getSessionFactory());
			
			String ret = jianManager.undoZhuanJie((St_AccountPeriod)curBean);
			if(ret != ActionBase.SUCCESS){
				// On failure the bean and panel are left as they were.
				JOptionPane.showMessageDialog(getOwner(),ret);
			}else{
				//期间的转结状态已改变，需要强制刷新界面（保留hasChanged状态）。
				St_AccountPeriod period = (St_AccountPeriod)getAttrPanel().getBean();
				// The in-memory bean is made to match the undone state, Balanced false and BalanceDate
				// cleared, so that reflash hides this button again.
				period.setBalanced(false);
				period.setBalanceDate(null);
				getAttrPanel().reflash();
				getAttrPanel().setDataHasChange(preHashChange);
			}
		}
	}

}
