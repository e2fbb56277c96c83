package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianManager;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.base.JRBaseFont;

public abstract class St_BillBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver {
	private DocListenerForPrice docListenerForPrice;
	private DocListenerForMoney docListenerForMoney;
	private JTabbedPane tabPanel;

	protected JButton btnAdd;

	protected ParaForInputBase pBuMen;
	protected ParaForInputBase pKuaiPiaoShiJian;
	protected ParaForInputBase pCangKu;
	protected ParaForInputBase pDiaoChuCangKu;

	private class KeyAdpForItemID extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			// The bill header is checked on every typed key, not just Enter, so item entry is
			// blocked until the required header fields are filled.
			if (!checkBillData())
				return;

			if (e.getKeyChar() == '\n') {
				// On Enter the first matching name is taken, but only if the list has any entries.
				cbItemName.hidePopup();
				if (cbItemName.getItemCount() != 0) {
					cbItemName.setSelectedIndex(0);
				}
				cbItemName.requestFocusInWindow();
			}
		}
	}

	private class KeyAdpForItemName extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() == '\n') {
				// The spec box is shown only when specs are enabled. When it is hidden, focus goes
				// straight to the unit.
				if (null != cbItemGuiGe && cbItemGuiGe.isShowing()) {
                    cbItemGuiGe.requestFocusInWindow();
                } else {
                    cbUnit.requestFocusInWindow();
                }
			}
		}
	}

	private class KeyAdpForItemGuiGe extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() == '\n') {
				cbUnit.requestFocusInWindow();
			}
		}
	}

	private class ItemListenerForItemGuiGe implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// A selection change fires both a deselect and a select event. Ignoring the deselect
			// makes upgUnit run once per change.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;

			upgUnit();
		}
	}

	private class KeyAdpForUnit extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() == '\n') {
				tfAmount.requestFocusInWindow();
			}
		}
	}

	private class KeyAdpForAmount extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() != '\n')
				return;

			// Enter moves to the price field if it is enabled, with its text selected so typing
			// replaces it. Otherwise it moves to the amount field after clearing it. If neither is
			// enabled, the line is added at once.
			if (tfPrice.isEnabled()) {
				tfPrice.selectAll();
				tfPrice.requestFocusInWindow();
			} else {
				if (tfMeney.isEnabled()) {
					tfMeney.setText("");
					tfMeney.requestFocusInWindow();
				} else {
					addGoodsFromInput();
				}
			}
		}
	}

	private class KeyAdpForPrice extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() != '\n')
				return;

			addGoodsFromInput();
		}
	}

	private class KeyAdpForMoney extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() != '\n')
				return;

			addGoodsFromInput();
		}
	}

	protected List<ParaForInputBase> notNullParas = new Vector<ParaForInputBase>();
	protected CommonTable table;
	protected TableModelForDoods tableModel;
	protected List<Attr> colInfos = new Vector<Attr>();
	protected Map<Integer, Attr> colIdxToAttr = new HashMap<Integer, Attr>();
	protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();

	private JTextField tfItemID;
	private JComboBox cbItemName;
	private JComboBox cbItemGuiGe;
	private JComboBox cbUnit;
	private JTextField tfAmount;
	private JTextField tfPrice;
	private JTextField tfMeney;
	private BigDecimal sumMeney;
	private Integer curBillPID;
	private DanChaXunPanel chaXunPanel;

	private int scale = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ST_Point_Num, 4);

	private JLabel lwpgg;

	private int BTHigh = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ckdbtztdxsz, 0);
	private int XXHigh = QJCSInMemManager.getInstance().getIntValue(
			QJCSManager.g_ckdxxztdxsz, 0);

	/**
	 * The column list comes from getColForShowWidthExtraCol, which puts "No." at index 0 and
	 * "GuiGe" at index 3. Those two positions are replaced with built-in display columns because
	 * they are not looked up as real attributes here.
	 */
	protected void initTableColInfos() {
		Obj obj = getIwd().getObjByName("ShangPingBianDongDan");
		List<String> colForShows = getColForShowWidthExtraCol();

		for (int i = 0; i < colForShows.size(); i++) {
			String name = colForShows.get(i);
			Attr attr = obj.getAttrByName(name);
			if (i == 0) {
				attr = new Attr();
				attr.setCanBeMod(false);
				attr.setName("No.");
				attr.setDspName(getMessage("St_BillBase.XuHao"));
				attr.setDataType(Attr.DataType.STRING);
			}
			// The spec column is synthesized only when the table is set to show specs. Index 3
			// works only because the spec column was inserted there.
			if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CKDBGNRXSGG, false)) {
				if (i == 3) {
					attr = new Attr();
					attr.setCanBeMod(false);
					attr.setName("GuiGe");
					attr.setDspName(getMessage("St_BillBase.GuiGe"));
					attr.setDataType(Attr.DataType.STRING);
				}
			}
			colIdxToAttr.put(i, attr);
			colInfos.add(attr);
		}
	}

	/**
	 * Column 0 is the row number column. The editor scale is the decimal-place setting read into
	 * scale, which defaults to 4.
	 */
	private void setTableAttr() {
		// 设置第一列为线号列
		table.setColWidth(0, 40);
		table.setNumberEditor(19, scale);

		// Double-clicking a row acts like pressing the add button.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					btnAdd.doClick();
				}
			}
		});

		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setTableForwarOrder();
	}

	/**
	 * The order matters. "Comment" is appended first so it stays last, then "No." goes to index 0,
	 * which leaves "GuiGe" at index 3. This adds to the list getColForShow returns, and the method
	 * is called again on every total refresh, so that list must be modifiable and not reused
	 * between calls.
	 */
	private List<String> getColForShowWidthExtraCol() {
		List<String> colForShows = getColForShow();

		if (QJCSInMemManager
				.getInstance()
				.getBoolValue(QJCSManager.g_CangKuDanXianShiWuPingBeiZhuLie, false)) {
			// 如果进出单显示了物品的备注列，则加入Comment列
			colForShows.add("Comment");
		}

		colForShows.add(0, "No.");

		// 在第3列位置添加一列规格
		colForShows.add(3, "GuiGe");

		return colForShows;
	}

	protected void createTable() {
		table = new TableForDoods(tableModel);
	}

	private JPanel createSumPanel() {
		Dimension size = new Dimension(60, 20);

		// 物品编号
		JLabel lwpbh = new JLabel(getMessage("St_BillBase.wpbh"));

		tfItemID = new JTextField();
		tfItemID.setDocument(new DocForItemID());
		tfItemID.addKeyListener(new KeyAdpForItemID());
		fixSize(tfItemID, size);

		// 物品名称
		JLabel lwpmc = new JLabel(getMessage("St_BillBase.wpmc"));

		cbItemName = new JComboBox();
		cbItemName.addKeyListener(new KeyAdpForItemName());
		cbItemName.addItemListener(new ItemListenerForItemName());

		fixSize(cbItemName, new Dimension(100, 20));

		cbItemGuiGe = new JComboBox();
		lwpgg = new JLabel(getMessage("St_BillBase.wpgg"));
		cbItemGuiGe.addKeyListener(new KeyAdpForItemGuiGe());
		cbItemGuiGe.addItemListener(new ItemListenerForItemGuiGe());
		
		fixSize(cbItemGuiGe, size);

		// 物品单位
		JLabel lwpdw = new JLabel(getMessage("St_BillBase.dw"));

		cbUnit = new JComboBox();
		cbUnit.addKeyListener(new KeyAdpForUnit());
		cbUnit.addItemListener(new ItemListenerForUnit());

		fixSize(cbUnit, size);

		// 物品数量
		JLabel lwpsl = new JLabel(getMessage("St_BillBase.sl"));

		tfAmount = new JTextField();
		tfAmount.addKeyListener(new KeyAdpForAmount());

		inputOnlyNum(tfAmount);
		tfAmount.getDocument().addDocumentListener(new DocListenerForAmount());

		fixSize(tfAmount, size);

		// 物品单价
		JLabel lwpdj = new JLabel(getMessage("St_BillBase.dj"));

		tfPrice = new JTextField();
		tfPrice.addKeyListener(new KeyAdpForPrice());

		inputOnlyNum(tfPrice);

		docListenerForPrice = new DocListenerForPrice();
		tfPrice.getDocument().addDocumentListener(docListenerForPrice);

		fixSize(tfPrice, size);

		// 小计
		JLabel lwpje = new JLabel(getMessage("St_BillBase.je"));

		tfMeney = new JTextField();
		tfMeney.addKeyListener(new KeyAdpForMoney());

		inputOnlyNum(tfMeney);

		docListenerForMoney = new DocListenerForMoney();
		tfMeney.getDocument().addDocumentListener(docListenerForMoney);

		fixSize(tfMeney, size);

		PanelBuilder pb = new PanelBuilder();

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 3, 3, 1), 0, 0));
		pb.add(lwpbh);
		pb.add(tfItemID);
		pb.add(lwpmc);
		pb.add(cbItemName);
		if (QJCSInMemManager.getInstance().getBoolValue(
				QJCSManager.g_CKDBGNRXSGG, false)) {
			pb.add(lwpgg);
			pb.add(cbItemGuiGe);
		}
		pb.add(lwpdw);
		pb.add(cbUnit);
		pb.add(lwpsl);
		pb.add(tfAmount);
		pb.add(lwpdj);
		pb.add(tfPrice);
		pb.add(lwpje);
		pb.add(tfMeney);
		pb.addHorizontalGlue();

		// 建立panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	/**
	 * setDocument swaps in a new document, so document listeners must be added after this call.
	 * Listeners on the old document would no longer fire.
	 */
	private void inputOnlyNum(JTextField field) {
		field.setDocument(new PlainDocument() {

			@Override
			public void insertString(int offset, String text,
					AttributeSet attrs) throws BadLocationException {
				String str = getText(0, this.getLength());
				String strNew = str.substring(0, offset) + text
						+ str.substring(offset, getLength());

				// This accepts digits with at most one dot, and empty text also matches. For
				// example, "12." and ".5" pass, while "1.2.3" and "-5" are refused. Only
				// insertions are checked, so deleting text is never blocked.
				String regex = "^\\d*\\.?\\d*$";
				Pattern pt = Pattern.compile(regex);
				Matcher m = pt.matcher(strNew);

				// 如果插入后的情况也在正则规则里,当前的输入操作才是正确的
				if (m.find()) {
					super.insertString(offset, text, attrs);
				}
			}
		});
	}

	/**
	 * The sum skips items whose JinE is null. done() runs on the event thread and refreshes the
	 * row at index items.size(), the row after the last item. That cell goes in the JinE column,
	 * or in the last column if JinE is not shown.
	 */
	private void reflashSumJinEPanel() {
		new SwingWorker<Void, Void>() {

			BigDecimal sum = BigDecimal.ZERO;

			@Override
			protected Void doInBackground() throws Exception {
				for (ShangPingBianDongDan item : items) {
					if (item.getJinE() != null) {
						sum = sum.add(item.getJinE());
					}

				}

				return null;
			}

			@Override
			protected void done() {
				sumMeney = sum;

				List<String> colForShows = getColForShowWidthExtraCol();
				int colJinEIndex = colForShows.indexOf("JinE");
				if (colJinEIndex > -1 && colJinEIndex < colInfos.size()) {
					tableModel.fireTableCellUpdated(items.size(), colJinEIndex);
				} else {
					tableModel.fireTableCellUpdated(items.size(),
							colInfos.size() - 1);
				}

			}

		}.execute();
	}

	public abstract List<String> getParasInReportTitle();

	public void setTabPanel(JTabbedPane tabPanel) {
		this.tabPanel = tabPanel;
	}

	public JTabbedPane getTabPanel() {
		return tabPanel;
	}

	protected abstract List<String> getColForShow();

	protected abstract void setColCanMod();

	private JPanel createChaXunPanel() {
		chaXunPanel = new DanChaXunPanel();
		chaXunPanel.setBillBase(this);
		chaXunPanel.init();

		return chaXunPanel;
	}

	protected abstract PiaoJuLeiXing getBillType();

	protected PiaoJuLeiXing getPeiSongBillType() {
		return null;
	}

	protected String getPeiSongBillName() {
		return null;
	}

	protected abstract Boolean needRadioBtn();

	protected String getBillTypeName() {
		return PiaoJuLeiXing.convertToString(getBillType(), getIwd());
	}

	/**
	 * This finds the previous bill: the nearest lower CangKuYeWuDanID of the same type.
	 * Auto-created bills are skipped, and bills with no shop or the current shop are included. For
	 * a new bill with no PID yet, it falls back to the latest bill.
	 */
	protected Integer getQuanDanPID() {
		// 新建的进出单，直接返回最后一张非自动开票的单据
		if (curBillPID == null) {
			return getLastDanPID();
		}

		String shopId = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		String whereSql = String.format(
				"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", shopId);

		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE CangKuYeWuDanLeiXing = '%s'\n",
				getBillType().toString());
		sql += String
				.format("      AND CangKuYeWuDanID < (SELECT CangKuYeWuDanID FROM CangKuYeWuDan WHERE PID = %d) AND AutoCreate <> 1\n",
						curBillPID);
		sql += whereSql;
		sql += "ORDER BY CangKuYeWuDanID DESC\n";

		return (Integer) executeSqlRetObj(sql);
	}

	protected Integer getHuoDanPID() {
		String shopId = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		String whereSql = String.format(
				"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", shopId);

		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE CangKuYeWuDanLeiXing = '%s'\n",
				getBillType().toString());
		// This finds the next bill: the nearest higher CangKuYeWuDanID, with the same filters as
		// getQuanDanPID.
		sql += String
				.format("      AND CangKuYeWuDanID > (SELECT CangKuYeWuDanID FROM CangKuYeWuDan WHERE PID = %d) AND AutoCreate <> 1\n",
						curBillPID);
		sql += whereSql;
		sql += "ORDER BY CangKuYeWuDanID ASC\n";

		return (Integer) executeSqlRetObj(sql);
	}

	protected Integer getLastDanPID() {

		String shopId = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		String whereSql = String.format(
				"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", shopId);

		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format(
				"WHERE CangKuYeWuDanLeiXing = '%s' AND AutoCreate <> 1\n",
				getBillType().toString());
		sql += whereSql;
		// The latest bill is ordered by PID here, not by CangKuYeWuDanID.
		sql += "ORDER BY PID DESC\n";

		return (Integer) executeSqlRetObj(sql);
	}

	/**
	 * When onlySave is true, the billing-date period check is skipped. Only the header and item
	 * checks run.
	 */
	protected Boolean checkData(Boolean onlySave) {
		
		if(!onlySave) {
			
			QiJianManager jianManager = new QiJianManager();
			jianManager.setMessageSource(getMessageSource());
			jianManager.setSessionFactory(getSessionFactory());
			
			// Any result other than SUCCESS is shown after the date label, and the check fails.
			String tips = jianManager.checkTimeVai((Date)pKuaiPiaoShiJian.getValue());
			if(tips != QiJianManager.SUCCESS){
				
				tips = getMessage("DanJiLiCheng.djrq")+tips;
				JOptionPane.showMessageDialog(owner, tips);
				return false;
			}
		}

		if (!checkBillData())
			return false;

		if (!checkItemData())
			return false;

		return true;
	}

	protected JRFont getTitleFont() {
		JRFont titleFont = new JRBaseFont();
		titleFont.setFontName(getMessage("font_song_ti"));
		titleFont.setBold(true);
		// BTHigh is an offset added to the 14-point base. With the default of 0 the title is 14
		// pt, and a setting of 2 makes it 16 pt.
		titleFont.setFontSize(14 + BTHigh);
		return titleFont;
	}

	protected JRFont getParaFont() {
		JRFont titleFont = new JRBaseFont();
		titleFont.setFontName(getMessage("font_song_ti"));
		titleFont.setBold(true);
		// XXHigh is an offset added to the 9-point base, and it also defaults to 0.
		titleFont.setFontSize(9 + XXHigh);
		return titleFont;
	}

	protected Boolean checkBillData() {
		// This stops at the first required field that is empty, shows its label with the spaces
		// removed, and moves focus there.
		for (ParaForInputBase para : notNullParas) {
			if (null == para.getValue()) {
				String tip = getMessage("PleaseFill");
				tip += para.getLabel().getText().replaceAll(" ", "").trim();
				JOptionPane.showMessageDialog(owner, tip,
						getMessage("Error"), JOptionPane.ERROR_MESSAGE);

				para.requestFocus();
				return false;
			}
		}

		return true;
	}

	protected abstract Boolean checkItemData();

	/**
	 * This returns every stock count that is not finished. Each row is {warehouse name, department
	 * name}, and either one may be null when the join finds nothing.
	 */
	public static List<Object[]> getPanDianing() {
		String sql = "";
		sql += "SELECT ck.WarehouseName \n";
		sql += "       , bm.DepartmentName \n";
		sql += "FROM PanDianDan bill\n";
		sql += "LEFT JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		sql += "LEFT JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql += "WHERE bill.Finished = 0\n";

		List<Object[]> bmOrCkName = SpringContextAdapter.getInstance()
				.executeSqlRetList(sql);

		return bmOrCkName;
	}

	public static String getCurPanDianCkOrBmName(Warehouse cangKu,
			Department bm, Warehouse diaoChuCangKu) {
		List<Object[]> bmOrCkName = getPanDianing();
		if (bmOrCkName == null || bmOrCkName.isEmpty())
			return null;

		String cangKuName = cangKu != null ? cangKu.getWarehouseName() : "";
		String diaoChuCangKuName = diaoChuCangKu != null ? diaoChuCangKu
				.getWarehouseName() : "";
		String buMenName = bm != null ? bm.getDepartmentName() : "";

		// A row with no warehouse is a department count and is matched by department name.
		// Otherwise it is matched against either the bill's warehouse or its transfer-out
		// warehouse. A null argument compares as "". The first matching row wins, and null means
		// nothing is being counted.
		for (Object[] bmOrCkNameArray : bmOrCkName) {
			String panDianing = "";
			if (bmOrCkNameArray[0] == null || "".equals(bmOrCkNameArray[0])) {
				panDianing = (String) bmOrCkNameArray[1];
				if (buMenName.equals(bmOrCkNameArray[1])) {
					return panDianing;
				}
			} else {
				panDianing = (String) bmOrCkNameArray[0];
				if (diaoChuCangKuName.equals(bmOrCkNameArray[0])
						|| cangKuName.equals(bmOrCkNameArray[0])) {
					return panDianing;
				}
			}
		}

		return null;
	}

	/**
	 * When this returns true, the user has already been told which warehouse or department is
	 * being counted.
	 */
	public Boolean zhenZaiPanDian(final Warehouse cangKu, final Department bm,
			final Warehouse diaoChuCangKu) {
		// 检查当前是否正在盘点某仓库或部门
		String ckOrBmName = getCurPanDianCkOrBmName(cangKu, bm, diaoChuCangKu);
		if (ckOrBmName == null)
			return false;

		String tips = getMessageSource().getMessage("CangKuYeWuDan.ZZPD",
				new String[] { ckOrBmName });
		JOptionPane.showMessageDialog(owner, tips);
		return true;
	}
	
	protected Boolean zhenZaiPanDian() {
		Warehouse cangKu = (Warehouse) pCangKu.getValue();
		Department bm = (Department) pBuMen.getValue();
		Warehouse diaoChuCangKu = (Warehouse) pDiaoChuCangKu.getValue();
		return zhenZaiPanDian(cangKu, bm, diaoChuCangKu);
	}


}
