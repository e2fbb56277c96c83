/*
 * Stand-in for ca.ansir.swing.tristate.TriStateTreeHandler, from an outside three-state check-box
 * tree library that no registry serves. A left click on a node of an enabled tree checks it (an
 * unchecked or partly checked node) or unchecks it (a checked one), with its whole subtree, and
 * redraws the tree so that the groups above show their new state.
 */
package ca.ansir.swing.tristate;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class TriStateTreeHandler extends MouseAdapter {

	private final JTree tree;

	public TriStateTreeHandler(JTree tree) {
		this.tree = tree;
		tree.addMouseListener(this);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!tree.isEnabled() || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null || !(path.getLastPathComponent() instanceof TriStateTreeNode)) {
			return;
		}
		TriStateTreeNode node = (TriStateTreeNode) path.getLastPathComponent();
		node.setState(node.getState() == TriState.SELECTED ? TriState.UNSELECTED : TriState.SELECTED);
		tree.repaint();
	}
}
