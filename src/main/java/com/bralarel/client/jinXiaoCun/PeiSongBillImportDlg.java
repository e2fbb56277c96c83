/*
 * Shows a modal dialog that lists warehouse business bills (CangKuYeWuDan) and lets the user pick
 * one. Each bill must be of type peiSongBillType, fall in the chosen date range, be approved, be
 * unused and pass the optional bill-number and source-number filters. For the four handled
 * billType values, the shop ID from the in-memory parameters is also matched against the shipping
 * or receiving organisation. The query runs on a SwingWorker and its rows replace the table data
 * on the event thread. A confirmed double click or the OK button stores the row's PID in billPid
 * and closes the dialog; getBillPid exposes it afterwards. setSt_BillBase, setBillType and
 * setPeiSongBillType must all be called before init, because init builds inputs through
 * st_BillBase and ends by running the query.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XDialog;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配送单据导入对话框
 * 
 */
public class PeiSongBillImportDlg extends XDialog {

	/**
	 * Only hands the parent to XDialog; no components exist until init is called.
	 */
	public PeiSongBillImportDlg(Window parent) {
		super(parent);
	}

	/**
	 * Clears any earlier choice, so getBillPid returns null unless commit later confirms a new
	 * row.
	 */
	public void reflash() {
		billPid = null;
		reflashInner();
	}

	private void reflashInner() {
		// Both ends are compared with DATEDIFF(DAY, ...) in the query, so the range is inclusive
		// by whole day; begin and end on the same date match any time on that date.
		String begin = FunctionItemBase.sdfDate.format(paraKaiShiShiJian.getValue());
		String end = FunctionItemBase.sdfDate.format(paraJieShuShiJian.getValue());
		String strDjbh = null;
		// Empty text is treated like null and adds no filter; otherwise the value is cast to
		// String.
		if (paraCangKuYeWuDanID.getValue() != null)  
			if (!"".equals(paraCangKuYeWuDanID.getValue().toString())) 
				strDjbh = (String)paraCangKuYeWuDanID.getValue();
		// The values are copied into final locals so the anonymous worker can capture them.
		final String djbh = strDjbh;
		
		String strYcdh = null;
		if (paraYuanChiDanHao.getValue() != null)  
			if (!"".equals(paraYuanChiDanHao.getValue().toString())) 
				strYcdh = (String)paraYuanChiDanHao.getValue();
		final String ycdh = strYcdh;

		// The database call runs off the event thread; done() runs on the event thread, so data
		// and the table model are only touched there.
		new SwingWorker<Void, Void>() {
			// dataTmp carries rows from the background thread to done(); error is kept so it can
			// be shown on the event thread.
			private List<Object[]> dataTmp;
			private Exception error;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// A null peiSongBillType throws here, inside the try, and is reported through
					// the error path.
					String billTp = peiSongBillType.toString();
					String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					String sql = "";
					// Column order matters: index 0 (bill ID) is shown and quoted in the
					// confirmation, and index 5 (PID) is hidden but read by commit.
					sql += "SELECT ckyw.CangKuYeWuDanID\n";
					sql += "       ,CONVERT(varchar(100), ckyw.KuaiPiaoShiJian, 20)\n";
					sql += "       ,ckyw.JinBanRen\n";
					sql += "       ,ckck.Name FaHuoFang\n";
					sql += "       ,rkck.Name ShouHuoFang\n";
					sql += "       ,ckyw.PID\n";
					
					sql += "FROM CangKuYeWuDan ckyw \n";
					sql += "INNER JOIN RC_ZuZhiJiGou rkck ON rkck.PID=ckyw.PeiSongRuKuCang\n";
					sql += "INNER JOIN RC_ZuZhiJiGou ckck ON ckck.PID=ckyw.PeiSongChuKuCang\n";
					
					sql += String.format("WHERE DATEDIFF(DAY,'%s',ckyw.KuaiPiaoShiJian) >= 0\n", begin);
					sql += String.format("      AND DATEDIFF(DAY,ckyw.KuaiPiaoShiJian,'%s') >= 0\n", end);
					sql += String.format("      AND ckyw.CangKuYeWuDanLeiXing = '%s'\n", billTp);
					// Only approved bills (ShenHe = 1) that are not yet used are listed. ISNULL
					// makes a null ShenHe fail the check and a null Used pass it.
					sql += "      AND ckyw.RefFlag <> 'HD'\n";
					sql += "      AND ISNULL(ckyw.ShenHe,0) = 1\n";
					sql += "      AND ISNULL(ckyw.Used,0) = 0\n";
					
					// 加过滤单据编号（单引号转义）
					if (djbh != null && !"".equals(djbh))
						sql += String.format("and ckyw.CangKuYeWuDanID = '%s' ", djbh.replace("'", "''"));
					
					// 加过滤原凭据号（单引号转义）
					if (ycdh != null && !"".equals(ycdh))
						sql += String.format("and ckyw.YuanChiDanHao = '%s' ", ycdh.replace("'", "''"));
					
					// PSSONGHD ties the shop to the shipping side (ckck); the other three cases
					// tie it to the receiving side (rkck). Any other value adds no shop condition.
					switch (billType) {
					case PSSONGHD: // 配送送货
						sql += String.format("      AND ckck.ID = '%s'\n", shopId);
						break;
						
					case PSSHOUHD: // 配送收货
						sql += String.format("      AND rkck.ID = '%s'\n", shopId);
						break;
						
					case PSTHD: // 配送退货
						sql += String.format("      AND rkck.ID = '%s'\n", shopId);
						break;
						
					case PSTHRKD: // 配送退货入库
						sql += String.format("      AND rkck.ID = '%s'\n", shopId);
						break;
					}
					
					// Sorts newest bill number first, so recent bills appear at the top.
					sql += "ORDER BY ckyw.CangKuYeWuDanID DESC\n";
					
					SpringContextAdapter spring = SpringContextAdapter.getInstance();
					dataTmp = spring.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
					error = e;
				}
				return null;
			}

