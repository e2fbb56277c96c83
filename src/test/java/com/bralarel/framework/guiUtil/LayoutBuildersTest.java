package com.bralarel.framework.guiUtil;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class LayoutBuildersTest {

	private static JLabel fixed(int w, int h) {
		JLabel l = new JLabel();
		Dimension d = new Dimension(w, h);
		l.setPreferredSize(d);
		l.setMinimumSize(d);
		l.setMaximumSize(d);
		return l;
	}

	private static void layOut(JPanel p, int w, int h) {
		p.setSize(w, h);
		p.doLayout();
	}

	/** The start screens centre the progress bar between glue cells (client/qtyy Main). */
	@Test
	public void panelBuilderCentresBetweenGlue() {
		JLabel bar = fixed(100, 20);
		PanelBuilder pb = new PanelBuilder();
		pb.addHorizontalGlue();
		pb.addVerticalGlue();
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addBlank();
		pb.addLn(bar);
		pb.addHorizontalGlue();
		pb.addVerticalGlue();
		JPanel p = new JPanel();
		pb.doLayout(p);
		layOut(p, 500, 300);
		assertEquals(new Rectangle(200, 140, 100, 20), bar.getBounds());
	}

	/** Rows end at addLn; constraints are taken when added; doLayout starts the builder afresh. */
	@Test
	public void panelBuilderRowsConstraintsAndReuse() {
		JButton a = new JButton("a"), b = new JButton("b"), c = new JButton("c"), d = new JButton("d");
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(1, 2, 3, 4));
		pb.add(a);
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 2, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
		pb.addLn(b);
		pb.add(c);
		JPanel first = new JPanel();
		pb.doLayout(first);
		pb.addLn(d);
		JPanel second = new JPanel();
		pb.doLayout(second);

		GridBagLayout gl = (GridBagLayout) first.getLayout();
		GridBagConstraints ca = gl.getConstraints(a), cb = gl.getConstraints(b), cc = gl.getConstraints(c);
		assertEquals("0,0 1,0 0,1", String.format("%d,%d %d,%d %d,%d", ca.gridx, ca.gridy, cb.gridx, cb.gridy, cc.gridx, cc.gridy));
		assertEquals(new Insets(1, 2, 3, 4), ca.insets);
		assertEquals(2, cb.gridheight);
		assertEquals(3, first.getComponentCount());
		assertEquals(1, second.getComponentCount());
		GridBagConstraints cd = ((GridBagLayout) second.getLayout()).getConstraints(d);
		assertEquals("0,0", cd.gridx + "," + cd.gridy);
	}

	/** GridBagLayoutEx(rows, cols, insets): equal cells, addComponent(c, col, row, w, h). */
	@Test
	public void gridBagLayoutExPlacesOnEqualCells() {
		JLabel content = fixed(10, 10), bar = fixed(10, 10), btn = fixed(10, 10);
		GridBagLayoutEx rows = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		rows.addComponent(content, 0, 0, 1, 9);
		rows.addComponent(bar, 0, 9, 1, 1);
		JPanel p = new JPanel();
		rows.doLayout(p);
		layOut(p, 200, 1000);
		assertEquals(new Rectangle(0, 0, 200, 895), content.getBounds());
		assertEquals(new Rectangle(0, 900, 200, 95), bar.getBounds());

		GridBagLayoutEx cols = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		cols.setFill(GridBagConstraints.NONE);
		cols.addComponent(btn, 7, 0, 1, 1);
		JPanel q = new JPanel();
		cols.doLayout(q);
		layOut(q, 1000, 50);
		assertEquals(new Rectangle(745, 20, 10, 10), btn.getBounds());
	}

	/** setCol narrows the grid: three buttons share the width. */
	@Test
	public void gridBagLayoutExSetCol() {
		GridBagLayoutEx g = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, 0));
		g.setCol(3);
		Component last = fixed(1, 1);
		g.addComponent(fixed(1, 1), 0, 0, 1, 1);
		g.addComponent(last, 2, 0, 1, 1);
		JPanel p = new JPanel();
		g.doLayout(p);
		layOut(p, 300, 10);
		assertEquals(new Rectangle(200, 0, 100, 10), last.getBounds());
	}
}
