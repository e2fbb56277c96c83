/*
 * Builds a summary sales report on top of CaiPinReportBase by adding its own filter widgets,
 * laying them out, and filling a Jasper report from SQL it assembles from the current selections.
 * The selected index of cbxTongJiFangShi decides, consistently across initColInfo, convertData and
 * getSqlForDataSource, whether the JiFei columns and query or the JiLiang ones are used.
 * convertData totals the quantity and amount columns into two fields, and addFieldToBand embeds
 * those totals as divisors in the percentage columns' expressions. Two checkboxes keep their state
 * in QJCS flags keyed by their action commands, and toggling one stores the flag and reruns the
 * base refresh.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * Report panel whose query, column list and percentage cells all follow cbxTongJiFangShi: index 0
 * selects the JiFei variants, any other index the JiLiang variants.
 */
public class CaiPinXiaoShouHuiZong extends CaiPinReportBase {

	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}
	
	@Override
	public void reflash() {
		// The base refresh runs first; the ZuoTaiLeiXing names are then loaded off the event
		// thread.
		super.reflash();
		
		// doInBackground runs on a worker thread and done on the event dispatch thread, so the
		// Swing components are only touched in done, after ztlxs has been assigned.
		new SwingWorker<Void, Void>(){
			private List<String> ztlxs;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT ZuoTaiLeiXingName\n";
					sql += "FROM ZuoTaiLeiXing\n";
					sql += "ORDER BY ZuoTaiLeiXingID\n";
					
					// Names come back ordered by ZuoTaiLeiXingID, which fixes their order in the
					// combo box.
					ztlxs = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On any query failure an empty list replaces the result, so done still resets
					// the combo instead of receiving null.
					ztlxs = new Vector<String>();
				}
				return null;
			}

			@Override
			protected void done() {
				// Re-reads the stored flag on every refresh so the toolbar checkbox shows the
				// value last saved by cbAction.
				initReportContentShowConsoleCBVal(cbIncludeZengSong);
				resetCombox(cbxZhuoTaiLeiXing, ztlxs, true );
			}
		}.execute();
	}

	@Override
	protected void createInnerPara() {
		// Creates the widgets that layoutPara places; the SQL and column builders read these
		// fields, so they must exist before either runs.
		labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
        labCaiPinXiaoLei.setHorizontalAlignment(JLabel.RIGHT);
        cbCaiPinXiaoLei = new JComboBox();
        
        // The segment input is generated from the ShiDuan attribute of TaiQuCanPai in the iwd
        // model; only its label text is replaced here.
        Attr attr = this.getIwd().getObjByName("TaiQuCanPai").getAttrByName("ShiDuan");		
		paraCanDuan = createParaForInput(attr);
		paraCanDuan.getLabel().setText(getMessage("CaiPinXiaoShouHuiZong.yysd"));
        
        labOrderField = new JLabel(getMessage("YingYeMingXiBaoBiao.pxzd"));
        labOrderField.setHorizontalAlignment(JLabel.RIGHT);
        cbxOrderField = new JComboBox();
        // The null entry at index 0 means no sort field; index 1 sorts by quantity, index 2 by
        // amount, and anything else falls back to ordering by xiaFeiCaiPingID.
        cbxOrderField.addItem(null);
        cbxOrderField.addItem(getMessage("CaiPinXiaoShouMingXi.xiaoFeiShuLiang"));
        cbxOrderField.addItem(getMessage("GuKeFenXi.xfje"));
        
        labOrderType = new JLabel(getMessage("YingYeMingXiBaoBiao.pxfs"));
        labOrderType.setHorizontalAlignment(JLabel.RIGHT);
        cbxOrderType = new JComboBox();
        // Both the null entry and index 1 give ASC; only index 2 switches the generated ORDER BY
        // to DESC.
        cbxOrderType.addItem(null);
        cbxOrderType.addItem(getMessage("YingYeMingXiBaoBiao.sx"));
        cbxOrderType.addItem(getMessage("YingYeMingXiBaoBiao.nx"));
        
        labCaiPin = new JLabel(getMessage("CaiPinXiaoShouMingXi.Caipin"));
        labCaiPin.setHorizontalAlignment(JLabel.RIGHT);
        tfCaipin = new JTextField();
        // Selecting all text on focus lets typing replace the previous filter value instead of
        // appending to it.
        tfCaipin.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {
				tfCaipin.selectAll();
			}
		});
        
        labDianCaiRen = new JLabel(getMessage("DianCaiJiLuHuiZong.dianCaiRen"));
        labDianCaiRen.setHorizontalAlignment(JLabel.RIGHT);
        tfDianCaiRen = new JTextField();
        tfDianCaiRen.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {
				tfDianCaiRen.selectAll();
			}
		});
        
        labTongJiFangShi = new JLabel(getMessage("CaiPinXiaoShouMingXi.tjfs"));
        labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);
        cbxTongJiFangShi = new JComboBox();
        // Item order matters: index 0 drives the JiFei query and columns, index 1 the JiLiang
        // ones.
        cbxTongJiFangShi.addItem(getMessage("CaiPinXiaoShouMingXi.ajfdw"));
        cbxTongJiFangShi.addItem(getMessage("CaiPinXiaoShouMingXi.atjdw"));
        
        labZhuoTaiLeiXing = new JLabel(getMessage("CaiPinXiaoShouHuiZong.ztlx"));
		labZhuoTaiLeiXing.setHorizontalAlignment(JLabel.RIGHT);
		cbxZhuoTaiLeiXing = new JComboBox();
		
		// Each checkbox carries its QJCSManager key as its action command; cbAction writes and
		// initReportContentShowConsoleCBVal reads the flag through that command.
		cbIncludeZengSong = crtJCheckBox(QJCSManager.g_BaoHanZengSong, getMessage("CaiPinXiaoShouHuiZong.BaoHanZengSong"));
		cbDspSuperCategorySummary = crtJCheckBox(QJCSManager.g_CaiPingHuiZongXianShiLeiBieXiaoJi, getMessage("CaiPinXiaoShouHuiZong.CaiPingHuiZongXianShiLeiBieXiaoJi"));
	}
	
	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		// Components go in as label and control pairs, addBlankLn starts a new row, and nothing is
		// positioned until doLayout runs.
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.addBlankLn();
        
        pb.add(labTime);
        pb.add(cbTime);
		pb.add(beginTimeLbl);
		pb.add(beginTimeSpin);
		pb.add(endTimeLbl);
		pb.add(endTimeSpin);
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
        pb.addBlankLn();
        
        pb.add(labZhuoTaiLeiXing);
        pb.add(cbxZhuoTaiLeiXing);
        pb.add(labOrderField);
        pb.add(cbxOrderField);
        pb.add(labOrderType);
        pb.add(cbxOrderType);
        // In HOTEL_EASY mode two blanks replace the statistics-mode combo, so the user cannot move
        // it off its first item from this panel.
        if (appModel == AppModel.HOTEL_EASY) {
        	pb.addBlank();
        	pb.addBlank();
        } else {
        	pb.add(labTongJiFangShi);
        	pb.add(cbxTongJiFangShi);
        }
        pb.addHorizontalGlue();
        pb.addBlankLn();
        
        pb.add(labCaiPinDaLei);
        pb.add(cbCaiPinDaLei);
        pb.add(labCaiPinXiaoLei);
        pb.add(cbCaiPinXiaoLei);
        pb.add(labCaiPin);
        pb.add(tfCaipin);
		pb.add(labDianCaiRen);
		pb.add(tfDianCaiRen);
        
        pb.doLayout(panel);
        
        // The list is cleared before refilling so repeated layouts do not duplicate entries.
        parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei, CmbType.CP_DA_LEI));
		parasForWeb.add(new ParaForWeb(labCaiPinXiaoLei, cbCaiPinXiaoLei, CmbType.CP_XIAO_LEI));
		parasForWeb.add(new ParaForWeb(labCaiPin, tfCaipin));
		parasForWeb.add(new ParaForWeb(labOrderField, cbxOrderField));
		parasForWeb.add(new ParaForWeb(labOrderType, cbxOrderType));
		parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		
		// Selecting index 0 and then 2 produces a selection change even when index 2 was already
		// selected, so whatever reacts to cbShiJianDuan changes sees one.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}
	
	@Override
	protected void initTitleInfo() {
		// Each entry pairs a title text with a number handed to the base class; $P{tongJiRiQi}
		// refers to the parameter declared in initParaInfo.
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("CaiPinXiaoShouHuiZong.saveName"), 14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return initColInfoByJiFei(modInnerPara);
		} else {
			return initColInfoByJiLiang(modInnerPara);
		}
	}

	@Override
	protected JasperPrint getJasperPrint() {
		// A blank-report request skips the query and fill entirely and returns null.
		if (getShowBlankReport())
			return null;
		
		try {
			// Columns are rebuilt with modInnerPara true so combinColInfo is refreshed before the
			// data source and report design are obtained.
			colInfos = initColInfo(true);
			
			// The cast expects getDataSource to return an InnerDataSource; any other type throws
			// ClassCastException, which the catch below logs and turns into null.
			InnerDataSource ds = (InnerDataSource) getDataSource();
			JasperReport jasperReport = getJasperReport();
			if (jasperReport == null) {
				logger.error("jasperReport is null");
				return null;
			}
			
			Map<String,Object> paras = getParaInReoprt();
			// Sub-reports and their data sources share one map with the regular parameters, so a
			// later put overwrites an earlier entry with the same key.
			paras.putAll(subReports);
			paras.putAll(subDs);
			
			return JasperFillManager.fillReport(jasperReport, paras, ds);
			
		} catch (Exception e) {
			// Any failure while building or filling is logged and the method returns null rather
			// than throwing.
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return null;
	}
	
	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// In JiFei rows the columns are daLei, xiaoLei, xiaFeiCaiPingID, optional FuZhuID, name,
		// dcsl, tcsl, zssl, xfsl, so xfsl sits at 7 plus one when the FuZhuID column flag is on;
		// JiLiang rows put xfsl at 5 after NoBillingUnit.
		int index = 7;
		int offset = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CPXSBBXSFZBHCol, false) ? 1 : 0;
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			index = 7 + offset;
		} else {
			index = 5;
		}
		// Totals restart at zero on every conversion; each row must hold a non-null BigDecimal at
		// the read positions, or add throws NullPointerException.
		sumShuLiang = BigDecimal.ZERO;
		sumJinE = BigDecimal.ZERO;
		for(Object[] v : data) {
			sumShuLiang = sumShuLiang.add((BigDecimal)v[index]);
			if (cbxTongJiFangShi.getSelectedIndex() == 0) {
				// Position 16 plus offset is xj in the JiFei select; the JiLiang query has no
				// amount column, so sumJinE stays zero in that mode.
				sumJinE = sumJinE.add((BigDecimal)v[16 + offset]);
			}
		}
		
		// The totals are a side result; row conversion itself is left to the base class.
		return super.convertData(data);
	}

	/**
	 * Totals from the most recent convertData call, read by the percentage-band helpers when they
	 * build their divide expressions.
	 */
	private BigDecimal sumShuLiang = BigDecimal.ZERO;
	private BigDecimal sumJinE = BigDecimal.ZERO;
	
	/*
	 * 添加百分比模板
	 */
	protected void addFieldToBandShuLiang(ColInfo c, JRDesignBand band, int curX){
		// Assumes the base addFieldToBand has just appended this column's text field as the band's
		// last element; the cast fails otherwise.
		JRElement[] elem = band.getElements();
		
		JRDesignTextField text = (JRDesignTextField) elem[elem.length - 1];
		JRDesignExpression expression = (JRDesignExpression) text.getExpression();
		
		// A zero total leaves the expression empty instead of producing a division by zero.
		if (sumShuLiang.compareTo(BigDecimal.ZERO) == 0)
		{
			expression.setText("");
		}
		else
		{
			// The total is embedded as a literal: a total of 250 yields $F{xiaoFeiShuLiang}/250,
			// and a row with 50 shows 20.00 % because the percent pattern multiplies by 100.
			String exp = String.format("$F{%s}/%s", "xiaoFeiShuLiang", sumShuLiang);
			expression.setText(exp);
			
			text.setPattern("###0.00 % ");
			text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
		}
	}
	
	/**
	 * Same scheme as addFieldToBandShuLiang, dividing each row's xiaoJi by sumJinE.
	 */
	protected void addFieldToBandJinE(ColInfo c, JRDesignBand band, int curX){
		JRElement[] elem = band.getElements();
		
		JRDesignTextField text = (JRDesignTextField) elem[elem.length - 1];
		JRDesignExpression expression = (JRDesignExpression) text.getExpression();
		
		if (sumJinE.compareTo(BigDecimal.ZERO) == 0)
		{
			expression.setText("");
		}
		else
		{
			String exp = String.format("$F{%s}/%s", "xiaoJi", sumJinE);
			expression.setText(exp);
			
			text.setPattern("###0.00 % ");
			text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
		}
	}
	
	@Override
	protected void addFieldToBand(ColInfo c, JRDesignBand band, int curX){
		// The base call must come first because both helpers edit the text field it adds; other
		// column names are left as the base class built them.
		super.addFieldToBand(c, band, curX);
		
		if ("XiaoShouBaiFenBi".equals(c.name))
			addFieldToBandShuLiang(c, band, curX);
		else if ("jinEBaiFenb".equals(c.name))
			addFieldToBandJinE(c, band, curX);
	}

	
	/**
	 * Three fixed widths (100 for caiMing, 60 each for cpdl and cpxl) come off A4_LAN_COL_WIDTH
	 * and the rest splits into 15 shares; xiaoJi takes the rest minus 14 shares, so with a rest of
	 * 620 comWidth is 41 and xiaoJi gets 46.
	 */
	protected List<ColInfo> initColInfoByJiFei(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int comWidth = (A4_LAN_COL_WIDTH - 100 - 60 - 60) / 15;
		int lastColWidth = A4_LAN_COL_WIDTH - 100 - 60 - 60 - comWidth * 14;
		// cpdl gets an extra argument from cbDspSuperCategorySummary, so toggling that checkbox
		// changes this column's definition on the next rebuild.
		colsTmp.add(new ColInfo("cpdl", getMessage("CaiPinXiaoShouHuiZong.cpdl"), 60, String.class, cbDspSuperCategorySummary.isSelected()));
		colsTmp.add(new ColInfo("cpxl", getMessage("CaiPinXiaoShouHuiZong.cpxl"), 60, String.class));
		colsTmp.add(new ColInfo("caiHao", "", comWidth, String.class));
		// fzcaiHao depends on the same flag that makes convertData shift its indexes by one,
		// keeping column and data positions aligned.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CPXSBBXSFZBHCol, false))
			colsTmp.add(new ColInfo("fzcaiHao", "", comWidth, String.class));
		colsTmp.add(new ColInfo("caiMing", "", 100, String.class));
		colsTmp.add(new ColInfo("dianCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("tuiCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zengCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoFeiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("danWei", "", comWidth, String.class));
		
		colsTmp.add(new ColInfo("morendanJia", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("junJia", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zengSongJinE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoJi", "", lastColWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("chengBen", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("XiaoShouBaiFenBi", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("jinEBaiFenb", "", comWidth, BigDecimal.class));
		
		// Columns built with an empty display name take it from the CaiPinXiaoShouMingXi.<name>
		// message key; cpdl and cpxl already have one and are skipped.
		for(ColInfo c : colsTmp) {
			if (!c.dspName.equals(""))
				continue;
			
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		
		// Only when modInnerPara is true are the four quantity columns grouped under one combined
		// header; otherwise combinColInfo is left as it was.
		if (modInnerPara) {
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
	
	protected List<ColInfo> initColInfoByJiLiang(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Seven shares of A4_PAR_COL_WIDTH; the adjustments of -40, +90 and -50 cancel and
		// xiaoFeiShuLiang takes whatever six shares leave, so the widths add up exactly to
		// A4_PAR_COL_WIDTH.
		final int comWidth = A4_PAR_COL_WIDTH / 7;
		
		colsTmp.add(new ColInfo("caiHao", "", comWidth - 40, String.class));
		colsTmp.add(new ColInfo("caiMing", "", comWidth + 40 + 50, String.class));
		colsTmp.add(new ColInfo("cpxl",getMessage("CaiPinXiaoShouHuiZong.cpxl"), comWidth, String.class));
		colsTmp.add(new ColInfo("cpdl",getMessage("CaiPinXiaoShouHuiZong.cpdl"), comWidth, String.class));
		colsTmp.add(new ColInfo("danWei", "", comWidth - 50, String.class));
		colsTmp.add(new ColInfo("xiaoFeiShuLiang", "", A4_PAR_COL_WIDTH - comWidth * 6, BigDecimal.class));
		colsTmp.add(new ColInfo("XiaoShouBaiFenBi", "", comWidth, BigDecimal.class));
		
		for(ColInfo c : colsTmp) {
			if (!c.dspName.equals(""))
				continue;
			
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		
		// Cleared regardless of modInnerPara, since this layout has no combined header.
		combinColInfo.clear();
		
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		// Declares the single report parameter that the $P{tongJiRiQi} title line reads.
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	
	@Override
	protected String getReportSaveName() {
		// The name joins the saved-name message with the formatted start and end dates, and every
		// dash in the result is removed.
		return String.format("%s_%s_%s", 
				getMessage("CaiPinXiaoShouHuiZong.saveName"), 
				sdfDate.format(paraKaiShiShiJian.getValue()), 
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", ""); 
	}
	
	@Override
	protected String getSqlForDataSource() {
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return getSqlByJiFei();
		} else {
			return getSqlByJiLiang();
		}
	}
	
	@Override
	protected void addComp2Toolbar(JRViewerToolbar toolbar) {
		// The checkboxes are placed on the report viewer toolbar next to btnHideColSet rather than
		// in the parameter panel.
		toolbar.add(cbIncludeZengSong);
		toolbar.add(cbDspSuperCategorySummary);
		toolbar.add(btnHideColSet);
	}
	
	/**
	 * The action command is set to the flag key because cbAction uses it to store the selection.
	 */
	protected JCheckBox crtJCheckBox(String actionCmd, String text) {
		JCheckBox cb = new JCheckBox(text);
		cb.setActionCommand(actionCmd);
		cb.addActionListener(cbAction);
		return cb;
	}
	
	protected ActionListener cbAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Stores the new state under the checkbox's key, then calls the base reflash directly,
			// bypassing this class's override so the ZuoTaiLeiXing list is not reloaded.
			getQjcsManager().setBoolValue(e.getActionCommand(), ((JCheckBox)e.getSource()).isSelected());
			CaiPinXiaoShouHuiZong.super.reflash();
		}
	};
	
	/*----------------------------Inner compoments---------------------------------*/
	protected JLabel labOrderField;
	/**
	 * Filter widgets created in createInnerPara whose current selections and text the SQL builders
	 * read.
	 */
	protected JComboBox cbxOrderField;
	protected JLabel labOrderType;
	protected JComboBox cbxOrderType;
	protected JLabel labDianCaiRen;
	protected JTextField tfDianCaiRen;
	protected JLabel labTongJiFangShi;
	protected JComboBox cbxTongJiFangShi;
	protected JLabel labZhuoTaiLeiXing;
	protected JComboBox cbxZhuoTaiLeiXing;
	
	/**
	 * Sets each checkbox from the flag named by its action command, unselected when the flag is
	 * unset.
	 */
	protected void initReportContentShowConsoleCBVal(JCheckBox... cb) {
		for (JCheckBox jCheckBox : cb) {
			String actionCmd = jCheckBox.getActionCommand();
			jCheckBox.setSelected(getQjcsManager().getBoolValue(actionCmd, false));
		}
	}
	
	// Doubles single quotes so user text stays inside SQL string literals
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	protected String getSqlByJiFei() {
		// Two independent flags: g_CPXSBBXSFZBH replaces the ID with FuZhuID when one exists,
		// g_CPXSBBXSFZBHCol adds FuZhuID as its own column; either one adds FuZhuID to GROUP BY.
		QJCSInMemManager paraMgr = QJCSInMemManager.getInstance();
		Boolean showFuZhiId = paraMgr.getBoolValue(QJCSManager.g_CPXSBBXSFZBH, false);
		Boolean showFuZhiIdCol = paraMgr.getBoolValue(QJCSManager.g_CPXSBBXSFZBHCol, false);
		
		String sql = "";
		
		sql += "SELECT xfcp.daLei, \n";
		sql += "	xfcp.xiaoLei,\n";
		if(showFuZhiId) {
			// A null or empty FuZhuID falls back to xiaFeiCaiPingID, so every row still has a key.
			sql += "	CASE WHEN ISNULL(cp.FuZhuID, '') = '' THEN xfcp.xiaFeiCaiPingID ELSE cp.FuZhuID END xiaFeiCaiPingID,\n"; 
		} else {
			sql += "	xfcp.xiaFeiCaiPingID,\n"; 
		}
		if (showFuZhiIdCol)
			sql += "	cp.FuZhuID,\n";
		
		sql += "	xfcp.xiaFeiCaiPingName ,\n";
		sql += "	SUM(dianCaiShuLiang) dcsl,\n";
		sql += "	SUM(tuiCaiShuLiang) tcsl,\n";
		// zssl counts only ZengSong = 1 rows, net of returns: 5 ordered and 1 returned adds 4.
		sql += "	SUM(CASE WHEN xfcp.ZengSong = 1 THEN dianCaiShuLiang  - TuiCaiShuLiang ELSE 0 END) zssl,\n";
		sql += "	SUM(xiaoFeiShuLiang) xfsl, \n";
		sql += "	DanWei,\n";
		sql += "    ISNULL(cpdwjg.JiaGe, cp.JiaGe) mrjiaGe, \n"; // 默认单价
		// Average price is food fee over consumed quantity, and 0 when that quantity sums to 0.
		sql += "	CASE WHEN SUM(xiaoFeiShuLiang ) <> 0 THEN (SUM(shiPinFei) / SUM(xiaoFeiShuLiang )) ELSE 0 END jiaGe,\n"; //均价
		sql += "	SUM(xfcp.shiPinFei) spf,\n";
		sql += "	ISNULL(SUM(t.jgf),0) jgf,\n";
		// Service fees count as zero for any row whose bill has a positive MianDiaoFuWuFei.
		sql += "	SUM(CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) fwf,\n";
		sql += "	SUM(xfcp.shiPinZheKuoE+xfcp.jiaGongZheKuoE) zke,\n";
		// zsje sums ZengSong rows at full value while xj sums the other rows net of discounts:
		// food 30, processing 5, service 3 and discount 2 give xj 36 for a normal row, or zsje 38
		// for a ZengSong row.
		sql += "	SUM(CASE WHEN xfcp.ZengSong = 1 THEN 1 ELSE 0 END *(xfcp.shiPinFei + xfcp.jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END ) ) zsje,\n";
		sql += "	SUM(CASE WHEN xfcp.ZengSong = 1 THEN 0 ELSE 1 END *(xfcp.shiPinFei + xfcp.jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - xfcp.shiPinZheKuoE-xfcp.jiaGongZheKuoE) ) xj,\n";
		sql += "	SUM(xfcp.YuanCaiLiaoZongChengBen) cb,\n";
		// bfb and jebfb are selected as NULL; their cells show the percentage expressions set in
		// addFieldToBand.
		sql += "	NULL bfb\n";
		sql += "	,NULL jebfb\n";
		
		String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("     ", null);
		sql += String.format("FROM %s xfcp\n", xfcpTable);
		
		// The subquery sums JiaGongFei per xfcp.PID under the same bill filter; with the LEFT
		// JOIN, rows without any get 0 through ISNULL.
		sql += "LEFT JOIN (SELECT xfcp.PID\n";
		sql += "                  ,SUM(zf.JiaGongFei) jgf \n";
		sql += "           FROM ZuoFaInShiFaEx zf\n";
		sql += "           INNER JOIN CaiShiFaEx csf ON csf.PID = zf.ShiFa\n";
		sql += "           INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "           INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += sqlHelper.getCommBillFilterSql(true);
		sql += "           GROUP BY xfcp.PID\n"; 
		sql += ") t ON t.PID = xfcp.PID\n";
		
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += "LEFT JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "LEFT JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID AND cpdwjg.DanWeiMing = xfcp.DanWei\n";
		sql += "LEFT JOIN ZuoTai zt ON xfd.TaiHao = zt.ZuoTaiID\n";
		sql += "LEFT JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
		// The conditions appended below all begin with AND and extend whatever filter
		// getCommBillFilterSql returns.
		sql += sqlHelper.getCommBillFilterSql(true);
		
		String ztlxName =  (String) cbxZhuoTaiLeiXing.getSelectedItem();
		// An empty table-type selection adds no condition.
		if (!isNull(ztlxName)) {
			sql += String.format("      AND ISNULL(ztlx.ZuoTaiLeiXingName,'') = '%s'\n", escapeSql(ztlxName));
		}

		if (!isNull(tfDianCaiRen.getText())) {
			sql += String.format("AND xfcp.DianCaiRen = '%s'\n", escapeSql(tfDianCaiRen.getText()));
		}
		
		// With cbIncludeZengSong unchecked, ZengSong rows are dropped, so zssl and zsje sum to
		// zero.
		if (!cbIncludeZengSong.isSelected())
			sql += "AND ZengSong <> 1\n";
		
		// The category and name filter also starts with AND, so it must come before GROUP BY.
		sql += getGuoLvHql();
		// The resolved default price is part of the grouping, so one xiaFeiCaiPingID with
		// different units or unit prices yields separate rows.
		sql += "GROUP BY xiaFeiCaiPingID, xiaFeiCaiPingName ,xfcp.xiaoLei,daLei,DanWei,ISNULL(cpdwjg.JiaGe, cp.JiaGe)\n";
		if (showFuZhiId || showFuZhiIdCol)
			sql += "         ,FuZhuID\n";
		
		String strOrderType = "ASC";
		if(cbxOrderType.getSelectedIndex() == 2) 
			strOrderType = "DESC";
		
		// Quantity sorting weights xiaoFeiShuLiang by DanWeiBiLv and treats a null or 0 ratio as
		// 1: 3 units at ratio 0.5 weigh 1.5.
		if (cbxOrderField.getSelectedIndex() == 1) {
			sql += String.format("ORDER BY SUM(xiaoFeiShuLiang * CASE WHEN ISNULL(DanWeiBiLv,1) = 0 THEN 1 ELSE ISNULL(DanWeiBiLv,1) END) %s\n", strOrderType);
		} else if (cbxOrderField.getSelectedIndex() == 2) {
			// Amount sorting repeats the xj expression without the ZengSong factor, so ZengSong
			// rows count toward the sort value too.
			sql += String.format("ORDER BY SUM(xfcp.shiPinFei + xfcp.jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - xfcp.shiPinZheKuoE-xfcp.jiaGongZheKuoE ) %s\n", strOrderType);
		} else {
			sql += "ORDER BY xiaFeiCaiPingID ASC\n";
		}
		
		return sql;
	}
	
	/**
	 * Counts only rows with a non-empty NoBillingUnit, grouped per unit, with NoBillingAmount
	 * summed as xfsl.
	 */
	protected String getSqlByJiLiang() {
		String sql = "";
		
		sql += "SELECT daLei, \n";
		sql += "	xfcp.xiaoLei,  \n";
		sql += "	xiaFeiCaiPingID,\n";
		sql += "	xiaFeiCaiPingName ,\n";
		sql += "	NoBillingUnit,\n";
		sql += "	SUM(NoBillingAmount) xfsl,\n";
		sql += "	NULL bfb\n";
		
		String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("     ", null);
		sql += String.format("FROM %s xfcp\n", xfcpTable);
		
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += "LEFT JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "LEFT JOIN ZuoTai zt ON xfd.TaiHao = zt.ZuoTaiID\n";
		sql += "LEFT JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
		sql += sqlHelper.getCommBillFilterSql(true);
		sql += "      AND ISNULL(xfcp.NoBillingUnit,'') <> ''\n";
		
		String ztlxName =  (String) cbxZhuoTaiLeiXing.getSelectedItem();
		if (!isNull(ztlxName)) {
			sql += String.format("      AND ISNULL(ztlx.ZuoTaiLeiXingName,'') = '%s'\n", escapeSql(ztlxName));
		}
		
		if (!cbIncludeZengSong.isSelected())
			sql += "AND xfcp.ZengSong <> 1\n";
		
		sql += getGuoLvHql();
		sql += "GROUP BY xiaFeiCaiPingID, xiaFeiCaiPingName ,xfcp.xiaoLei,daLei,NoBillingUnit\n";
		
		String strOrderType = "ASC";
		if(cbxOrderType.getSelectedIndex() == 2) 
			strOrderType = "DESC";
		
		// Only quantity sorting exists here; choosing the amount field falls back to ordering by
		// ID.
		if (cbxOrderField.getSelectedIndex() == 1) {
			sql += String.format("ORDER BY SUM(NoBillingAmount) %s\n", strOrderType);
		} else {
			sql += "ORDER BY xiaFeiCaiPingID ASC\n";
		}
		
		return sql;
	}
	
	/**
	 * Builds the category and name filter shared by both queries; a selected xiaoLei takes
	 * precedence, and daLei is used only when no xiaoLei is chosen.
	 */
	protected String getGuoLvHql() {
		QJCSInMemManager paraMgr = QJCSInMemManager.getInstance();
		Boolean showFuZhiId = paraMgr.getBoolValue(QJCSManager.g_CPXSBBXSFZBH, false);
		Boolean showFuZhiIdCol = paraMgr.getBoolValue(QJCSManager.g_CPXSBBXSFZBHCol, false);
		String sql = "";
		
		String xlName =  (String) cbCaiPinXiaoLei.getSelectedItem();
		if (isNull(xlName)) {
			String dlName = (String) cbCaiPinDaLei.getSelectedItem();
			if (!isNull(dlName)){
				sql = String.format(" and xfcp.daLei = '%s'\n", escapeSql(dlName)); 
			}
		} else {
			sql = String.format(" and xfcp.xiaoLei = '%s'\n", escapeSql(xlName));
		}
		if (!isNull(tfCaipin.getText())){
			String cpTxt = escapeSql(tfCaipin.getText());
			// Each %% yields a literal percent sign: text ab gives LIKE '%ab%' on the name, and
			// with a FuZhuID flag on also matches FuZhuID LIKE 'ab%'.
			if(showFuZhiId || showFuZhiIdCol)
				sql += String.format("        AND (xfcp.XiaFeiCaiPingName LIKE '%%%s%%' OR cp.FuZhuID LIKE '%s%%')", cpTxt, cpTxt);
			else 
				sql += String.format(" and xfcp.XiaFeiCaiPingName LIKE '%%%s%%'\n", cpTxt);
		}	
		
		return sql;
	}
	
	protected ParaForInputBase paraCanDuan;
	
	/**
	 * Created through crtJCheckBox in createInnerPara and shown on the viewer toolbar; each is
	 * tied to its QJCS flag.
	 */
	protected JCheckBox cbIncludeZengSong;
	protected JCheckBox cbDspSuperCategorySummary;
}
