/*
 * List dialog for prepaid deposit records (YuFuDingJin) with filtering, batch creation and a
 * running total. init builds the layout: the button bar and two filter combos go at the top, the
 * table in the centre, and a batch-add panel at the bottom. reflash reloads the table and then
 * refills the combos in the background. Changing a filter combo pushes a filter string built from
 * the chosen book type and usage state. The batch action checks that no number in a range already
 * exists, inserts the range in chunks, and reloads. reflashTablePanel recomputes the amount total
 * shown at the bottom.
 */
package com.bralarel.client.dingJinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.DingJinQingKuang;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class DspYuFuDingJinDlg extends DspBeanBaseDlg {
	/**
	 * cbYDLX and cbSYQK are the top filter combos; cbYDLXKAdd picks the book type written by the
	 * batch add.
	 */
	private JComboBox cbYDLX, cbSYQK, cbYDLXKAdd;
	private JLabel lblDJJESum;
	/**
	 * Integer start and end numbers for the batch add, created in crtRulePanel.
	 */
	private ParaForInputBase pStartNo, pStopNo;
	
	public DspYuFuDingJinDlg() {
		super();
		setAddClass(AddYuFuDingJinDlg.class);
		setModClass(ModYuFuDingJinDlg.class);
	}
	
	@Override
	public void init() {
		ItemListener itemLis = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Selection changes fire a DESELECTED event and then a SELECTED event; acting only
				// on SELECTED builds the filter once per change.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				// Four cases: both chosen gives both conditions joined by AND, one chosen gives
				// just that condition, and neither chosen leaves the empty string.
				String str = "";
				if(!FunctionItemBase.isNull((String)cbYDLX.getSelectedItem())
						&& !FunctionItemBase.isNull((String)cbSYQK.getSelectedItem())){
					// The usage label is mapped back to its DingJinQingKuang constant, and the
					// constant's string form is what goes into the condition.
					str = String.format("BookType = '%s' AND ShiYongQingKuang = '%s'",
							cbYDLX.getSelectedItem(), 
							DingJinQingKuang.convertFromString((String)cbSYQK.getSelectedItem(),getIwd()));
				}else if(!FunctionItemBase.isNull((String)cbYDLX.getSelectedItem())
						&& FunctionItemBase.isNull((String)cbSYQK.getSelectedItem())){
					str = String.format("BookType = '%s'",cbYDLX.getSelectedItem());
				}else if(FunctionItemBase.isNull((String)cbYDLX.getSelectedItem())
						&& !FunctionItemBase.isNull((String)cbSYQK.getSelectedItem())){
					DingJinQingKuang djqk = DingJinQingKuang.convertFromString((String)cbSYQK.getSelectedItem(),getIwd());
					str = String.format("ShiYongQingKuang = '%s'",djqk);
				}
				pushGuoLvXians(str);
			}
		};
		
		JPanel btnPane = createBtnPanel();
		btnPane.setBorder(null);
		
		JLabel lblYDLX = new JLabel(getMessage("DspYuFuDingJinDlg.ydlx"));
		JLabel lblSYQK = new JLabel(getMessage("DspYuFuDingJinDlg.syqk"));
		cbYDLX = new JComboBox();
		cbYDLX.addItemListener(itemLis);
		cbSYQK = new JComboBox();
		cbSYQK.addItemListener(itemLis);
		fixSize(cbYDLX, ParaForInputBase.fixSizeForComponent);
		fixSize(cbSYQK, ParaForInputBase.fixSizeForComponent);
		
		JPanel searchPane = new JPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(
			new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							 new Insets(5, 0, 5, 3), 0, 0));
		pb.add(lblYDLX);
		pb.add(cbYDLX);
		pb.add(lblSYQK);
		pb.add(cbSYQK);
		pb.addHorizontalGlue();
		pb.doLayout(searchPane);
		
		JPanel southPane = new JPanel(new BorderLayout(5, 0));
		southPane.setBorder(BorderFactory.createEtchedBorder());
		southPane.add(btnPane, BorderLayout.CENTER);
		southPane.add(searchPane, BorderLayout.LINE_END);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(southPane, BorderLayout.NORTH);
		contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
		// crtRulePanel creates cbYDLXKAdd, lblDJJESum and the range fields, so init must run
		// before reflash or a batch commit uses them.
		contentPanel.add(crtRulePanel(), BorderLayout.SOUTH);
		
	}
	
	@Override
	public void reflash() {
		// The table is reloaded first; the combo refill then finishes later on the event thread.
		super.reflash();
		refreshCB();
	}
	
	private void refreshCB(){
		// Loads the book types and labels off the event thread, then fills the combos in done() on
		// the event thread. Each combo starts with an empty item meaning no filter or no book
		// type. If the load fails, the error is shown and the combos keep their items.
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				bookTypes = findCrm_BookType();
				for(DingJinQingKuang djqk : DingJinQingKuang.values()){
					shiYongQingKuang.add(DingJinQingKuang.convertToString(djqk, getIwd()));
				}
				return null;
			}

			@Override
			protected void done() {
				if (showWorkerFailure(this)) {
					return;
				}
				// Clearing and refilling the filter combos fires selection events, so the listener
				// above pushes a filter again.
				cbYDLX.removeAllItems();
				cbYDLXKAdd.removeAllItems();
				cbYDLX.addItem("");
				cbYDLXKAdd.addItem("");
				for(String item : bookTypes){
					cbYDLX.addItem(item);
					cbYDLXKAdd.addItem(item);
				}
				cbSYQK.removeAllItems();
				cbSYQK.addItem("");
				for(String item : shiYongQingKuang){
					cbSYQK.addItem(item);
				}
			}
			
			private List<String> bookTypes = null;
			private List<String> shiYongQingKuang = new ArrayList<String>();
		};
		sw.execute();
	}
	
	private List<String> findCrm_BookType(){
		// Ordered by ID, so the combos list book types in creation order.
		String sql = "SELECT Name FROM Crm_BookType ORDER BY ID";
		return (List<String>)spring.executeSqlRetList(sql);
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(Object value){
		return value == null ? null : value.toString().replace("'", "''");
	}
	
	/**
	 * Batch-adds every number from the start field to the end field, inclusive, with the chosen
	 * book type.
	 */
	private class ActionForCommit extends AbstractAction{
		public ActionForCommit(){
			super(getMessage("DspYuFuDingJinDlg.BatchAdd"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			String sql = "";
			Integer startI = (Integer)pStartNo.getValue();
			Integer stopI = (Integer)pStopNo.getValue();
			// A missing bound or a start greater than the end returns silently, with no message.
			if(startI == null || stopI == null || startI > stopI)return;
			// refuse the batch if any number in the range already exists, checked in chunks
			String subSql = "";
			// A count query runs each time i is a multiple of 2000, and once more after the loop
			// for what is left; any non-zero count shows the message and stops before anything is
			// inserted.
			for(Integer i = startI; i <= stopI; ++i){
				if(!"".equals(subSql))subSql += " ,";
				subSql += String.format("'%s'",i);
				if (i % 2000 == 0 && !subSql.equals("")) {
					sql = "SELECT COUNT(1) sl FROM YuFuDingJin \n";
					sql += String.format("    WHERE YuFuDingJinID IN (%s) \n",subSql);
					Integer sl = (Integer)executeSqlRetObj(sql);
					if (sl > 0) {
						String resultTips = getMessage("BatchXianJinJuanAddDlg.NoIsExt");
						JOptionPane.showMessageDialog(owner, resultTips);
						return;
					}
				}
			}
			if (!subSql.equals("")) {
				sql = "SELECT COUNT(1) sl FROM YuFuDingJin \n";
				sql += String.format("    WHERE YuFuDingJinID IN (%s) \n",subSql);
				Integer sl = (Integer)executeSqlRetObj(sql);
				subSql = "";
				if (sl > 0) {
					String resultTips = getMessage("BatchXianJinJuanAddDlg.NoIsExt");
					JOptionPane.showMessageDialog(owner, resultTips);
					return;
				}
			}
			
			int rowI = table.getSelectedRow();
			// insert the range in chunks of rows joined by UNION ALL
			subSql = "";
			// Rows are sent whenever i is a multiple of 500, and then once more for the remainder.
			// For example, 499 to 1001 gives three inserts: 499–500, 501–1000 and 1001.
			for(Integer i = startI; i <= stopI; ++i){
				if(!"".equals(subSql))subSql += " UNION ALL \n";
				subSql += String.format("SELECT '%s', '%s'\n",
						i,
						escapeSql(cbYDLXKAdd.getSelectedItem()));
				if (i % 500 == 0 && !subSql.equals("")) {
					sql = "INSERT INTO YuFuDingJin\n";
					sql += String.format("(YuFuDingJinID, BookType)  \n %s", subSql);
					executeUpdateSql(sql);
					subSql = "";
				}
			}
			if (!subSql.equals("")) {
				sql = "INSERT INTO YuFuDingJin\n";
				sql += String.format("(YuFuDingJinID, BookType)  \n %s", subSql);
				executeUpdateSql(sql);
				subSql = "";
			}
			// Reloads the table and combos so the new numbers and the total appear.
			reflash();
		}
		
	}
	
	@Override
	public void reflashTablePanel() {
		super.reflashTablePanel();
		BigDecimal djje = BigDecimal.ZERO;
		// Sums column 4 of every loaded row and skips nulls, so an empty table shows zero.
		for(Object[] row : tableModel.getData()){
			if(row[4] == null)continue;
			djje = djje.add((BigDecimal)row[4]);
		}
		// Rounded half-even to two places, then shown in the default locale's currency format; for
		// example, 10.005 becomes 10.00.
		lblDJJESum.setText(getMessage("DspYuFuDingJinDlg.djjehj",
				new String[]{NumberFormat.getCurrencyInstance().format(
						djje.setScale(2, BigDecimal.ROUND_HALF_EVEN))}));
	}
	
	/**
	 * Builds the bottom panel: the number range, the book-type combo, the commit button bound to
	 * F1, and, after the glue, the right-aligned total label.
	 */
	private JPanel crtRulePanel(){
		JLabel lblYDLX = new JLabel(getMessage("DspYuFuDingJinDlg.ydlx"));
		lblYDLX.setHorizontalAlignment(JLabel.RIGHT);
		cbYDLXKAdd = new JComboBox();
		fixSize(lblYDLX, ParaForInputBase.fixSizeForLable);
		fixSize(cbYDLXKAdd, ParaForInputBase.fixSizeForComponent);
		lblDJJESum = new JLabel();
		lblDJJESum.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 20));
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		
		pStartNo = createPara("DspYuFuDingJinDlg.kshm", Attr.DataType.INT, "BeginNo", 50);
		pStopNo = createPara("DspYuFuDingJinDlg.jshm", Attr.DataType.INT, "EndNo", 50);
		JButton btnForCommit = new JButton(new ActionForCommit());
		btnForCommit.setText(String.format("%s(F1)", btnForCommit.getText()));
		addHotKeyForBtn(btnForCommit, KeyEvent.VK_F1);
		pb.add(pStartNo.getContentPanel());
		pb.add(pStopNo.getContentPanel());
		pb.add(lblYDLX);
		pb.add(cbYDLXKAdd);
		pb.add(btnForCommit);
		pb.addHorizontalGlue();
		pb.add(lblDJJESum);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspYuFuDingJinDlg.khgz")));
		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * Wraps an Attr in a generated input parameter and gives its label the width lenOfLabel; an
	 * empty labelStr leaves the display name unset.
	 */
	private ParaForInputBase createPara(String labelStr,Attr.DataType dt,String nameInQuanJuCanShu,int lenOfLabel) {
		Attr attr = null;
		attr = new Attr();
		if (!labelStr.equals(""))
			attr.setDspName(getMessage(labelStr));
		attr.setDataType(dt);
		attr.setName(nameInQuanJuCanShu);
		ParaForInputBase para = createParaForInput(attr);
		Component c = para.getComponent();
		fixSize(para.getLabel(), new Dimension(lenOfLabel, ParaForInputBase.fixSizeForLable.height));
		if (c instanceof JTextField) {
			JTextField tf = (JTextField) c;
			if ("QiYeXinXi.xfsl".equals(labelStr)) {
				// Builds the text as it would be after the insertion and accepts it only if it is
				// digits with at most one dot; "12." passes, "1.2.3" is dropped.
				tf.setDocument(new PlainDocument() {
					@Override
					public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
						String str = this.getText(0, getLength());
						String strNew = str.substring(0, offset) + text + str.substring(offset, getLength());
						Pattern pt = Pattern.compile("^\\d*\\.?\\d*$");
						Matcher m = pt.matcher(strNew);
						if (m.find())
							super.insertString(offset, text, a);
					}
				});
			}
		} else if (c instanceof JCheckBox) {
			// For a checkbox, the box sits at the left with its left-aligned label beside it.
			JCheckBox cbx = (JCheckBox) c;
			fixSize(cbx,new Dimension(25, ParaForInputBase.fixSizeForComponent.height));
			para.getLabel().setHorizontalAlignment(JLabel.LEFT);
			para.getContentPanel().removeAll();
			para.getContentPanel().add(c, BorderLayout.WEST);
			para.getContentPanel().add(para.getLabel(),BorderLayout.CENTER);
		}
		return para;
	}
}
