package com.bralarel.framework.guiUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;

/**
 * Lays components out row by row in a GridBagLayout. add puts a component in the next cell of the
 * current row, addLn does the same and then starts a new row. Each component takes a copy of the
 * constraints current when it is added (setGridBagConstraints, setInsets), so a caller can change
 * them between adds; a component spanning gridwidth columns moves the next cell that far. Glue
 * cells take the spare width (weightx 1) or height (weighty 1). doLayout gives the container a
 * GridBagLayout, adds the collected components and starts the builder afresh, so the same builder
 * can then fill another container.
 */
public class PanelBuilder {

	public PanelBuilder() {
	}

	public void add(Component c) {
		add(c, (GridBagConstraints) gbc.clone());
	}

	public void addLn(Component c) {
		add(c);
		newLine();
	}

	/**
	 * An empty cell that holds its place in the row.
	 */
	public void addBlank() {
		add(createBlank());
	}

	public void addBlankLn() {
		addLn(createBlank());
	}

	public void addHorizontalGlue() {
		GridBagConstraints c = (GridBagConstraints) gbc.clone();
		c.weightx = 1.0;
		add(Box.createHorizontalGlue(), c);
	}

	public void addVerticalGlue() {
		GridBagConstraints c = (GridBagConstraints) gbc.clone();
		c.weighty = 1.0;
		add(Box.createVerticalGlue(), c);
	}

	public void setInsets(Insets insets) {
		gbc.insets = (Insets) insets.clone();
	}

	public void setGridBagConstraints(GridBagConstraints c) {
		gbc = (GridBagConstraints) c.clone();
	}

	public void doLayout(Container container) {
		container.setLayout(new GridBagLayout());
		for (int i = 0; i < comps.size(); i++) {
			container.add(comps.get(i), constraints.get(i));
		}
		comps = new Vector<Component>();
		constraints = new Vector<GridBagConstraints>();
		gridx = 0;
		gridy = 0;
	}

	private void add(Component c, GridBagConstraints cons) {
		cons.gridx = gridx;
		cons.gridy = gridy;
		comps.add(c);
		constraints.add(cons);
		gridx += Math.max(1, cons.gridwidth);
	}

	private void newLine() {
		gridx = 0;
		gridy++;
	}

	private Component createBlank() {
		return Box.createRigidArea(new Dimension(0, 0));
	}

	private GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
	private List<Component> comps = new Vector<Component>();
	private List<GridBagConstraints> constraints = new Vector<GridBagConstraints>();
	private int gridx;
	private int gridy;
}
