/*
 * Stand-in for ca.ansir.swing.tristate.TriStateEvent, from an outside three-state check-box tree
 * library that no registry serves. Its source is the node whose state changed.
 */
package ca.ansir.swing.tristate;

import java.util.EventObject;

public class TriStateEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public TriStateEvent(TriStateTreeNode node) {
		super(node);
	}
}
