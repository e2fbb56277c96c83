/*
 * Builds a main panel with a one-row strip of toggle buttons on top and a card area below it. Each
 * module passed to the constructor is registered in order, and only modules that report themselves
 * visible get a card and a button. A click calls the module's showPanel before the matching card
 * is shown. The first visible module is selected and shown while the constructor runs.
 */
package com.bralarel.client.guiFramework;

import com.bralarel.client.StatusInfoBar;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * 主面板: 上方为各模块的导航按钮, 下方显示当前选中的模块
 */
public class PanelManager extends JPanel {

	/**
	 * Holds every module, invisible ones included, so its size also counts modules that have no
	 * card.
	 */
	private final List<ManagedPanel> subPanels = new Vector<ManagedPanel>();
	private final CardLayout cards = new CardLayout();
	private final JPanel cardPanel = new JPanel(cards);
	private final JImagePane navPanel = new JImagePane();
	private final ButtonGroup navGroup = new ButtonGroup();

	public PanelManager(ManagedPanel... panels) {
		setLayout(new BorderLayout());
		navPanel.setBackground(StatusInfoBar.STATUS_BAR_COLOR);
		navPanel.setLayout(new GridLayout(1, 0, 5, 5)); // 一行放下所有模块按钮
		add(navPanel, BorderLayout.NORTH);
		add(cardPanel, BorderLayout.CENTER);
		for (ManagedPanel p : panels) {
			addSubPanel(p);
		}
	}

	/* 加入一个模块; 不可见的模块不加入导航 */
	private void addSubPanel(final ManagedPanel panel) {
		subPanels.add(panel);
		if (!panel.isVisiableModel()) {
			return;
		}
		// The key is the module's 1-based position in subPanels, so keys stay unique when
		// invisible modules are skipped; an invisible first module makes the first visible key
		// "2".
		final String key = String.valueOf(subPanels.size());
		cardPanel.add(panel, key);
		JToggleButton btn = new JToggleButton(new AbstractAction(panel.getBtnName()) {
			public void actionPerformed(ActionEvent e) {
				// showPanel runs on every click, before the card flips, so the module can update
				// itself before it is seen.
				showSubPanel(panel, key);
			}
		});
		btn.setIcon(ImageManager.getImgIcon(String.format("Icon/48-48/%s", panel.getIconName())));
		btn.setToolTipText(panel.getToolTip());
		btn.setVerticalTextPosition(JToggleButton.BOTTOM);
		btn.setHorizontalTextPosition(JToggleButton.CENTER);
		// The ButtonGroup lets only one navigation toggle be selected at a time.
		navGroup.add(btn);
		navPanel.add(btn);
		// 默认显示第一个可见模块
		if (navGroup.getButtonCount() == 1) {
			btn.setSelected(true);
			showSubPanel(panel, key);
		}
	}

	private void showSubPanel(ManagedPanel panel, String key) {
		panel.showPanel();
		cards.show(cardPanel, key);
	}

	public List<ManagedPanel> getSubPanels() {
		// Callers get a read-only view of the live list, not a copy.
		return Collections.unmodifiableList(subPanels);
	}
}
