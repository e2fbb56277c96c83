/*
 * Builds a tree of header groups: each group has a title and an ordered mix of TableColumn and
 * nested ColumnGroup children. GroupableTableHeader searches the trees with pathTo, and
 * GroupableTableHeaderUI uses getWidth and getRendererComponent to paint each group. A group's
 * width is recomputed from the current column widths on every call, so it follows columns as they
 * resize.
 */
package com.bralarel.client.KeHuGuanLi.GroupHeaderTable;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 表头中的一个分组: 标题横跨其包含的列(或下级分组)
 */
public class ColumnGroup {
	private final String text;
	private final List<Object> children = new Vector<Object>();

	public ColumnGroup(String text) {
		this.text = text;
	}

	/* 加入TableColumn或ColumnGroup */
	public void add(Object column) {
		// Any other object is dropped silently, so getWidth can treat every child that is not a
		// TableColumn as a ColumnGroup.
		if (column instanceof TableColumn || column instanceof ColumnGroup) {
			children.add(column);
		}
	}

	public String getText() {
		return text;
	}

	/* 从本组到包含该列的最下层分组的路径; 不含该列时为null */
	List<ColumnGroup> pathTo(TableColumn column) {
		for (Object child : children) {
			// Columns are compared by identity, not equals.
			if (child == column) {
				List<ColumnGroup> path = new Vector<ColumnGroup>();
				path.add(this);
				return path;
			}
			if (child instanceof ColumnGroup) {
				List<ColumnGroup> path = ((ColumnGroup) child).pathTo(column);
				if (path != null) {
					// The path is built by prepending on the way back up. For example, if group A
					// holds group B and B holds the column, the result is [A, B].
					path.add(0, this);
					return path;
				}
			}
		}
		return null;
	}

	/* 分组所占宽度为其所有列宽之和 */
	int getWidth() {
		int width = 0;
		for (Object child : children) {
			width += child instanceof TableColumn ? ((TableColumn) child).getWidth() : ((ColumnGroup) child).getWidth();
		}
		return width;
	}

	Component getRendererComponent(JTable table) {
		TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
		// Row and column -1 render the title as a header cell, not as a cell of the table.
		return renderer.getTableCellRendererComponent(table, text, false, false, -1, -1);
	}

	Dimension getSize(JTable table) {
		Dimension d = getRendererComponent(table).getPreferredSize();
		return new Dimension(getWidth(), d.height);
	}
}
