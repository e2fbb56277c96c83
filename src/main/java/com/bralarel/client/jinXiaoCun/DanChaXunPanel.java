/*
 * Shows a searchable list of warehouse business bills for the bill type of the owning St_BillBase.
 * A filter bar at the top is built from that bill type. reflash turns the filter values into a SQL
 * where clause and loads the matching CangKuYeWuDan rows on a SwingWorker. It then swaps the rows
 * into the shared datas list, redraws the bill table and refreshes the selected tab. The three
 * tabs are the bill list and two St_BillBaseWrapper views, item detail and grouped item summary,
 * all fed from datas. setBillBase must be called before init, because init and every message
 * lookup read billBase.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.JXCDateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.jinXiaoCun.KCGL.WuPingJiaGong;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Customer;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.RC_ZuZhiJiGou;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.beans.Supplier;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单据查询界面
 *
 */
public class DanChaXunPanel extends JPanel {

	/*
	 * 取消当前线程的reflash
	 */
	public boolean cancelCurReflash() {
		// cancel(true) interrupts the running query thread. The worker's done still runs on the
		// event thread, where get throws and isCancelled keeps the error dialog from showing, so a
		// cancelled query never touches datas. The method always returns true.
		if (curRefreshWorker != null && !curRefreshWorker.isDone()) {
			curRefreshWorker.cancel(true);
		}
		return true;
	}
	// 导出
	private JButton btnExport = new JButton();
	// 审核状态
    private JComboBox comBShengHeDan;
	// 物品明细
	private St_BillBaseWrapper billWuPingMingXi;
	// 物品汇总
	private St_BillBaseWrapper billWuPingHuiZong;
	/**
	 * Tab 0 is the bill list, tab 1 item detail, tab 2 item summary; refreshTabPane relies on
	 * these exact indices.
	 */
	private JTabbedPane tabPanel;
	/**
	 * Supplies the period combo boxes and the start and end date inputs, and rewrites the where
	 * clause in reflash.
	 */
	private JXCDateTimeChooser dateTime;
	//上次刷新工作者
	private SwingWorker curRefreshWorker; 