			@Override
			protected void done() {
				// The whole list is swapped before the change event fires, so the model never
				// reads a partly filled list.
				data = dataTmp;
				tableModel.fireTableDataChanged();
				if (error != null)
					JOptionPane.showMessageDialog(PeiSongBillImportDlg.this, error.toString(),
							getMessage("Warning"), JOptionPane.ERROR_MESSAGE);
			}
		}.execute();
	}

	/**
	 * Order matters: crtNorthPanel creates the inputs and crtCenterPanel creates table and
	 * tableModel, and reflash needs both. The dialog is modal, so a caller's setVisible(true)
	 * blocks until commit or cancel disposes it.
	 */
	public void init() {
		setLayout(new BorderLayout());

		add(crtNorthPanel(), BorderLayout.NORTH);
		add(crtCenterPanel(), BorderLayout.CENTER);
		add(crtSouthPanel(), BorderLayout.SOUTH);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setPreferredSize(new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT));
		pack();
		setLocationRelativeTo(null);
		reflash();
	}

	/**
	 * Takes the period label, period combo and start/end inputs from a DateTimeChooser. It is
	 * protected, so a subclass can supply other time components.
	 */
	protected void initShiJiaComp() {
		DateTimeChooser dateTime = new DateTimeChooser();

		labShiJianDuan = dateTime.getLabShiJianDuan();
		cbShiJianDuan = dateTime.getCbShiJianDuan();
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
	}

	private JPanel crtNorthPanel() {
		btnShaXin = new JButton(new ReflashAc());
		btnShaXin.setIcon(ImageManager.getImgIcon("Icon/16-16/refresh.png"));
		PopDlgBase.fixSize(btnShaXin, ParaForInputBase.fixSizeForLable);

		initShiJiaComp();

		// Bill-number and source-number inputs are plain string attributes created through
		// st_BillBase; reflashInner reads them as the two optional filters.
		Attr attrDJBH = new Attr();
		attrDJBH.setDspName(getMessage("BillImportDlg.djbh"));
		attrDJBH.setType(Attr.AttrType.commomAttr);
		attrDJBH.setDataType(Attr.DataType.STRING);
		paraCangKuYeWuDanID = createParaForInput(attrDJBH);
		
		Attr attrYCDH = new Attr();
		attrYCDH.setDspName(getMessage("BillImportDlg.ycdh"));
		attrYCDH.setType(Attr.AttrType.commomAttr);
		attrYCDH.setDataType(Attr.DataType.STRING);
		paraYuanChiDanHao = createParaForInput(attrYCDH);
		
		PanelBuilder pb = new PanelBuilder();

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.addLn(paraJieShuShiJian.getComponent());
		pb.add(paraCangKuYeWuDanID.getLabel());
		pb.add(paraCangKuYeWuDanID.getComponent());
		pb.add(paraYuanChiDanHao.getLabel());
		pb.add(paraYuanChiDanHao.getComponent());
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(panel);
		return panel;
	}

	private JPanel crtCenterPanel() {
		// Five headers match the first five query columns, so the PID column is never shown. Each
		// call appends to colNames, so this must run only once per dialog.
		colNames.add(getMessage("DanJuMingXi.dh"));
		colNames.add(getMessage("DanJuMingXi.kpsj"));
		colNames.add(getMessage("DanJuMingXi.zdr"));
		colNames.add(getMessage("DanJuMingXi.fhf"));
		colNames.add(getMessage("DanJuMingXi.shf"));

		tableModel = new TableModel();
		table = new CommonTable(tableModel);

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A single click only selects a row; a double click goes through the same
				// confirmation as the OK button.
				if (e.getClickCount() <= 1)
					return;

				commit();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table));
		panel.setBorder(BorderFactory.createEtchedBorder());

		return panel;
	}

	private JPanel crtSouthPanel() {
		PanelBuilder pb = new PanelBuilder();

		pb.addHorizontalGlue();
		pb.add(new JButton(new Commit()));
		pb.add(new JButton(new Cancel()));

		JPanel panel = new JPanel();

		pb.doLayout(panel);

		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	private class ReflashAc extends AbstractAction {
		public ReflashAc() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflash();
		}
	}

	private class Commit extends AbstractAction {
		public Commit() {
			super(getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			commit();
		}
	}

	private class Cancel extends AbstractAction {
		public Cancel() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Cancel leaves billPid null, so the caller can tell no bill was chosen.
			billPid = null;
			setVisible(false);
			dispose();
		}
	}

	public void setBillType(PiaoJuLeiXing billType) {
		this.billType = billType;
	}

	public PiaoJuLeiXing getBillType() {
		return billType;
	}

	public void setPeiSongBillType(PiaoJuLeiXing peiSongBillType) {
		this.peiSongBillType = peiSongBillType;
	}

	public PiaoJuLeiXing getPeiSongBillType() {
		return peiSongBillType;
	}

	public void setSt_BillBase(St_BillBase st_BillBase) {
		this.st_BillBase = st_BillBase;
	}

	public St_BillBase getSt_BillBase() {
		return st_BillBase;
	}

	/**
	 * Both helpers delegate to st_BillBase and need setSt_BillBase to have been called first.
	 */
	public String getMessage(String key) {
		return st_BillBase.getMessage(key);
	}

	public ParaForInputBase createParaForInput(Attr attr) {
		return st_BillBase.createParaForInput(attr);
	}

	/**
	 * Reads the data field on every call, so replacing data and firing fireTableDataChanged is
	 * enough to refresh the view.
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}

	}
	
	/**
	 * Requires a selected row and an explicit YES. NO returns 1 and closing the prompt returns -1,
	 * and both leave billPid untouched.
	 */
	private void commit() {
		int idx = table.getSelectedRow();

		if (idx == -1) {
			JOptionPane.showMessageDialog(this, getMessage("BillImportDlg.qnxzdj"));
			return;
		}
		
		// 再次确认导入
		String billIdTmp = (String)data.get(idx)[0];
		// The message key is used as a format string, with the bill number filling its %s.
		String tips = String.format(getMessage("BillImportDlg.nqdydr"), billIdTmp);
		Object[] options = { getMessage("YES"), getMessage("NO") };
		if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(this, tips, getMessage("Warning"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0])) {
			return;
		}

		// Index 5 is the PID column of the query; it is stored only after confirmation.
		billPid = (Integer)data.get(idx)[5];
		// Hiding and disposing ends the modal wait, so the caller can then read getBillPid.
		setVisible(false);
		dispose();
	}
	
	public void setBillPid(Integer billPid) {
		this.billPid = billPid;
	}

	public Integer getBillPid() {
		return billPid;
	}

	private List<String> colNames = new Vector<String>();

	private List<Object[]> data = new Vector<Object[]>();

	private PiaoJuLeiXing peiSongBillType;
	private PiaoJuLeiXing billType;
	private St_BillBase st_BillBase;
	/**
	 * Stays null unless commit confirms a row; reflash and Cancel both reset it.
	 */
	private Integer billPid;

	protected JLabel labShiJianDuan;
	protected JComboBox cbShiJianDuan;
	protected ParaForInputBase paraKaiShiShiJian;
	protected ParaForInputBase paraJieShuShiJian;
	protected JButton btnShaXin;
	protected ParaForInputBase paraCangKuYeWuDanID;
	protected ParaForInputBase paraYuanChiDanHao;

	private CommonTable table;
	private TableModel tableModel;

	protected Logger logger = LoggerFactory.getLogger(getClass());

}
