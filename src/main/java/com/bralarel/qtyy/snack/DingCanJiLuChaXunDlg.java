/*
 * Shows, in a modal, undecorated, round-cornered dialog sized to 90% of the screen, the orders
 * from the last seven days whose delivery phone equals the text in the search field. Every edit to
 * that field starts a SwingWorker query, and a generation counter lets only the newest one fill
 * the table. The right side holds quick-pick buttons (today's incoming calls in red, then customer
 * phones from the member and client tables), an on-screen keyboard, the search field, and Refresh
 * and Quit buttons. Clicking a quick-pick copies its text into the field, which triggers the table
 * query. reflash() needs initComponents() to have built the fields it uses.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

/**
 * 订餐记录查询
 *
 */
public class DingCanJiLuChaXunDlg extends PopDlgBase 
{
	public DingCanJiLuChaXunDlg() 
	{
	}

	public DingCanJiLuChaXunDlg(Window owner) 
	{
		super(owner);
	}

	@Override
	public void initComponents() 
	{
		JLabel title = new JLabel(getStr("DingCanJiLuChaXunDlg.title"));
		title.setFont(getFontInTextBox());
		title.setOpaque(false);
		title.setForeground(Color.white);
		title.setHorizontalAlignment(JLabel.CENTER);

		GridBagLayoutEx gx = new GridBagLayoutEx(10, 10, new Insets(0, 0, 5, 0));
		gx.addComponent(title, 0, 0, 10, 1);
		
		gx.addComponent(createDCTablePanel(), 0, 1, 7, 9);
		gx.addComponent(createRightPanel(), 7, 1, 3, 9);

		TransparentPanel panelTmp = new TransparentPanel();
		gx.doLayout(panelTmp);
		JPanel p = PanelWraper.wraper(panelTmp);
		setContentPane(p);

		// The preferred size must be set before pack() so the dialog takes 90% of each screen
		// dimension, for example 1728x972 on a 1920x1080 screen.
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(scrSize.width * 9 / 10, scrSize.height * 9 / 10));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// The shape is applied after pack() and setLocationRelativeTo because it is built from the
		// final getWidth()/getHeight(), with 20-pixel corner arcs.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0.0D, 0.0D, getWidth(), getHeight(), 20.0D, 20.0D));
		AWTUtilities.setWindowOpaque(this, false);
	}

	private JPanel createRightPanel() 
	{
		// Quick-pick buttons are added to this panel later by refreshCustomerPane; it has
		// page-turn buttons so more buttons than fit can still be reached.
		seleInputPane = new PanelCanBeTurnedForBtn(5, 2, null, getMessageSource());
		seleInputPane.setShowPageConvertBtn(true);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(seleInputPane.getBtnPanel(), 0, 0, 1, 4);
		gx.addComponent(crtKeyBoradPanel(), 0, 4, 3, 3);
		gx.addComponent(createFilterPanel(), 0, 7, 1, 2);
		gx.addComponent(createButtomBtnPanel(), 0, 9, 1, 1);

		JPanel panel = new JPanel();
		panel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}

	private JPanel createFilterPanel() 
	{
		// insertUpdate and removeUpdate both re-query, so setText on a non-empty field fires a
		// remove and then an insert and starts two workers; the generation check in
		// reflashTabelDCPanel keeps only the second result.
		DocumentListener docLis= new DocumentListener() 
		{
			public void removeUpdate(DocumentEvent arg0) 
			{
				reflashTabelDCPanel();
			}
			
			public void insertUpdate(DocumentEvent arg0) 
			{
				reflashTabelDCPanel();
			}
			
			public void changedUpdate(DocumentEvent arg0) 
			{
				reflashTabelDCPanel();
			}
		};
		
		tfSN = new JTextField();
		tfSN.setBorder(null); // 设置边框
		tfSN.setOpaque(false); // 透明
		tfSN.setFont(getFontInTextBox());
		tfSN.setBackground(Color.WHITE);
		fixSize(tfSN, new Dimension(150, 0));

		// Enter and Escape go through the buttons built later in createButtomBtnPanel; those
		// fields are assigned before any key can be pressed, because the bottom panel is built
		// during the same createRightPanel call.
		tfSN.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e) 
			{
				switch (e.getKeyCode())
				{
				case KeyEvent.VK_ENTER:
					reflashBtn.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					quitBtn.doClick();
					break;
				}
			}
		});

		tfSN.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e) 
			{
			}

			// Points the on-screen keyboard at this field so its key presses edit the search text.
			public void focusGained(FocusEvent e) 
			{
				if(keyBoardPanelEx != null)
				{
					keyBoardPanelEx.setCurTf(tfSN);					
				}
			}
		});
		
		GridBagLayoutEx gx = new GridBagLayoutEx(2, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(createLbl("CheZhuJieZhangDlg.kscz"), 0, 0, 1, 1);
		gx.addComponent(createTfPanel(tfSN), 0, 1, 1, 1);

		// The listener is attached only after the field is fully configured, so building the panel
		// does not start any query.
		tfSN.getDocument().addDocumentListener(docLis);
		
		JPanel panel = new JPanel();
		panel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panel);

		return panel;
	}
	
	/**
	 * Lays out Refresh, an empty ButtonWrapper as a spacer, and Quit in a single row of three
	 * slots.
	 */
	private JPanel createButtomBtnPanel() {
		PanelCanBeTurnedForBtn btnPanel = new PanelCanBeTurnedForBtn(1, 3);
		btnPanel.reflash();

		quitBtn = new ButtonWrapper(new QuitAction(), DspTaiDlg.kongtaiBtnBg);
		reflashBtn = new ButtonWrapper(new ReflashAction(), operationBtnBg);
		
		quitBtn.setFont(getFontInBtn());
		reflashBtn.setFont(getFontInBtn());
		
		btnPanel.addBtn(reflashBtn);
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(quitBtn);

		btnPanel.reflash();

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(btnPanel.getBtnPanel(), 0, 0, 1, 1);

		JPanel panel = new JPanel();
		panel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Clears the table and notifies the model first, so old rows disappear at once instead of
	 * staying until the new query finishes.
	 */
	public void reflash() 
	{
		data.clear();
		tableModel.fireTableDataChanged();
		reflashTabelDCPanel();
		// Passing null loads today's call records and customer phones without a text filter, as
		// long as isNull treats null as empty.
		refreshCustomerPane(null);
		// Selecting the text means the next typed character replaces the old search. Requesting
		// focus fires focusGained, which attaches the keyboard to the field.
		tfSN.selectAll();
		tfSN.requestFocusInWindow();
	}
	
	private String getChaZhaoStr()
	{
		return tfSN.getText();
	}

	// 单引号转义，防止SQL注入
	private static String escapeSql(String s)
	{
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Builds a query that joins orders to their dish lines, so an order with several dishes gives
	 * one table row per dish. Each row has four columns: order ID, orderer, dish name, and
	 * business date as yyyy-mm-dd (style 120).
	 */
	private void reflashTabelDCPanel() 
	{
		final String chaZhao=getChaZhaoStr();
		// Each call takes the next generation number. If the user types "13" and then "138", the
		// workers hold gen 1 and gen 2; when the gen 1 worker finishes, queryGen is already 2, so
		// its rows are dropped.
		final int gen = ++queryGen;

		new SwingWorker<Void, Void>() 
		{
			List<Object[]> cheZhuXinXis;

			protected Void doInBackground() throws Exception 
			{
				String sql = null;
				sql = "SELECT xfd.XiaoFeiDanID \n";
				sql += "      ,xfd.DingCanRen \n";
				sql += "      ,xfcp.XiaFeiCaiPingName \n";
				sql += "      ,CONVERT(VARCHAR(10), xfd.YingYeRiQi, 120) YingYeRiQi \n";
				sql += "FROM XiaoFeiDanEx xfd \n";
				sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfd.PID=xfcp.XiaoFeiD \n";
				// Keeps business dates on or after the calendar day seven days before now, because
				// DATEDIFF(DAY, ...) counts whole day boundaries.
				sql += "WHERE DATEDIFF(DAY,GETDATE()-7,xfd.YingYeRiQi) >= 0 \n";
				// The phone must match exactly, not as a LIKE pattern. Single quotes are doubled,
				// so O'Neil becomes O''Neil inside the literal.
				sql += String.format("AND xfd.SongCanPhone='%s' \n", escapeSql(chaZhao));

				cheZhuXinXis = executeSqlRetList(sql);

				return null;
			}

			protected void done() 
			{
				// The worker runs on the event thread here, so the table model is only swapped and
				// fired from that thread. Each keystroke starts its own worker, and only the most
				// recently started one decides the rows shown.
				if (gen != queryGen)
				{
					return;
				}
				data = cheZhuXinXis;

				// A null result is replaced with an empty Vector because getRowCount calls
				// data.size(). The first row is selected only when at least one row exists, since
				// setRowSelectionInterval(0, 0) needs row 0.
				if ((data == null) || (data.isEmpty())) 
				{
					data = new Vector<Object[]>();
					tableModel.fireTableDataChanged();
				} 
				else 
				{
					tableModel.fireTableDataChanged();
					table.setRowSelectionInterval(0, 0);
				}
			}
		}.execute();
	}
	
	private JPanel createDCTablePanel() 
	{
		// The order of these four headers must match the column order of the SELECT in
		// reflashTabelDCPanel, because DCTableModel reads columns by index.
		colNames.add(getStr("DingCanJiLuChaXunDlg.xfdh"));
		colNames.add(getStr("DingCanJiLuChaXunDlg.khxm"));
		colNames.add(getStr("DingCanJiLuChaXunDlg.cpmc"));
		colNames.add(getStr("DingCanJiLuChaXunDlg.dcrq"));

		tableModel = new DCTableModel();
		table = new CommonTable(tableModel);
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		table.setRowHeight(40);

		JPanel panel = new TransparentPanel(new BorderLayout(5, 0));

		JScrollPane scrollP = new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);

		panel.add(scrollP, BorderLayout.CENTER);

		setComponentsFont(panel, getFontInBtn());

		return panel;
	}

	private class QuitAction extends AbstractAction 
	{
		public QuitAction() 
		{
			super(getStr("MemberGiftDlg.cancelButton"));
		}

		/**
		 * isEnter is set to false so a caller that reads getIsEnter after the modal dialog returns
		 * can tell the dialog was cancelled.
		 */
		public void actionPerformed(ActionEvent arg0) 
		{
			setIsEnter(false);
			setVisible(false);
			DingCanJiLuChaXunDlg.this.dispose();
		}

	}

	private class ReflashAction extends AbstractAction 
	{
		public ReflashAction() 
		{
			super(getStr("Reflash"));
		}

		public void actionPerformed(ActionEvent e) 
		{
			reflashTabelDCPanel();
		}
	}

	/**
	 * Read-only view over the data field. It reads the field on every call, so done() can replace
	 * the list and only needs to fire fireTableDataChanged.
	 */
	private class DCTableModel extends AbstractTableModel 
	{
		public int getColumnCount() 
		{
			return colNames.size();
		}

		public Class<?> getColumnClass(int arg0) 
		{
			return String.class;
		}

		public String getColumnName(int column) 
		{
			return colNames.get(column);
		}

		public int getRowCount() 
		{
			return data.size();
		}

		public Object getValueAt(int row, int col) 
		{
			// Each row is one Object[] from executeSqlRetList, indexed in the SELECT's column
			// order.
			return data.get(row)[col];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) 
		{
			return false;
		}

	}

	private JPanel createTfPanel(Component operation) 
	{
		JPanel panel = new TransparentPanel(new BorderLayout(10, 10));
		panel.add(PanelWraper.getExPanel(operation, inputBg, 5), BorderLayout.CENTER);
		return panel;
	}

	private JLabel createLbl(String textKey) 
	{
		JLabel l = new JLabel(getStr(textKey));
		// 10 pixels of left padding and gapInBorder on the right.
		l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
		l.setFont(getFontInTextBox());
		l.setForeground(Color.white);
		l.setHorizontalAlignment(JLabel.LEFT);
		return l;
	}

	class ActionSeleInput extends AbstractAction 
	{
		public void actionPerformed(ActionEvent e) 
		{
			// The event source is the inner button, and its parent is the ButtonWrapper that holds
			// the text. Setting that text into tfSN fires the document listener, which runs the
			// order query for the picked phone.
			ButtonWrapper btn = (ButtonWrapper) ((AbstractButton) e.getSource()).getParent();
			tfSN.setText(btn.getText());
		}
	}
	
	/**
	 * Rebuilds the quick-pick buttons. The queries run off the event thread; done() clears the
	 * panel and adds call-record phones first, then customer phones. If a query fails, the failure
	 * is logged and only call records gathered before the failure are shown.
	 */
	private void refreshCustomerPane(final String value)
	{
		new SwingWorker<Void, Void>()
		{
			protected Void doInBackground()
			{
				try
				{
					initPhoneRecordMap(value);
					dataTemp = findCustomerInfo(value);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTemp = new Vector<Object[]>();
				}
				
				return null;
			}

			protected void done()
			{
				seleInputPane.removeAllBtn();
				
				AbstractAction selInputAction = new ActionSeleInput();
				addPhoneRecord(selInputAction);
				
				for(Object[] obj : dataTemp)
				{
					// A row is skipped only when isNull reports its name, phone and address all
					// empty.
					if(!isNull((String) obj[0])
						|| !isNull((String) obj[1])
						|| !isNull((String) obj[2]))
					{
						String addr = (String) obj[2];
				
						if(addr == null)
						{
							addr = "";
						}
						
						if (addr.length() > 17)
						{
							addr = addr.substring(0, 15) + "...";
						}
						
						// Only the phone (column 1) becomes a button; duplicates are dropped by
						// addInputData.
						addInputData(obj);
					}
				}
				
				for (String str : selInputData)
				{
					ButtonWrapper btn;
					btn = crtSelInputBtn(selInputAction, str);
					btn.setFont(getFontInBtn());
					seleInputPane.addBtn(btn);
				}
				
				seleInputPane.reflash();
			}
			
			private void addPhoneRecord(AbstractAction selInputAction)
			{
				// LinkedHashMap keeps the insertion order, so the buttons follow the query's
				// newest-first order.
				for(String phone : phoneRecordMap.keySet())
				{
					Object[] v = phoneRecordMap.get(phone);
					
					ButtonWrapper btn = crtSelInputBtn(selInputAction, phone);
					btn.setForeground(Color.red);
					btn.setFont(getFontInBtn());
					((JComponent)btn.getComponet()).setToolTipText(String.format("线路%s -> 来电时间:%s", v[0], v[3]));
					seleInputPane.addBtn(btn);
				}
			}

			private ButtonWrapper crtSelInputBtn(AbstractAction selInputAction, String str)
			{
				ButtonWrapper btn = new ButtonWrapper(selInputAction);
				btn.setOpaque(true);
				btn.setBackground(Color.white);
				btn.setText(str);
				return btn;
			}
			
			private void addInputData(Object[] obj)
			{
				String str = "";
				str = (String) obj[1];
				
				// Several customers can share a phone, and the UNION ALL can return the same one
				// twice; each phone gets one button.
				if (!selInputData.contains(str))
				{
					selInputData.add(str);
				}
			}
			
			private List<String> selInputData = new ArrayList<String>();
			
			private void initPhoneRecordMap(String value)
			{
				List<Object[]> phoneRecord = findPhoneRecode(value);
				
				for(Object[] obj : phoneRecord)
				{
					// The query is ordered by LingTimeNew descending, so the first row seen for a
					// phone is its latest call. If the same number called at 9:00 and 11:00, the
					// 11:00 row is kept.
					if(!phoneRecordMap.containsKey((String)obj[1]))
					{
						phoneRecordMap.put((String)obj[1], obj);
					}
				}
			}
			
			/**
			 * 电话联机记录
			 */
			private List<Object[]> findPhoneRecode(String value)
			{
				String sql = "\n";
				sql	+= "SELECT Line, Phone, [Name], LingTimeNew\n "; 
				sql	+= "FROM Bi_PhoneRecode\n " ;
				// DATEDIFF(DAY, ...) = 0 keeps only calls made on the current calendar day.
				sql	+= "WHERE DATEDIFF(DAY, LingTimeNew, GETDATE()) = 0\n " ;

				if(!isNull(value)) 
				{
					// Phone matches anywhere in the number and Name only at its start. The value
					// "138" gives LIKE '%138%' for Phone and LIKE '138%' for Name; %% in
					// String.format is a literal percent sign.
					sql	+= String.format("AND (Phone LIKE '%%%s%%'\n", escapeSql(value));
					sql	+= String.format("      OR Name LIKE '%s%%')\n", escapeSql(value));
				}
				
				sql	+= "ORDER BY LingTimeNew DESC";
				
				return executeSqlRetList(sql);
			}

			/**
			 * 客户资料
			 */
			private List<Object[]> findCustomerInfo(String value)
			{
				String sql = "\n";
				// TOP 30 has no ORDER BY, so which 30 rows come back is up to the database.
				sql	+= "SELECT TOP 30 tb_temp.[Name]\n ";
				sql	+= "       ,tb_temp.Phone\n ";
				sql	+= "       ,tb_temp.Address\n ";
				sql	+= "       ,tb_temp.Gender\n ";
				// Members fall back to Phone2 when Phone1 is NULL or empty. Both sources are merged
				// with UNION ALL, so the same person can appear twice.
				sql	+= "FROM ( SELECT [Name], Address, Gender, ISNULL(NULLIF(Phone1, ''), Phone2) Phone\n ";
				sql	+= "       FROM Crm_member\n ";
				sql	+= "       UNION ALL\n " ;
				sql += "       SELECT [Name], Address, Gender, Phone\n ";
				sql	+= "       FROM Crm_Client ) AS tb_temp \n " ;
				
				if(isNull(value))
				{
					return executeSqlRetList(sql);
				}
				else
				{
					String escaped = escapeSql(value);
					// Name and Gender match anywhere, while Phone and Address match only as
					// prefixes.
					sql 	+= String.format("WHERE tb_temp.[Name] LIKE '%%%s%%'\n", escaped);
					sql 	+= String.format("      OR tb_temp.Phone LIKE '%s%%'\n", escaped);
					sql 	+= String.format("      OR tb_temp.Address LIKE '%s%%'\n", escaped);
					sql 	+= String.format("      OR tb_temp.Gender LIKE '%%%s%%'\n", escaped);
					
					return executeSqlRetList(sql);
				}
			}
			
			private Map<String, Object[]> phoneRecordMap = new LinkedHashMap<String, Object[]>();

			private List<Object[]> dataTemp = new Vector<Object[]>();
			
			private static final String html="<html><body align=\"center\">%s<br>%s<br>%s</body></html>";
		}.execute();
	}
	
	private PanelCanBeTurnedForBtn seleInputPane;
	
	private JPanel crtKeyBoradPanel()
	{
		keyBoardPanelEx = new KeyBoardPanelEx(getMessageSource());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(3, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(keyBoardPanelEx, 0, 0, 2, 3);
		
		JPanel panel = new JPanel();
		panel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panel);
	
		return panel;
	}

	public Boolean getIsEnter() {
		return isEnter;
	}

	public void setIsEnter(Boolean isEnter) {
		this.isEnter = isEnter;
	}

	public String getChePaiHaoMa() {
		return chePaiHaoMa;
	}

	public void setChePaiHaoMa(String chePaiHaoMa) {
		this.chePaiHaoMa = chePaiHaoMa;
	}

	/**
	 * Header texts read by DCTableModel; filled once in createDCTablePanel.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Current table rows. Replaced, not modified, by each accepted query.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private ButtonWrapper quitBtn;
	private ButtonWrapper reflashBtn;
	/**
	 * Exposed through getIsEnter; only QuitAction writes it here.
	 */
	private Boolean isEnter = false;

	private String chePaiHaoMa;
	private KeyBoardPanelEx keyBoardPanelEx;
	private JTextField tfSN;
	private CommonTable table;
	private DCTableModel tableModel;
	/**
	 * Generation number of the most recently started table query, compared in done() to drop older
	 * results.
	 */
	private int queryGen;

	public final static String operationBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String inputBg = getImgPath("input_backgroup/", "field_Bg4.png");

}