	/**
	 * Order matters here. createGuoLvPanel runs first so that the date params exist for
	 * getExportSaveFileName. createTablePanel has to run before the export action is built,
	 * because the action reads table.getModel().
	 */
	public void init() {
		setLayout(new BorderLayout());
		// 上部过滤面板
		add(createGuoLvPanel(), BorderLayout.NORTH);
		tabPanel = new JTabbedPane();
		add(tabPanel, BorderLayout.CENTER);
		
		String tabName = null;
		// Both wrappers take their object and module base from billBase; only the summary wrapper
		// is put into group-by mode.
		billWuPingMingXi = new St_BillBaseWrapper(billBase);
		billWuPingMingXi.setObj(billBase.getObj());
		billWuPingMingXi.setModuleBase(billBase.getModuleBase());

		billWuPingHuiZong = new St_BillBaseWrapper(billBase);
		billWuPingHuiZong.setObj(billBase.getObj());
		billWuPingHuiZong.setModuleBase(billBase.getModuleBase());
		billWuPingHuiZong.setGroupBy(true);
		
		// 二次封装物品明细和物品汇总两个明细页
		tabName = getMessage("CKYWDDlgBase.BillDetail");
		tabPanel.addTab(tabName, createTablePanel());
		tabName = getMessage("CKYWDDlgBase.GoodsDetail");
		tabPanel.addTab(tabName, billWuPingMingXi.createTablePanel());
		tabName = getMessage("CKYWDDlgBase.GoodsSummary");
		tabPanel.addTab(tabName, billWuPingHuiZong.createTablePanel());
		// Registered after the tabs are added: adding the first tab selects index 0 and fires a
		// change event, and refreshTabPane would then cast a null export action.
		tabPanel.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				refreshTabPane();
			}
		});
		
		// At first the export targets the bill list model, and the file name uses tab 0's title.
		String fileName = getExportSaveFileName();
		btnExport.setAction(new ActionForExport(this.billBase.owner, table.getModel(), fileName));
	}

	/**
	 * Builds "<bill type>-<tab title>( <start> - <end> )", with both dates formatted as yyyy-MM-dd
	 * from the current filter values.
	 */
	private String getExportSaveFileName() {
		String fileName = PiaoJuLeiXing.convertToString(billBase.getBillType(), IWD.getInstance());
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
		String beginDate = sdfTime.format(paraKaiShiShiJian.getValue());
		String endDate = sdfTime.format(paraJieShuShiJian.getValue());
		// Uses the selected tab's title, so the exported file name follows whichever view is being
		// exported.
		String tabName = tabPanel.getTitleAt(tabPanel.getSelectedIndex());
		fileName = String.format("%s-%s( %s - %s )", fileName, tabName, beginDate, endDate);
		return fileName;
	}
	
	/**
	 * 刷新标签页面板
	 */
	private void refreshTabPane() {
		// Runs on every tab switch and after each finished query, so the export file name and the
		// table model always match the visible tab.
		String fileName = getExportSaveFileName();
		ActionForExport action = (ActionForExport)btnExport.getAction();
		action.setExportFileName(fileName);
		int index = tabPanel.getSelectedIndex();
		// The wrappers are only reloaded from datas when their tab is the selected one; a hidden
		// wrapper keeps stale rows until it is shown.
		if (index == 1) {
			billWuPingMingXi.reflashTablePanel(datas);
			action.setTableModel(billWuPingMingXi.tableModel);
		} else if (index == 2) {
			billWuPingHuiZong.reflashTablePanel(datas);
			action.setTableModel(billWuPingHuiZong.tableModel);
		} else {
			action.setTableModel(table.getModel());
		}
	}
	
	/**
	 * Returns a fresh list of the five distribution bill type codes on each call, so callers may
	 * change it freely.
	 */
	public List<String> getPeiSongTables() {
		List<String> peiSongTables = new ArrayList<String>();
		peiSongTables.add("PSSQD");
		peiSongTables.add("PSSONGHD");
		peiSongTables.add("PSSHOUHD");
		peiSongTables.add("PSTHD");
		peiSongTables.add("PSTHRKD");
		return peiSongTables;
	}

	// 刷新表格
	public void reflash() {
		// Builds the where clause step by step from the bill type and each filter that has a
		// value, then runs the load in the background. Each condition ends with a space or newline
		// so the next "and" joins it correctly.
		String billType = billBase.getBillType().toString();
		String whereSql = "";
		whereSql += String.format("where cangKuYeWuDanLeiXing = '%s' ",
				billType);

		// The store filter has two forms. For the local shop, rows with a null or empty ShopID
		// also match; any other store must match ShopID exactly.
		if (paraChainStore.getValue() != null) {
			RC_ZuZhiJiGou store = (RC_ZuZhiJiGou) paraChainStore.getValue();
			//如果是自己的门店
			if (store.getID().equals(GlobalFunctions.localShopID()))
			{
				// For example, picking the local shop's own entry yields "and (ISNULL(ShopID, '')
				// = '' OR ShopID = '<id>')", so bills with no shop recorded are also listed.
				whereSql += String.format("and (ISNULL(ShopID, '') = '' OR ShopID = '%s')\n", 
						store.getID());
			}
			else
			{
				whereSql += String.format("and ShopID = '%s'\n", store.getID());
			}
		}
		// For DBD bills only rows with ckInOutFlag = 1 are kept.
		if (billBase.getBillType() == PiaoJuLeiXing.DBD) {
			whereSql += "and ckInOutFlag = 1 ";
		}
		// Compares whole days, so both ends are inclusive. A bill made at any time on the start
		// day gives DATEDIFF 0 and passes the first test, and one on the end day gives 0 and
		// passes the second. The date objects go in through their toString form.
		whereSql += String
				.format("and DATEDIFF(DAY, '%s', kuaiPiaoShiJian) >= 0 and DATEDIFF(DAY, '%s', kuaiPiaoShiJian) <= 0 ",
						paraKaiShiShiJian.getValue(),
						paraJieShuShiJian.getValue());
		// Hands the whole clause to the date chooser, which was set up in createGuoLvPanel with
		// kuaiPiaoShiJian as its time column.
		whereSql = dateTime.replaceByShiJian(whereSql);
		// Each picker adds an equality on the picked object's PID. Several pickers (paraCK,
		// paraDRCK, paraSQCK, paraSHCK, paraSOCK) all target cangKu, so when more than one holds a
		// value the conditions are ANDed together.
		if (paraCK.getValue() != null) {
			whereSql += String.format("and cangKu = %d ",
					((Warehouse) paraCK.getValue()).getPID());
		}
		if (paraDRCK.getValue() != null) {
			whereSql += String.format("and cangKu = %d ",
					((Warehouse) paraDRCK.getValue()).getPID());
		}
		if (paraDCCK.getValue() != null) {
			whereSql += String.format("and diaoChuCangKu = %d ",
					((Warehouse) paraDCCK.getValue()).getPID());
		}
		if (paraDCBM.getValue() != null) {
			whereSql += String.format("and diaoChuBuMen = %d ",
					((Department)paraDCBM.getValue()).getPID());
		}
		if (paraDRBM.getValue() != null) {
			whereSql += String.format("and buMen = %d ",
					((Department)paraDRBM.getValue()).getPID());
		}
		if (paraSQCK.getValue() != null) {
			whereSql += String.format("and cangKu = %d ",
					((Warehouse)paraSQCK.getValue()).getPID());
		}
		if (paraPSSQC.getValue() != null) {
			whereSql += String.format("and PeiSongRuKuCang = %d ",
					((RC_ZuZhiJiGou)paraPSSQC.getValue()).getPID());
		}
		if (paraPSJGC.getValue() != null) {
			whereSql += String.format("and PeiSongChuKuCang = %d ",
					((RC_ZuZhiJiGou)paraPSJGC.getValue()).getPID());
		}
		if (paraPSSHC.getValue() != null) {
			whereSql += String.format("and PeiSongRuKuCang = %d ",
					((RC_ZuZhiJiGou)paraPSSHC.getValue()).getPID());
		}
		if (paraPSTHC.getValue() != null) {
			whereSql += String.format("and PeiSongChuKuCang = %d ",
					((RC_ZuZhiJiGou)paraPSTHC.getValue()).getPID());
		}
		if (paraJGCK.getValue() != null) {
			whereSql += String.format("and PeiSongChuKuCang = %d ",
					((Warehouse)paraJGCK.getValue()).getPID());
		}
		if (paraSHCK.getValue() != null) {
			whereSql += String.format("and cangKu = %d ",
					((Warehouse)paraSHCK.getValue()).getPID());
		}
		if (paraTHCK.getValue() != null) {
			whereSql += String.format("and diaoChuCangKu = %d ",
					((Warehouse)paraTHCK.getValue()).getPID());
		}
		if (paraSOCK.getValue() != null) {
			whereSql += String.format("and cangKu = %d ",
					((Warehouse)paraSOCK.getValue()).getPID());
		}
		if (paraGYS.getValue() != null) {
			whereSql += String.format("and gongYinShuang = %d ",
					((Supplier) paraGYS.getValue()).getPID());
		}
		if (paraKH.getValue() != null) {
			whereSql += String
					.format("and keHu = %d ", ((Customer)paraKH.getValue()).getPID());
		}
		if (paraBM.getValue() != null) {
			whereSql += String.format("and buMen = %d ",
					((Department) paraBM.getValue()).getPID());
		}
		// The box is ticked by default in createGuoLvPanel, so out of the box only rows with
		// refFlag 'ZC' are listed.
		if (cbxNoHongDan.isSelected()) {
			whereSql += "and refFlag = 'ZC' ";
		}
		
		// Index 0 is the blank entry and adds no filter. Index 1 keeps rows whose ShenHe is 0 or
		// null, and index 2 keeps rows where ShenHe is 1.
		switch (comBShengHeDan.getSelectedIndex()) {
		case 1:
			whereSql += "and ISNULL(ShenHe, 0) = 0 ";
			break;
		case 2:
			whereSql += "and ISNULL(ShenHe, 0) = 1 ";
			break;
		}
		
		// Prefix match on either the source number or the bill ID. Typing AB gives "like 'AB%'" on
		// both columns, since %% in the format yields a literal %.
		if (paraYuanChiDanHao.getValue() != null && !"".equals(paraYuanChiDanHao.getValue().toString())) {
			// 单引号转义，防止拼接SQL被注入
			String danHao = ((String)paraYuanChiDanHao.getValue()).replace("'", "''");
			whereSql += String.format("and (YuanChiDanHao like '%s%%' or CangKuYeWuDanID like '%s%%') ", 
					danHao, danHao);
		}
		// Ascending bill time fixes the row order that the table, the wrappers and the total row
		// all read.
		whereSql += "order by kuaiPiaoShiJian asc ";
		// Copied into a final local so the anonymous worker can read it.
		final String whereSqlTmp = whereSql;
		// Cancels any query still running, so a slower earlier query cannot later replace the
		// results of this one.
		cancelCurReflash();
		curRefreshWorker = new SwingWorker<List<CangKuYeWuDan>, CangKuYeWuDan>() {
			// Written on the worker thread by doInBackground and read on the event thread in done,
			// only after get has returned without error.
			List<CangKuYeWuDan> datasTmp = new Vector<CangKuYeWuDan>();
			@Override
			protected List<CangKuYeWuDan> doInBackground() throws Exception {
				// Passes the entity name, the where clause and the attribute list from
				// getColAttrNames. The result travels in datasTmp, not in the worker's return
				// value, which is always null.
				datasTmp = SpringContextAdapter
						.getInstance()
						.loadBeans("CangKuYeWuDan", whereSqlTmp,
								getColAttrNames());
				return null;
			}

			@Override
			protected void done() {
				// get rethrows any failure from doInBackground; the cause, or the exception itself
				// when there is no cause, is shown to the user unless the worker was cancelled.
				try {
					get();
				} catch (Exception e) {
					logger.error("Failed to load bills", e);
					if (!isCancelled())
						javax.swing.JOptionPane.showMessageDialog(DanChaXunPanel.this, String.valueOf(e.getCause() != null ? e.getCause() : e));
					return;
				}
				// Empties the old list before swapping in the new one, so any holder of the
				// previous reference, such as a wrapper fed earlier, now sees it as empty.
				datas.clear();
				datas = datasTmp;

				// Tells the bill table that every row changed, then lets refreshTabPane reload
				// whichever wrapper tab is showing.
				tableModel.fireTableDataChanged();
				// 刷新标签页
				refreshTabPane();
			}
		};
		// Starts the background load and returns at once; the table updates later in done.
		curRefreshWorker.execute();
	}

	public SessionFactory getSessionFactory() {
		return billBase.getSessionFactory();
	}

	public SpringMessageSourceSupport getMessageSource() {
		return billBase.getMessageSource();
	}

	/**
	 * Every label in this panel goes through billBase's message source, so billBase must be set
	 * before any UI is built.
	 */
	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	/**
	 * Creates every filter picker, whatever the bill type, then lays out only those the current
	 * bill type uses. A fixed first row comes first, then a type-specific block, then a trailing
	 * row of search, audit, export and refresh controls.
	 */
	private JPanel createGuoLvPanel() {

		// The chooser owns the start and end params; they are kept in fields so reflash and
		// getExportSaveFileName can read them.
		dateTime = new JXCDateTimeChooser();
		JComboBox labShiJianDuan = dateTime.getCBShiJian();
		JComboBox cbShiJianDuan = dateTime.getCbShiJianDuan();
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
		dateTime.setOrgShiJianFileName("kuaiPiaoShiJian");
		// Preselects entry 2 of the period list as the starting time range.
		cbShiJianDuan.setSelectedIndex(2);

		
		// Every picker follows the same pattern: a relatedObj attribute with a display name and
		// the name of the entity it picks, turned into a label and an input component by
		// billBase.createParaForInput.
		Attr attrChainStore = new Attr();
		attrChainStore.setDspName(getMessage("DanChaXunPanel.fdmc"));
		attrChainStore.setType(AttrType.relatedObj);
		attrChainStore.setDataType(DataType.STRING);
		attrChainStore.setRelatedObjName("RC_ZuZhiJiGou");
		paraChainStore = this.billBase.createParaForInput(attrChainStore);
		
		Attr attrCK = new Attr();
		attrCK.setDspName(getMessage("DanChaXunPanel.ck"));
		attrCK.setType(AttrType.relatedObj);
		attrCK.setDataType(DataType.STRING);
		attrCK.setRelatedObjName("Warehouse");
		paraCK = this.billBase.createParaForInput(attrCK);

		Attr attrDCCK = new Attr();
		attrDCCK.setDspName(getMessage("DanChaXunPanel.dcck"));
		attrDCCK.setType(AttrType.relatedObj);
		attrDCCK.setDataType(DataType.STRING);
		attrDCCK.setRelatedObjName("Warehouse");
		paraDCCK = this.billBase.createParaForInput(attrDCCK);

		Attr attrDRCK = new Attr();
		attrDRCK.setDspName(getMessage("DanChaXunPanel.drck"));
		attrDRCK.setType(AttrType.relatedObj);
		attrDRCK.setDataType(DataType.STRING);
		attrDRCK.setRelatedObjName("Warehouse");
		paraDRCK = this.billBase.createParaForInput(attrDRCK);
		
		Attr attrDCBM = new Attr();
		attrDCBM.setDspName(getMessage("DanChaXunPanel.dcbm"));
		attrDCBM.setType(AttrType.relatedObj);
		attrDCBM.setDataType(DataType.STRING);
		attrDCBM.setRelatedObjName("RenShiBuMen");
		paraDCBM = this.billBase.createParaForInput(attrDCBM);

		Attr attrDRBM = new Attr();
		attrDRBM.setDspName(getMessage("DanChaXunPanel.drbm"));
		attrDRBM.setType(AttrType.relatedObj);
		attrDRBM.setDataType(DataType.STRING);
		attrDRBM.setRelatedObjName("RenShiBuMen");
		paraDRBM = this.billBase.createParaForInput(attrDRBM);
		
		Attr attrJGCK = new Attr();
		attrJGCK.setDspName(getMessage("PeiSongShenQing.jgck"));
		attrJGCK.setType(AttrType.relatedObj);
		attrJGCK.setDataType(DataType.STRING);
		attrJGCK.setRelatedObjName("RC_ZuZhiJiGou");
		paraJGCK = this.billBase.createParaForInput(attrJGCK);
		
		Attr attrSQCK = new Attr();
		attrSQCK.setDspName(getMessage("PeiSongShenQing.sqck"));
		attrSQCK.setType(AttrType.relatedObj);
		attrSQCK.setDataType(DataType.STRING);
		attrSQCK.setRelatedObjName("RC_ZuZhiJiGou");
		paraSQCK = this.billBase.createParaForInput(attrSQCK);
		
		Attr attrSHCK = new Attr();
		// The distribution pickers append a full-width colon to their label text, while the
		// DanChaXunPanel.* labels do not.
		attrSHCK.setDspName(getMessage("PeiSongSongHuo.shck") + "：");
		attrSHCK.setType(AttrType.relatedObj);
		attrSHCK.setDataType(DataType.STRING);
		attrSHCK.setRelatedObjName("RC_ZuZhiJiGou");
		paraSHCK = this.billBase.createParaForInput(attrSHCK);
		
		Attr attrPSRKC = new Attr();
		attrPSRKC.setDspName(getMessage("PeiSongShenQing.sqck") + "：");
		attrPSRKC.setType(AttrType.relatedObj);
		attrPSRKC.setDataType(DataType.STRING);
		attrPSRKC.setRelatedObjName("RC_ZuZhiJiGou");
		paraPSSQC = this.billBase.createParaForInput(attrPSRKC);
		
		Attr attrPSCKC = new Attr();
		attrPSCKC.setDspName(getMessage("PeiSongShenQing.jgck") + "：");
		attrPSCKC.setType(AttrType.relatedObj);
		attrPSCKC.setDataType(DataType.STRING);
		attrPSCKC.setRelatedObjName("RC_ZuZhiJiGou");
		paraPSJGC = this.billBase.createParaForInput(attrPSCKC);
		
		Attr attrPSSHC = new Attr();
		attrPSSHC.setDspName(getMessage("PeiSongSongHuo.shck") + "：");
		attrPSSHC.setType(AttrType.relatedObj);
		attrPSSHC.setDataType(DataType.STRING);
		attrPSSHC.setRelatedObjName("RC_ZuZhiJiGou");
		paraPSSHC = this.billBase.createParaForInput(attrPSSHC);
		
		Attr attrPSTHC = new Attr();
		attrPSTHC.setDspName(getMessage("PeiSongTuiHuo.thck") + "：");
		attrPSTHC.setType(AttrType.relatedObj);
		attrPSTHC.setDataType(DataType.STRING);
		attrPSTHC.setRelatedObjName("RC_ZuZhiJiGou");
		paraPSTHC = this.billBase.createParaForInput(attrPSTHC);
		
		Attr attrTHCK = new Attr();
		attrTHCK.setDspName(getMessage("PeiSongTuiHuo.thck") + "：");
		attrTHCK.setType(AttrType.relatedObj);
		attrTHCK.setDataType(DataType.STRING);
		attrTHCK.setRelatedObjName("Warehouse");
		paraTHCK = this.billBase.createParaForInput(attrTHCK);
		
		Attr attrSOCK = new Attr();
		attrSOCK.setDspName(getMessage("PeiSongTuiHuo.shck") + "：");
		attrSOCK.setType(AttrType.relatedObj);
		attrSOCK.setDataType(DataType.STRING);
		attrSOCK.setRelatedObjName("Warehouse");
		paraSOCK = this.billBase.createParaForInput(attrSOCK);
		
		Attr attrGYS = new Attr();
		attrGYS.setDspName(getMessage("DanChaXunPanel.gys"));
		attrGYS.setType(AttrType.relatedObj);
		attrGYS.setDataType(DataType.STRING);
		attrGYS.setRelatedObjName("Supplier");
		paraGYS = this.billBase.createParaForInput(attrGYS);

		Attr attrKH = new Attr();
		attrKH.setDspName(getMessage("DanChaXunPanel.kh"));
		attrKH.setType(AttrType.relatedObj);
		attrKH.setDataType(DataType.STRING);
		attrKH.setRelatedObjName("Customer");
		paraKH = this.billBase.createParaForInput(attrKH);

		Attr attrBM = new Attr();
		attrBM.setDspName(getMessage("DanChaXunPanel.bm"));
		attrBM.setType(AttrType.relatedObj);
		attrBM.setDataType(DataType.STRING);
		attrBM.setRelatedObjName("RenShiBuMen");
		paraBM = this.billBase.createParaForInput(attrBM);

		// doClick ticks the box and fires its listeners, so the default query already excludes
		// non-ZC bills.
		cbxNoHongDan = new JCheckBox(getMessage("DanChaXunPanel.noHongDan"));
		cbxNoHongDan.setFocusable(false);
		cbxNoHongDan.doClick();

		// The order of these three items fixes the index mapping used by the switch in reflash.
		comBShengHeDan = new JComboBox();
		comBShengHeDan.addItem("");
		comBShengHeDan.addItem(getMessage("DanChaXunPanel.ShengHeDan0"));
		comBShengHeDan.addItem(getMessage("DanChaXunPanel.ShengHeDan1"));

		// A plain commomAttr text input with no related entity; reflash reads it as a String.
		Attr attrYCDH = new Attr();
		attrYCDH.setDspName(getMessage("DanChaXunPanel.djbh"));
		attrYCDH.setType(AttrType.commomAttr);
		attrYCDH.setDataType(DataType.STRING);
		paraYuanChiDanHao = this.billBase.createParaForInput(attrYCDH);

		// Sets the supplier picker to 150 by 20 pixels.
		St_BillBase.fixSize(paraGYS.getComponent(), new Dimension(150, 20));
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		
		// First row: store, period, start and end dates and the red-bill checkbox, closed off by
		// glue and a line break.
		pb.add(paraChainStore.getLabel());
		pb.add(paraChainStore.getComponent());
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(cbxNoHongDan);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		// The second row shows only the pickers that match columns this bill type uses. Pickers
		// left out are not visible and keep whatever value they had.
		switch (this.billBase.getBillType())
		{
		case CGJHD:
		case CGTHD:
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
			pb.add(paraGYS.getLabel());
			pb.add(paraGYS.getComponent());
			break;
		case CGZBD:	
		case CGZBTHD:
			pb.add(paraGYS.getLabel());
			pb.add(paraGYS.getComponent());
			pb.add(paraBM.getLabel());
			pb.add(paraBM.getComponent());
			break;
		case BMLYD:
		case BMTLD:
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
			pb.add(paraBM.getLabel());
			pb.add(paraBM.getComponent());
			break;
		case BMXSCKD:
		case BMXSTHD:
			pb.add(paraBM.getLabel());
			pb.add(paraBM.getComponent());
			pb.add(paraKH.getLabel());
			pb.add(paraKH.getComponent());
			break;
		case XSCKD:
		case XSTHD:
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
			pb.add(paraKH.getLabel());
			pb.add(paraKH.getComponent());
			break;
		case DBD:
			pb.add(paraDCCK.getLabel());
			pb.add(paraDCCK.getComponent());
			pb.add(paraDRCK.getLabel());
			pb.add(paraDRCK.getComponent());
			break;
		case BMDBD:
			pb.add(paraDCBM.getLabel());
			pb.add(paraDCBM.getComponent());
			pb.add(paraDRBM.getLabel());
			pb.add(paraDRBM.getComponent());
			break;
		case WPJGD:
			pb.add(paraDCCK.getLabel());
			pb.add(paraDCCK.getComponent());
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
			pb.addBlankLn();
			pb.add(paraDCBM.getLabel());
			pb.add(paraDCBM.getComponent());
			pb.add(paraBM.getLabel());
			pb.add(paraBM.getComponent());
			// For WPJGD the outbound warehouse and department pickers are relabelled as raw
			// material, and the plain warehouse and department pickers as finished product.
			paraDCCK.getLabel().setText(getMessage("St_BillBase.ylck"));
			paraDCBM.getLabel().setText(getMessage("St_BillBase.ylbm"));
			paraCK.getLabel().setText(getMessage("St_BillBase.cpck"));
			paraBM.getLabel().setText(getMessage("St_BillBase.cpbm"));
			PopDlgBase.fixSize(paraCK.getLabel(), new Dimension(100, 22));
			// Couples each warehouse picker with its department picker through the WuPingJiaGong
			// helper, once for the raw-material side and once for the product side.
			WuPingJiaGong.doComboxGroup(paraDCCK, paraDCBM, false);
			WuPingJiaGong.doComboxGroup(paraCK, paraBM, false);
			break;
		case YKD:
		case QCPD:
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
			pb.addBlank();
			pb.addBlank();
			break;
		// KCTJD adds no type-specific filters to the second row.
		case KCTJD:
			break;
		case BYD:
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
			pb.addBlank();
			pb.addBlank();
			break;
		case BSD:
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
			pb.addBlank();
			pb.addBlank();
			break;
		case ZSRKD:
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
			pb.add(paraGYS.getLabel());
			pb.add(paraGYS.getComponent());
			break;
		case PSSQD:
			pb.add(paraPSSQC.getLabel());
			pb.add(paraPSSQC.getComponent());
			pb.add(paraPSJGC.getLabel());
			pb.add(paraPSJGC.getComponent());
			break;
		case PSSONGHD:
			pb.add(paraPSJGC.getLabel());
			pb.add(paraPSJGC.getComponent());
			pb.add(paraPSSHC.getLabel());
			pb.add(paraPSSHC.getComponent());
			break;
		case PSSHOUHD:
			pb.add(paraPSJGC.getLabel());
			pb.add(paraPSJGC.getComponent());
			pb.add(paraPSSHC.getLabel());
			pb.add(paraPSSHC.getComponent());
			break;
		case PSTHD:
			pb.add(paraPSTHC.getLabel());
			pb.add(paraPSTHC.getComponent());
			pb.add(paraPSSHC.getLabel());
			pb.add(paraPSSHC.getComponent());
			break;
		case PSTHRKD:
			pb.add(paraPSTHC.getLabel());
			pb.add(paraPSTHC.getComponent());
			pb.add(paraPSSHC.getLabel());
			pb.add(paraPSSHC.getComponent());
			break;
		// Four blank cells take the space two label and component pairs would use, so the trailing
		// controls keep their position.
		default:
			pb.addBlank();
			pb.addBlank();
			pb.addBlank();
			pb.addBlank();
			break;
		}
		// Search number, audit combo, export and refresh always come last, after the type-specific
		// block.
		pb.add(paraYuanChiDanHao.getLabel());
		pb.add(paraYuanChiDanHao.getComponent());
		pb.add(this.comBShengHeDan);
		pb.add(btnExport);
		pb.add(new JButton(new DanChaXunPanel.ShaXinAction()));

		// The builder places every collected component into this panel; the etched border sets the
		// filter bar apart from the tabs.
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * Backs the refresh button. reflash is called on the event thread and hands the query to a
	 * SwingWorker.
	 */
	private class ShaXinAction extends AbstractAction {
		ShaXinAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflash();
		}
	}
	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflash();
		}
	}

	// 表格列
	private JScrollPane createTablePanel() {
		// Base layout has 12 columns: 0 red-bill flag, 1 ID, 2 bill date, 3 warehouse, 4 outbound
		// warehouse, 5 inbound warehouse, 6 and 7 distribution warehouses, 8 supplier, 9 customer,
		// 10 department, 11 amount total. TableMode.getValueAt and the hideCol calls use these
		// indices.
		colNames.add(""); // 红冲标记
		colNames.add(getMessage("DanChaXunPanel.colID"));
		colNames.add(getMessage("DanChaXunPanel.colKpsj"));
		colNames.add(getMessage("DanChaXunPanel.colCk"));
		colNames.add(getMessage("DanChaXunPanel.colDCCk"));
		colNames.add(getMessage("DanChaXunPanel.colDRCk"));
		colNames.add(getMessage("PeiSongShenQing.jgck"));
		colNames.add(getMessage("PeiSongShenQing.sqck"));
		colNames.add(getMessage("DanChaXunPanel.colGys"));
		colNames.add(getMessage("DanChaXunPanel.colKh"));
		colNames.add(getMessage("DanChaXunPanel.colBm"));
		colNames.add(getMessage("DanChaXunPanel.jehj"));
		// 根据单据类型调整列名
		switch (this.billBase.getBillType())
		{
		// Renames by finding the first column whose header equals the message text, and replaces
		// it with fixed Chinese labels for WPJGD.
		case WPJGD:
			colNames.set(colNames.indexOf(getMessage("DanChaXunPanel.colDCCk")), "原料仓库");
			colNames.set(colNames.indexOf(getMessage("DanChaXunPanel.colDRCk")), "成品仓库");
			colNames.set(colNames.indexOf(getMessage("DanChaXunPanel.colBm")), "成品部门");
			break;
		case PSSQD:
			// The distribution bill types rebuild the list with other header labels but still
			// exactly 12 entries, so the data indices in getValueAt stay aligned.
			colNames.clear();
			colNames.add(""); // 红冲标记
			colNames.add(getMessage("DanChaXunPanel.colID"));
			colNames.add(getMessage("DanChaXunPanel.colKpsj"));
			colNames.add(getMessage("DanChaXunPanel.colCk"));
			colNames.add(getMessage("PeiSongShenQing.sqck"));
			colNames.add(getMessage("PeiSongShenQing.jgck"));
			colNames.add(getMessage("PeiSongShenQing.sqck"));
			colNames.add(getMessage("PeiSongShenQing.jgck"));
			colNames.add(getMessage("DanChaXunPanel.colGys"));
			colNames.add(getMessage("DanChaXunPanel.colKh"));
			colNames.add(getMessage("DanChaXunPanel.colBm"));
			colNames.add(getMessage("DanChaXunPanel.jehj"));
			break;
		case PSSONGHD:
			colNames.clear();
			colNames.add(""); // 红冲标记
			colNames.add(getMessage("DanChaXunPanel.colID"));
			colNames.add(getMessage("DanChaXunPanel.colKpsj"));
			colNames.add(getMessage("DanChaXunPanel.colCk"));
			colNames.add(getMessage("PeiSongSongHuo.jgck"));
			colNames.add(getMessage("PeiSongSongHuo.shck"));
			colNames.add(getMessage("PeiSongSongHuo.shck"));
			colNames.add(getMessage("PeiSongSongHuo.jgck"));
			colNames.add(getMessage("DanChaXunPanel.colGys"));
			colNames.add(getMessage("DanChaXunPanel.colKh"));
			colNames.add(getMessage("DanChaXunPanel.colBm"));
			colNames.add(getMessage("DanChaXunPanel.jehj"));
			break;
		case PSSHOUHD:
			colNames.clear();
			colNames.add(""); // 红冲标记
			colNames.add(getMessage("DanChaXunPanel.colID"));
			colNames.add(getMessage("DanChaXunPanel.colKpsj"));
			colNames.add(getMessage("DanChaXunPanel.colCk"));
			colNames.add(getMessage("PeiSongSongHuo.jgck"));
			colNames.add(getMessage("PeiSongSongHuo.shck"));
			colNames.add(getMessage("PeiSongSongHuo.shck"));
			colNames.add(getMessage("PeiSongSongHuo.jgck"));
			colNames.add(getMessage("DanChaXunPanel.colGys"));
			colNames.add(getMessage("DanChaXunPanel.colKh"));
			colNames.add(getMessage("DanChaXunPanel.colBm"));
			colNames.add(getMessage("DanChaXunPanel.jehj"));
			break;
		case PSTHD:
			colNames.clear();
			colNames.add(""); // 红冲标记
			colNames.add(getMessage("DanChaXunPanel.colID"));
			colNames.add(getMessage("DanChaXunPanel.colKpsj"));
			colNames.add(getMessage("DanChaXunPanel.colCk"));
			colNames.add(getMessage("PeiSongTuiHuo.thck"));
			colNames.add(getMessage("PeiSongTuiHuo.shck"));
			colNames.add(getMessage("PeiSongTuiHuo.shck"));
			colNames.add(getMessage("PeiSongTuiHuo.thck"));
			colNames.add(getMessage("DanChaXunPanel.colGys"));
			colNames.add(getMessage("DanChaXunPanel.colKh"));
			colNames.add(getMessage("DanChaXunPanel.colBm"));
			colNames.add(getMessage("DanChaXunPanel.jehj"));
			break;
		case PSTHRKD:
			colNames.clear();
			colNames.add(""); // 红冲标记
			colNames.add(getMessage("DanChaXunPanel.colID"));
			colNames.add(getMessage("DanChaXunPanel.colKpsj"));
			colNames.add(getMessage("DanChaXunPanel.colCk"));
			colNames.add(getMessage("PeiSongTuiHuo.thck"));
			colNames.add(getMessage("PeiSongTuiHuo.shck"));
			colNames.add(getMessage("PeiSongTuiHuo.shck"));
			colNames.add(getMessage("PeiSongTuiHuo.thck"));
			colNames.add(getMessage("DanChaXunPanel.colGys"));
			colNames.add(getMessage("DanChaXunPanel.colKh"));
			colNames.add(getMessage("DanChaXunPanel.colBm"));
			colNames.add(getMessage("DanChaXunPanel.jehj"));
			break;
		default:
			break;
		}
		// Columns 12 to 15 are appended for every bill type: auditor, audit time, source number
		// and print count.
		colNames.add(getMessage("DanChaXunPanel.colShengHeRen"));
		colNames.add(getMessage("DanChaXunPanel.colShengHeShiJian"));
		colNames.add(getMessage("DanChaXunPanel.colYcdh"));//原始单号栏
		colNames.add(getMessage("DanChaXunPanel.colDycs"));//单据打印次数栏
		// The model reads colNames live, so header count and names follow this list.
		tableModel = new TableMode();
		table = new CommonTable(tableModel){
			public TableCellRenderer getCellRenderer(int row, int column) 
			{
				TableCellRenderer superRenderer = super.getCellRenderer(row,
						column);
				// DefaultTableCellRenderer is one shared instance for many cells, so the
				// background is set on both branches. Without the white branch, the audited colour
				// would spill onto later cells. The total row is past datas and stays white.
				if (superRenderer instanceof DefaultTableCellRenderer)
				{
					DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
					// 已审核
					if (row < datas.size() && datas.get(row).getShenHe())
						renderer.setBackground(new Color(0x11FFFF));
					else
						renderer.setBackground(Color.white);
					return renderer;
				}
				else { 
					return superRenderer; 
				} 
			}
		};
		// Reads the global point-number setting, falling back to 4, and applies it to the number
		// editor of column 19.
		Integer g_ST_Point_Num = QJCSInMemManager.getInstance()
				.getIntValue(QJCSManager.g_ST_Point_Num, 4);
		table.setNumberEditor(19, g_ST_Point_Num);
		// A double-click opens the first selected bill in the owning bill screen: it sets that
		// bill's PID, reloads billBase and switches its tabs to index 0.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {// 双击
					int[] selectedRows = table.getSelectedRows();
					// Returns early for no selection and for the total row, which has no bill at
					// index datas.size().
					if (selectedRows.length == 0
							|| selectedRows[0] >= datas.size())
						return;
					billBase.setCurBillPID(datas.get(selectedRows[0]).getPID());
					// 在主界面中刷新数据并打开明细页
					billBase.reflash();
					billBase.getTabPanel().setSelectedIndex(0);
				}
			}
		});
		// Column 0 holds the string form of the bill's RefFlag. It is converted back: HD shows the
		// close icon, YCH the cancel icon and any other flag an empty path. A new icon label is
		// returned on each call.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer(){
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				String imagePath = "";
				com.bralarel.framework.beans.ReferFlag valueTmp = com.bralarel.framework.beans.ReferFlag.convertFromString((String)value, IWD.getInstance());
				//若判断为已红单
				if (com.bralarel.framework.beans.ReferFlag.HD.equals(valueTmp))
					imagePath = "16-16/close.png";
				//若判断为已被冲
				else if (com.bralarel.framework.beans.ReferFlag.YCH.equals(valueTmp))
					imagePath = "16-16/cancel.png";
				//画图，本质上只返回一个图标框组件
				return new JLabel(PopDlgBase.createImageIcon(imagePath));
			}
		};
		// Installed on view column 0, the red-bill flag column.
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);
		table.setRowHeight(20);
		table.setColWidth(0,30);
		table.setColWidth(1, 130);
		table.setColWidth(2, 130);
		// The print count column is found by its header text rather than by a fixed index.
		int printedCountColIndex = colNames.indexOf(getMessage("DanChaXunPanel.colDycs"));
		table.setColWidth(printedCountColIndex,60);
		// Hides the base-layout columns a bill type has no data for. For example, DBD keeps ID,
		// date and both transfer warehouses but hides warehouse 3 and columns 6 to 11.
		switch (billBase.getBillType())
		{
		case CGJHD:
		case CGTHD:
		case CGDHD:
			table.hideCol(4);
			table.hideCol(5);
		
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(9);
			break;
		case CGZBD:	
		case CGZBTHD:
			table.hideCol(3);
			table.hideCol(4);
			table.hideCol(5);
		
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(9);
			break;
		case BMLYD:
		case BMTLD:
			table.hideCol(4);
			table.hideCol(5);
		
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(8);
			table.hideCol(9);
			break;
		case BMXSCKD:
		case BMXSTHD:
			table.hideCol(2);
			table.hideCol(3);
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(6);
			table.hideCol(7);
			break;
		case XSCKD:
		case XSTHD:
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(8);
			break;
		case DBD:
			table.hideCol(3);
			
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(10);
			table.hideCol(11);
			break;
		case BMDBD:
			table.hideCol(3);
			
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(10);
			table.hideCol(11);
			break;
		case WPJGD:
			table.hideCol(3);
			table.hideCol(4);
			
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(11);
			break;
		case YKD:
		case QCPD:
		case BYD:
		case BSD:
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(10);
			break;
		case ZSRKD:
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(6);
			table.hideCol(7);
			table.hideCol(9);
			table.hideCol(10);
			break;	
		case PSSQD:
			table.hideCol(3);
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(10);
			break;
		case PSSONGHD:
			table.hideCol(3);
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(10);
			break;
		case PSSHOUHD:
			table.hideCol(3);
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(10);
			break;
		case PSTHD:
			table.hideCol(3);
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(10);
			break;
		case PSTHRKD:
			table.hideCol(3);
			table.hideCol(4);
			table.hideCol(5);
			table.hideCol(8);
			table.hideCol(9);
			table.hideCol(10);
			break;
		default:
			break;
		}
		
		return new JScrollPane(table);
	}

	public void setBillBase(St_BillBase billBase) {
		this.billBase = billBase;
	}

	public St_BillBase getBillBase() {
		return billBase;
	}

	// 获得过滤条件中查询的属性list，在reflash中使用
	private List<String> getColAttrNames() {
		// Only these attributes are loaded for each bill. PID is needed by the double-click
		// handler and ShenHe by the row colouring; a column added to getValueAt needs its
		// attribute listed here.
		List<String> attrNames = new ArrayList<String>();
		attrNames.add("RefFlag");
		attrNames.add("CangKuYeWuDanID");
		attrNames.add("KuaiPiaoShiJian");
		attrNames.add("CangKu");
		attrNames.add("DiaoChuCangKu");
		attrNames.add("BuMen");
		attrNames.add("PeiSongRuKuCang");
		attrNames.add("PeiSongChuKuCang");
		attrNames.add("GongYinShuang");
		attrNames.add("KeHu");
		attrNames.add("JInEHeJi");
		attrNames.add("GuoZhuangRen");
		attrNames.add("GuoZhuanShiJian");
		attrNames.add("PrintedCount");
		attrNames.add("YuanChiDanHao");
		attrNames.add("DiaoChuBuMen");
		attrNames.add("PID"); // 为打开要显示的明细页
		attrNames.add("ShiFouGuoZhang");
		attrNames.add("ShenHe"); // 审核状态，用于行背景色
		return attrNames;
	}

	/**
	 * Read-only model over datas plus one extra total row. Column numbers follow the base layout
	 * built in createTablePanel.
	 */
	private class TableMode extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		/**
		 * Column 11 is reported as BigDecimal, so the table treats the amount and its total as
		 * numbers; every other column is treated as text.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return String.class;
			} else if (columnIndex == 11) {
				return BigDecimal.class;
			} else {
				return String.class;
			}
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		/**
		 * Date only, for the bill date column; the audit time column uses the outer sdfTime, which
		 * includes the time.
		 */
		private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

		/**
		 * One row more than datas, for the total row.
		 */
		public int getRowCount() {
			return datas.size() + 1; // +1为合计行
		}

		public Object getValueAt(int row, int col) {
			// Rows past the total row have no value.
			if (row > datas.size())
				return null;
			// The total row shows the total label in the ID column and the summed amount in column
			// 11; every other cell is empty.
			if (row == datas.size()) {
				if (col == 1) {
					return getMessage("HeJi");
				} else if (col == 11) {
					// Adds the signed amount of every bill. For example, a normal bill of 100 and
					// an HD bill of 30 give 100 + (-30) = 70.
					BigDecimal sum = BigDecimal.ZERO;
					for (CangKuYeWuDan bill : datas) {
						sum = sum.add(getBillSum(bill));
					}
					return sum;
				} else {
					return null;
				}
			}

			CangKuYeWuDan dan = datas.get(row);
			switch (col) {
			// 打印次数为null时返回0
			case 15:
					Integer printedCount =  dan.getPrintedCount();
					
					if(printedCount==null){
						printedCount = 0;
					}
					return printedCount;
			// Returns the RefFlag as a string; the column 0 renderer parses it back into an icon.
			case 0:
				com.bralarel.framework.beans.ReferFlag flag = dan.getRefFlag();
				//判断是否已被红或冲
				return com.bralarel.framework.beans.ReferFlag.convertToString(flag, IWD.getInstance());
			case 1:
				return dan.getCangKuYeWuDanID();
			case 2:
				return sdfDate.format(dan.getKuaiPiaoShiJian());
			// Columns 3 and 5 both show the bill's cangKu warehouse name, while column 4 shows
			// diaoChuCangKu.
			case 3:
				return dan.getCangKu() != null ? dan.getCangKu().getWarehouseName()
						: null;
			case 4:
				return dan.getDiaoChuCangKu() != null ? dan.getDiaoChuCangKu()
						.getWarehouseName() : null;
			case 5:
				return dan.getCangKu() != null ? dan.getCangKu().getWarehouseName()
						: null;
			case 6:
				return dan.getPeiSongRuKuCang() != null ? dan.getPeiSongRuKuCang()
						.getName() : null;
			case 7:
				return dan.getPeiSongChuKuCang() != null ? dan.getPeiSongChuKuCang()
						.getName() : null;
			case 8:
				return dan.getGongYinShuang() != null ? dan.getGongYinShuang()
						.getSupplierName() : null;
			case 9:
				return dan.getKeHu() != null ? dan.getKeHu().getCustomerName() : null;

			case 10:
				return dan.getBuMen() != null ? dan.getBuMen().getDepartmentName()
						: null;
			case 11:
				return getBillSum(dan);
			case 12:
				return dan.getGuoZhuangRen();
			// Formatted with the outer sdfTime, so both date and time are shown.
			case 13:
				return dan.getGuoZhuanShiJian() != null ? sdfTime.format(dan.getGuoZhuanShiJian()) : null;
			case 14:
				return dan.getYuanChiDanHao();
			case 16:
				return dan.getBuMen() != null ? dan.getDiaoChuBuMen()
						.getDepartmentName() : null;
			default:
				return null;
			}
		}

		/**
		 * No cell can be edited; the table is only a view, and a double-click opens the bill.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

	}

	/**
	 * HD bills count negatively. A bill with JInEHeJi 30 and flag HD returns -30; any other flag
	 * returns the stored amount unchanged.
	 */
	private BigDecimal getBillSum(CangKuYeWuDan bill) {
		if (bill.getRefFlag() == com.bralarel.framework.beans.ReferFlag.HD)
			return bill.getJInEHeJi().multiply(BigDecimal.valueOf(-1));
		return bill.getJInEHeJi();
	}

	/**
	 * Created once in createTablePanel; the double-click handler and the export action use it.
	 */
	private CommonTable table;
	private TableMode tableModel;
	/**
	 * Filled by createTablePanel; calling that method a second time would append a duplicate set
	 * of headers.
	 */
	private List<String> colNames = new Vector<>();
	/**
	 * Replaced with a new list after each successful query. Its size marks where the total row
	 * starts in the model, the renderer and the click handler.
	 */
	private List<CangKuYeWuDan> datas = new Vector<>();
	/**
	 * Used only on the event thread, by getValueAt for the audit time column.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


	/**
	 * All the filter params are created in createGuoLvPanel and read by reflash; a null value
	 * means that filter adds no condition.
	 */
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;
	private ParaForInputBase paraChainStore;
	private ParaForInputBase paraCK;
	private ParaForInputBase paraDCCK;
	private ParaForInputBase paraDRCK;
	private ParaForInputBase paraDCBM;
	private ParaForInputBase paraDRBM;
	private ParaForInputBase paraJGCK;
	private ParaForInputBase paraSQCK;
	private ParaForInputBase paraSHCK;
	private ParaForInputBase paraTHCK;
	private ParaForInputBase paraSOCK;
	private ParaForInputBase paraGYS;
	private ParaForInputBase paraKH;
	private ParaForInputBase paraBM;
	/**
	 * Ticked by default; when ticked, reflash keeps only rows whose refFlag is 'ZC'.
	 */
	private JCheckBox cbxNoHongDan;
	private ParaForInputBase paraYuanChiDanHao;
	private ParaForInputBase paraPSSQC;
	private ParaForInputBase paraPSJGC;
	private ParaForInputBase paraPSSHC;
	private ParaForInputBase paraPSTHC;
	

	private Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Owning bill screen. It supplies the bill type, messages, input factory, session factory and
	 * the screen that opens a double-clicked bill.
	 */
	private St_BillBase billBase;
}
