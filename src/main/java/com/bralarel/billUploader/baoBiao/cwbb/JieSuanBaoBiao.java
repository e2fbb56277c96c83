/*
 * A settlement report screen with two tabs: one lists per-shop sales for a date range with base
 * rent, tiered commission and subtotal computed in memory, the other edits each shop's commission
 * rule. The shop list is loaded in the background from shop ID and name pairs in the sales table.
 * Selecting a shop loads its MSGC_RentRule into eleven text fields. Editing any field enables Save
 * and Cancel and locks the list until reflashRulePanel reloads the rule. The shops list and
 * shopModel must stay index-aligned, because a list selection index is used to look up the shop ID
 * in shops.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.MSGC_RentRule;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 结算报表。
 */
public class JieSuanBaoBiao extends DynamicReportBase
{
	private JTabbedPane tabP;

	@Override
	public String getQXKey()
	{
		return "yingYeFenXi";
	}

	@Override
	public void init()
	{
		// The tab panel creates the list, buttons and text fields that reflashShopList and
		// reflashRulePanel use, so it has to be built before those run.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTabP(),BorderLayout.CENTER);
	}

	/**
	 * 创建Tabbed面板。
	 * @return 
	 */
	private JTabbedPane createTabP()
	{
		// First tab: the base class's filter bar above the report table.
		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add(createFilterPanel(), BorderLayout.NORTH);
		panel1.add(createReportPanel(), BorderLayout.CENTER);
		
		// Second tab: shop list on the left, Save/Cancel bar on top, rule fields in the centre.
		JPanel panel2 = new JPanel(new BorderLayout());
		panel2.add(crtRuleShopPanel(), BorderLayout.WEST);
		panel2.add(crtBtnPanel(),BorderLayout.NORTH);
		panel2.add(crtRulePanel(),BorderLayout.CENTER);
		
		tabP = new JTabbedPane();
		// tabFormat wraps each title in an HTML paragraph 200 pixels wide, so both tab labels get
		// the same centred width.
		tabP.add(String.format(tabFormat, "提成报表"),panel1);
		tabP.add(String.format(tabFormat, "提成规则"),panel2);
		return tabP;
	}
	
	@Override
	public void reflash()
	{
		// The shop list loads on a worker thread, so super.reflash starts before the new shops
		// arrive.
		reflashShopList();
		super.reflash();
	}
	
	/**
	 * 取得当前店铺ID。
	 * @return 
	 */
	private String getCurShopId()
	{
		// The index maps into shops because done() in reflashShopList fills shopModel from shops
		// in the same order; -1 means nothing is selected.
		int idx = shopList.getSelectedIndex();
		if (idx == -1) return null;
		Object[] v = shops.get(idx);
		return (String) v[0];
	}
	
	/**
	 * 重新从数据库取数，刷新提成规则面板。
	 */
	private void reflashRulePanel()
	{
		// The ID is read on the event thread before the worker starts, so the background query
		// never touches the JList.
		final String shopID = getCurShopId();
		new SwingWorker<Void, Void>()
		{
			private MSGC_RentRule rule;
			
			@Override
			protected Void doInBackground() throws Exception
			{
				// With no shop selected, rule stays null and done() blanks every field.
				if (shopID == null) return null; 
				// Rules are keyed by shop ID; SaveRule creates new rules with the shop ID as their
				// ID.
				String sql = String.format("WHERE ID = '%s'",shopID);
				rule = (MSGC_RentRule) loadBean("MSGC_RentRule", sql);				
				return null;
			}

			@Override
			protected void done()
			{
				// A null rule means no rule was found for the shop, so the else branch blanks the
				// fields. Amounts are shown with two decimals and rates through
				// formateWithDecimal.
				if (rule != null)
				{
					tfBaoDi.setText(CommonFunc.formateWith2Point(rule.getBaoDiZuJin()));
					tfJinE1.setText(CommonFunc.formateWith2Point(rule.getXiaoShou1()));
					tfTiChengLv1.setText(CommonFunc.formateWithDecimal(rule.getTiCheng1()));
					tfJinE2.setText(CommonFunc.formateWith2Point(rule.getXiaoShou2()));
					tfTiChengLv2.setText(CommonFunc.formateWithDecimal(rule.getTiCheng2()));
					tfJinE3.setText(CommonFunc.formateWith2Point(rule.getXiaoShou3()));
					tfTiChengLv3.setText(CommonFunc.formateWithDecimal(rule.getTiCheng3()));
					tfJinE4.setText(CommonFunc.formateWith2Point(rule.getXiaoShou4()));
					tfTiChengLv4.setText(CommonFunc.formateWithDecimal(rule.getTiCheng4()));
					tfJinE5.setText(CommonFunc.formateWith2Point(rule.getXiaoShou5()));
					tfTiChengLv5.setText(CommonFunc.formateWithDecimal(rule.getTiCheng5()));
				}
				else
				{
					tfBaoDi.setText("");
					tfJinE1.setText("");
					tfTiChengLv1.setText("");
					tfJinE2.setText("");
					tfTiChengLv2.setText("");
					tfJinE3.setText("");
					tfTiChengLv3.setText("");
					tfJinE4.setText("");
					tfTiChengLv4.setText("");
					tfJinE5.setText("");
					tfTiChengLv5.setText("");
				}
				// Every setText above fires the document listener added in crtTf, which enables
				// Save/Cancel and disables the list. These three lines undo that, so a freshly
				// loaded rule counts as unedited.
				btnCancel.setEnabled(false);
				btnSave.setEnabled(false);
				shopList.setEnabled(true);
			}
		}.execute();
	}
	
