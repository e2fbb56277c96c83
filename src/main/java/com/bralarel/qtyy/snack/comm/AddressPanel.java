/*
 * Lets the user fill a text component (CurTf, set through setCurTf) with an address in three ways:
 * a phone-style keypad whose digits are matched against the first letters of address names, a
 * drill-down browser of the address tree with a breadcrumb row, and a row of common-word buttons.
 * Each database read runs in a SwingWorker's doInBackground, and its buttons are rebuilt in done
 * on the event thread. The text filter and the tree browser drop results that no longer match the
 * current input or the current address ID. curAddrID and addrNavList hold the browsing position,
 * which AddressAction updates before it reloads both panes.
 */
package com.bralarel.qtyy.snack.comm;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class AddressPanel extends TransparentPanel
{
	/**
	 * A keypad or candidate button: inserts its key into tf, or clears tf when the key is empty.
	 */
	private class Key extends AbstractAction
	{
		private String key;
		private JTextComponent tf;

		public Key(String key, String Name, JTextComponent tf)
		{
			super(Name);
			this.key = key;
			this.tf = tf;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (tf == null)
			{
				return;
			}

			if (ActionBase.isNullStr(key))
			{
				tf.setText("");
			} else
			{
				// Inserts at the caret, or replaces the selected text. Focus then goes back so the
				// user can keep typing.
				tf.replaceSelection(key);
			}

			tf.requestFocusInWindow();
		}
	}

	private class AddressAction extends AbstractAction
	{
		/**
		 * One address row as read in refreshAddrSelPane: [ID, NAME, ParentID]. A null row stands
		 * for the root "all addresses" button.
		 */
		private Object[] addrObj;

		public AddressAction()
		{
		}

		public AddressAction(Object[] addrObj)
		{
			this();
			this.addrObj = addrObj;
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			JButton btn = (JButton) e.getSource();
			// Buttons are matched by their text, so the pressed button gets the highlight image
			// and every other button in the pane gets the normal one.
			for (int i = 0; i < addrSelPane.getBtnNum(); i++)
			{
				if (btn.getText().equals(addrSelPane.getBtnAt(i).getText()))
				{
					ButtonWrapper b = addrSelPane.getBtnAt(i);
					b.setBackgroundImage(BookBillDlg.funcBtnBg);
				}
				else
				{
					ButtonWrapper b = addrSelPane.getBtnAt(i);
					b.setBackgroundImage(BookBillDlg.comBtnBg);
				}
			}
			addrSelPane.reflash();
			
			// Returning to the root resets both the current ID and the breadcrumb; any other row
			// becomes the current node and is pushed onto or trimmed in the breadcrumb.
			if (addrObj == null)
			{
				curAddrID = null;
				addrNavList.clear();
			} else
			{
				curAddrID = (String) addrObj[0];
				addObjToNav(addrObj);
			}
			refreshAddrSelPane(addrSelPane, curAddrID);
			refreshAddrNavPane();
		}

		/**
		 * Arrays.equals compares the rows element by element. With a breadcrumb of [A, B, C],
		 * clicking B trims it to [A, B], while a new row D makes it [A, B, C, D].
		 */
		private List<Object[]> addObjToNav(Object[] addr)
		{
			int index = -1;
			for (int i = 0; i < addrNavList.size(); i++)
			{
				if (Arrays.equals(addrNavList.get(i), addr))
				{
					index = i;
					break;
				}
			}
			if (index == -1)
			{
				addrNavList.add(addr);
				return addrNavList;
			}

			// Drop every entry after the selected one
			for (int i = addrNavList.size() - 1; i > index; i--)
			{
				addrNavList.remove(i);
			}

			return addrNavList;
		}
	}
	
	private class ComWordAction extends AbstractAction
	{
		String name;
		
		public ComWordAction(String name)
		{
			super(name);
			this.name = name;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Inserts the word at CurTf's caret, so setCurTf must have been called before these
			// buttons are used.
			CurTf.replaceSelection(name);
		}
	}
	
	private String curAddrID = null;
	/**
	 * Centres the button label; %s receives the address name.
	 */
	private String html = "<html><body align=\"center\">%s</body></html>";

	private List<Object[]> addrNavList = new ArrayList<Object[]>();
	private PanelCanBeTurnedForBtn addrNavPane;
	private PanelCanBeTurnedForBtn addrSelPane;
	private PanelCanBeTurnedForBtn comWordPane;
	private PanelCanBeTurnedForBtn addrPane;
	/**
	 * Maps each keypad key to the characters it stands for; filled in crtKeyPanel and read by the
	 * search worker.
	 */
	private Map<String, String> keyToVal = new HashMap<String, String>();
	private PopDlgBase parenDlg;
	private JTextComponent CurTf;
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	public AddressPanel(PopDlgBase popDlgBase)
	{
		parenDlg = popDlgBase;
		initPanel();
		refresh();
	}

	private void initPanel()
	{
		GridBagLayoutEx gEx = new GridBagLayoutEx(8, 10, new Insets(0, 0, 0, 0));
		// Eight rows by ten columns: address candidates take the top-left 7x7, the keypad takes
		// columns 7–9 of rows 0–4, and the common words span the full last row.
		gEx.addComponent(crtAddrPanel(), 0, 0, 7, 7);
		gEx.addComponent(crtKeyPanel(), 7, 0, 3, 5);
		gEx.addComponent(createComWordPane(), 0, 7, 10, 1);
		gEx.doLayout(this);
	}

	private JPanel crtAddrPanel()
	{
		addrPane = new PanelCanBeTurnedForBtn(7, 4);
		addrPane.setShowPageConvertBtn(true);
		return addrPane.getBtnPanel();
	}

	private JPanel crtKeyPanel()
	{
		tfInput = new JTextField();
		tfInput.setFont(parenDlg.getFontInBtn());
		DocumentListener docListener = new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				reflashAddr();
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				reflashAddr();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				reflashAddr();
			}

			private void reflashAddr()
			{
				// The text is captured once, so the worker's done step can tell whether newer
				// input has made its result stale.
				final String str = tfInput.getText();
				if (ActionBase.isNullStr(str))
				{
					addrPane.removeAllBtn();
					addrPane.reflash();
					return;
				}

				new SwingWorker<Void, Void>()
				{
					List<String> names = new Vector<String>();

					@Override
					protected Void doInBackground() throws Exception
					{
						// Turn the keypad input into a regex matched against the first letters of each address name
						String patternStr = "";
						// Each typed character becomes a character class, so "24" yields
						// "[2ABC][4GHI]". Characters with no mapping are skipped, and if every one
						// is skipped the empty pattern matches every name.
						for (int i = 0; i < str.length(); i++)
						{
							String s = str.substring(i, i + 1);
							s = keyToVal.get(s);
							if (!ActionBase.isNullStr(s))
							{
								patternStr += String.format("[%s]", s);
							}
						}
						
						try
						{
							String sql = "";
							sql += "SELECT Name\n";
							sql += "FROM Crm_Addr\n";
							sql += "ORDER BY ParentID\n";

							List<String> data = parenDlg.executeSqlRetList(sql);
							for (String name : data)
							{
								// The name is passed through converterToFirstSpell and upper-cased
								// to line up with the upper-case letters in the pattern. find()
								// accepts a match anywhere, so "[2ABC][4GHI]" matches any string
								// containing, say, "CH".
								String py = SpringContextAdapter.converterToFirstSpell(name).toUpperCase();

								Pattern p = Pattern.compile(patternStr);
								Matcher m = p.matcher(py);
								if (!m.find())
								{
									continue;
								}

								names.add(name);
							}
						} catch (Exception e)
						{
							// On failure the error is logged and names keeps whatever was
							// collected so far; done still runs.
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
						return null;
					}

					@Override
					protected void done()
					{
						// A newer keystroke has started its own worker, so this older result is
						// discarded.
						if (!str.equals(tfInput.getText()))
						{
							return;
						}
						addrPane.removeAllBtn();
						for (String name : names)
						{
							// A candidate's Key carries the full name as both key and label, so
							// clicking it inserts the name into CurTf as it is at this moment; a
							// null CurTf makes the click do nothing.
							ButtonWrapper btn = new ButtonWrapper(new Key(name, name, CurTf), DspTaiDlg.kongtaiBtnBg);
							btn.setFont(parenDlg.getFontInBtn());
							addrPane.addBtn(btn);
						}

						// Passing the current page index keeps the pane on the page the user was
						// viewing.
						addrPane.reflash(addrPane.getBtnIdx());
					}
				}.execute();
			}
		};

		tfInput.getDocument().addDocumentListener(docListener);

		String str = "<html><body><p align=\"center\">%s<br>%s</p></body></html>";
		// Insertion order sets the button order, giving a phone layout: 1 2 3 / 4 5 6 / 7 8 9 / .
		// 0 clear. The empty key becomes the clear button.
		Map<String, String> keyToName = new LinkedHashMap<String, String>();
		keyToName.put("1", "1");
		keyToName.put("2", String.format(str, "2", "ABC"));
		keyToName.put("3", String.format(str, "3", "DEF"));
		keyToName.put("4", String.format(str, "4", "GHI"));
		keyToName.put("5", String.format(str, "5", "JKL"));
		keyToName.put("6", String.format(str, "6", "MNO"));
		keyToName.put("7", String.format(str, "7", "PQRS"));
		keyToName.put("8", String.format(str, "8", "TUV"));
		keyToName.put("9", String.format(str, "9", "WXYZ"));
		keyToName.put(".", ".");
		keyToName.put("0", "0");
		keyToName.put("", parenDlg.getStr("QingKong"));

		keyToVal.put("1", "1");
		keyToVal.put("2", "2ABC");
		keyToVal.put("3", "3DEF");
		keyToVal.put("4", "4GHI");
		keyToVal.put("5", "5JKL");
		keyToVal.put("6", "6MNO");
		keyToVal.put("7", "7PQRS");
		keyToVal.put("8", "8TUV");
		keyToVal.put("9", "9WXYZ");
		keyToVal.put(".", ".");
		keyToVal.put("0", "0");

		GridBagLayoutEx gEx = new GridBagLayoutEx(5, 3, new Insets(1, 1, 1, 1));
		gEx.addComponent(tfInput, 0, 0, 3, 1);
		int idx = 0;
		for (String key : keyToName.keySet())
		{
			String name = keyToName.get(key);
			ButtonWrapper btn = new ButtonWrapper(new Key(key, name, tfInput), DspTaiDlg.kongtaiBtnBg);
			btn.setFont(parenDlg.getFontInBtn());

			// Three buttons per row, starting below the text field; for example idx 10 ("0") goes
			// to x=1, y=4.
			int x = idx % 3;
			int y = (idx / 3) + 1;
			gEx.addComponent(btn, x, y, 1, 1);
			idx++;
		}

		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}

	public void refresh()
	{
		// If tfInput had text, clearing it fires the document listener, which empties the
		// candidate buttons.
		tfInput.setText("");
		reflashComWordPanl();
	}
	
	private void reflashComWordPanl()
	{
		
		new SwingWorker<Void, Void>()
		{
			List<String> words;
			@Override
			protected Void doInBackground() throws Exception
			{
				try {
					String sql = "";
					sql += "SELECT Name\n";
					sql += "FROM Crm_AddrWord\n";
					words = parenDlg.executeSqlRetList(sql);
				} catch (Exception e)
				{
					// On failure an empty list is used, so done builds no buttons instead of
					// working on a missing list.
					words = new Vector<String>();
				}
				return null;
			}
			
			@Override
			protected void done()
			{
				comWordPane.removeAllBtn();
				for (String word : words)
				{
					ButtonWrapper btnWraper = new ButtonWrapper(new ComWordAction(word));
					btnWraper.setBackgroundImage(DspTaiDlg.funcBtnBg);
					btnWraper.setFont(parenDlg.getFontInBtn());
					comWordPane.addBtn(btnWraper);
				}
				
				comWordPane.reflash(comWordPane.getBtnIdx());
			}
		}.execute();
		
	}

	private void refreshAddrSelPane(final PanelCanBeTurnedForBtn pane, final String addrID)
	{
		// Captured for the worker; done compares it with the field to ignore results for a node
		// the user has already left. Root requests (null) are always applied.
		final String curAddrID = addrID;
		new SwingWorker<Void, Void>()
		{
			private List<Object[]> datas = null;

			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "SELECT [ID], [NAME], ParentID\n";
				sql += "FROM Crm_Addr\n";
				// With no current ID, top-level rows are listed, where ParentID is null or empty.
				// Otherwise the children of the current ID are listed, with single quotes doubled
				// inside the SQL literal.
				if (PopDlgBase.isNull(curAddrID))
					sql += "WHERE ISNULL(ParentID, '') = ''\n";
				else
					sql += String.format("WHERE ParentID = '%s'\n", curAddrID.replace("'", "''"));

				datas = parenDlg.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done()
			{
				if (null != curAddrID && !curAddrID.equals(AddressPanel.this.curAddrID))
					return;

				pane.removeAllBtn();

				for (Object[] addrObj : datas)
				{
					ButtonWrapper btn = new ButtonWrapper(new AddressAction(addrObj));
					btn.setFont(parenDlg.getFontInBtn());
					btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					btn.setText(String.format(html, addrObj[1]));
					pane.addBtn(btn);
				}
				pane.reflash();
			}
		}.execute();
	}

	private void refreshAddrNavPane()
	{
		// CurTf is cleared and then refilled below with the breadcrumb names joined without a
		// separator; a path [Province, City] leaves "ProvinceCity".
		if (CurTf != null)
		{
			CurTf.setText("");
		}
		
		addrNavPane.removeAllBtn();
		// The first breadcrumb button always returns to the root.
		ButtonWrapper btnWraper = new ButtonWrapper(new AddressAction(null));
		btnWraper.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
		btnWraper.setFont(parenDlg.getFontInBtn());
		btnWraper.setText(String.format(html, parenDlg.getStr("SongCanDlg.allAddress")));
		addrNavPane.addBtn(btnWraper);

		for (Object[] addrObj : addrNavList)
		{
			btnWraper = new ButtonWrapper(new AddressAction(addrObj));
			btnWraper.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
			btnWraper.setFont(parenDlg.getFontInBtn());
			btnWraper.setText(String.format(html, addrObj[1]));
			addrNavPane.addBtn(btnWraper);
			if (CurTf != null)
				CurTf.replaceSelection((String) addrObj[1]);
		}

		addrNavPane.reflash();
	}

	private JPanel createAddrNavPane()
	{
		addrNavPane = new PanelCanBeTurnedForBtn(1, 6, null, parenDlg.getMessageSource());
		addrNavPane.setShowPageConvertBtn(true);
		return addrNavPane.getBtnPanel();
	}

	private JPanel createAddrSelPane()
	{
		addrSelPane = new PanelCanBeTurnedForBtn(2, 6, null, parenDlg.getMessageSource());
		addrSelPane.setShowPageConvertBtn(true);
		return addrSelPane.getBtnPanel();
	}
	
	private JPanel createComWordPane()
	{
		comWordPane = new PanelCanBeTurnedForBtn(1, 10, null, parenDlg.getMessageSource());
		comWordPane.setShowPageConvertBtn(true);
		return comWordPane.getBtnPanel();
	}

	public void setCurTf(JTextComponent curTf)
	{
		CurTf = curTf;
	}

	public JTextComponent getCurTf()
	{
		return CurTf;
	}

	private JTextField tfInput;
}
