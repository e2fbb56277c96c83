/*
 * Shows a modal dialog in which the user picks one purchase order for a given supplier, and then
 * hands back that order's bill PID. init builds three strips: a date-range bar with a refresh
 * button, a single-selection table and a confirm/cancel bar. reflash builds an SQL query from the
 * chosen dates and gysPid and runs it on a SwingWorker. The worker's done step refills the shared
 * data list without fully delivered orders and then repaints the table. Callers must call setMs
 * before init, set gysPid before refreshing, and read getBillPid once the dialog has closed.
 */
package com.bralarel.client.jinXiaoCun.CGGL;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.xcomponent.XDialog;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 选择订单号界面
 * 
 */
public class SetDingDanDlg extends XDialog {
	// 时间段组件
	protected JButton btnReflash;
	/**
	 * These components are taken from a DateTimeChooser in initShiJiaComp, and reflash reads the
	 * start and end values from the two date inputs.
	 */
	protected JLabel labShiJianDuan;
	protected JComboBox cbShiJianDuan;
	protected ParaForInputBase paraKaiShiShiJian;
	protected ParaForInputBase paraJieShuShiJian;

	/**
	 * 创建者需要选择一个订单，或者取消。如果创建者已经得到了订单ID，那么他可以通过getBillPid得到这个ID。除此以外，创建者没有
	 * 别的事情可做。这个对话框完成所有的工作。
	 * 
	 * @param owner
	 */
	public SetDingDanDlg(Window owner) {
		super(owner);
	}

	/**
	 * Call this only after setMs, because the panel builders and the button action constructors
	 * read their texts from ms. The dialog is modal, so setVisible(true) blocks the caller until
	 * Commit or Cancel disposes it.
	 */
	public void init() {
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		// 时间段选择
		c.add(crtNorthPanel(), BorderLayout.NORTH);
		// 显示数据
		c.add(crtCenterPanel(), BorderLayout.CENTER);
		// 按钮区域
		c.add(crtSouthPanel(), BorderLayout.SOUTH);
		// 对话框的大小和出现位置
		setPreferredSize(XFrame.MIN_SIZE);
		pack();
		setModal(true);
		setLocationRelativeTo(null);

	}

	private JPanel crtNorthPanel() {
		createComPara();
		cbShiJianDuan.setSelectedIndex(0);
		// The combo box is set to index 0 and then to index 2, so index 2 is the selection the
		// dialog starts with.
		cbShiJianDuan.setSelectedIndex(2);
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		{
			pb.add(labShiJianDuan);
			pb.add(cbShiJianDuan);
			pb.add(paraKaiShiShiJian.getLabel());
			pb.add(paraKaiShiShiJian.getComponent());
			pb.add(paraJieShuShiJian.getLabel());
			pb.add(paraJieShuShiJian.getComponent());
			pb.add(btnReflash);
			pb.addHorizontalGlue();
			JPanel panel = new JPanel();
			pb.doLayout(panel);
			panel.setBorder(BorderFactory.createEtchedBorder());
			return panel;
		}
	}