	/**
	 * 从数据库重新查询所有的店铺。
	 */
	private void reflashShopList()
	{
		new SwingWorker<Void, Void>()
		{

			// Filled off the event thread and swapped into shops only in done(), so the list is
			// never read half-built.
			private List<Object[]> shopsTmp;
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					// One row per distinct shop ID and name pair in the sales table, ordered by
					// ID. Empty IDs are left out, and a shop ID recorded under two names appears
					// twice.
					String sql = "";
					sql += "SELECT ShopID\n";
					sql += "       ,ShopName\n";
					sql += "FROM XiaoFeiDanEx\n";
					sql += "WHERE ShopID <> ''\n";
					sql += "GROUP BY ShopID\n";
					sql += "         ,ShopName\n";
					sql += "ORDER BY ShopID\n";
					shopsTmp = executeSqlRetList(sql);
				}
				catch (Exception e)
				{
					// On failure an empty list is used, so done() still clears the list and blanks
					// the rule panel.
					shopsTmp = new Vector<Object[]>();
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done()
			{
				// shops is replaced before the model is rebuilt, so list indices match shops
				// again.
				shops = shopsTmp;
				shopModel.removeAllElements();
				for (Object[] v : shops)
				{
					String name = (String) v[1];
					shopModel.addElement(name);
				}
				shopList.updateUI();
				
				// Selecting the first shop fires the list selection listener, which loads its
				// rule. With no shops there is no selection event, so the rule panel is refreshed
				// directly to blank it.
				if (!shops.isEmpty())
				{
					shopList.setSelectedIndex(0);
				}
				else
				{
					reflashRulePanel();
				}
			}
		}.execute();		
	}

