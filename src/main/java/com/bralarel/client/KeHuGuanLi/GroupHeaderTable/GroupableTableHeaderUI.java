/*
 * Sizes and paints a header with one row per group level plus a bottom row for column titles.
 * paint walks the columns from left to right, drawing each group once at its level with the summed
 * width of its columns. It then draws the column title from just below its groups down to the
 * bottom of the header. Row height is the tallest column title, and at least 20 pixels.
 */
package com.bralarel.client.KeHuGuanLi.GroupHeaderTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 分组表头的绘制: 每层分组一行, 最下面一行是列标题; 不属于分组的列标题占满全部高度
 */
public class GroupableTableHeaderUI extends BasicTableHeaderUI {

	private int rowHeight() {
		JTable table = header.getTable();
		TableCellRenderer r = header.getDefaultRenderer();
		int h = 0;
		TableColumnModel cm = header.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			Component c = r.getTableCellRendererComponent(table, cm.getColumn(i).getHeaderValue(), false, false, -1, i);
			h = Math.max(h, c.getPreferredSize().height);
		}
		// For example, titles that prefer 16 pixels still get rows of 20.
		return Math.max(h, 20);
	}

	private int depth() {
		int d = 0;
		TableColumnModel cm = header.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			// The deepest group path sets the number of group rows. A column under A and then B
			// gives depth 2, so the header has three rows.
			d = Math.max(d, groups(cm.getColumn(i)).size());
		}
		return d;
	}

	private List<ColumnGroup> groups(TableColumn column) {
		return ((GroupableTableHeader) header).getColumnGroups(column);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		int width = 0;
		TableColumnModel cm = header.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			width += cm.getColumn(i).getPreferredWidth();
		}
		// With a row height of 20 and depth 2, the preferred height is 20 × 3 = 60.
		return new Dimension(width, rowHeight() * (depth() + 1));
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		if (header.getColumnModel().getColumnCount() <= 0) {
			return;
		}
		JTable table = header.getTable();
		TableColumnModel cm = header.getColumnModel();
		int rowH = rowHeight();
		int totalH = header.getHeight();
		// A group is drawn when its first column is reached, at that column's x, spanning the full
		// group width to the right. Later columns of the same group only step y down past it.
		Set<ColumnGroup> painted = new HashSet<ColumnGroup>();
		int x = 0;
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn column = cm.getColumn(i);
			List<ColumnGroup> path = groups(column);
			int y = 0;
			for (ColumnGroup group : path) {
				if (!painted.contains(group)) {
					painted.add(group);
					paintCell(g, group.getRendererComponent(table), new Rectangle(x, y, group.getWidth(), rowH));
				}
				y += rowH;
			}
			Component comp = header.getDefaultRenderer().getTableCellRendererComponent(table, column.getHeaderValue(),
					false, false, -1, i);
			// The title fills everything below the column's groups. With a header 60 high and one
			// group row of 20, the title is 40 high; an ungrouped column starts at y = 0 and fills
			// all 60.
			paintCell(g, comp, new Rectangle(x, y, column.getWidth(), totalH - y));
			// x advances by the current width, the same measure group.getWidth sums, so group
			// cells line up with their columns.
			x += column.getWidth();
		}
	}

	private void paintCell(Graphics g, Component comp, Rectangle r) {
		rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
	}
}
