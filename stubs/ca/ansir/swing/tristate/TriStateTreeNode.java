/*
 * Stand-in for ca.ansir.swing.tristate.TriStateTreeNode, from an outside three-state check-box tree
 * library that no registry serves. A leaf keeps its own state; a node with children is SELECTED or
 * UNSELECTED when all of them are, else MIXED, so children may be checked before or after they are
 * added. Setting a state sets it on the whole subtree, and every node whose state changes, the
 * ancestors included, tells its listeners.
 */
package ca.ansir.swing.tristate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class TriStateTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private TriState state = TriState.UNSELECTED;

	private final List<TriStateListener> listeners = new CopyOnWriteArrayList<TriStateListener>();

	public TriStateTreeNode(Object userObject) {
		super(userObject);
	}

	public TriState getState() {
		TriState derived = null;
		for (int i = 0; i < getChildCount(); i++) {
			TreeNode child = getChildAt(i);
			if (!(child instanceof TriStateTreeNode)) {
				continue;
			}
			TriState childState = ((TriStateTreeNode) child).getState();
			if (derived == null) {
				derived = childState;
			} else if (derived != childState) {
				return TriState.MIXED;
			}
		}
		return derived == null ? state : derived;
	}

	public void setState(TriState newState) {
		Map<TriStateTreeNode, TriState> before = new LinkedHashMap<TriStateTreeNode, TriState>();
		for (TreeNode p = getParent(); p instanceof TriStateTreeNode; p = p.getParent()) {
			before.put((TriStateTreeNode) p, ((TriStateTreeNode) p).getState());
		}
		apply(newState);
		for (Map.Entry<TriStateTreeNode, TriState> e : before.entrySet()) {
			if (e.getKey().getState() != e.getValue()) {
				e.getKey().fireStateChanged();
			}
		}
	}

	private void apply(TriState newState) {
		TriState old = getState();
		state = newState;
		if (newState != TriState.MIXED) {
			List<TriStateTreeNode> children = new ArrayList<TriStateTreeNode>();
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof TriStateTreeNode) {
					children.add((TriStateTreeNode) getChildAt(i));
				}
			}
			for (TriStateTreeNode child : children) {
				child.apply(newState);
			}
		}
		if (getState() != old) {
			fireStateChanged();
		}
	}

	public void addTriStateListener(TriStateListener listener) {
		listeners.add(listener);
	}

	private void fireStateChanged() {
		TriStateEvent event = new TriStateEvent(this);
		for (TriStateListener listener : listeners) {
			listener.stateChanged(event);
		}
	}
}
