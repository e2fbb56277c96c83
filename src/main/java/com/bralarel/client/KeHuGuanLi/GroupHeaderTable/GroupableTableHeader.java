/*
 * Keeps the top-level ColumnGroup trees and installs GroupableTableHeaderUI, which asks
 * getColumnGroups for the group path above each column while sizing and painting.
 */
package com.bralarel.client.KeHuGuanLi.GroupHeaderTable;

import java.util.List;
import java.util.Vector;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 可分组的表头: 列上方显示其所属分组的标题
 */
public class GroupableTableHeader extends JTableHeader {
	private final List<ColumnGroup> columnGroups = new Vector<ColumnGroup>();

	public GroupableTableHeader(TableColumnModel model) {
		super(model);
		setUI(new GroupableTableHeaderUI());
		// 分组标题跨列, 拖动列顺序会破坏分组
		setReorderingAllowed(false);
	}

	public void addColumnGroup(ColumnGroup group) {
		columnGroups.add(group);
	}

	/* 包含该列的分组, 从最上层到最下层; 不属于任何分组时为空 */
	public List<ColumnGroup> getColumnGroups(TableColumn column) {
		// Trees are searched in the order they were added, and the first one holding the column
		// wins. A column with no group gets a new empty list.
		for (ColumnGroup g : columnGroups) {
			List<ColumnGroup> path = g.pathTo(column);
			if (path != null) {
				return path;
			}
		}
		return new Vector<ColumnGroup>();
	}
}