	private JPanel crtSouthPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		{
			pb.addHorizontalGlue();
			pb.add(new JButton(new Commit()));
			pb.add(new JButton(new Cancel()));
			JPanel panel = new JPanel();
			pb.doLayout(panel);
			panel.setBorder(BorderFactory.createEtchedBorder());
			return panel;
		}
	}

	private JPanel crtCenterPanel() {
		// id,zt,供应商
		colNames.add(ms.getMessage("SetDingDanDlg.ddh"));
		colNames.add(ms.getMessage("SetDingDanDlg.ddzt"));
		colNames.add(ms.getMessage("SetDingDanDlg.gys"));
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		// 单行选择
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	public void reflash() {
		// 设置billPid
		billPid = null;
		// The dates are cut down to yyyy-MM-dd here on the calling thread, before the worker uses
		// them.
		String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());// 开始时间
		String strEnd = sdfDate.format(paraJieShuShiJian.getValue());// 结束时间
		// 查询数据
		new SwingWorker<Void, Void>() {
			private List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT bill.CangKuYeWuDanID\n";
					// For each order the received quantity, summed from the joined cgd rows, is
					// set against the ordered quantity. With ordered rows of 10 and 5 and received
					// 10 and 0, the totals are 10 against 15, so the order gets the third, partial
					// label. If nothing was received it gets the first label, and if 15 or more
					// was received it gets the second.
					sql += String.format(
							"       ,CASE WHEN SUM(ISNULL(cgd.ShuaLiangHe,0)) = 0 THEN '%s'\n",
							ms.getMessage("SetDingDanDlg.wjh"));
					sql += String
							.format("             WHEN SUM(ISNULL(cgd.ShuaLiangHe,0)) >= SUM(item.ShuLiangHe) THEN '%s'",
									ms.getMessage("SetDingDanDlg.yjh"));
					sql += String.format("             ELSE '%s' END zt\n",
							ms.getMessage("SetDingDanDlg.bfjh"));
					sql += "       ,gys.SupplierName\n";
					sql += "       ,bill.PID \n";
					sql += "FROM ShangPingBianDongDan item\n";
					sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
					sql += "INNER JOIN Supplier gys ON bill.GongYinShuang = gys.PID\n";
					// 采购订单
					sql += "LEFT JOIN (SELECT itemInner.ShangPingHao\n";
					sql += "                  ,SUM(itemInner.ShuLiangHe) ShuaLiangHe\n";
					sql += "                  ,billInner.DingDanHao\n";
					sql += "           FROM ShangPingBianDongDan itemInner\n";
					sql += "           INNER JOIN CangKuYeWuDan billInner ON itemInner.CangKuYeWuDan = billInner.PID\n";
					sql += "           WHERE billInner.RefFlag = 'ZC'\n";
					sql += "           GROUP BY itemInner.ShangPingHao\n";
					sql += "                    ,billInner.DingDanHao) cgd ON cgd.ShangPingHao = item.ShangPingHao AND cgd.DingDanHao = bill.CangKuYeWuDanID\n";

					sql += "WHERE bill.CangKuYeWuDanLeiXing = 'CGDHD'\n";
					sql += "      AND bill.RefFlag = 'ZC'\n";
					// These two DATEDIFF(DAY, ...) tests compare calendar days only. That makes
					// the range inclusive at both ends, so a bill timed late on the end date still
					// matches.
					sql += String.format(
							"      AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0\n",
							strBegin);
					sql += String
							.format("      AND DATEDIFF(DAY,bill.KuaiPiaoShiJian,'%s') >= 0\n",
									strEnd);
					// 供应商
					sql += String.format("      AND gys.PID = %d\n", gysPid);
					sql += "GROUP BY bill.CangKuYeWuDanID\n";
					sql += "         ,gys.SupplierName\n";
					sql += "         ,bill.PID \n";
					sql += "ORDER BY bill.CangKuYeWuDanID ASC\n";
					dataTmp = SpringContextAdapter.getInstance()
							.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// If the query fails, the error is logged and an empty list is used instead.
					// done then clears the table rather than failing.
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done() {
				// done runs on the Swing event thread, so data is replaced and the model is
				// notified there, away from the background query.
				data.clear();
				for (Object[] v : dataTmp) {
					// 已交货采购订单，不在显示
					String zt = (String) v[1];
					// The status text is compared with the same message that was placed into the
					// SQL, so fully delivered orders drop out of the list.
					if (zt.equals(ms.getMessage("SetDingDanDlg.yjh"))) {
						continue;
					}
					data.add(v);
				}
				tableModel.fireTableDataChanged();

			};
		}.execute();

	}

	public void setMs(SpringMessageSourceSupport ms) {
		this.ms = ms;
	}

	public void setGysPid(Integer gysPid) {
		this.gysPid = gysPid;
	}

	/**
	 * 创建者得到用户选择的订单
	 * 
	 * @return 返回选择的订单ID，单据的PID，如果取消订单返回值为null。
	 */
	public Integer getBillPid() {
		return billPid;
	}

	private String getMessage(String key) {
		return ms.getMessage(key);
	}

	protected void initShiJiaComp() {
		DateTimeChooser dateTime = new DateTimeChooser();
		labShiJianDuan = dateTime.getLabShiJianDuan();
		cbShiJianDuan = dateTime.getCbShiJianDuan();
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
	}

	protected void createComPara() {
		btnReflash = new JButton(new Reflash());
		initShiJiaComp();
	}

	public void setCaiGouRuKu(CaiGouRuKu caiGouRuKu) {
		this.caiGouRuKu = caiGouRuKu;
	}

	private class Commit extends AbstractAction {
		public Commit() {
			super(ms.getMessage("QueDing"));
		}

		public void actionPerformed(ActionEvent e) {
			// The selected row index is used straight as an index into data, because the model
			// serves its rows in that same order.
			int idx = table.getSelectedRow();
			if (idx == -1) {
				JOptionPane.showMessageDialog(SetDingDanDlg.this,
						ms.getMessage("SetDingDanDlg.xzdhd"));
				// 提示信息
				return;
			}
			Object[] v = data.get(idx);
			// 已交货采购订单，不能选择
			String zt = (String) v[1];
			if (zt.equals(ms.getMessage("SetDingDanDlg.yjh"))) {
				return;
			}
			// 采购订单
			billPid = (Integer) v[3];
			setVisible(false);
			dispose();
		}
	}

	private class Cancel extends AbstractAction {
		public Cancel() {
			super(ms.getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			// 取消
			billPid = null;
			setVisible(false);
			dispose();
		}
	}

	private class Reflash extends AbstractAction {
		public Reflash() {
			super(getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e) {
			reflash();
		}
	}

	/**
	 * Every cell is reported as String, and each row is the raw Object[] from the query, limited
	 * to the first colNames.size() entries.
	 */
	private class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		public Class<?> getColumnClass(int columnIndex) {
			return java.lang.String.class;
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object[] v = data.get(rowIndex);
			return v[columnIndex];
		}
	}

	private List<String> colNames = new Vector<String>();
	/**
	 * Filled only in the worker's done step, and read by the table model and by Commit.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private CommonTable table;
	private TableModel tableModel;
	private Integer gysPid;
	private Integer billPid;
	private CaiGouRuKu caiGouRuKu;
	private SpringMessageSourceSupport ms;
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	protected SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
}
