/*
 * JTable with 22-pixel rows and fixed column order. It adds helpers for column widths, for hiding
 * columns, for Enter-key navigation and for a BigDecimal editor. A hidden column has width zero,
 * and the Enter action relies on that to step over it.
 */
package com.bralarel.client.ComCompent;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * 通用表格: 列宽设置、隐藏列、回车按行顺序前进、数值列编辑器
 */
public class CommonTable extends JTable {

	public CommonTable() {
		super();
		setRowHeight(22);
		getTableHeader().setReorderingAllowed(false);
	}

	public CommonTable(TableModel model) {
		this();
		setModel(model);
	}

	/* 设置列的首选宽度 */
	public void setColWidth(int col, int width) {
		TableColumn tc = getColumnModel().getColumn(col);
		tc.setPreferredWidth(width);
	}

	/* 隐藏列: 宽度为0且不能拖宽, 数据仍在模型中 */
	public void hideCol(int col) {
		TableColumn tc = getColumnModel().getColumn(col);
		tc.setMinWidth(0);
		tc.setMaxWidth(0);
		tc.setPreferredWidth(0);
		tc.setResizable(false);
	}

	/**
	 * 回车键向右移到下一个单元格, 行尾时移到下一行第一列, 最后一格时回到第一格
	 */
	public void setTableForwarOrder() {
		// The binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Enter still works while a cell
		// editor holds focus. Any open edit is stopped first so the typed value is applied before
		// the selection moves.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "forwardCell");
		getActionMap().put("forwardCell", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (isEditing()) {
					getCellEditor().stopCellEditing();
				}
				int rows = getRowCount();
				int cols = getColumnCount();
				if (rows == 0 || cols == 0) {
					return;
				}
				// With no selection the move starts from row 0 and column -1+1=0. From cell (2,2)
				// of a 3x3 table, col wraps to 0 and row becomes (2+1)%3=0. A column of width 0,
				// such as one set by hideCol, is stepped over.
				int row = Math.max(getSelectedRow(), 0);
				int col = getSelectedColumn() + 1;
				// 跳过隐藏列
				while (true) {
					if (col >= cols) {
						col = 0;
						row = (row + 1) % rows;
					}
					if (getColumnModel().getColumn(col).getWidth() > 0) {
						break;
					}
					col++;
				}
				changeSelection(row, col, false, false);
			}
		});
	}

	/**
	 * 数值(BigDecimal)列的编辑器: 最多precision位数字, 小数按scale位四舍五入
	 */
	public void setNumberEditor(final int precision, final int scale) {
		setDefaultEditor(BigDecimal.class, new DefaultCellEditor(new JTextField()) {
			@Override
			public boolean stopCellEditing() {
				String text = ((JTextField) getComponent()).getText().trim();
				if (text.length() == 0) {
					return super.stopCellEditing();
				}
				try {
					// Rounding to scale happens before the precision check. With precision 5 and
					// scale 2, "123.456" becomes 123.46 (5 digits) and is accepted, while "1234.5"
					// becomes 1234.50 (6 digits) and is refused; false keeps the editor open.
					BigDecimal v = new BigDecimal(text).setScale(scale, BigDecimal.ROUND_HALF_UP);
					if (v.precision() > precision) {
						return false;
					}
				} catch (NumberFormatException e) {
					return false;
				}
				return super.stopCellEditing();
			}

			@Override
			public Object getCellEditorValue() {
				String text = ((JTextField) getComponent()).getText().trim();
				// Blank text gives null. Other text is parsed and rounded in the same way
				// stopCellEditing checked it.
				if (text.length() == 0) {
					return null;
				}
				return new BigDecimal(text).setScale(scale, BigDecimal.ROUND_HALF_UP);
			}
		});
	}
}
