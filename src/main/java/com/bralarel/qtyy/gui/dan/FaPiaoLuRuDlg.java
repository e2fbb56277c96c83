/*
 * Modal, undecorated, round-cornered dialog for entering two values, a number field (danField) and
 * a value field (textField), with an on-screen keypad that types into whichever field last gained
 * focus. The caller sets the message keys and errorTips, calls initComponents, then calls reflash
 * to fill the labels and preset the value, and then shows the dialog. After it closes,
 * getDataChanged tells whether it was confirmed, and getRenShu holds the whole number parsed from
 * the value field. Enter in the number field moves to the value field, Enter in the value field
 * presses confirm, and Escape in either field cancels.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FaPiaoLuRuDlg extends PopDlgBase
{
	public FaPiaoLuRuDlg()
	{
	}

	public FaPiaoLuRuDlg(Window owner)
	{
		super(owner);
	}

	/**
	 * Must run before reflash, because reflash and the key and focus listeners use the labels,
	 * fields, buttons and keypad created here.
	 */
	@Override
	public synchronized void initComponents()
	{
		JPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		contentP.add(createNorthPanel(), BorderLayout.NORTH);
		contentP.add(createCenterPanel(), BorderLayout.CENTER);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(contentP, BorderLayout.CENTER);
		setContentPane(PanelWraper.wraper(panel));

		setModal(true);
		setUndecorated(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// The shape is built from the size that pack() just computed, so it has to follow pack().
		// The corners are rounded with 20-pixel arcs.
		AWTUtilities.setWindowShape(this,	new RoundRectangle2D.Double(0.0D, 0.0D, getWidth(), getHeight(), 20.0D, 20.0D));
		// A non-opaque window lets the transparent panels show through inside the rounded shape.
		AWTUtilities.setWindowOpaque(this, false);
	}

	public synchronized void reflash(int renShu)
	{
		// An int is shown in plain decimal, for example 4 becomes "4".
		reflash( String.format("%d", renShu));
	}
	
	public synchronized void reflash(BigDecimal jinE)
	{
		// Rounds half-up to two places, then strips ".00". For example, 12.004 becomes "12.00" and
		// then "12", 3.456 becomes "3.46", and 12.5 stays "12.50". A null amount throws.
		reflash( String.format("%s", jinE.setScale(2,BigDecimal.ROUND_HALF_UP).toString().replace(".00", "")));
	}
	
	public  void reflash(String value)
	{
		// Resetting here means a dialog reused after an earlier confirm starts out unconfirmed.
		dataChanged = false;
		
		// Only this label falls back to showing the raw key when the lookup throws. The two
		// lookups below let exceptions propagate.
		try
		{
			tipsLabelInNorthPanel.setText(getStr(tipsKeyInNorthPanel));
		}
		catch (Exception e)
		{
			tipsLabelInNorthPanel.setText(tipsKeyInNorthPanel);
		}
		
		danLabelInTextFieldPanel.setText(getStr(danKeyInTextFieldPanel));
		// The number field gets focus with its text selected, so its focus listener points the
		// keypad at it and the first keystroke overwrites the old text.
		danField.requestFocus();
		danField.selectAll();
		tipsLabelInTextFieldPanel.setText(getStr(tipsKeyInTextFieldPanel));
		textField.selectAll();
		// Selecting everything first makes replaceSelection swap the whole content of the value
		// field for the given value.
		textField.replaceSelection(value);
	}
	public void setDataChanged(Boolean dataChanged)
	{
		this.dataChanged = dataChanged;
	}

	public Boolean getDataChanged()
	{
		return dataChanged;
	}

	public void setTipsKeyInNorthPanel(String tipsKey)
	{
		this.tipsKeyInNorthPanel = tipsKey;
	}

	public String getTipsKeyInNorthPanel()
	{
		return tipsKeyInNorthPanel;
	}

	public void setErrorTips(String errorTips)
	{
		this.errorTips = errorTips;
	}

	public String getErrorTips()
	{
		return errorTips;
	}

	public void setTipsKeyInTextFieldPanel(String tipsKeyInTextFieldPanel)
	{
		this.tipsKeyInTextFieldPanel = tipsKeyInTextFieldPanel;
	}

	public String getTipsKeyInTextFieldPanel()
	{
		return tipsKeyInTextFieldPanel;
	}

	public void setDanKeyInTextFieldPanel(String danKeyInTextFieldPanel)
	{
		this.danKeyInTextFieldPanel = danKeyInTextFieldPanel;
	}

	public String getdanKeyInTextFieldPanel()
	{
		return danKeyInTextFieldPanel;
	}

	//--------------------------------------------------- private -----------------------------------------------------
	private JPanel createNorthPanel()
	{
		tipsLabelInNorthPanel = new JLabel(" ");
		tipsLabelInNorthPanel.setFont(getFontInTextBox());
		tipsLabelInNorthPanel.setOpaque(false);
		tipsLabelInNorthPanel.setForeground(Color.white);
		tipsLabelInNorthPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		tipsLabelInNorthPanel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(tipsLabelInNorthPanel, BorderLayout.CENTER);

		return panel;
	}

	private JPanel createCenterPanel()
	{
		JPanel northPanel = new TransparentPanel(new BorderLayout());
		JPanel p = createKeyboradPanel();
		fixSize(p, new Dimension(500, 120));
		northPanel.add(p, BorderLayout.CENTER);

		JPanel centerPanel = new TransparentPanel(new BorderLayout());
		centerPanel.add(createNumberPanel(), BorderLayout.CENTER);
		centerPanel.add(createBtnPanel(), BorderLayout.EAST);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(northPanel, BorderLayout.NORTH);
		panel.add(centerPanel, BorderLayout.CENTER);

		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return panel;
	}

	/**
	 * Factory for both text fields, so a subclass can supply a different JTextField type for the
	 * number and value fields.
	 */
	protected JTextField genTf()
	{
		return new JTextField();
	}

	private JPanel createKeyboradPanel()
	{

		// Both select buttons share the "SheZhiZTSLDlg.xz" label. xzBtn sits beside the value
		// field, and xzDHBtn sits beside the number field.
		JButton xzBtn = new JButton(new ActionXZ());
		xzBtn.setFont(getFontInBtn());
		xzBtn.setPreferredSize(new Dimension(120, btnHigth));
		xzBtn.setBorder(null);

		JButton	xzDHBtn = new JButton(new ActionXZDH());
		xzDHBtn.setFont(getFontInBtn());
		xzDHBtn.setPreferredSize(new Dimension(120, btnHigth));
		xzDHBtn.setBorder(null);

		danField = genTf();
		danField.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					// qxBtn is created later in createBtnPanel. Key events only arrive after the
					// dialog is built, so it is set by then.
					qxBtn.doClick();
					return;
				}
				
				if (e.getKeyCode() != KeyEvent.VK_ENTER)
					return;
				
				// Enter does nothing while the number field counts as empty to isNull, which keeps
				// focus there until something is typed.
				if ( isNull(danField.getText()) )
					return;

				// Enter moves on to the value field with its text selected, so the next input
				// replaces it.
				textField.selectAll(); 
				textField.requestFocusInWindow();
			}
		});
		danField.addFocusListener(new FocusListener()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
			}
			@Override
			public void focusGained(FocusEvent e)
			{
				// The keypad tracks the focused field; keyBoardPanel is assigned in
				// createNumberPanel before any focus event can arrive.
				keyBoardPanel.setCurTf(danField);
			}

		});

		danField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, gapInBorder));
		danField.setFont(getFontInTextBox());
		danField.setForeground(Color.darkGray);
		danField.setOpaque(false);

		danLabelInTextFieldPanel = new JLabel(" ");
		danLabelInTextFieldPanel.setFont(getFontInTextBox());
		danLabelInTextFieldPanel.setForeground(Color.DARK_GRAY);
		danLabelInTextFieldPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, gapInBorder));
		danLabelInTextFieldPanel.setOpaque(false);
		
		JPanel FaPiaoDHPanel = new TransparentPanel();
		{
			FaPiaoDHPanel.setLayout(new BorderLayout(13, 13));

			JImagePane danhaoPanel = new JImagePane();

			danhaoPanel.setOpaque(false);
			danhaoPanel.setBackgroundImage(inputFieldBg, "Scaled");
			// Both the image pane and its wrapper are fixed at 190 wide and btnHigth tall, so the
			// row cannot stretch in the grid layout.
			fixSize(danhaoPanel, new Dimension(190, btnHigth));
			fixSize(FaPiaoDHPanel, new Dimension(190, btnHigth));
			danhaoPanel.setLayout(new BorderLayout(10, 10));
			danhaoPanel.add(danLabelInTextFieldPanel, BorderLayout.WEST);
			danhaoPanel.add(danField, BorderLayout.CENTER);

			FaPiaoDHPanel.add(danhaoPanel, BorderLayout.CENTER);
			FaPiaoDHPanel.add(new ButtonWrapper(xzDHBtn, selectBtnBg), BorderLayout.EAST);
		}
		
		JPanel FaPiaoJinEPanel = new TransparentPanel();
		{
			FaPiaoJinEPanel.setLayout(new BorderLayout(13, 13));

			JImagePane	jinePanel = new JImagePane();

			jinePanel.setOpaque(false);
			jinePanel.setBackgroundImage(inputFieldBg, "Scaled");
			jinePanel.setLayout(new BorderLayout(10, 10));

			tipsLabelInTextFieldPanel = new JLabel(" ");
			tipsLabelInTextFieldPanel.setFont(getFontInTextBox());
			tipsLabelInTextFieldPanel.setForeground(Color.DARK_GRAY);
			tipsLabelInTextFieldPanel.setOpaque(false);
			tipsLabelInTextFieldPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, gapInBorder));

			textField = genTf();
			textField.setForeground(Color.DARK_GRAY);
			textField.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					switch (e.getKeyCode())
					{
					case KeyEvent.VK_ENTER:
						// Enter here confirms through the same path as clicking the confirm
						// button, including validation.
						qdBtn.doClick();
						break;
					case KeyEvent.VK_ESCAPE:
						qxBtn.doClick();
						break;
					}
				}
			});
			textField.addFocusListener(new FocusListener()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
				}
				@Override
				public void focusGained(FocusEvent e)
				{
					keyBoardPanel.setCurTf(textField);
				}

			});

			textField.setOpaque(false);

			textField.setFont(getFontInTextBox());
			textField.setBorder(null);

			jinePanel.add(tipsLabelInTextFieldPanel, BorderLayout.WEST);
			jinePanel.add(textField, BorderLayout.CENTER);
			
			fixSize(jinePanel, new Dimension(190, btnHigth));
			FaPiaoJinEPanel.add(jinePanel, BorderLayout.CENTER);
			FaPiaoJinEPanel.add(new ButtonWrapper(xzBtn, selectBtnBg), BorderLayout.EAST);
		}

		JPanel panel = new TransparentPanel();
		{
			PanelBuilder pb = new PanelBuilder();
			// The constraints fill each cell in both directions with 5-pixel insets. The two field
			// rows are separated by addBlankLn.
			pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
			pb.add(FaPiaoDHPanel);
			pb.addBlankLn();
			pb.add(FaPiaoJinEPanel);
			pb.doLayout(panel);
		}

		return panel;
	}

	private JPanel createNumberPanel()
	{
		// Kept in a field because both text fields' focus listeners redirect it with setCurTf.
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		
		return keyBoardPanel;
	}

	private JPanel createBtnPanel()
	{
		// Both buttons are kept in fields because the text fields' key listeners click them for
		// Enter and Escape.
		qdBtn = new ButtonWrapper(new ActionQD());
		qdBtn.setFont(getFontInBtn());
		qdBtn.setPreferredSize(new Dimension(110, 120));
		qdBtn.setBackgroundImage(okBtnBg);
		
		qxBtn = new ButtonWrapper(new ActionQX());
		qxBtn.setFont(getFontInBtn());
		qxBtn.setPreferredSize(new Dimension(110, 120));
		qxBtn.setBackgroundImage(noBtnBg);
		
		JPanel panel = new TransparentPanel();
		{
			PanelBuilder pb = new PanelBuilder();
			pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(3, 3, 4, 3), 0, 0));

			pb.addLn(qdBtn);
			pb.addLn(qxBtn);
			pb.doLayout(panel);

			panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
		}

		return panel;
	}

	private class ActionQD extends AbstractAction
	{
		ActionQD()
		{
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Without the empty check, confirming closes the dialog at once. The text is never
			// parsed, so renShu keeps whatever value it had.
			if ( !needEmptyCheck )
			{
				dataChanged = true;
				setVisible(false);
				dispose();
				return;
			}
			
			String text = getTextField().getText();
			// Empty text or a lone "." is ignored without any message. The dialog stays open and
			// dataChanged stays false. Only the value field is checked here; the number field is
			// not read on confirm.
			if (text == null || text.equals("") || text.equals("."))
			{
				return;
			}

			// Parsed as a double and truncated toward zero: "12.9" gives 12 and "-0.5" gives 0,
			// which passes the negative check. Values beyond int range saturate at the int limits.
			// Non-numeric text is handled the same way as a negative value.
			try
			{
				renShu = Double.valueOf(text).intValue();
			}
			catch (NumberFormatException ex)
			{
				renShu = -1;
			}
			if (renShu < 0)
			{
				// The message comes from the errorTips key through getStr. The field is then
				// cleared and refocused so the user can retype. renShu keeps the negative value
				// until a later attempt succeeds, so callers should check getDataChanged before
				// reading it.
				showMessageDialog(getStr(errorTips));
				getTextField().selectAll();
				getTextField().replaceSelection("");
				getTextField().requestFocusInWindow();
				getTextField().selectAll();
				return;
			}

			// Only this path and the no-check path set dataChanged to true, which is how the
			// caller tells confirm from cancel after the modal dialog returns.
			dataChanged = true;
			setVisible(false);
			dispose();
		}
	}

	private class ActionQX extends AbstractAction
	{
		ActionQX()
		{
			super(getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Cancel leaves dataChanged false, as reflash set it. renShu may still hold a value
			// from an earlier attempt, including a rejected negative one.
			setVisible(false);
			dispose();
		}
	}



	public void setRenShu(int renShu)
	{
		this.renShu = renShu;
	}

	public int getRenShu()
	{
		return renShu;
	}

	public void setTextField(JTextField textField)
	{
		this.textField = textField;
	}

	public JTextField getTextField()
	{
		return textField;
	}

	public void setNeedEmptyCheck(boolean needEmptyCheck)
	{
		this.needEmptyCheck = needEmptyCheck;
	}

	public boolean isNeedEmptyCheck()
	{
		return needEmptyCheck;
	}

	public void setDanField(JTextField danField)
	{
		this.danField = danField;
	}

	public JTextField getDanField()
	{
		return danField;
	}


	//---------------------------------------------------内部类---------------------------------------------------------
	private class ActionQK extends AbstractAction
	{
		ActionQK()
		{
			super(getStr("SheZhiZTSLDlg.qingKong"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Clears both fields by selecting everything and replacing it with nothing.
			getTextField().selectAll();
			getTextField().replaceSelection("");
			
			
			getDanField().selectAll();
			getDanField().replaceSelection("");
		}
	}

	private class ActionKey extends AbstractAction
	{
		String key;

		ActionKey(String key)
		{
			super(key);
			this.key = key;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Inserts the key's text at the caret, replacing any selection, then hands focus back
			// to the value field.
			getTextField().replaceSelection(key);
			getTextField().requestFocusInWindow();
		}
	}

	private class ActionXZ extends AbstractAction
	{
		ActionXZ()
		{
			super(getStr("SheZhiZTSLDlg.xz"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Focuses the value field with all of its text selected, so keypad or keyboard input
			// overwrites it.
			textField.requestFocusInWindow();
			textField.selectAll();
		}
	}
	private class ActionXZDH extends AbstractAction
	{
		ActionXZDH()
		{
			super(getStr("SheZhiZTSLDlg.xz"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Same as ActionXZ, but for the number field.
			danField.requestFocusInWindow();
			danField.selectAll();
		}
	}
	//--------------------------------------------------------------
	private Boolean dataChanged = false;
	/**
	 * True by default, so confirm validates and parses the value field unless a caller turns the
	 * check off.
	 */
	private boolean needEmptyCheck = true;
	private int renShu = 0;
	private JTextField textField;
	private JTextField danField;
	/**
	 * Height in pixels shared by the two field rows and the two select buttons.
	 */
	private int btnHigth = 60;
	private JLabel tipsLabelInNorthPanel;
	private String tipsKeyInNorthPanel;
	private JLabel tipsLabelInTextFieldPanel;
	private String tipsKeyInTextFieldPanel;
	private JLabel danLabelInTextFieldPanel;
	private String danKeyInTextFieldPanel;
	private ButtonWrapper qdBtn;
	private ButtonWrapper qxBtn;
	private KeyBoardPanel keyBoardPanel;
	private String errorTips;
	
	/**
	 * Image paths are resolved once, when the class loads, and shared by every instance.
	 */
	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
	private static final String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/", "7r.png");
}
