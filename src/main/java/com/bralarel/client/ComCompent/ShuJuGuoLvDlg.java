/*
 * Shows a modal Swing dialog where the user builds filter rows in a four-column table, each row
 * holding a field, a condition, a value and a connector. The dialog turns those rows into an HQL
 * condition string and passes it to an OwnerDlg callback. Rows live in guoLvXians. DataModel reads
 * and writes them, and after each edit reflashColEditor rebuilds the per-row cell editors so the
 * condition and value editors match the row's field. On query, checkData validates every row and
 * GuoLvXian.getHql renders each one. The fragments are joined with each later row's connector, and
 * a date-range clause on timeValue is added when the time panel exists and is ticked.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class ShuJuGuoLvDlg extends PopDlgBase {
	/**
	 * Leaves timeSelect false, so no time panel is built.
	 */
	public ShuJuGuoLvDlg() {
	}

	/**
	 * Builds the dialog without the time panel.
	 */
	public ShuJuGuoLvDlg(Window owner) {
		super(owner);
		this.timeSelect = false;

	}

	/**
	 * timeValue is the property text placed left of "between" in the date clause; passing it also
	 * turns the time panel on.
	 */
	public ShuJuGuoLvDlg(Window owner,String timeValue) {
		super(owner);
		this.timeSelect = true;
		this.timeValue = timeValue;
	}
	public ShuJuGuoLvDlg(String timeValue) {
		this.timeSelect = true;
		this.timeValue = timeValue;
	}
	// 过滤条件可供选择字段
	public Vector<Attr> getGuoLvZiDuans() {
		// Returns the live vector, so callers add the selectable fields to it. Filling it before
		// init lets the first field combo list them; later edits rebuild the combo from it.
		return guoLvZiDuans;
	}

	public void setOwnerDlg(OwnerDlg ownerDlg) {
		this.ownerDlg = ownerDlg;
	}

	public OwnerDlg getOwnerDlg() {
		return ownerDlg;
	}

	public void init() {
		logger.trace("enter");

		getContentPane().setLayout(new BorderLayout());

		// firstDate, secondDate and timeComboBox are created only here. getBeginTime and
		// getEndtime therefore only work on dialogs built with a timeValue.
		if (timeSelect)
			getContentPane().add(createfilterPanel(), BorderLayout.NORTH);
		getContentPane().add(createTablePanel(), BorderLayout.CENTER);
		getContentPane().add(createBtnPanel(), BorderLayout.SOUTH);

		// The object's display name is passed as the title message's single parameter.
		Object params[] = new String[] { obj.getDspName() };
		setTitle(getMessageSource().getMessage("ShuJuGuoLvDlg.title", params));
		setPreferredSize(new Dimension(600, 300));
		setResizable(false);
		setModal(true);
		pack();
		setLocationRelativeTo(null);
	}

	private JPanel createfilterPanel() {
		logger.trace("enter");

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						5, 0, 0), 0, 0));


		jcb = new JCheckBox();
		// The checkbox starts ticked, so the date filter is active by default.
		boolean jcbBoolean = true;

		JPanel panel = new JPanel();

		timeLabel = new JLabel(getMessage("ShuJuGuoLvDlg.timeSelect"));
		String[] times = {
				getMessage("ShuJuGuoLvDlg.taday") // 今天
				, getMessage("ShuJuGuoLvDlg.thisMonth") // 本月
				, getMessage("ShuJuGuoLvDlg.lastMonth") // 上月
		};
		timeComboBox = new JComboBox(times);
		timeComboBox.setPreferredSize(new Dimension(100, 10));
		firstDate = new ParaForInputDate(null);
		secondDate = new ParaForInputDate(null);

		// The initial range is today from 00:00:00 to 23:59:59, matching combo index 0. Calendar
		// months are zero-based, hence the +1: month 0 prints as 01.
		Calendar ca = Calendar.getInstance();
		String flagTime = String.format("%04d-%02d-%02d 00:00:00", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1,
				ca.get(Calendar.DATE));
		String flagTime1 = String.format("%04d-%02d-%02d 23:59:59", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1,
				ca.get(Calendar.DATE));
		// sdf parses the same pattern just formatted, so a ParseException is only printed.
		try {
			firstDate.setValue(sdf.parse(flagTime));
			secondDate.setValue(sdf.parse(flagTime1));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		pb.add(jcb);
		pb.add(timeLabel);

		jcb.setSelected(jcbBoolean);

		pb.add(timeComboBox);
		pb.add(firstDate.createComponent());
		pb.add(secondDate.createComponent());
		pb.doLayout(panel);
		// Recomputes the range whenever the selection changes. Swing fires both a deselect and a
		// select event, so the range is simply set twice.
		timeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ps) {
				Calendar ca = Calendar.getInstance();
				switch (timeComboBox.getSelectedIndex()) {
					case 0 :     // 当天
						String flagTime = String.format("%04d-%02d-%02d 00:00:00", ca.get(Calendar.YEAR),
								ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE));
						String flagTime00 = String.format("%04d-%02d-%02d 23:59:59", ca.get(Calendar.YEAR),
								ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE));
						try {
							firstDate.setValue(sdf.parse(flagTime));
							secondDate.setValue(sdf.parse(flagTime00));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						break;
					// getActualMinimum and getActualMaximum of DATE give 1 and the current month's
					// length, for example 28 to 31.
					case 1 :    // 本月
						String flagTime1 = String.format("%04d-%02d-%02d 00:00:00", ca.get(Calendar.YEAR),
								ca.get(Calendar.MONTH) + 1, ca.getActualMinimum(Calendar.DATE));
						String flagTime2 = String.format("%04d-%02d-%02d 23:59:59", ca.get(Calendar.YEAR),
								ca.get(Calendar.MONTH) + 1, ca.getActualMaximum(Calendar.DATE));
						try {
							firstDate.setValue(sdf.parse(flagTime1));
							secondDate.setValue(sdf.parse(flagTime2));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						break;
					case 2 :       // 上月
						// Subtracting one month rolls the year back when needed: month 0 becomes
						// month 11 of the previous year, and the day bounds are then taken from
						// that month.
						ca.add(Calendar.MONTH, -1);
						String flagTime3 = String.format("%04d-%02d-%02d 00:00:00", ca.get(Calendar.YEAR),
								ca.get(Calendar.MONTH) + 1, ca.getActualMinimum(Calendar.DATE));
						String flagTime4 = String.format("%04d-%02d-%02d 23:59:59", ca.get(Calendar.YEAR),
								ca.get(Calendar.MONTH) + 1, ca.getActualMaximum(Calendar.DATE));
						try {
							firstDate.setValue(sdf.parse(flagTime3));
							secondDate.setValue(sdf.parse(flagTime4));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});

		// Enabling mirrors the checkbox; ChaXunAction also checks jcb.isSelected before adding the
		// date clause.
		jcb.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				timeComboBox.setEnabled(jcb.isSelected());
				firstDate.setEnabled(jcb.isSelected());
				secondDate.setEnabled(jcb.isSelected());
			}
		});
		return panel;
	}

	/**
	 * This initial box is replaced in createfilterPanel. Without the time panel it stays unticked
	 * and unshown, and ChaXunAction ignores it because timeSelect is false.
	 */
	public JCheckBox jcb = new JCheckBox();
	public JButton btnChaXun;

	private JPanel createTablePanel() {
		logger.trace("enter");

		JPanel tblPanel = new JPanel();
		tblPanel.setBorder(BorderFactory.createEtchedBorder());
		tblPanel.setLayout(new BorderLayout());

		tableModel = new DataModel();
		// If the cell's editor is an EachRowEditor, only the normal selection happens. Otherwise
		// editing starts at once, and a text-field editor gets focus with its text selected so
		// typing replaces it.
		table = new CommonTable() {
			public void changeSelection(int rowIndex, int columnIndex,
					boolean toggle, boolean extend) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
				if (getCellEditor(rowIndex, columnIndex) instanceof EachRowEditor)
					return;

				editCellAt(rowIndex, columnIndex, null);
				Component editor = getEditorComponent();
				if (editor instanceof JTextField) {
					editor.requestFocus();
					((JTextField) editor).selectAll();
				}
			}
		};
		table.setModel(tableModel);

		// Each column gets one EachRowEditor that holds a separate editor per row;
		// reflashColEditor fills them.
		glzdEditor = new EachRowEditor(table);
		table.getColumnModel().getColumn(0).setCellEditor(glzdEditor);

		tjEditor = new EachRowEditor(table);
		table.getColumnModel().getColumn(1).setCellEditor(tjEditor);

		zEditor = new EachRowEditor(table);
		table.getColumnModel().getColumn(2).setCellEditor(zEditor);

		gxEditor = new EachRowEditor(table);
		table.getColumnModel().getColumn(3).setCellEditor(gxEditor);

		tblPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		reflashColEditor();

		return tblPanel;
	}

	/**
	 * Rebuilds editors for every existing row, plus the field editor for the first blank row. The
	 * field and connector combos are shared by all rows. The condition combo is built per row from
	 * the conditions allowed for that row's field.
	 */
	private void reflashColEditor() {
		logger.trace("enter");

		// 过滤字段下拉框
		JComboBox glzdComboBox = new JComboBox();
		for (Attr attr : guoLvZiDuans)
			glzdComboBox.addItem(attr.getDspName());

		// 关系连接符号下拉框
		JComboBox gxComboBox = new JComboBox();
		for (GuoLvTiaoJianGL.GuoLvGuanXi gx : GuoLvTiaoJianGL.getGuoLvGuanXis())
			gxComboBox.addItem(gx.getDspName());

		for (int row = 0; row < guoLvXians.size(); row++) {
			glzdEditor.setEditorAt(row, new DefaultCellEditor(glzdComboBox));

			// 筛选条件下拉框(根据不同类型显示不同条件)
			JComboBox tjComboBox = new JComboBox();
			for (GuoLvTiaoJianGL.GuoLvTiaoJian tj : GuoLvTiaoJianGL
					.getGLTJ(guoLvXians.get(row).ziDuan))
				tjComboBox.addItem(tj.getDspName());
			tjEditor.setEditorAt(row, new DefaultCellEditor(tjComboBox));

			// Only text-field or combo components from the field's input become value editors. For
			// any other component, this pass sets no value editor for the row.
			ParaForInputBase paraInput = createParaForInput(guoLvXians.get(row).ziDuan);
			JComponent component = paraInput.getComponent();
			if (component instanceof JTextField) {
				zEditor.setEditorAt(row,
						new DefaultCellEditor((JTextField) component));
			} else if (component instanceof JComboBox) {
				zEditor.setEditorAt(row,
						new DefaultCellEditor((JComboBox) component));
			}
			gxEditor.setEditorAt(row, new DefaultCellEditor(gxComboBox));
		}

		// Index size() is the first blank row. isCellEditable opens it only in column 0, and
		// choosing a field there appends a new row in setValueAt.
		glzdEditor.setEditorAt(guoLvXians.size(),
				new DefaultCellEditor(glzdComboBox));
	}

	private JPanel createBtnPanel() {
		logger.trace("enter");

		JPanel btnPanel = new JPanel();

		PanelBuilder pb = new PanelBuilder();
		pb
				.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(10, 10, 10,
								10), 0, 0));

		// Reset on the left, a glue gap, then query and cancel; cancel is also bound to Escape.
		pb.add(new JButton(new ChongZhiAction()));
		pb.addHorizontalGlue();
		btnChaXun = new JButton(new ChaXunAction());
		pb.add(btnChaXun);

		JButton qiaoXiaoBtn = new JButton(new QiaoXiaoAction());
		addHotKeyForBtn(qiaoXiaoBtn, KeyEvent.VK_ESCAPE);
		pb.add(qiaoXiaoBtn);

		pb.doLayout(btnPanel);

		return btnPanel;
	}

	/**
	 * Checks rows in order. At the first missing part it shows a message, selects the offending
	 * cell (column 0 to 3) and returns false. Choosing a field already fills the condition and
	 * connector with defaults, so an empty value is the usual stop.
	 */
	private Boolean checkData() {
		logger.trace("enter");

		for (int i = 0; i < guoLvXians.size(); i++) {
			GuoLvXian glx = guoLvXians.elementAt(i);

			if (glx.ziDuan == null) {
				JOptionPane.showMessageDialog(this, getMessage("ShuJuGuoLvDlg.msgFillZiDuan"));
				table.changeSelection(i, 0, false, false);
				return false;
			}

			if (glx.tiaoJian == null) {
				JOptionPane.showMessageDialog(this, getMessage("ShuJuGuoLvDlg.msgFillTiaoJian"));
				table.changeSelection(i, 1, false, false);
				return false;
			}

			if (glx.zhi == null) {
				JOptionPane.showMessageDialog(this, getMessage("ShuJuGuoLvDlg.msgFillZhi"));
				table.changeSelection(i, 2, false, false);
				return false;
			}

			if (glx.guanXi == null) {
				JOptionPane.showMessageDialog(this, getMessage("ShuJuGuoLvDlg.msgFillGuanXi"));
				table.changeSelection(i, 3, false, false);
				return false;
			}
		}

		return true;
	}

	public void setGuoLvXians(Vector<GuoLvXian> guoLvXians) {
		this.guoLvXians = guoLvXians;
	}

	public Vector<GuoLvXian> getGuoLvXians() {
		return guoLvXians;
	}

	class ChongZhiAction extends AbstractAction {
		ChongZhiAction() {
			super(getMessage("ShuJuGuoLvDlg.btnChongZhi"));
		}

		/**
		 * Clears the same vector that was passed to setGuoLvXians, then refreshes the table and
		 * the editors.
		 */
		public void actionPerformed(ActionEvent e) {
			getGuoLvXians().clear();
			tableModel.fireTableDataChanged();
			reflashColEditor();
		}
	}

	class ChaXunAction extends AbstractAction {
		ChaXunAction() {
			super(getMessage("ShuJuGuoLvDlg.btnChaXun"));
		}

		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			// Stops at the first incomplete row and pushes nothing.
			if (!checkData()) {
				return;
			}

			// Without an owner nothing is built, but the editors are still refreshed.
			if (ownerDlg != null) {
				// 生成hql那部分放在GuoLvXian的getHql()中
				String guoLvHql = "";
				for (int i = 0; i < getGuoLvXians().size(); i++) {
					GuoLvXian guoLvXian = getGuoLvXians().get(i);

					if (i == 0) {
						guoLvHql = guoLvXian.getHql();
					} else {
						// The first row's connector is ignored; each later row uses its own
						// connector to join onto the text before it. Two rows A and B with
						// connector symbol S give "A S B ".
						guoLvHql = String.format("%s %s %s ", guoLvHql,
								guoLvXian.guanXi.getSymbol(), guoLvXian
										.getHql());
					}
				}

				//获得时间过滤条件 如果用户选择则不为空
				if (timeSelect && jcb.isSelected()) {
					String first = sdf.format(firstDate.getValue());
					String second = sdf.format(secondDate.getValue());
					// With rows, the result is " (rows) and (timeValue between 'first'and'second'
					// ) ". With no rows, only the bracketed between clause is added to the empty
					// string.
					if (getGuoLvXians().size() > 0)
						guoLvHql = " (" + guoLvHql + ") and (" + timeValue + " between "
								+ "'" + first
								+ "'" + "and" + "'"
								+ second + "' ) ";
					else
						guoLvHql += " (" + timeValue + " between "
								+ "'" + first
								+ "'" + "and" + "'"
								+ second + "' ) ";
				}
				// An empty string is pushed when there are no rows and no date clause.
				ownerDlg.pushGuoLvXians(guoLvHql);
			}

			// The dialog stays open after a query, so the user can adjust and query again.
			reflashColEditor();
		}
	}

	/**
	 * Formats the chosen range bounds with the shared yyyy-MM-dd HH:mm:ss pattern.
	 */
	public String  getBeginTime(){
		return sdf.format(firstDate.getValue());
	}
	public String  getEndtime(){
		return sdf.format(secondDate.getValue());
	}

	public void setGuanXiLeiKeBianJi(Boolean guanXiLeiKeBianJi) {
		// False makes column 3 read-only in DataModel.isCellEditable, so rows keep the default
		// connector.
		this.guanXiLeiKeBianJi = guanXiLeiKeBianJi;
	}

	public Boolean getGuanXiLeiKeBianJi() {
		return guanXiLeiKeBianJi;
	}

	class QiaoXiaoAction extends AbstractAction {
		QiaoXiaoAction() {
			super( getMessage("ShuJuGuoLvDlg.btnQiaoXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			// Closes without pushing anything to the owner.
			setVisible(false);
			dispose();
		}
	}

	/**
	 * One filter row. iwd is used to look up metadata for related-object fields.
	 */
	public static class GuoLvXian {
		public Attr 							ziDuan;
		// ==, >, >=, <, <=, like
		public GuoLvTiaoJianGL.GuoLvTiaoJian 	tiaoJian;
		public Object 							zhi;
		// where连接符号 and or
		public GuoLvTiaoJianGL.GuoLvGuanXi 	guanXi;
		public IWD	iwd;

		public GuoLvXian(IWD iwd){
			this.iwd = iwd;
		}


		private ExpressionParser parser = new SpelExpressionParser();

		/**
		 * Doubles single quotes so the value stays inside its literal: O'Neil becomes O''Neil.
		 */
		private static String quoted(Object value) {
			return String.valueOf(value).replace("'", "''");
		}

		/**
		 * Numbers pass through unchanged. Other values are trimmed and parsed by BigDecimal, so "
		 * 12.50 " gives 12.50 and "1e3" gives 1000. Non-numeric text throws NumberFormatException
		 * out of getHql.
		 */
		private static String numeric(Object value) {
			if (value instanceof Number)
				return value.toString();
			return new BigDecimal(String.valueOf(value).trim()).toPlainString();
		}

		String getHql(){
			// An incomplete row renders as empty text; checkData keeps such rows from reaching
			// this point.
			if (ziDuan == null || tiaoJian == null || zhi == null || guanXi == null)
				return "";

			if (ziDuan.getType() == Attr.AttrType.relatedObj){
				Obj relateObj = iwd.getObjByName(ziDuan.getRelatedObjName());
				// For a related object, zhi holds the loaded bean. The template calls that
				// object's id getter on it, and %d needs that getter to return an integral value.
				Expression exp = parser.parseExpression(String.format("#{get%s()}",
					relateObj.getIdAttr().getName()),new TemplateParserContext());
				return String.format(" (%s %s %d) "
						,ziDuan.getName(),tiaoJian.getSymbol(),exp.getValue(zhi));
			}else {
				// BOOLEAN goes in unquoted, DOUBLE and INT go through numeric() unquoted, and the
				// text-like types are quoted.
				switch (ziDuan.getDataType()) {
				case BOOLEAN:
					return String.format(" (%s %s %s) "
							,ziDuan.getName(),tiaoJian.getSymbol(),zhi);
				case DATE:
					return String.format(" (%s %s '%s') "
							,ziDuan.getName(),tiaoJian.getSymbol(),quoted(zhi));
				case DOUBLE:
					return String.format(" (%s %s %s) "
							,ziDuan.getName(),tiaoJian.getSymbol(),numeric(zhi));
				case ENUM:
					return String.format(" (%s %s '%s') "
							,ziDuan.getName(),tiaoJian.getSymbol(),quoted(zhi));
				case INT:
					return String.format(" (%s %s %s) "
							,ziDuan.getName(),tiaoJian.getSymbol(),numeric(zhi));
				case IP:
					return String.format(" (%s %s '%s') "
							,ziDuan.getName(),tiaoJian.getSymbol(),quoted(zhi));
				case ID:
				case STRING:
				case PWD:
					// For like, the doubled percent signs in the format print literal wildcards:
					// the value ab becomes '%ab%'.
					if (tiaoJian.getSymbol().equals("like"))
						return String.format(" (%s %s '%%%s%%') "
								,ziDuan.getName(),tiaoJian.getSymbol(),quoted(zhi));
					else
						return String.format(" (%s %s '%s') "
								,ziDuan.getName(),tiaoJian.getSymbol(),quoted(zhi));
				case TIME:
					return String.format(" (%s %s '%s') "
							,ziDuan.getName(),tiaoJian.getSymbol(),quoted(zhi));
				default:
					return "";
			}}
		}
	}

	/**
	 * Rows past the list are blank placeholders; getRowCount always shows ten of them.
	 */
	class DataModel extends DefaultTableModel {
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			logger.trace("enter");

			// Column 3 is locked when guanXiLeiKeBianJi is false.
			if (!guanXiLeiKeBianJi && columnIndex == 3)
				return false;

			if (rowIndex > getGuoLvXians().size())
				return false;

			// Only the first blank row is editable, and only in the field column, so rows are
			// added one at a time.
			if (rowIndex == getGuoLvXians().size() && columnIndex != 0)
				return false;

			return true;
		}

		public void setValueAt(Object value, int row, int col) {
			logger.trace("enter");

			// A null value, such as a cancelled combo edit, changes nothing and adds no row.
			if (value == null)
				return;

			GuoLvXian guoLvXian;
			if (getGuoLvXians().size() == row) {
				guoLvXian = new GuoLvXian(iwd);
				getGuoLvXians().add(guoLvXian);
			}
			else {
				guoLvXian = getGuoLvXians().get(row);
			}

			switch (col) {
			case 0: // 字段名
				// Matches by display name; if two fields share a name, the last one wins. A new
				// field resets the condition and connector to their first choices and clears the
				// value.
				for (Attr attr : guoLvZiDuans) {
					if (attr.getDspName().equals(value)) {
						guoLvXian.ziDuan = attr;
					}
				}
				guoLvXian.tiaoJian=GuoLvTiaoJianGL.getGLTJ(guoLvXian.ziDuan).elementAt(0);
				guoLvXian.zhi = null;
				guoLvXian.guanXi = GuoLvTiaoJianGL.getGuoLvGuanXis().elementAt(0);
				break;
			case 1: // 筛选条件
				for (GuoLvTiaoJianGL.GuoLvTiaoJian tj : GuoLvTiaoJianGL.getGLTJ(guoLvXian.ziDuan))
					if (tj.getDspName().equals(value))
						guoLvXian.tiaoJian = tj;
				break;
			case 2: // 值

				Attr attr = guoLvXian.ziDuan;
				if (attr.getType() == Attr.AttrType.relatedObj){
					// Looks the typed text up by the related object's naming property, with single
					// quotes doubled. The first match becomes the value; no match sets null, which
					// checkData then reports.
					Obj relatedObj = iwd.getObjByName(attr.getRelatedObjName());
					// 单引号转义, 防止输入值破坏查询语句
					String whereSql = String.format(" where %s = '%s'"
							,IWD.setFirstCharToLower(relatedObj.getNamingAttr().getName())
							,String.valueOf(value).replace("'", "''"));
					List list = SpringContextAdapter.getInstance().loadBeans(relatedObj.getName(),whereSql);

					if (list.isEmpty())
						guoLvXian.zhi = null;
					else
						guoLvXian.zhi = list.get(0);
				}else {
					switch (guoLvXian.ziDuan.getDataType()) {
					case ENUM:
						// dataScope text like Enum(Name) yields the class name. The class is
						// loaded from the beans package and set as the SpEL root, so the class's
						// static convertFromString converts the typed text.
						String reg = "Enum\\((\\w+)\\)";
						Pattern pt = Pattern.compile(reg);
						Matcher m = pt.matcher(attr.getDataScope());

						if (m.find()){
							String enumName = m.group(1);

							StandardEvaluationContext ctx = new StandardEvaluationContext();

							try {
								ctx.setRootObject(Class.forName(
										"com.bralarel.framework.beans."+enumName));
							} catch (ClassNotFoundException e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
							}
							ctx.setVariable("iwd", iwd);
							ctx.setVariable("str", value);
							Expression exp = parser.parseExpression(
									String.format("#{convertFromString(#str,#iwd)}", attr.getName()),
									new TemplateParserContext());

							guoLvXian.zhi=exp.getValue(ctx,String.class);
						}
						// This branch returns early, so it does its own refresh here.
						reflashColEditor();
						fireTableDataChanged();
						return;
					default:
						guoLvXian.zhi=value;
						reflashColEditor();
						fireTableDataChanged();
						return;
					}
				}

				break;
			case 3: // 连接符号
				for (GuoLvTiaoJianGL.GuoLvGuanXi gx : GuoLvTiaoJianGL.getGuoLvGuanXis())
					if (gx.getDspName().equals(value))
						guoLvXian.guanXi = gx;
				break;
			}

			reflashColEditor();
			fireTableDataChanged();
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return getMessage("ShuJuGuoLvDlg.guoLvZiDuan");
			case 1:
				return getMessage("ShuJuGuoLvDlg.tianJian");
			case 2:
				return getMessage("ShuJuGuoLvDlg.zhi");
			case 3:
				return getMessage("ShuJuGuoLvDlg.guanXi");
			}
			return null;
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			// Always shows ten blank rows after the filled ones.
			return getGuoLvXians().size() + 10;
		}

		public Object getValueAt(int row, int col) {
			logger.trace("enter");

			if (row >= getGuoLvXians().size())
				return null;

			GuoLvXian guoLvXian = getGuoLvXians().get(row);

			switch (col) {
			case 0:
				return guoLvXian.ziDuan.getDspName();
			case 1:
				if (guoLvXian.tiaoJian == null) {
					return null;
				}
				return guoLvXian.tiaoJian.getDspName();
			case 2:
				if (guoLvXian.zhi == null)
					return null;

				Attr attr = guoLvXian.ziDuan;
				// A related object is shown by calling its naming property's getter on the stored
				// bean.
				if (attr.getType() == Attr.AttrType.relatedObj){
					Expression exp = parser.parseExpression(
							String.format("#{get%s()}",
									iwd.getObjByName(attr.getRelatedObjName())
											.getNamingAttr().getName())
							,new TemplateParserContext());
					return exp.getValue(guoLvXian.zhi);
				}else {
					switch (attr.getDataType()) {
					// Converts back with the enum class's static convertToString. If the class
					// cannot be loaded the cell shows null; if the scope does not match, the
					// stored value is shown as is.
					case ENUM:
						String reg = "Enum\\((\\w+)\\)";
						Pattern pt = Pattern.compile(reg);
						Matcher m = pt.matcher(attr.getDataScope());

						if (m.find()){
							String enumName = m.group(1);

							StandardEvaluationContext ctx = new StandardEvaluationContext();

							try {
								ctx.setRootObject(Class.forName(
										"com.bralarel.framework.beans."+enumName));
							} catch (ClassNotFoundException e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								return null;
							}
							ctx.setVariable("iwd", iwd);
							ctx.setVariable("zhi", guoLvXian.zhi);
							Expression exp = parser.parseExpression(
									String.format("#{convertToString(#zhi,#iwd)}", attr.getName()),
									new TemplateParserContext());

							return exp.getValue(ctx,String.class);
						}
						break;
					}
					return guoLvXian.zhi;
				}

			case 3:
				if (guoLvXian.guanXi == null) {
					return null;
				}
				return guoLvXian.guanXi.getDspName();
			}

			return null;
		}

		public Class getColumnClass(int col) {
			return super.getColumnClass(col);
		}
	}

	/**
	 * Read unboxed in isCellEditable, so it must not be set to null.
	 */
	private Boolean guanXiLeiKeBianJi = true;

	private CommonTable table;
	private DataModel tableModel;
	private Vector<Attr> guoLvZiDuans = new Vector<Attr>();

	private OwnerDlg ownerDlg;
	/**
	 * setGuoLvXians swaps the vector. The model always goes through getGuoLvXians, so it uses
	 * whichever vector is current.
	 */
	private Vector<GuoLvXian> guoLvXians = new Vector<GuoLvXian>();

	private EachRowEditor glzdEditor;
	private EachRowEditor tjEditor;
	private EachRowEditor zEditor;
	private EachRowEditor gxEditor;

	private ParaForInputDate firstDate;     //最早时间
	private ParaForInputDate secondDate;    //最晚时间

	private JLabel timeLabel;
	private JComboBox timeComboBox;

	private boolean timeSelect=false;
	private String timeValue;
	/**
	 * Shared by the date defaults, getBeginTime, getEndtime and the query's date clause.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private ExpressionParser parser = new SpelExpressionParser();
	/**
	 * Receives the built condition text each time a query passes validation and an owner is set.
	 */
	public interface OwnerDlg {
		void pushGuoLvXians(String hql);
	}
	
}
