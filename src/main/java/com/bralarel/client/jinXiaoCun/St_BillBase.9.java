package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PatternConsoleDocument;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.xcomponent.XDialog;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JRViewer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class St_BillBase extends DynamicReportBase implements
		SelectBeanDlgBase.SelectResultReceiver {

	private DocListenerForPrice docListenerForPrice;

	private class KeyAdpForPrice extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() != '\n') {
				return;
			}
			addGoodsFromInput();
		}
	}

	private DocListenerForMoney docListenerForMoney;

	private class DocListenerForPrice implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			update();
		}

		private void update() {
			// Detach the money listener while price rewrites the money field. Otherwise the money
			// listener would try to rewrite the price document during its own notification, which
			// Swing rejects, or the two fields would keep updating each other.
			tfMeney.getDocument().removeDocumentListener(docListenerForMoney);
			updateInner();
			tfMeney.getDocument().addDocumentListener(docListenerForMoney);
		}

		private void updateInner() {
			if (tfPrice.isEnabled() == false) {
				return;
			}
			String str = tfPrice.getText();
			if ("".equals(str)) {
				tfMeney.setText("");
				return;
			}
			BigDecimal price = null;
			try {
				// Text that does not parse counts as zero. Going through Double and
				// BigDecimal.valueOf keeps "0.1" as 0.1 rather than the binary expansion.
				price = BigDecimal.valueOf(Double.valueOf(str));
			} catch (Exception e) {
				price = BigDecimal.ZERO;
			}
			BigDecimal amount = null;
			try {
				amount = BigDecimal.valueOf(Double.valueOf(tfAmount.getText()));
			} catch (Exception e) {
				amount = BigDecimal.ZERO;
			}

			// Money is price times amount, rounded to scale places; 6 is
			// BigDecimal.ROUND_HALF_EVEN. With scale 4, 1.5 x 3 gives "4.5000".
			tfMeney.setText(price.multiply(amount).setScale(scale, 6)
					.toString());
		}
	}

	private class KeyAdpForMoney extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() != '\n') {
				return;
			}
			addGoodsFromInput();
		}
	}

	private class DocListenerForMoney implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			update();
		}

		private void update() {
			// The mirror of the price listener: detach it so setting the price does not feed back
			// into the money field.
			tfPrice.getDocument().removeDocumentListener(docListenerForPrice);
			updateInner();
			tfPrice.getDocument().addDocumentListener(docListenerForPrice);
		}

		private void updateInner() {
			if (tfMeney.isEnabled() == false) {
				return;
			}
			String str = tfMeney.getText();
			if ("".equals(str)) {
				tfPrice.setText("");
				return;
			}
			BigDecimal jinE = null;
			try {
				jinE = BigDecimal.valueOf(Double.valueOf(str));
			} catch (Exception e) {
				jinE = BigDecimal.ZERO;
			}
			BigDecimal amount = null;
			try {
				amount = BigDecimal.valueOf(Double.valueOf(tfAmount.getText()));
			} catch (Exception e) {
				amount = BigDecimal.ZERO;
			}

			// Guards the divide below against ArithmeticException when the amount is empty,
			// unparsable or zero.
			if (amount.compareTo(BigDecimal.ZERO) == 0) {
				// 数量为零时单价显示为0.00
				tfPrice.setText("0.00");
			} else {
				// Price is money divided by amount, half-even to scale places; 10 / 3 with scale 4
				// gives 3.3333.
				tfPrice.setText(jinE.divide(amount, scale, 6).toString());
			}
		}
	}

	private static Map<String, String> needRepace;
	static {
		needRepace = new HashMap<String, String>();
		String[] keys = new String[] { QJCSManager.g_zhiDanRen,
				QJCSManager.g_shouHouRen, QJCSManager.g_cangGuanYuan,
				QJCSManager.g_caiGuoYuan, QJCSManager.g_piZhunRen };
		for (String key : keys) {
			String strNew = QJCSInMemManager.getInstance().getStrValue(key,
					null);
			if (strNew == null) {
				continue;
			}
			String strOld = SpringContextAdapter.getInstance()
					.getMessageSource()
					.getMessage(String.format("St_BillBase.%s", key));
			int lastIndex = strOld.lastIndexOf("：");
			if (lastIndex > 0) {
				strOld = strOld.substring(0, lastIndex + 1);
			}
			needRepace.put(strOld, strNew);
		}
	}

	public String getDingDanHao() {
		return dingDanHao;
	}

	public void setDingDanHao(String dingDanHao) {
		this.dingDanHao = dingDanHao;
	}

	private String dingDanHao;
	protected JButton btnPrint;

	protected List<ParaForInputBase> allParas = new Vector<ParaForInputBase>();
	protected List<ParaForInputBase> notNullParas = new Vector<ParaForInputBase>();
	protected CommonTable table;
	protected TableModelForDoods tableModel;
	protected List<Attr> colInfos = new Vector<Attr>();
	protected Set<String> colCanMod = new HashSet<String>();
	protected Map<Integer, Attr> colIdxToAttr = new HashMap<Integer, Attr>();

	protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();
	protected List<ShangPingBianDongDan> itemdels = new Vector<ShangPingBianDongDan>();

	private JTextField tfItemID;
	private JComboBox cbItemName;
	private JComboBox cbItemGuiGe;
	private JComboBox cbUnit;
	private JTextField tfAmount;
	private JTextField tfPrice;
	private JTextField tfMeney;

	private BigDecimal sumMeney;
	protected JRadioButton radioJinE;
	protected JRadioButton radioDanJia;
	protected JRadioButton radioall;

	class JRViewerX extends JRViewer {

		private JComboBox cmbPageSize;
		private JTextField txtPageWidth;
		private JTextField txtPageHeight;
		private JTextField txtPageRow;

		public JRViewerX(JasperPrint jrPrint) {
			super(jrPrint);
			jasperPrint = jrPrint;

			// Drops every listener already on the print button so a click runs only
			// btnPrintActionPerformed.
			ActionListener[] actions = btnPrint.getActionListeners();
			for (ActionListener actionListener : actions) {
				btnPrint.removeActionListener(actionListener);
			}
			btnPrint.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					btnPrintActionPerformed(evt);
				}
			});

			createToolbar();
		}

		JasperPrint jasperPrint;

		private void createToolbar() {
			Dimension size = new Dimension(50, 20);

			JLabel lblPageWidth = new JLabel(
					getMessage("St_BillBase.PageWidth"));
			txtPageWidth = new JTextField();
			// The size fields accept digits only.
			txtPageWidth.setDocument(new PatternConsoleDocument("^\\d*$"));
			PopDlgBase.fixSize(txtPageWidth, size);

			JLabel lblPageHeight = new JLabel(
					getMessage("St_BillBase.PageHeight"));
			txtPageHeight = new JTextField();
			txtPageHeight.setDocument(new PatternConsoleDocument("^\\d*$"));
			PopDlgBase.fixSize(txtPageHeight, size);

			JLabel lblPageRow = new JLabel(getMessage("St_BillBase.PageRow"));
			txtPageRow = new JTextField();
			txtPageRow.setDocument(new PatternConsoleDocument("^\\d*$"));
			PopDlgBase.fixSize(txtPageRow, size);

			txtPageWidth.setText(String.valueOf(g_prn_select_width));
			txtPageHeight.setText(String.valueOf(g_prn_select_height));
			txtPageRow.setText(String.valueOf(g_prn_select_row));

			// 刷新报表
			JButton btnRefresh = new JButton(new Preview());

			// 保存页面配置
			JButton btnSaveSeting = new JButton(new SaveSeting());

			final JPanel pageSeting = new JPanel(new FlowLayout(
					FlowLayout.LEFT));
			pageSeting.add(lblPageWidth);
			pageSeting.add(txtPageWidth);
			pageSeting.add(Box.createHorizontalStrut(2));
			pageSeting.add(lblPageHeight);
			pageSeting.add(txtPageHeight);
			pageSeting.add(Box.createHorizontalStrut(2));
			pageSeting.add(lblPageRow);
			pageSeting.add(txtPageRow);

			pageSeting.add(btnRefresh);
			pageSeting.add(btnSaveSeting);

			cmbPageSize = new JComboBox();
			for (String name : pageSize.keySet()) {
				cmbPageSize.addItem(name);
			}
			cmbPageSize.setSelectedItem(defaultSelectPage);

			final String selfPageName = getMessage("St_BillBase.SelfPage");

			// The width/height/row fields show only while the self-defined entry is selected.
			pageSeting.setVisible(selfPageName.equals(defaultSelectPage));
			cmbPageSize.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String seletedName = (String) cmbPageSize.getSelectedItem();
					int[] size = pageSize.get(seletedName);
					boolean isSetSelf = selfPageName.equals(seletedName);
					pageSeting.setVisible(isSetSelf);

					// Static, so the next viewer opens on the same choice.
					defaultSelectPage = seletedName;

					// The self-defined entry only reveals the fields. Its numbers are applied
					// through Preview or SaveSeting, not on selection.
					if (size == null || isSetSelf) {
						return;
					}

					g_prn_select_width = size[0];
					g_prn_select_height = size[1];
					g_prn_select_row = size[2];

					refreshReportPage();
				}
			});
			// The page controls go into the same container as the print button.
			Container toolbar = btnPrint.getParent();

			toolbar.add(Box.createHorizontalStrut(10));
			toolbar.add(new JLabel(getMessage("St_BillBase.PageSize")));
			toolbar.add(cmbPageSize);

			toolbar.add(Box.createHorizontalStrut(10));
			toolbar.add(pageSeting);
		}

		// 刷新报表大小
		class Preview extends AbstractAction {
			public Preview() {
				super(getMessage("PrintStyleManageBase.yl"));
			}

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Copies the typed size into the shared static selection before rebuilding, so
				// getJasperPrint uses it.
				g_prn_select_width = Integer.valueOf(txtPageWidth.getText());
				g_prn_select_height = Integer.valueOf(txtPageHeight.getText());
				g_prn_select_row = Integer.valueOf(txtPageRow.getText());

				refreshReportPage();
			}
		}

		class SaveSeting extends AbstractAction {
			public SaveSeting() {
				super(getMessage("SAVE"));
			}

			@Override
			public void actionPerformed(ActionEvent arg0) {
				g_prn_select_width = Integer.valueOf(txtPageWidth.getText());
				g_prn_select_height = Integer.valueOf(txtPageHeight.getText());
				g_prn_select_row = Integer.valueOf(txtPageRow.getText());

				new SwingWorker<Void, Void>() {

					JasperPrint jasperPrint;

					@Override
					protected Void doInBackground() throws Exception {
						// The report is built off the event thread. done() runs back on it and may
						// show dialogs.
						jasperPrint = getJasperPrint();
						return null;
					}

					@Override
					protected void done() {
						if (jasperPrint == null) {
							JOptionPane
									.showMessageDialog(
											owner,
											getMessage("St_BillBase.PageError"));
							return;
						}
						int[] onPageSize = new int[] { g_prn_select_width,
								g_prn_select_height, g_prn_select_row };

						String name = appendPageName(
								getMessage("St_BillBase.SelfPage"), onPageSize);
						// A size already saved under the same name is refused rather than
						// overwritten.
						if (pageSize.containsKey(name)) {
							JOptionPane
									.showMessageDialog(
											owner,
											getMessage("St_BillBase.SelfPageExist"));
							return;
						}

						pageSize.put(name, onPageSize);

						String prnPage = getQjcsManager().getStrValue(
								QJCSManager.g_ST_Prn_Page, "");
						if (!FunctionItemBase.isNull(prnPage)) {
							// Entries are "name,width,height,row" joined by "|", the format the
							// static loader parses. The bare self-page name is stored, and
							// appendPageName is applied on load.
							prnPage += "|";
						}
						prnPage += String.format("%s,%s,%s,%s", getMessage("St_BillBase.SelfPage"),
								onPageSize[0], onPageSize[1], onPageSize[2]);

						// Updated in memory and through QJCSManager, so the new list is both
						// usable now and kept.
						QJCSInMemManager.getInstance().setPara(
								QJCSManager.g_ST_Prn_Page, prnPage);
						getQjcsManager().setStrValue(
								QJCSManager.g_ST_Prn_Page, prnPage);

						redspReportDlg(jasperPrint);
					}

				}.execute();

			}
		}

		private void refreshReportPage() {
			new SwingWorker<Void, Void>() {

				JasperPrint jasperPrint;

				@Override
				protected Void doInBackground() throws Exception {
					jasperPrint = getJasperPrint();
					return null;
				}

				@Override
				protected void done() {
					if (jasperPrint == null) {
						JOptionPane.showMessageDialog(owner,
								getMessage("St_BillBase.PageError"));
						return;
					}
					redspReportDlg(jasperPrint);
				}

			}.execute();

		}

		/**
		 * 重绘报表dlg
		 * 
		 * @param jasperPrint
		 */
		private void redspReportDlg(JasperPrint jasperPrint) {
			// The dialog is modal, so setVisible(true) blocks and the old window is hidden only
			// after the new one closes.
			JRViewerX jr = new JRViewerX(jasperPrint);
			// 以主窗口为父窗口创建对话框
			JDialog jf = new XDialog(owner);

			jf.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			jf.setModal(true);
			jf.add(jr);
			jf.setPreferredSize(CommonFunc.getScreenMaxValidSize());
			jf.pack();
			jf.setLocationRelativeTo(null);
			jf.setVisible(true);

			getParent();
			// 隐藏原来的窗口
			((JDialog) JRViewerX.this.getTopLevelAncestor()).setVisible(false);
		}

		void btnPrintActionPerformed(ActionEvent evt) {
			// Printing runs on its own thread so the print dialog and spooling do not freeze the
			// viewer.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						btnPrint.setEnabled(false);
						JRViewerX.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// true shows the print dialog. The count is raised only when printing went
						// ahead, and ISNULL makes a null count start from 0.
						boolean flag = JasperPrintManager.printReport(
								jasperPrint, true);
						if (flag) {
							StringBuilder sql = new StringBuilder();
							sql.append("UPDATE CangKuYeWuDan \n")
									.append("SET PrintedCount = ISNULL(PrintedCount, 0) + 1\n")
									.append("WHERE PID = %d\n");
							executeUpdateSql(String.format(sql.toString(),
									getCurBillPID()));
						}
					} catch (Exception ex) {
						log.error("Print error.", ex);
						JOptionPane.showMessageDialog(JRViewerX.this,
								getBundleString("error.printing"));
					} finally {
						JRViewerX.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						// Re-enabled in finally so a failed print does not leave the button dead.
						btnPrint.setEnabled(true);
					}
				}

			});

			thread.start();
		}

		private Logger log = LoggerFactory.getLogger(this.getClass());
	}

	private boolean hjxs = QJCSInMemManager.getInstance().getBoolValue(
			QJCSManager.g_ckbbhjfyw, false);
	private JLabel lwpgg;

	// 表头字体大小（默认0）
	private int BTHigh = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ckdbtztdxsz, 0);
	// 信息字体大小（默认0）
	private int XXHigh = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ckdxxztdxsz, 0);
	// 物品名称字体大小（默认0）
	private int WPHigh = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ckdbnwpmcztdxsz, 0);

	private Integer curBillPID;
	private Boolean dataHasChanged = false;

	private DanChaXunPanel chaXunPanel;

	/**
	 * Decimal places for price and money, 4 when not configured.
	 */
	private int scale = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ST_Point_Num, 4);

	public static int g_prn_def_width = 241;
	public static int g_prn_def_height = 140;
	public static int g_prn_def_row = 12;
	private static Integer g_prn_select_width = null;
	private static Integer g_prn_select_height = null;
	public static Integer g_prn_select_row = null;
	private static String defaultSelectPage;
	/**
	 * Insertion order is the combo order: configured default, standard, A4, self-defined, then
	 * saved pages.
	 */
	private static LinkedHashMap<String, int[]> pageSize = new LinkedHashMap<String, int[]>();
	static {

		// Falls back to 241 x 140 with 12 rows when no size is configured.
		Integer pageWidth = QJCSInMemManager.getInstance().getIntValue(
				QJCSManager.g_ST_Prn_Page_Width, g_prn_def_width);
		Integer pageHeight = QJCSInMemManager.getInstance().getIntValue(
				QJCSManager.g_ST_Prn_Page_Height, g_prn_def_height);
		Integer pageRow = QJCSInMemManager.getInstance().getIntValue(
				QJCSManager.g_ST_Prn_Page_Row, g_prn_def_row);

		int[] onPageSize = new int[] { pageWidth, pageHeight, pageRow };
		defaultSelectPage = appendPageName(SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.DefaultPage"),
				onPageSize);
		pageSize.put(defaultSelectPage, onPageSize);

		onPageSize = new int[] { g_prn_def_width, g_prn_def_height,
				g_prn_def_row };

		String name = appendPageName(SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.StandPage"),
				onPageSize);
		pageSize.put(name, onPageSize);

		// The A4 dimensions 210 x 297, with 34 rows.
		onPageSize = new int[] { 210, 297, 34 };
		name = appendPageName(SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.A4Page"),
				onPageSize);
		pageSize.put(name, onPageSize);

		onPageSize = new int[] { g_prn_def_width, g_prn_def_height,
				g_prn_def_row };

		// The self-defined entry is keyed by the bare message so the combo listener can match it
		// with equals.
		name = SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.SelfPage");
		pageSize.put(name, onPageSize);

		String prnPage = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ST_Prn_Page, null);
		if (prnPage != null) {
			// Each saved entry must hold a name and three integers. A later entry with the same
			// formatted name replaces the earlier one.
			String[] pages = prnPage.split("\\|");
			for (String page : pages) {
				String[] str = page.split(",");
				onPageSize = new int[] { Integer.valueOf(str[1]),
						Integer.valueOf(str[2]), Integer.valueOf(str[3]) };

				name = appendPageName(str[0], onPageSize);
				pageSize.put(name, onPageSize);
			}
		}
	}

	/**
	 * The message is a format taking the name, then width, height and row.
	 */
	private static String appendPageName(String name, int[] onPageSize) {
		String nameFormat = SpringContextAdapter.getInstance()
				.getMessageSource().getMessage("St_BillBase.PageName");
		return String.format(nameFormat, name, onPageSize[0], onPageSize[1],
				onPageSize[2]);
	}

}
