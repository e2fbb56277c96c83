/*
 * A modal dialog that marks bills for re-upload to the server over a chosen range of business
 * dates. init lays out the date-range controls and the OK and Cancel buttons. OK asks for
 * confirmation and, only on the first option, runs commit, which calls proBill. proBill first
 * queues every bill missing from the upload table, then flags the queued bills whose business date
 * falls in the range. The dialog then closes and a message is shown.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 重新同步单据到服务器
 *
 */
public class ReSyncBillDlg extends PopDlgBase
{
	public ReSyncBillDlg(Window owner)
	{
		super(owner);
		// The owner is kept so the confirmation and result messages can still be parented to it
		// after this dialog is disposed.
		this.owner = owner;
	}	
	
	public void init()
	{
		// The center holds the date controls and the south holds the buttons. pack then sizes the
		// window around them.
		JPanel p = (JPanel) getContentPane();
		p.setLayout(new BorderLayout());
		{	
			p.add(crtCenter(), BorderLayout.CENTER);
			
			p.add(crtSouth(), BorderLayout.SOUTH);
		}
		
		setTitle(getMessage("DayMingXi.ReSyncBillToServer"));
		setModal(true);
		setResizable(false);
		setPreferredSize(new Dimension(400, 400));
		pack();
		setLocationRelativeTo(null);
	}
	
	public void reflash(String destFootTypeName)
	{
		
	}

    private JPanel crtCenter()
    {
		// Creates the period combo and the start and end inputs before they are added below.
		// Without this call, the layout would add null components.
		initShiJiaComp();    	
    	
    	PanelBuilder pb = new PanelBuilder();
    	
    	pb.setGridBagConstraints(new GridBagConstraints(
    			0, 0, 
    			1, 1, // gridwidth, gridheight
    			0, 1, // weightx, weighty
    			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
    			new Insets(5, 0, 5, 3), // insets 
    			0, 0)); // ipadx, ipady

		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.addHorizontalGlue();
		pb.addBlankLn();

		pb.add(paraKaiShiShiJian.getLabel());
		pb.addLn(paraKaiShiShiJian.getComponent());
		
		// 结束时间区域
		pb.add(paraJieShuShiJian.getLabel());
		pb.addLn(paraJieShuShiJian.getComponent());
		
		pb.addVerticalGlue();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
    }

    private JPanel crtSouth()
    {
    	PanelBuilder pb = new PanelBuilder();
    	pb.setGridBagConstraints(new GridBagConstraints(
    			0, 0, 
    			1, 1, // gridwidth, gridheight
    			0, 1, // weightx, weighty
    			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
    			new Insets(5, 0, 5, 3), // insets 
    			0, 0)); // ipadx, ipady
    	
    	pb.addHorizontalGlue();
    	
    	pb.add(new JButton(new Commit()));
		pb.add(new JButton(new Cancel()));
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
    }
    
    /**
     * Takes the period label, combo and start and end inputs from a new DateTimeChooser, then
     * selects period index 2 as the default.
     */
    protected void initShiJiaComp()
    { 
    	DateTimeChooser dateTime = new DateTimeChooser();
    	
    	labShiJianDuan = dateTime.getLabShiJianDuan();
    	cbShiJianDuan = dateTime.getCbShiJianDuan();
    	
    	// 开始时间区域
    	paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
    	
    	// 结束时间区域
    	paraJieShuShiJian = dateTime.getParaJieShuShiJian();
       
    	cbShiJianDuan.setSelectedIndex(2);
    }

	private class Commit extends AbstractAction
	{
		public Commit()
		{
			super(getMessage("QueDing"));
		}

		public void actionPerformed(ActionEvent e)
		{
			String tips = getMessage("ReSyncBillDlg.Tips");
			
			Object[] options = {getMessage("YES"), getMessage("NO")};
			// Returns the index of the chosen option: 0 is the first (YES) option, and -1 means
			// the box was closed.
			int res = JOptionPane.showOptionDialog(owner, tips, getMessage("Warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
					null, options, options[0]);
			
			// Anything except the first option, including closing the box, leaves the dialog open
			// with nothing written.
			if(0 != res)
			{
				return ;
			}
			
			// Both SQL statements run before the dialog closes, so the success message appears
			// only after they have finished.
			commit();
			// 关闭对话框
			setVisible(false);
			dispose();
			
			// 弹出提示信息
			JOptionPane.showMessageDialog(owner, getMessage("DspMember.cxtbwxhycg"));
		}
	}

	
	protected void commit()
	{
		// 插入将要上传的单据
		proBill();
	}

	/**
	 * 上传主单acount
	 */
	private void proBill()
	{
		// The shop ID comes from the in-memory parameters, with an empty string when none is set.
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		
		String sql = "";
		// Adds one upload row, with IsUpdate 0 and the current time, for every XiaoFeiDanEx bill
		// that has no row yet. Bills already queued are skipped, so running this again adds no
		// duplicates.
		sql += "INSERT INTO RC_XiaoFeiInfoUpload \n";
		sql += "                       (XiaoFeiDanID \n";
		sql += "             , OperatType \n";
		sql += "             , IsUpdate \n";
		sql += "             , UpdateTime \n";
		sql += "             , ZzjgID) \n";
		sql += "SELECT XiaoFeiDanID\n";
		sql += "       ,'消费结账'\n";
		sql += "       ,0\n";
		sql += "       ,GETDATE()\n";
		sql += String.format("       ,'%s'\n", shopID);
		sql += "FROM XiaoFeiDanEx\n";
		sql += "WHERE XiaoFeiDanID NOT IN (SELECT XiaoFeiDanID\n";
		sql += "                           FROM RC_XiaoFeiInfoUpload)\n";
		
		executeUpdateSql(sql);
		
		// Runs after the insert so that the bills just queued can also be flagged. The two
		// DATEDIFF tests keep YingYeRiQi between the start and end days, both ends included. For
		// example, with a range of day 1 to day 3, a bill on day 3 gives 2 >= 0 and 0 >= 0, so it
		// is included.
		sql = "UPDATE RC_XiaoFeiInfoUpload\n";
		sql += "SET IsUpdate = 1\n";
		sql += "FROM RC_XiaoFeiInfoUpload upg\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON upg.XiaoFeiDanID = xfd.XiaoFeiDanID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',xfd.YingYeRiQi) >= 0\n", sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,xfd.YingYeRiQi,'%s') >= 0\n", sdfDate.format(paraJieShuShiJian.getValue()));
		
		executeUpdateSql(sql);
	}
   
	/**
	 * 取消按钮的事件处理
	 */
	private class Cancel extends AbstractAction
    {
        public Cancel()
        {
			super(getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent e)
        {
            // 关闭对话框
            setVisible(false);
			dispose();
        }
    }
	
	private JLabel crtLbl(String key)
	{
		JLabel beginTimeLbl = new JLabel(getMessage(key));
		fixSize(beginTimeLbl, ParaForInputBase.fixSizeForLable);
		beginTimeLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		return beginTimeLbl;
	}
	
	protected Window owner;
	
	// 时间段
	protected JLabel labShiJianDuan;
    protected JComboBox cbShiJianDuan;
    
    // 开始时间区域
    protected ParaForInputBase paraKaiShiShiJian;
    
    // 结束时间区域
    protected ParaForInputBase paraJieShuShiJian;
}
