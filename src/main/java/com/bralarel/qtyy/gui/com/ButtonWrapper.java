package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button on a background image: the inner JButton (getComponet) draws only its text and icon,
 * this panel draws the image. While pressed, and while selected in a group (isSelected), the
 * image's "_p" twin (1r.png -> 1r_p.png) is shown. In a group only one button is selected; the
 * one before gets its own image back.
 */
public class ButtonWrapper extends JImagePane {

	public ButtonWrapper() {
		this(new JButton(), null);
	}

	public ButtonWrapper(Action action) {
		this(new JButton(action), null);
	}

	public ButtonWrapper(Action action, String bgPath) {
		this(new JButton(action), bgPath);
	}

	public ButtonWrapper(JButton btn, String bgPath) {
		super();
		this.btn = btn;
		btn.setContentAreaFilled(false);
		btn.setBorderPainted(false);
		btn.setFocusPainted(false);
		btn.setOpaque(false);
		btn.setForeground(Color.white);
		setOpaque(false);
		setLayout(new BorderLayout());
		add(btn, BorderLayout.CENTER);
		btn.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (interation && ButtonWrapper.this.btn.isEnabled()) showImage(pressedPath(ButtonWrapper.this.bgPath));
			}

			public void mouseReleased(MouseEvent e) {
				if (interation && !isSelectedInGroup()) showImage(ButtonWrapper.this.bgPath);
			}
		});
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				clickSelected();
			}
		});
		setBackgroundImage(bgPath);
	}

	public Component getComponet() {
		return btn;
	}

	public void setBackgroundImage(String bgPath) {
		this.bgPath = bgPath;
		showImage(bgPath);
	}

	public String getBgPath() {
		return bgPath;
	}

	/** Whether pressing the button shows its pressed image. */
	public void setInteration(boolean interation) {
		this.interation = interation;
	}

	public void setIconPath(String iconPath) {
		btn.setIcon(iconPath == null ? null : ImageManager.getImgIcon(iconPath));
	}

	/**
	 * Makes this button the selected one of group: it shows its pressed image and the button
	 * selected before in the group shows its own image again.
	 */
	public boolean isSelected(String group) {
		synchronized (selectedInGroups) {
			ButtonWrapper old = selectedInGroups.get(group);
			if (old != null && old != this) old.showImage(old.bgPath);
			selectedInGroups.put(group, this);
			this.group = group;
		}
		showImage(pressedPath(bgPath));
		return true;
	}

	/**
	 * With doClickSelectedSelf a click makes this button the selected one among the buttons of
	 * its panel: it shows selectedBg and the one selected before shows its unselectedBg again.
	 */
	public void setDoClickSelectedSelf(boolean doClickSelectedSelf, String unselectedBg, String selectedBg) {
		this.doClickSelectedSelf = doClickSelectedSelf;
		this.unselectedBg = unselectedBg;
		this.selectedBg = selectedBg;
	}

	private void clickSelected() {
		if (!doClickSelectedSelf || getParent() == null) return;
		String panelGroup = "doClickSelectedSelf@" + System.identityHashCode(getParent());
		synchronized (selectedInGroups) {
			ButtonWrapper old = selectedInGroups.get(panelGroup);
			if (old != null && old != this) old.setBackgroundImage(old.unselectedBg);
			selectedInGroups.put(panelGroup, this);
		}
		setBackgroundImage(selectedBg);
	}

	/** Same as setBackgroundImage(String). */
	public void setImagePath(String imgPath) {
		setBackgroundImage(imgPath);
	}

	private boolean isSelectedInGroup() {
		synchronized (selectedInGroups) {
			return group != null && selectedInGroups.get(group) == this;
		}
	}

	private void showImage(String path) {
		super.setBackgroundImage(path == null ? null : ImageManager.getImage(path));
	}

	private static String pressedPath(String path) {
		if (path == null) return null;
		int dot = path.lastIndexOf('.');
		return dot < 0 ? path : path.substring(0, dot) + "_p" + path.substring(dot);
	}

	// ---- the inner button
	public void setText(String text) {
		btn.setText(text);
	}

	public String getText() {
		return btn.getText();
	}

	public void doClick() {
		btn.doClick();
	}

	public Action getAction() {
		return btn.getAction();
	}

	public void setAction(Action action) {
		btn.setAction(action);
	}

	public void addActionListener(ActionListener l) {
		btn.addActionListener(l);
	}

	public void setFont(Font font) {
		super.setFont(font);
		if (btn != null) btn.setFont(font);
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (btn != null) btn.setForeground(fg);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		btn.setEnabled(enabled);
	}

	public boolean isEnabled() {
		return btn == null ? super.isEnabled() : btn.isEnabled();
	}

	public void setHorizontalAlignment(int alignment) {
		btn.setHorizontalAlignment(alignment);
	}

	private static final Map<String, ButtonWrapper> selectedInGroups = new HashMap<String, ButtonWrapper>();

	private JButton btn;
	private String bgPath;
	private String group;
	private boolean interation = true;
	private boolean doClickSelectedSelf = false;
	private String unselectedBg;
	private String selectedBg;
}
