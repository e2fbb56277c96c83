/*
 * Stand-in for ca.ansir.swing.tristate.TriState, from an outside three-state check-box tree library
 * that no registry serves. The back office reads SELECTED and UNSELECTED; a group whose members are
 * checked in part is MIXED.
 */
package ca.ansir.swing.tristate;

public enum TriState {
	SELECTED, UNSELECTED, MIXED
}
