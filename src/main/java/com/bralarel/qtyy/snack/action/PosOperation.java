/*
 * Shows an option dialog with three POS actions, each sending one XGD_DLL business type through
 * jiaoYu. jiaoYu sends the command. On any response other than SUCCESS it shows that response's
 * error text to the user.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.shouYin.XGD_DLL;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * PosOperation
 */
public class PosOperation extends DesignAction
{
	/* (non-Javadoc)
	 * @see com.bralarel.framework.actions.ActionBase#performed(java.awt.event.ActionEvent)
	 */
	@Override
	public void performed(ActionEvent e)
	{
		AbstractAction[] options = { new JieSuanAction(), new XianDaoAction(), new ChongDaPiaoAction() };
		this.parentDlg.showOptionDialog(options, true);
	}

	/**
	 * Returns silently on SUCCESS; otherwise it uses the trimmed cuoWuXiaoXi, and falls back to a
	 * fixed "cancelled by the person" text when that is null or blank.
	 */
	private void jiaoYu(XGD_DLL.BusinessType business)
	{
		/* 调用pos接口 */
		XGD_DLL.BusinessType.Response response = business.send();

		/* 交易成功 */
		if (response == XGD_DLL.BusinessType.Response.SUCCESS)
			return;

		String tips = null == response.cuoWuXiaoXi ? null : response.cuoWuXiaoXi.trim();
		if (null == tips || tips.equals(""))
			tips = "交易人为取消";
		// A serial communication failure gets a hint appended asking the user to put the POS in
		// its waiting-for-command state.
		if (tips.equals("串口通讯失败"))
			tips += "(" + "请确认pos处于[等待交易指令]状态" + ")";
		this.parentDlg.showMessageDialog(tips);
	}
	
	/**
	 * 结算
	 */
	protected class JieSuanAction extends AbstractAction
	{
		public JieSuanAction()
		{
			super("结算");
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			jiaoYu(XGD_DLL.BusinessType.JS);
		}
	}
	
	/**
	 * 签到
	 */
	protected class XianDaoAction extends AbstractAction
	{
		public XianDaoAction()
		{
			super("签到");
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			jiaoYu(XGD_DLL.BusinessType.QD);
		}
	}
	
	/**
	 * 重打上一笔
	 */
	protected class ChongDaPiaoAction extends AbstractAction
	{
		public ChongDaPiaoAction()
		{
			super("重打上一笔");
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			jiaoYu(XGD_DLL.BusinessType.CDSYB);
		}
	}
	
	/**
	 * 重打某一笔
	 */
	protected class ChongDaMouPiaoAction extends AbstractAction
	{
		public ChongDaMouPiaoAction()
		{
			super("重打某一笔");
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			XGD_DLL.BusinessType cmd = XGD_DLL.BusinessType.CDMYB;
			// Enum constants are shared single instances, so these staff and workstation IDs stay
			// set on CDMYB for any later send of it.
			cmd.shouYingRuanID = PosOperation.this.parentDlg.getUser().getStaffID();
			cmd.yingTaiID = PosOperation.this.parentDlg.getQjcsManager().getWorkstation().getID();
			jiaoYu(XGD_DLL.BusinessType.CDMYB);
		}
	}
}
