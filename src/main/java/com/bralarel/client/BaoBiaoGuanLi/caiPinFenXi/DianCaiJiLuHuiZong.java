/*
 * Builds the ordered-dishes summary report: a panel of filter controls plus one of three SQL
 * Server queries, each with a matching column layout. initColInfo and getSqlForDataSource make the
 * same three-way choice on cbxTongJiLiDu and cbxTongJiFangShi. As a result, each column list is
 * paired with the query whose SELECT columns it follows in count and order. All three queries
 * append the same WHERE tail from getGuoLvHql. getSqlByJiFei and getSqlByFuWuYuan read the shared
 * global setting through isAnYXRTJ, which decides whether a bill's YeWuYuan replaces the dish's
 * dianCaiRen as the person counted. reflash loads the staff filter in the background, then hands
 * over to the base refresh.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengMingXi;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.YongCanShiDuan;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

// 点菜记录汇总
public class DianCaiJiLuHuiZong extends CaiPinReportBase
{
	/**
	 * Mirrors the global setting that isAnYXRTJ reads. reflash loads it into the box, and its
	 * SetAnYingXiaoRenTongJi action writes the box state back.
	 */
	private JCheckBox cbxAYXRTJ;
    /**
     * Meal-period filter whose value is a YongCanShiDuan. getGuoLvHql turns its name into a clause
     * on xfd.CanDuan.
     */
    private ParaForInputBase paraCanDuan;
	private JLabel labOrderField;
	/**
	 * Index 0 is a blank entry. Index 1 sorts by consumed quantity and index 2 by subtotal, as
	 * tested in the SQL builders.
	 */
	private JComboBox cbxOrderField;
	private JLabel labOrderType;
	/**
	 * Only index 2 produces DESC. The blank entry at index 0 and index 1 both sort ascending.
	 */
	private JComboBox cbxOrderType;
	private JLabel labZengSong;
	/**
	 * Person filter. Its first item is null, meaning no filter; the remaining items are loaded by
	 * reflash.
	 */
	private JComboBox cbxStaff;
	private JLabel labTongJiFangShi;
	/**
	 * Index 0 selects the JiFei columns and query, index 1 the JiLiang ones, unless cbxTongJiLiDu
	 * index 1 overrides both.
	 */
	private JComboBox cbxTongJiFangShi;
	private JLabel labTongJiLiDu;
	/**
	 * Index 1 switches to the per-person FuWuYuan layout and query, whatever cbxTongJiFangShi
	 * holds.
	 */
	private JComboBox cbxTongJiLiDu;
	private JLabel labHanZengZong;
	/**
	 * Index 1 makes getGuoLvHql drop gifted dish rows. Index 0 adds no clause.
	 */
	private JComboBox cbxHanZengZong;
	
	@Override
	public String getQXKey()
	{
		return "caiPingFenXi";
	}
	
	/**
	 * Syncs the checkbox with the stored setting, then queries staff names off the event thread.
	 * The base refresh runs only after the combo has been refilled.
	 */
	public void reflash()
	{
		cbxAYXRTJ.setSelected(SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false));
		
		new SwingWorker<Void, Void>()
		{
			List<String> staffs;
			
			@Override
			protected Void doInBackground() throws Exception
			{
				// A failed query is logged and replaced with an empty list. done() then rebuilds
				// the combo with only the blank item instead of looping over null.
				try
				{
					String sql = "";
					sql += "SELECT StaffName\n";
					sql += "FROM XitongYongHu\n";
					sql += "WHERE Type = 'Staff'\n";
					sql += "ORDER BY StaffID ASC\n";
					
					staffs = executeSqlRetList(sql);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					staffs = new Vector<String>();
				}
				
				return null;
			}
			
			@Override
			protected void done()
			{
				// done() runs on the event dispatch thread, so changing the combo here is allowed.
				// The current choice is captured before the items are cleared.
				String oldVal = (String)cbxStaff.getSelectedItem();
				
				cbxStaff.removeAllItems();
				// The null entry stands for no person filter; getGuoLvHql adds no staff clause
				// when it is selected.
				cbxStaff.addItem(null);
				
				for (String staff : staffs)
				{
					cbxStaff.addItem(staff);
				}
				
				// Restores the earlier choice by name, so a refresh keeps the user's filter.
				cbxStaff.setSelectedItem(oldVal);
				
				// The qualified super call reaches the base reflash from inside the anonymous
				// worker. Placing it in done() orders it after the combo update.
				DianCaiJiLuHuiZong.super.reflash();
			}
		}.execute();
	}
	
	/**
	 * Creates every control that layoutPara places and the getters read. getSqlForDataSource,
	 * initColInfo and the SQL builders test each combo by item index, so reordering or inserting
	 * items changes which query and clauses are built.
	 */
	protected void createInnerPara()
	{
		this.labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
		labCaiPinXiaoLei.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbCaiPinXiaoLei = new JComboBox();
		
		// The meal-period control is built from the ShiDuan attribute of the TaiQuCanPai metadata
		// object, and its label text is replaced afterwards.
		Attr attr =  getIwd().getObjByName("TaiQuCanPai").getAttrByName("ShiDuan");
		this.paraCanDuan = createParaForInput(attr);
		paraCanDuan.getLabel().setText(getMessage("CaiPinXiaoShouHuiZong.yysd"));
		
		this.labOrderField = new JLabel(getMessage("YingYeMingXiBaoBiao.pxzd"));
		labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbxOrderField = new JComboBox();
		cbxOrderField.addItem(null);
		cbxOrderField.addItem(getMessage("CaiPinXiaoShouMingXi.xiaoFeiShuLiang"));
		cbxOrderField.addItem(getMessage("GuKeFenXi.xfje"));
		
		this.labOrderType = new JLabel(getMessage("YingYeMingXiBaoBiao.pxfs"));
		labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbxOrderType = new JComboBox();
		cbxOrderType.addItem(null);
		cbxOrderType.addItem(getMessage("YingYeMingXiBaoBiao.sx"));
		cbxOrderType.addItem(getMessage("YingYeMingXiBaoBiao.nx"));
		
		this.labCaiPin = new JLabel(getMessage("CaiPinXiaoShouMingXi.Caipin"));
		labCaiPin.setHorizontalAlignment(SwingConstants.RIGHT);
		this.tfCaipin = new JTextField();
		this.tfCaipin.addFocusListener(new FocusAdapter()
		{
			// Selects the whole text on focus, so typing replaces the previous dish-name fragment.
			public void focusGained(FocusEvent e)
			{
				tfCaipin.selectAll();
			}
		});
		
		this.labTongJiFangShi = new JLabel(getMessage("CaiPinXiaoShouMingXi.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem(getMessage("CaiPinXiaoShouMingXi.ajfdw"));
		cbxTongJiFangShi.addItem(getMessage("CaiPinXiaoShouMingXi.atjdw"));
		
		this.labTongJiLiDu = new JLabel(getMessage("KuCunChaXun.TongJiLiDu"));
		labTongJiLiDu.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbxTongJiLiDu = new JComboBox();
		cbxTongJiLiDu.addItem(getMessage("CaiPinChaoShi.cai"));
		cbxTongJiLiDu.addItem(getMessage("FuWuYuanXiaoShou.fwy"));
		
		this.labHanZengZong = new JLabel(getMessage("DianCaiJiLuHuiZong.hanZengSong"));
		labHanZengZong.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbxHanZengZong = new JComboBox();
		cbxHanZengZong.addItem(getMessage("YES"));
		cbxHanZengZong.addItem(getMessage("NO"));
		
		labZengSong = new JLabel(getMessage("DianCaiJiLuHuiZong.dianCaiRen"));
		labZengSong.setHorizontalAlignment(SwingConstants.RIGHT);
		this.cbxStaff = new JComboBox();
		
		// The action is set first and the text afterwards, so the visible label comes from the
		// message key.
		cbxAYXRTJ = new JCheckBox(new SetAnYingXiaoRenTongJi());
		cbxAYXRTJ.setText(getMessage("TiChengMingXi.ayxrtj"));
		fixSize(cbxAYXRTJ, ParaForInputBase.fixSizeForLable);
	}
	
	protected void layoutPara(JPanel panel)
	{		
		PanelBuilder pb = new PanelBuilder();
		// Three pixels of space above and below each component, none at the sides.
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		pb.add(btnHideColSet);
		
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		
		pb.add(labCaiPinDaLei);
		pb.add(cbCaiPinDaLei);
		
		pb.add(labCaiPinXiaoLei);
		pb.add(cbCaiPinXiaoLei);
		
		pb.add(paraCanDuan.getLabel());
		pb.add(paraCanDuan.getComponent());

		pb.add(labZengSong);
		pb.add(cbxStaff);
		
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		pb.add(labOrderField);
		pb.add(cbxOrderField);
		pb.add(labOrderType);
		pb.add(cbxOrderType);
		
		pb.add(labCaiPin);
		pb.add(tfCaipin);
		pb.add(labTongJiFangShi);
		pb.addLn(cbxTongJiFangShi);
		
		pb.add(labTongJiLiDu);
		pb.add(cbxTongJiLiDu);
		
		pb.add(labHanZengZong);
		pb.add(cbxHanZengZong);
		
		pb.addBlank();
		pb.addBlank();
		
		pb.add(cbxAYXRTJ);
		
		pb.add(btnShaXin);
		
		pb.doLayout(panel);
		
		//初始化
		cbShiJianDuan.setSelectedIndex(0);
		// Index 0 is selected before index 2, so the final call is a move from a different item
		// even when index 2 was already selected.
		cbShiJianDuan.setSelectedIndex(2);
		
		//用来绘制web页面的参数
		parasForWeb.clear();
		// These are the controls drawn as parameters on the web page. The list is cleared first,
		// so laying out again does not duplicate entries.
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		
		parasForWeb.add(new ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei, CmbType.CP_DA_LEI));
		parasForWeb.add(new ParaForWeb(labCaiPinXiaoLei, cbCaiPinXiaoLei, CmbType.CP_XIAO_LEI));
		parasForWeb.add(new ParaForWeb(paraCanDuan));
		parasForWeb.add(new ParaForWeb(labZengSong, cbxStaff));
		
		parasForWeb.add(new ParaForWeb(labOrderField, cbxOrderField));
		parasForWeb.add(new ParaForWeb(labOrderType, cbxOrderType));
		parasForWeb.add(new ParaForWeb(labCaiPin, tfCaipin));
		parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
		
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}
	
	protected void initTitleInfo()
	{
		titleInfo.clear();
		titleInfo.add(new Object[] {getMessage("CaiPinXiaoShouHuiZong.saveName"), 14});
		// $P{tongJiRiQi} refers to the single report parameter declared in initParaInfo.
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}
	
	/**
	 * Must branch in the same order as getSqlForDataSource, or the column list would not line up
	 * with the query's columns.
	 */
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{		
		if (cbxTongJiLiDu.getSelectedIndex() == 1)
		{
			return initColInfoByFuWuYuan(modInnerPara);
		}
		else if (cbxTongJiFangShi.getSelectedIndex() == 0)
		{
			return initColInfoByJiFei(modInnerPara); 
		}
		else
		{
			return initColInfoByJiLiang(modInnerPara);
		}
	}
	
	private List<ColInfo> initColInfoByJiFei(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// The dish name and the two category columns take fixed widths of 100, 60 and 60. The rest
		// is split into 12 equal shares; for example, 605 remaining gives comWidth 50.
		int comWidth = (A4_LAN_COL_WIDTH - 100-60 - 60) / 12;
		colsTmp.add(new ColInfo("dianCaiRen", "", comWidth, String.class));
		colsTmp.add(new ColInfo("caiMing", "", 100, String.class));
		colsTmp.add(new ColInfo("cpxl", getMessage("CaiPinXiaoShouHuiZong.cpxl"), 60, String.class));
		colsTmp.add(new ColInfo("cpdl", getMessage("CaiPinXiaoShouHuiZong.cpdl"), 60, String.class));
		colsTmp.add(new ColInfo("dianCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("tuiCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zengCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoFeiShuLiang", "", comWidth, BigDecimal.class));
		
		colsTmp.add(new ColInfo("danWei", "", comWidth, String.class));
		colsTmp.add(new ColInfo("danJia", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
		// Takes the remainder after eleven shares, so the widths add up exactly to
		// A4_LAN_COL_WIDTH; with 605 remaining and comWidth 50, this column gets 55.
		colsTmp.add(new ColInfo("xiaoJi", "", (A4_LAN_COL_WIDTH - 100-60 - 60) - comWidth * 11, BigDecimal.class));
		
		for (ColInfo c : colsTmp)
		{
			// cpxl and cpdl already carry text and are skipped. Every other header comes from the
			// key CaiPinXiaoShouMingXi plus the column name.
			if (!c.dspName.equals(""))
			{
				continue;
			}
			
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		
		// Groups the four quantity columns by name under one combined header. Without modInnerPara
		// the existing grouping is left as it was.
		if (modInnerPara)
		{
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("dianCaiShuLiang");
			set.add("tuiCaiShuLiang");
			set.add("zengCaiShuLiang");
			set.add("xiaoFeiShuLiang");
			combinColInfo.put(getMessage("CaiPinXiaoShouMingXi.shuliang"), set);
		}
		
		return colsTmp;
	}
	
	private List<ColInfo> initColInfoByJiLiang(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// With W as A4_PAR_COL_WIDTH and comWidth W/6, the widths total W; for W 600 they are 60,
		// 190, 100, 100, 50 and 100.
		int comWidth = A4_PAR_COL_WIDTH / 6;
		colsTmp.add(new ColInfo("dianCaiRen", "", comWidth - 40, String.class));
		colsTmp.add(new ColInfo("caiMing", "", comWidth + 40 + 50, String.class));
		colsTmp.add(new ColInfo("cpxl", getMessage("CaiPinXiaoShouHuiZong.cpxl"),  comWidth, String.class));
		colsTmp.add(new ColInfo("cpdl", getMessage("CaiPinXiaoShouHuiZong.cpdl"), comWidth, String.class));
		colsTmp.add(new ColInfo("danWei", "", comWidth - 50, String.class));
		colsTmp.add(new ColInfo("xiaoFeiShuLiang", "", A4_PAR_COL_WIDTH - comWidth * 5, BigDecimal.class));
		
		for (ColInfo c : colsTmp)
		{
			if (!c.dspName.equals(""))
			{
				continue;
			}
			
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		
		// Cleared whatever modInnerPara is, so this layout never has a combined header.
		combinColInfo.clear();
		
		return colsTmp;
	}
	
	private List<ColInfo> initColInfoByFuWuYuan(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// Each column is declared with an empty name and a message key in the display slot. The
		// loop below swaps them.
		int comWidth = (A4_PAR_COL_WIDTH - 30) / 9;
		colsTmp.add(new ColInfo("", "TiChengMingXi.fwy", comWidth + 30, String.class));
		colsTmp.add(new ColInfo("", "YueBaoBiao.bs", comWidth, Integer.class));
		colsTmp.add(new ColInfo("", "CaiPinXiaoShouMingXi.dianCaiShuLiang", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("", "CaiPinXiaoShouMingXi.tuiCaiShuLiang", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("", "CaiPinXiaoShouMingXi.xiaoFeiShuLiang", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("", "GuKeFenXi.xfje", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("", "CaiPinXiaoShouMingXi.fuWuFei", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("", "CaiPinXiaoShouMingXi.zheKouE", A4_PAR_COL_WIDTH - comWidth * 8, BigDecimal.class));
		
		for (ColInfo c : colsTmp)
		{
			// The key is copied into name before translation, so column names here are message
			// keys, which the combinColInfo set below also uses.
			c.name = c.dspName;
			c.dspName = getMessage(c.dspName);
		}
		
		if (modInnerPara)
		{
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("CaiPinXiaoShouMingXi.dianCaiShuLiang");
			set.add("CaiPinXiaoShouMingXi.tuiCaiShuLiang");
			set.add("CaiPinXiaoShouMingXi.xiaoFeiShuLiang");
			combinColInfo.put(getMessage("AutoSale.xssl"), set);
		}
		
		return colsTmp;
	}
	
	protected void initParaInfo()
	{
		paraInfos.clear();
		
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	
	protected String getReportSaveName()
	{
		// Name, start date and end date joined by underscores. Every hyphen in the whole formatted
		// string is then removed.
		return String.format("%s_%s_%s"
				, getMessage("DianCaiJiLuHuiZong.saveName")
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}
	
	/**
	 * Same branch order as initColInfo, so the chosen SQL matches the chosen column list.
	 */
	protected String getSqlForDataSource()
	{
		if (cbxTongJiLiDu.getSelectedIndex() == 1)
		{
			return getSqlByFuWuYuan();
		}
		else if (cbxTongJiFangShi.getSelectedIndex() == 0)
		{
			return getSqlByJiFei();
		}
		else
		{
			return getSqlByJiLiang();
		}
	}
	
	private String getSqlByJiFei()
	{
		Boolean axyrtj = isAnYXRTJ();
		
		String sql = "";
		
		if (axyrtj)
		{
			// With the setting on, the bill's YeWuYuan is counted as the person, falling back to
			// the dish row's dianCaiRen when it is null.
			sql += "SELECT ISNULL(xfd.YeWuYuan,xfcp.dianCaiRen) dianCaiRen, \n";
		}
		else
		{
			sql += "SELECT dianCaiRen, \n";
		}
		
		sql += "	xiaFeiCaiPingName ,\n"; 
		sql += "	xiaoLei,\n";
		sql += "	daLei, \n";
		// Each quantity is scaled by the row's DanWeiBiLv before summing. JiBendanWei is the unit
		// column grouped and shown beside them.
		sql += "	SUM(dianCaiShuLiang * DanWeiBiLv) dcsl,\n";
		sql += "	SUM(tuiCaiShuLiang * DanWeiBiLv) tcsl,\n";
		// Counts the ordered quantity only for rows with ZengSong = 1; all other rows add 0.
		sql += "	SUM(CASE WHEN xfcp.ZengSong = 1 THEN dianCaiShuLiang ELSE 0 END  * DanWeiBiLv) zssl,\n";
		sql += "	SUM(xiaoFeiShuLiang  * DanWeiBiLv) xfsl, \n";
		sql += "	JiBendanWei,\n";
		// Average unit price is summed shiPinFei divided by scaled consumed quantity, for example
		// 90 / 3 = 30. A quantity sum of 0 yields 0 instead of dividing by zero.
		sql += "	CASE WHEN SUM(xiaoFeiShuLiang * DanWeiBiLv) <> 0 THEN (SUM(shiPinFei) / SUM(xiaoFeiShuLiang * DanWeiBiLv)) ELSE 0 END jiaGe,\n";	// 单价
		sql += "	SUM(xfcp.shiPinFei) spf,\n";
		sql += "	SUM(xfcp.jiaGongFei) jgf,\n";
		// Service fees of rows whose bill has a positive MianDiaoFuWuFei count as 0, with a null
		// MianDiaoFuWuFei treated as 0.
		sql += "	SUM(CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) fwf,\n";
		sql += "	SUM(xfcp.shiPinZheKuoE+xfcp.jiaGongZheKuoE) zke,\n";
		// Subtotal is food fee plus processing fee plus service fee minus both discounts, using
		// the same service-fee rule as fwf.
		sql += "	SUM(xfcp.shiPinFei + xfcp.jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - xfcp.shiPinZheKuoE-xfcp.jiaGongZheKuoE ) xj\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		// DATEDIFF by DAY, with both differences at least 0, makes the range inclusive at both
		// ends and ignores the time of day. Only rows with MaiDanZhuangTai 'YJZ' are kept.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n", sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfd");
		
		// Hidden bills, with a null Hide flag counting as visible, are dropped unless
		// isShowRealBill is true.
		if (!isShowRealBill())
		{
			sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
		}	

		// 过滤
		sql += getGuoLvHql();
		
		// The GROUP BY repeats the exact person expression from the SELECT, so the grouped column
		// and the selected column stay the same.
		if (axyrtj)
		{
			sql += "\nGROUP BY ISNULL(xfd.YeWuYuan,xfcp.dianCaiRen), xiaFeiCaiPingName ,xiaoLei,daLei,JiBendanWei\n";
		}
		else
		{
			sql += "\nGROUP BY dianCaiRen, xiaFeiCaiPingName ,xiaoLei,daLei,JiBendanWei\n";
		}
		
		String strOrderType = "ASC";
		if (cbxOrderType.getSelectedIndex() == 2)
		{
			strOrderType = "DESC";
		}
		
		// The person is always the first sort key, so cbxOrderField only orders rows within each
		// person.
		if (axyrtj)
		{
			sql += "ORDER BY ISNULL(xfd.YeWuYuan,xfcp.dianCaiRen) ASC\n";
		}
		else
		{
			sql += "ORDER BY dianCaiRen ASC\n";
		}
		
		// The blank choice sorts by dish ID. The quantity and amount choices repeat the SELECT's
		// aggregate expressions rather than their aliases.
		if (cbxOrderField.getSelectedIndex() == 0)
		{
			sql += "        ,xiaFeiCaiPingID ASC\n";
		}
		else if (cbxOrderField.getSelectedIndex() == 1)
		{
			sql += String.format("        ,SUM(xiaoFeiShuLiang * DanWeiBiLv) %s\n", strOrderType);
		}
		else if (cbxOrderField.getSelectedIndex() == 2)
		{
			sql += String.format("        ,SUM(xfcp.shiPinFei + xfcp.jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - xfcp.shiPinZheKuoE-xfcp.jiaGongZheKuoE ) %s\n", strOrderType);
		}
		
		return sql;
	}
	
	/**
	 * Sums NoBillingAmount per NoBillingUnit with no fees. It always groups by dianCaiRen,
	 * whatever isAnYXRTJ returns.
	 */
	private String getSqlByJiLiang()
	{
		String sql = "";

		sql += "SELECT dianCaiRen, \n";
		sql += "	xiaFeiCaiPingName ,\n"; 
		sql += "	xiaoLei,\n";
		sql += "	daLei, \n";
		sql += "	NoBillingUnit,\n";
		sql += "	SUM(NoBillingAmount) xfsl\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n", sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		// Rows whose NoBillingUnit is null or empty are excluded.
		sql += "      AND ISNULL(xfcp.NoBillingUnit,'') <> ''\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		
		if (!isShowRealBill())
		{
			sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		
		// 过滤
		sql += getGuoLvHql();
		
		sql += "\nGROUP BY dianCaiRen, xiaFeiCaiPingName ,xiaoLei,daLei,NoBillingUnit\n";

		String strOrderType = "ASC";
		if (cbxOrderType.getSelectedIndex() == 2)
		{
			strOrderType = "DESC";
		}
		
		sql += "ORDER BY dianCaiRen ASC\n";
		
		// Only index 1 adds a second sort key. Indexes 0 and 2 leave the rows ordered by person
		// alone.
		if (cbxOrderField.getSelectedIndex() == 1)
		{
			sql += String.format("      ,SUM(NoBillingAmount) %s\n", strOrderType);
		}
		
		return sql;
	}
	
	public Boolean isAnYXRTJ()
	{
		// Read on every call, defaulting to false, so a change saved by the checkbox action
		// applies to the next query built.
		return SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false);
	}
	
	/**
	 * Per-person totals over the same date, shop, hidden-bill and filter rules as the other
	 * queries.
	 */
	private String getSqlByFuWuYuan()
	{
		Boolean axyrtj = isAnYXRTJ();
		
		String sql = "";
		
		if (axyrtj)
		{
			sql += "SELECT ISNULL(xfd.YeWuYuan,xfcp.dianCaiRen) DianCaiRen\n";
		}
		else
		{	
			sql += "SELECT DianCaiRen \n";
		}
		
		// COUNT(1) counts joined dish rows in each person's group.
		sql += "	   ,COUNT(1) BS\n";
		sql += "	   ,SUM(DianCaiShuLiang) dcsl\n";
		sql += "	   ,SUM(TuiCaiShuLiang) tcsl\n";
		sql += "	   ,SUM(XiaoFeiShuLiang) xfsl\n";
		sql += "	   ,SUM(ShiPinFei + JiaGongFei) spf\n";
		sql += "	   ,SUM(ShiPinFuWuFei + JiaGongFuWuFei) fwf\n";
		sql += "	   ,SUM(ShiPinZheKuoE + JiaGongZheKuoE) zke\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n", sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfd");
		
		if (!isShowRealBill())
		{
			sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		
		// 过滤
		sql += getGuoLvHql();
		
		// Grouping and ordering use the same person expression as the SELECT.
		if (axyrtj)
		{
			sql += "\nGROUP BY ISNULL(xfd.YeWuYuan,xfcp.dianCaiRen)\n";
			sql += "ORDER BY ISNULL(xfd.YeWuYuan,xfcp.dianCaiRen) ASC\n";
		}
		else
		{
			sql += "\nGROUP BY DianCaiRen\n";
			sql += "ORDER BY dianCaiRen ASC\n";
		}
		
		return sql;
	}
	
	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value)
	{
		// Doubles each single quote so the value stays inside its quoted literal; a'b becomes
		// a''b. null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds the WHERE tail shared by the three queries. Each clause starts with and, so the
	 * result appends after the fixed conditions; with no filters chosen it is empty.
	 */
	private String getGuoLvHql()
	{
		String sql = "";
		
		String xlName = (String)cbCaiPinXiaoLei.getSelectedItem();
		// A chosen subcategory wins over the category. The category is used only when the
		// subcategory is empty.
		if (isNull(xlName))
		{
			String dlName = (String)cbCaiPinDaLei.getSelectedItem();
			if (!isNull(dlName))
			{
				sql = String.format(" and daLei = '%s'", escapeSql(dlName));
			}
		}
		else
		{
			sql = String.format(" and xiaoLei = '%s'", escapeSql(xlName));
		}
		
		YongCanShiDuan cd = (YongCanShiDuan)paraCanDuan.getValue();
		if (cd != null)
		{
			sql += String.format(" and xfd.CanDuan = '%s'", escapeSql(cd.getYongCanShiDuanName()));
		}
		
		if (!isNull(tfCaipin.getText()))
		{
			// %% in the format gives a literal %, so fish becomes LIKE '%fish%' and matches
			// anywhere in the name.
			sql += String.format(" and xfcp.XiaFeiCaiPingName LIKE '%%%s%%'", escapeSql(tfCaipin.getText()));
		}
		
		String staff = (String)cbxStaff.getSelectedItem();
		if (!isNull(staff))
		{
			// Filters on the same person expression the SELECT uses when the setting is on, so the
			// filter matches the grouped person.
			if (this.isAnYXRTJ())
			{
				sql += String.format(" and ISNULL(xfd.YeWuYuan,xfcp.dianCaiRen) = '%s'\n", escapeSql(staff));
			}
			else
			{
				sql += String.format(" and xfcp.DianCaiRen = '%s'\n", escapeSql(staff));
			}	
		}
		
		if (cbxHanZengZong.getSelectedIndex() == 1)
		{
			// A null ZengSong counts as not gifted, so those rows are kept.
			sql += "      AND ISNULL(xfcp.ZengSong, 0) = 0\n";
		}
		
		return sql;
	}
	
	/**
	 * Action bound to cbxAYXRTJ that persists its state and redraws the report.
	 */
	public class SetAnYingXiaoRenTongJi extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			QJCSManager qjcsMgr = SpringContextAdapter.getInstance().getQjcsManager();
			// Saves first, then calls reflashReport, so the queries rebuilt read the new value
			// through isAnYXRTJ.
			qjcsMgr.setBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, cbxAYXRTJ.isSelected());
			
			reflashReport();
		}
	}
}
