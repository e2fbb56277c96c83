/*
 * Shows what is on the card in the reader and its history. refalsh reads the card, looks it up
 * with its member and member type, and fills five read-only fields. It then loads a merged list of
 * purchases and sales-centre entries into the table on a background thread. The worker swaps the
 * shared data list on the event thread and fires a model change. The table model reads that list
 * directly.
 */
package com.bralarel.qtyy.gui.msgc.skzc;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChaXunPanel extends TransparentPanel {
	public ChaXunPanel(ShouKaZhongXinDlg parentDlg) {
		this.parentDlg = parentDlg;
		
		init();
	}

	/**
	 * If the reader does not return SUCCESS, the message is shown and nothing is changed, so the
	 * fields and table keep the previous card's values.
	 */
	public void refalsh() {
		YiKaTongReader reader = new YiKaTongReader();
		String ret = reader.read();
		if (ret != YiKaTongReader.SUCCESS) {
			parentDlg.showMessageDialog(ret);
			return;
		}
		
		String sql = "";
		sql += "SELECT card.[ID] cardID\n";
		sql += "       ,mt.[Name] mtName\n";
		sql += "       ,card.Owner \n";// 会员卡中已有卡主字段，直接读取
		sql += "       ,card.YaJin\n";
		// The balance column is the value read from the card, written into the SQL as a numeric
		// literal, not a stored database column.
		sql += String.format("       ,%s yuE\n", reader.getVal().toString());
		sql += "FROM Crm_member_card card\n";
		sql += "INNER JOIN Crm_member m ON card.Member = m.PID\n";
		sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
		// escapeSql doubles single quotes, so an id like A'1 is sent as 'A''1' and stays one
		// string literal.
		sql += String.format("WHERE card.[ID] = '%s'\n", escapeSql(reader.getId()));
		
		// A null result means no card row matched. Otherwise indexes 0 to 4 follow the five
		// selected columns in order.
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		if (v == null) { // 卡不在库中时，千八万卡直接显示读到的值
			// When getIsQianBaWan is set, a card that is not in the database still shows the id,
			// owner and value from the reader. Type and deposit stay blank.
			if (YiKaTongReader.getIsQianBaWan()) {
				tfCardID.setText(reader.getId());
				tfCardType.setText("");
				tfCardOwner.setText(reader.getOwner());
				tfCardYaJin.setText("");
				tfCardYuE.setText(CommonFunc.formateWith2Point(reader.getVal()));
			}
			else {
				tfCardID.setText("非法卡片");
				tfCardType.setText("");
				tfCardOwner.setText("");
				tfCardYaJin.setText("");
				tfCardYuE.setText("");
			}
		}
		else {
			// Deposit and balance are cast to BigDecimal and shown with two decimals, rounded half
			// up, so 12.345 becomes 12.35.
			BigDecimal yaJin = (BigDecimal)v[3];
			BigDecimal yuE = (BigDecimal)v[4];
			
			tfCardID.setText((String)v[0]);
			tfCardType.setText((String)v[1]);
			tfCardOwner.setText((String)v[2]);
			tfCardYaJin.setText(yaJin.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			tfCardYuE.setText(yuE.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		}
		
		
		// The history query runs off the event thread so the dialog stays responsive. dataTmp is
		// only handed to the table in done().
		new SwingWorker<Void, Void>() {
			private List<Object[]> dataTmp;
	        @Override
	        protected Void doInBackground() throws Exception {
	        	try {
	        		// 消费记录与售卡中心记录合并，按时间倒序
	        		String sql = "";
	        		sql += "SELECT dkmc\n";
	        		sql += "       ,cz\n";
	        		sql += "       ,CONVERT(varchar(100), czsj, 20) czsj\n";
	        		sql += "       ,czqje\n";
	        		sql += "       ,czje\n";
	        		sql += "       ,zsje\n";
	        		sql += "       ,czhje\n";
	        		// Purchase rows have amount after = SumOfIntegrate and change = minus
	        		// ShiShouJinE. Amount before adds them back, so 30 paid with 70 left gives
	        		// before 100, change -30.
	        		sql += "FROM (SELECT xfd.ShopName dkmc\n";
	        		sql += "             ,'消费' cz\n";
	        		sql += "             ,xfd.XiaoFeiDanID czdh\n";
	        		sql += "             ,xfd.JieZhangShiJian czsj\n";
	        		sql += "             ,fkqk.ShiShouJinE + fkqk.SumOfIntegrate czqje\n";
	        		sql += "             ,-1 * fkqk.ShiShouJinE czje\n";
	        		sql += "             ,null zsje\n";
	        		sql += "             ,fkqk.SumOfIntegrate czhje\n";
	        		sql += "      FROM FuKuanQingKuangEx fkqk\n";
	        		sql += "      INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
	        		sql += String.format("      WHERE fkqk.HuiYuanKaID = '%s'\n", escapeSql(reader.getId()));
	        		sql += "            AND fkqk.Type = 'YKT'\n";
	        		sql += "      UNION ALL\n";
	        		sql += "      SELECT '售卡中心' dkmc\n";
	        		sql += "             ,Name cz\n";
	        		sql += "             ,ID czdh\n";
	        		sql += "             ,CreateTime czsj\n";
	        		// Sales-centre rows derive amount before as Balance + YaJin - Amount, and
	        		// change as Amount - YaJin. Both are negated for 退卡 rows. For Amount 150,
	        		// YaJin 50, Balance 100 this gives before 0 and change 100.
	        		sql += "             ,CASE WHEN Name = '退卡' THEN -1 * (Balance + YaJin - Amount)\n";
	        		sql += "                   ELSE Balance + YaJin - Amount END czqje\n";
	        		sql += "             ,CASE WHEN Name = '退卡' THEN -1 * (Amount - YaJin)\n";
	        		sql += "                   ELSE Amount - YaJin END czje\n";
	        		sql += "             ,GivingAmount zsje\n";
	        		sql += "             ,Balance czhje\n";
	        		sql += "      FROM Crm_MemberFinanceRecode\n";
	        		sql += String.format("      WHERE MemberCardID = '%s') t\n", escapeSql(reader.getId()));
	        		// Newest first. Rows with the same time put the larger amount after first.
	        		sql += "ORDER BY czsj DESC,czhje DESC\n";
	        		
	        		dataTmp = parentDlg.executeSqlRetList(sql);
	        		
				} catch (Exception e) {
					// Any failure is logged and replaced by an empty list, so done() clears the
					// table instead of leaving the last card's rows.
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}

				return null;
	        }

	        // Executed in event dispatching thread
	        @Override
	        protected void done() {
	        	// data must be replaced before the change event fires, because the model reads
	        	// rows and counts from this field.
	        	data = dataTmp;
	        	tableModel.fireTableDataChanged(); 
	        }
	    }.execute();
	}

	// 单引号转义，用于拼入SQL字符串常量
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	private void init() {		
		// The table and the card fields sit side by side, with spans of 12 and 8 that add up to
		// the 20 given to the layout.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 20, new Insets(3, 3, 3, 3));
		
		gx.addComponent(createReportPanel(), 0, 0, 12, 1);
		gx.addComponent(createInfoPanel(), 12, 0, 8, 1);
		
		gx.doLayout(this);
	}

	private JPanel createInfoPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(3, 3, 3, 3));
		
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.kaHao", tfCardID), 0, 1, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.kaLeiXing", tfCardType), 0, 2, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.chiKaRen", tfCardOwner), 0, 3, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yaJin", tfCardYaJin), 0, 4, 1, 1);
		gx.addComponent(createTFPanel("ShouKaZhongXinDlg.yuE", tfCardYuE), 0, 5, 1, 1);
		
		
		JPanel panel = new TransparentPanel();
		
		gx.doLayout(panel);
		
		return panel;
	}

	private JScrollPane createReportPanel() {
		// The order must match the seven columns of the history query, because getValueAt indexes
		// each row by column position.
		colNames.add("档口");
		colNames.add("操作");
		colNames.add("时间");
		colNames.add("操作前金额");
		colNames.add("操作金额");
		colNames.add("赠送金额");
		colNames.add("操作后金额");

		tableModel = new TableMode();
		table = new CommonTable(tableModel);

		// Widens the operation and time columns. The time column holds text like 2000-01-01
		// 00:00:00.
		table.setColWidth(1, 60);
		table.setColWidth(2, 150);
		
		return new JScrollPane(table);
	}

	private JPanel createTFPanel(String lab, JTextField tf) {

		// The label text is looked up by message key, right-aligned and fixed at 170 wide so all
		// labels line up.
		JLabel l = new JLabel(parentDlg.getMessageSource().getMessage(lab));
		l.setFont(parentDlg.getFontInTextBox());
		l.setOpaque(false);
		l.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder, 0,
				PopDlgBase.gapInBorder));
		l.setForeground(Color.WHITE);
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		PopDlgBase.fixSize(l, new Dimension(170, 0));

		tf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tf.setOpaque(false);
		tf.setFont(parentDlg.getFontInTextBox());
		// The field is read-only and is only filled by refalsh.
		tf.setEditable(false);
		tf.setForeground(Color.WHITE);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(l, "West");
		panel.add(tf, "Center");
		
		return panel;
	}
	
	private String getStr(String key) {
		return parentDlg.getStr(key);
	}
	
	// 内蔀类，确定
	class ActionQd extends AbstractAction {
		ActionQd() {
			super(getStr("AuthorizeDlg.qd"));
		}

		public void actionPerformed(ActionEvent e) {

		}
	}

	// 内蔀类，取消
	class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("AuthorizeDlg.qx"));
		}

		public void actionPerformed(ActionEvent e) {
			// Asks the parent dialog to show no sub-panel.
			parentDlg.showSubPanel(null);
		}
	}

	/**
	 * Reports every column as String and returns row elements unchanged. The row count follows
	 * data, so replacing data needs fireTableDataChanged.
	 */
	private class TableMode extends AbstractTableModel {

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
			Object[] d = data.get(rowIndex);
			return d[columnIndex];
		}
	}

	private List<String> colNames = new Vector<String>();
	/**
	 * Starts empty so the table can render before the first refresh.
	 */
	private List<Object[]> data = new Vector<Object[]>();

	private CommonTable table;
	private TableMode tableModel;
	
	private ShouKaZhongXinDlg parentDlg;

	// 卡号，卡类型，持卡人，押金，余额
	private JTextField tfCardID = new JTextField();
	private JTextField tfCardType = new JTextField();
	private JTextField tfCardOwner = new JTextField();
	private JTextField tfCardYaJin = new JTextField();
	private JTextField tfCardYuE = new JTextField();

	protected Logger logger = LoggerFactory.getLogger(getClass());
}