	/** 创建提成规则面板。
	 * 
	 * @return 
	 */
	private JPanel crtRulePanel()
	{
		// Each of the five tier rows reads "when sales exceed X yuan, take Y % of total sales",
		// with an amount field and a rate field.
		tfBaoDi = crtTf();
		
		JPanel p1 = new JPanel();
		p1.setLayout(new BoxLayout(p1,BoxLayout.LINE_AXIS));
		p1.add(new JLabel("保底租金："));
		p1.add(tfBaoDi);
		p1.add(Box.createHorizontalGlue());
		
		tfJinE1 = crtTf();
		tfTiChengLv1 = crtTf();
		
		JPanel p2 = new JPanel();
		p2.setLayout(new BoxLayout(p2,BoxLayout.LINE_AXIS));
		p2.add(new JLabel("（1）、当销售额超过  "));
		p2.add(tfJinE1);
		p2.add(new JLabel(" 元时，提销售总额的"));
		p2.add(tfTiChengLv1);
		p2.add(new JLabel(" %。"));
		p2.add(Box.createHorizontalGlue());
		
		tfJinE2 = crtTf();
		tfTiChengLv2 = crtTf();
		
		JPanel p3 = new JPanel();
		p3.setLayout(new BoxLayout(p3,BoxLayout.LINE_AXIS));
		p3.add(new JLabel("（2）、当销售额超过  "));
		p3.add(tfJinE2);
		p3.add(new JLabel(" 元时，提销售总额的"));
		p3.add(tfTiChengLv2);
		p3.add(new JLabel(" %。"));
		p3.add(Box.createHorizontalGlue());

		tfJinE3 = crtTf();
		tfTiChengLv3 = crtTf();
		
		JPanel p4 = new JPanel();
		p4.setLayout(new BoxLayout(p4,BoxLayout.LINE_AXIS));
		p4.add(new JLabel("（3）、当销售额超过  "));
		p4.add(tfJinE3);
		p4.add(new JLabel(" 元时，提销售总额的"));
		p4.add(tfTiChengLv3);
		p4.add(new JLabel(" %。"));
		p4.add(Box.createHorizontalGlue());	
		
		tfJinE4 = crtTf();
		tfTiChengLv4 = crtTf();
		
		JPanel p5 = new JPanel();
		p5.setLayout(new BoxLayout(p5,BoxLayout.LINE_AXIS));
		p5.add(new JLabel("（4）、当销售额超过  "));
		p5.add(tfJinE4);
		p5.add(new JLabel(" 元时，提销售总额的"));
		p5.add(tfTiChengLv4);
		p5.add(new JLabel(" %。"));
		p5.add(Box.createHorizontalGlue());
		
		tfJinE5 = crtTf();
		tfTiChengLv5 = crtTf();
		
		JPanel p6 = new JPanel();
		p6.setLayout(new BoxLayout(p6,BoxLayout.LINE_AXIS));
		p6.add(new JLabel("（5）、当销售额超过  "));
		p6.add(tfJinE5);
		p6.add(new JLabel(" 元时，提销售总额的"));
		p6.add(tfTiChengLv5);
		p6.add(new JLabel(" %。"));
		p6.add(Box.createHorizontalGlue());
				
		// The base-rent row comes first, then a blank line and the five tier rows. The vertical
		// glue keeps the rows at the top.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,3,0,0));
		pb.add(p1);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addLn(p2);
		pb.addLn(p3);
		pb.addLn(p4);
		pb.addLn(p5);
		pb.addLn(p6);
		pb.addVerticalGlue();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * 创建店铺规则面板。
	 * @return 
	 */
	private JPanel crtRuleShopPanel()
	{
		{
			// The model holds only shop names; the matching IDs stay in shops at the same index.
			shopModel = new DefaultListModel();
			shopList = new JList(shopModel);
			shopList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					// Events fired while the selection is still adjusting are ignored, so the rule
					// loads once for the final selection.
					if (e.getValueIsAdjusting()) return;
					reflashRulePanel();
				}
			});			
		}
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("档口列表"));
		panel.add(new JScrollPane(shopList),BorderLayout.CENTER);
		// Fixed at 250 pixels wide.
		fixSize(panel, new Dimension(250,0));
		return panel;
	}
	
	/**
	 * @return 规则金额与提成率文本框。 
	 */
	private JTextField crtTf()
	{
		// Selecting all text on focus makes typing replace the shown value. Any text change marks
		// the panel as edited.
		final JTextField tf = new JTextField();
		fixSize(tf, ParaForInputBase.fixSizeForComponent);
		tf.setHorizontalAlignment(JTextField.RIGHT);
		tf.addFocusListener(new FocusAdapter(){
			
			@Override
			public void focusGained(FocusEvent e)
			{
				tf.selectAll();
				super.focusGained(e);
			}
		});
		tf.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				reflashBtnStatus();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				reflashBtnStatus();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				reflashBtnStatus();
			}
			
			private void reflashBtnStatus()
			{
				// The list stays locked while edits are pending, so switching shops cannot mix one
				// shop's edits into another. Save or Cancel unlock it through reflashRulePanel.
				btnCancel.setEnabled(true);
				btnSave.setEnabled(true);
				shopList.setEnabled(false);
			}
		});
		return tf;
	}

	
	private class SaveRule extends AbstractAction
	{
		public SaveRule()
		{
			super("保存");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			int idx = shopList.getSelectedIndex();
			if (idx == -1) return;
			Object[] v = shops.get(idx);
			String shopID = (String) v[0];
			String shopName = (String) v[1];
			
			// The stored rule is updated in place if one exists. Otherwise a new rule gets the
			// shop ID as its ID. The name is rewritten on every save.
			String sql = String.format("WHERE ID = '%s'", getCurShopId());
			MSGC_RentRule rule = (MSGC_RentRule) loadBean("MSGC_RentRule", sql);				
			if (rule == null)
			{
				rule = new MSGC_RentRule();
				rule.setID(shopID);
			}
			rule.setName(shopName);
			// Empty or unparsable text is saved as zero, and a zero threshold makes
			// getDataSourceInMem skip that tier.
			rule.setBaoDiZuJin(cvtStrToDouble(tfBaoDi.getText()));
			rule.setXiaoShou1(cvtStrToDouble(tfJinE1.getText()));
			rule.setTiCheng1(cvtStrToDouble(tfTiChengLv1.getText()));
			rule.setXiaoShou2(cvtStrToDouble(tfJinE2.getText()));
			rule.setTiCheng2(cvtStrToDouble(tfTiChengLv2.getText()));
			rule.setXiaoShou3(cvtStrToDouble(tfJinE3.getText()));
			rule.setTiCheng3(cvtStrToDouble(tfTiChengLv3.getText()));
			rule.setXiaoShou4(cvtStrToDouble(tfJinE4.getText()));
			rule.setTiCheng4(cvtStrToDouble(tfTiChengLv4.getText()));
			rule.setXiaoShou5(cvtStrToDouble(tfJinE5.getText()));	
			rule.setTiCheng5(cvtStrToDouble(tfTiChengLv5.getText()));	
			saveOrUpdate(rule);
			// Reloading from the database shows the stored values, then disables the buttons and
			// re-enables the list.
			reflashRulePanel();
		}

		/**
		 * 字符串转BD。
		 * @param str
		 * @return 
		 */
		private BigDecimal cvtStrToDouble(String str)
		{
			try
			{
				// Parsed through a double: "12.5" becomes 12.5, while "" or "abc" throws and falls
				// to zero.
				return BigDecimal.valueOf(Double.valueOf(str));				
			}
			catch (Exception e)
			{
				return BigDecimal.ZERO;
			}
		}
		
	}
	
	private class CancelRule extends AbstractAction
	{
		public CancelRule()
		{
			super("取消");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Pending edits are discarded by reloading the stored rule, which also resets the
			// buttons and the list.
			reflashRulePanel();
		}
		
	}
	

	/**
	 * 创建按钮面板。
	 * @return 
	 */
	private JPanel crtBtnPanel()
	{
		// Their enabled state is managed later by reflashRulePanel and the text-field listeners.
		btnSave = new JButton(new SaveRule());
		btnCancel = new JButton(new CancelRule());
		fixSize(btnSave, new Dimension(100,30));
		fixSize(btnCancel, new Dimension(100,30));
		
		PanelBuilder pb = new PanelBuilder();
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;		
	}
	
	@Override
	protected void initTitleInfo()
	{
		// Each entry pairs title text with a number that the base class uses. The second line
		// refers to the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.clear();
		
		titleInfo.add(new Object[]{"结算报表",14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
	}

	@Override
	protected void layoutPara(JPanel panel)
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnShaXin);
		pb.doLayout(panel);
		
		// Selecting index 0 before index 2 makes the final selection a change rather than a repeat
		// of the current index.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// The six widths add up to A4_PAR_COL_WIDTH, because the last column takes the remainder.
		// With 605: comWidth 100, ID 85, name 115, three columns of 100, last column 605 - 500 =
		// 105.
		final int comWidth = A4_PAR_COL_WIDTH / 6;
		
		// The column order matches the six positions of each query row filled in
		// getDataSourceInMem.
		colsTmp.add(new ColInfo("czdh", "店铺编号", comWidth - 15, String.class));
		colsTmp.add(new ColInfo("czsj", "店铺名称", comWidth + 15, String.class));
		colsTmp.add(new ColInfo("xsze", "销售总额", comWidth,BigDecimal.class));
		colsTmp.add(new ColInfo("bdzj", "保底租金", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xstc", "销售提成", comWidth,BigDecimal.class));
		colsTmp.add(new ColInfo("xj", "小计", A4_PAR_COL_WIDTH - comWidth * 5, BigDecimal.class));
		
		return colsTmp;
	}

	@Override
	protected void initParaInfo()
	{
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName()
	{
		// Hyphens are stripped from the whole name, including both formatted dates.
		return String.format("%s_%s_%s",
				"结算报表", 
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem()
	{
		// 先取得所有的提成规则。
		List<MSGC_RentRule> rules = loadBeans("MSGC_RentRule", "");
		// All rules are keyed by ID, which is the shop ID, for lookup per result row.
		Map<String,MSGC_RentRule> idToRule = new HashMap<String,MSGC_RentRule>();
		for (MSGC_RentRule rule : rules)
		{
			idToRule.put(rule.getID(), rule);
		}
		
		// 开始时间、结束时间
		String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
		// Both dates use the sdfDate format and are placed straight into the SQL text.
		String endTime = sdfDate.format(paraJieShuShiJian.getValue());
		
		// 查询SQL。
		String sql = "";
		// Sums ShiShouJinE per shop. The three zero columns are placeholders for base rent,
		// commission and subtotal, which the loop below fills in.
		sql += "SELECT ShopID\n";
		sql += "       ,ShopName\n";
		sql += "       ,SUM(ShiShouJinE) AS ShiShouJinE\n";
		sql += "       ,0 AS bd\n";
		sql += "       ,0 AS tc\n";
		sql += "       ,0 AS xj\n";
		sql += "FROM XiaoFeiDanEx\n";
		// The two DATEDIFF tests keep days from the begin date to the end date inclusive, ignoring
		// time of day.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',YingYeRiQi) >=0 \n",beginTime);
		sql += String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') >=0\n",endTime);
		sql += "GROUP BY ShopID,ShopName\n";
		
		// 执行SQL。
		List<Object[]> data = executeSqlRetList(sql);
		
		// 进行结算计算。
		for (Object[] v : data)
		{
			// Shops without a rule keep the zero placeholders for base rent, commission and
			// subtotal.
			String shopID = (String) v[0];
			MSGC_RentRule rule = idToRule.get(shopID);
			if (rule == null) continue;
			
			BigDecimal xsje = (BigDecimal) v[2];
			// A null sum counts as zero sales.
			if (xsje == null) xsje = BigDecimal.ZERO;
			
			v[3] = rule.getBaoDiZuJin();
			
			BigDecimal xstc = BigDecimal.ZERO;
			// Tiers are tested from 5 down to 1. The first with a positive threshold that sales
			// strictly exceed wins, and its rate applies to the whole sales total. With tier 1 at
			// 10000 and 2, and tier 2 at 50000 and 3: sales of 60000 give 60000 × 3 / 100 = 1800,
			// while sales of exactly 50000 fall to tier 1 and give 1000.
			if ((rule.getXiaoShou5().compareTo(BigDecimal.ZERO) == 1)
					&& (xsje.compareTo(rule.getXiaoShou5()) == 1))
			{
				xstc = xsje.multiply(rule.getTiCheng5());
			}
			else if ((rule.getXiaoShou4().compareTo(BigDecimal.ZERO) == 1)
					&& (xsje.compareTo(rule.getXiaoShou4()) == 1))
			{
				xstc = xsje.multiply(rule.getTiCheng4());
			}
			else if ((rule.getXiaoShou3().compareTo(BigDecimal.ZERO) == 1)
					&& (xsje.compareTo(rule.getXiaoShou3()) == 1))
			{
				xstc = xsje.multiply(rule.getTiCheng3());
			}
			else if ((rule.getXiaoShou2().compareTo(BigDecimal.ZERO) == 1)
					&& (xsje.compareTo(rule.getXiaoShou2()) == 1))
			{
				xstc = xsje.multiply(rule.getTiCheng2());
			}
			else if ((rule.getXiaoShou1().compareTo(BigDecimal.ZERO) == 1)
					&& (xsje.compareTo(rule.getXiaoShou1()) == 1))
			{
				xstc = xsje.multiply(rule.getTiCheng1());
			}
			// The rate is a percent. divide keeps the product's scale and rounds half up.
			xstc = xstc.divide(BigDecimal.valueOf(100),BigDecimal.ROUND_HALF_UP);
			v[4] =  xstc;
			
			// Subtotal = base rent plus commission.
			v[5] = rule.getBaoDiZuJin().add(xstc);
		}
		
		// The computed rows are wrapped with the report field names.
		return new HibernateQueryResultDataSource(data, getFieldNames());
	}
	
	// ----- TabbedPane相关成员 -----
	private String tabFormat = "<html><body align=\"center\" ><p width='200'>%s</p></body></html>";
	
	// ----- 提成规则相关成员 -----
	/** 保底租金文本框。 */
	private JTextField tfBaoDi;
	/** (1) 金额 ，提成率 文本框。 */
	private JTextField tfJinE1,tfTiChengLv1;
	/** (2) 金额，提成率 文本框。 */
	private JTextField tfJinE2,tfTiChengLv2;
	/** (3) 金额，提成率 文本框。 */
	private JTextField tfJinE3,tfTiChengLv3;
	/** (4) 金额，提成率 文本框。 */
	private JTextField tfJinE4,tfTiChengLv4;	
	/** (5) 金额，提成率 文本框。 */
	private JTextField tfJinE5,tfTiChengLv5;
	/** 保存、取消按钮。 */
	private JButton btnSave,btnCancel;
	/** 店铺列表里的 JList。  */
	private JList shopList;
	/** 店铺列表 JList的Model。 */
	private DefaultListModel shopModel;
	/** 店铺信息。 */
	private List<Object[]> shops;
}
