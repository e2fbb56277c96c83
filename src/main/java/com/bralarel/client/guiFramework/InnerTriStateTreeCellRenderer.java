/*
 * Renders each tree row as a checkbox next to the normal label, reusing one panel, checkbox and
 * DefaultTreeCellRenderer for every row. The node's TriState sets the box: SELECTED ticks it,
 * MIXED leaves it unticked and draws a bar over it, and any other state leaves it plain. Values
 * that are not TriStateTreeNode get the label alone.
 */
package com.bralarel.client.guiFramework;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * 三态树节点的渲染器: 节点前画一个复选框, 选中/未选中/部分选中(MIXED, 框内画一横线)
 */
public class InnerTriStateTreeCellRenderer implements TreeCellRenderer {

	private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();
	private final TriStateBox box = new TriStateBox();
	private final JPanel panel = new JPanel(new BorderLayout());

	public InnerTriStateTreeCellRenderer() {
		panel.setOpaque(false);
		box.setOpaque(false);
		// Folder and leaf icons are removed, so only the checkbox and the text show.
		label.setLeafIcon(null);
		label.setOpenIcon(null);
		label.setClosedIcon(null);
		panel.add(box, BorderLayout.WEST);
		panel.add(label, BorderLayout.CENTER);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The label is configured first for every row, so its text and selection colours are right
		// whether or not the box is shown with it.
		label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (!(value instanceof TriStateTreeNode)) {
			return label;
		}
		TriState state = ((TriStateTreeNode) value).getState();
		box.mixed = state == TriState.MIXED;
		box.setSelected(state == TriState.SELECTED);
		// A disabled tree greys out its boxes.
		box.setEnabled(tree.isEnabled());
		return panel;
	}

	private static class TriStateBox extends JCheckBox {
		boolean mixed;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (mixed) {
				int h = getHeight();
				g.setColor(getForeground());
				// The bar is placed at fixed pixel positions, 9 wide and 3 high starting 7 from
				// the left; for h = 20 it covers rows 9 to 11.
				g.fillRect(7, h / 2 - 1, 9, 3);
			}
		}
	}
}
