/*
 * TableCellEditor for one column that hands each row to its own editor, or to a shared text-field
 * editor when the row has none. The editor field records the delegate chosen when editing starts,
 * and the later calls go to it.
 */
package com.bralarel.client.ComCompent;

import java.awt.Component;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * 同一列中每一行可以有自己的编辑器; 未单独设置的行使用文本框编辑器
 */
public class EachRowEditor implements TableCellEditor {
	private final Map<Integer, TableCellEditor> editors = new HashMap<Integer, TableCellEditor>();
	private final TableCellEditor defaultEditor = new DefaultCellEditor(new JTextField());
	private final JTable table;
	/**
	 * This is the current delegate. It is chosen by getTableCellEditorComponent or by a mouse
	 * event in isCellEditable; value, stop, cancel and shouldSelectCell all use it.
	 */
	private TableCellEditor editor = defaultEditor;

	public EachRowEditor(JTable table) {
		this.table = table;
	}

	public void setEditorAt(int row, TableCellEditor editor) {
		editors.put(row, editor);
	}

	private TableCellEditor editorOf(int row) {
		TableCellEditor e = editors.get(row);
		return e == null ? defaultEditor : e;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editor = editorOf(row);
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public Object getCellEditorValue() {
		return editor.getCellEditorValue();
	}

	public boolean isCellEditable(EventObject anEvent) {
		// Only mouse events choose a row here; any other event is answered by the editor chosen
		// before. A click outside the rows gives row -1, which has no map entry and so gets the
		// default editor.
		if (anEvent instanceof java.awt.event.MouseEvent) {
			int row = table.rowAtPoint(((java.awt.event.MouseEvent) anEvent).getPoint());
			editor = editorOf(row);
		}
		return editor.isCellEditable(anEvent);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return editor.shouldSelectCell(anEvent);
	}

	public boolean stopCellEditing() {
		return editor.stopCellEditing();
	}

	public void cancelCellEditing() {
		editor.cancelCellEditing();
	}

	public void addCellEditorListener(CellEditorListener l) {
		// Listeners reach the default editor and the editors registered so far; an editor added
		// later with setEditorAt does not receive them.
		defaultEditor.addCellEditorListener(l);
		for (TableCellEditor e : editors.values()) {
			e.addCellEditorListener(l);
		}
	}

	public void removeCellEditorListener(CellEditorListener l) {
		defaultEditor.removeCellEditorListener(l);
		for (TableCellEditor e : editors.values()) {
			e.removeCellEditorListener(l);
		}
	}
}
