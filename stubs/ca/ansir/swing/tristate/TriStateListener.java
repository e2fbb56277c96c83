/*
 * Stand-in for ca.ansir.swing.tristate.TriStateListener, from an outside three-state check-box tree
 * library that no registry serves. Told each time a node's state changes.
 */
package ca.ansir.swing.tristate;

import java.util.EventListener;

public interface TriStateListener extends EventListener {

	void stateChanged(TriStateEvent event);
}
