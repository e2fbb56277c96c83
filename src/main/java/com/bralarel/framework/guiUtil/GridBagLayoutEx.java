package com.bralarel.framework.guiUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Divides a container into rows x cols equal cells and places each component over the cells it
 * is given: addComponent(c, x, y, w, h) puts c at column x, row y, w columns wide and h rows high.
 * A width or height of 0 (GridBagConstraints.REMAINDER) runs to the end of the row or column, and an
 * area never runs past the grid. A panel at row 9 of new GridBagLayoutEx(10, 1, insets) therefore takes the bottom tenth. Cells
 * without a component keep their share. Every component is inset by the given insets and fills its
 * area (setFill(NONE) keeps it at its preferred size, centred).
 */
public class GridBagLayoutEx {

	public GridBagLayoutEx(int rows, int cols, Insets insets) {
		this.rows = rows;
		this.cols = cols;
		this.insets = insets;
	}

	public void addComponent(Component c, int x, int y, int w, int h) {
		comps.add(c);
		areas.add(new Rectangle(x, y, w, h));
	}

	/* 宽或高为0(GridBagConstraints.REMAINDER)时到行或列的末尾; 超出网格的部分截去 */
	private Rectangle inGrid(Rectangle a) {
		int w = a.width == GridBagConstraints.REMAINDER ? cols - a.x : Math.min(a.width, cols - a.x);
		int h = a.height == GridBagConstraints.REMAINDER ? rows - a.y : Math.min(a.height, rows - a.y);
		return new Rectangle(a.x, a.y, w, h);
	}

	public void doLayout(Container container) {
		Grid grid = new Grid(rows, cols, (Insets) insets.clone(), fill);
		container.setLayout(grid);
		for (int i = 0; i < comps.size(); i++) {
			container.add(comps.get(i), inGrid(areas.get(i)));
		}
	}

	public void setCol(int cols) {
		this.cols = cols;
	}

	public void setFill(int fill) {
		this.fill = fill;
	}

	/**
	 * The layout a container gets from doLayout. The cell area of each component is the
	 * Rectangle it was added with, in cell units.
	 */
	private static class Grid implements LayoutManager2 {
		Grid(int rows, int cols, Insets insets, int fill) {
			this.rows = rows;
			this.cols = cols;
			this.insets = insets;
			this.fill = fill;
		}

		public void addLayoutComponent(Component comp, Object constraints) {
			if (constraints instanceof Rectangle) {
				areas.put(comp, (Rectangle) constraints);
			}
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
			areas.remove(comp);
		}

		public void layoutContainer(Container parent) {
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right;
			int height = parent.getHeight() - in.top - in.bottom;
			for (Component c : parent.getComponents()) {
				Rectangle a = areas.get(c);
				if (a == null) {
					continue;
				}
				int x0 = in.left + width * a.x / cols;
				int x1 = in.left + width * (a.x + a.width) / cols;
				int y0 = in.top + height * a.y / rows;
				int y1 = in.top + height * (a.y + a.height) / rows;
				Rectangle r = new Rectangle(x0 + insets.left, y0 + insets.top,
						Math.max(0, x1 - x0 - insets.left - insets.right),
						Math.max(0, y1 - y0 - insets.top - insets.bottom));
				Dimension pref = c.getPreferredSize();
				if (fill == GridBagConstraints.NONE || fill == GridBagConstraints.VERTICAL) {
					int w = Math.min(pref.width, r.width);
					r.x += (r.width - w) / 2;
					r.width = w;
				}
				if (fill == GridBagConstraints.NONE || fill == GridBagConstraints.HORIZONTAL) {
					int h = Math.min(pref.height, r.height);
					r.y += (r.height - h) / 2;
					r.height = h;
				}
				c.setBounds(r);
			}
		}

		/**
		 * Big enough that every component gets its size in its cells.
		 */
		private Dimension layoutSize(Container parent, boolean preferred) {
			int cellW = 0;
			int cellH = 0;
			for (Component c : parent.getComponents()) {
				Rectangle a = areas.get(c);
				if (a == null) {
					continue;
				}
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				cellW = Math.max(cellW, (d.width + insets.left + insets.right + a.width - 1) / Math.max(1, a.width));
				cellH = Math.max(cellH, (d.height + insets.top + insets.bottom + a.height - 1) / Math.max(1, a.height));
			}
			Insets in = parent.getInsets();
			return new Dimension(cellW * cols + in.left + in.right, cellH * rows + in.top + in.bottom);
		}

		public Dimension preferredLayoutSize(Container parent) {
			return layoutSize(parent, true);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return layoutSize(parent, false);
		}

		public Dimension maximumLayoutSize(Container target) {
			return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}

		public float getLayoutAlignmentX(Container target) {
			return 0.5f;
		}

		public float getLayoutAlignmentY(Container target) {
			return 0.5f;
		}

		public void invalidateLayout(Container target) {
		}

		private final int rows;
		private final int cols;
		private final Insets insets;
		private final int fill;
		private final Map<Component, Rectangle> areas = new HashMap<Component, Rectangle>();
	}

	private int rows;
	private int cols;
	private Insets insets;
	private int fill = GridBagConstraints.BOTH;
	private List<Component> comps = new Vector<Component>();
	private List<Rectangle> areas = new Vector<Rectangle>();
}
