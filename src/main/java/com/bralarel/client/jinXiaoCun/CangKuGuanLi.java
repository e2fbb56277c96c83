/*
 * A menu module for warehouse and inventory work, built on ModuleBase, that tells the client when
 * it may be shown and what its button looks like. initInner registers two kinds of entries: pop-up
 * dialog actions, keyed by message keys grouped by prefix (jcsj, qcjz, cggl, kcgl, dhgl, ymcl,
 * xsgl, psgl), and report actions. Each group of reports is filed under the directory name that
 * getDirName returns for one of those dialog keys. Several entries depend on global parameters
 * read from QJCSInMemManager and on the static Sam.isLianSuo flag, so the set of actions depends
 * on configuration.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.BuMenLingLiaoHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.BuMenLingLiaoMingXi;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.CaiGuoZhiBoHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.CangKuBuMengLingLiaoHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.DanJiLiCheng;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.GoodsClause;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.KuCunYuJing;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.PanDianJiLu;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.PeiSongJiaGongMingXi;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.ShiShiWuPing;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.ShiShiWuPingOld;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.WuPinJinXiaoCun;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.WuPinMingXi;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.WuPinSongShouHuoChaYi;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.WuPingHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.YuanLiaoHaoYong;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.YuanLiaoMingXi;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.client.jinXiaoCun.CGGL.CaiGouRuKu;
import com.bralarel.client.jinXiaoCun.CGGL.CaiGouTuiHuo;
import com.bralarel.client.jinXiaoCun.CGGL.CaiGouZhiBo;
import com.bralarel.client.jinXiaoCun.CGGL.CaiGouZhiBoTuiHuo;
import com.bralarel.client.jinXiaoCun.DDGL.CaiGouDingHuo;
import com.bralarel.client.jinXiaoCun.DDGL.ContractMgr;
import com.bralarel.client.jinXiaoCun.DDGL.GYSHuiZong;
import com.bralarel.client.jinXiaoCun.DDGL.GYSMingXi;
import com.bralarel.client.jinXiaoCun.DDGL.WPHuiZong;
import com.bralarel.client.jinXiaoCun.DDGL.WPMingXi;
import com.bralarel.client.jinXiaoCun.KCGL.AutoSale;
import com.bralarel.client.jinXiaoCun.KCGL.AutoSaleHistoryReport;
import com.bralarel.client.jinXiaoCun.KCGL.BuMenDiaoBo;
import com.bralarel.client.jinXiaoCun.KCGL.BuMenLingLiao;
import com.bralarel.client.jinXiaoCun.KCGL.BuMenTuiLiao;
import com.bralarel.client.jinXiaoCun.KCGL.CangKuBaoSun;
import com.bralarel.client.jinXiaoCun.KCGL.CangKuDiaoBo;
import com.bralarel.client.jinXiaoCun.KCGL.SupplierCaiGaoHuiZong;
import com.bralarel.client.jinXiaoCun.KCGL.SupplierSongHuoHuiZong;
import com.bralarel.client.jinXiaoCun.KCGL.WuPingCaiGaoHuiZong;
import com.bralarel.client.jinXiaoCun.KCGL.WuPingCaiGaoMingXi;
import com.bralarel.client.jinXiaoCun.KCGL.WuPingJiaGong;
import com.bralarel.client.jinXiaoCun.KCGL.WuPingJinChuHuiZong;
import com.bralarel.client.jinXiaoCun.KCGL.ZengPinRuKu;
import com.bralarel.client.jinXiaoCun.KCGL.panDian.BuMenPanDian;
import com.bralarel.client.jinXiaoCun.KCGL.panDian.CangKuPanDian;
import com.bralarel.client.jinXiaoCun.PSGL.CangKuBaoYi;
import com.bralarel.client.jinXiaoCun.PSGL.PeiSongShenQing;
import com.bralarel.client.jinXiaoCun.PSGL.PeiSongShouHuo;
import com.bralarel.client.jinXiaoCun.PSGL.PeiSongSongHuo;
import com.bralarel.client.jinXiaoCun.PSGL.PeiSongTuiHuo;
import com.bralarel.client.jinXiaoCun.PSGL.PeiSongTuiHuoRuKu;
import com.bralarel.client.jinXiaoCun.XSGL.BuMenXiaoShouChuKu;
import com.bralarel.client.jinXiaoCun.XSGL.BuMenXiaoShouTuiHuo;
import com.bralarel.client.jinXiaoCun.XSGL.XiaoShouChuKu;
import com.bralarel.client.jinXiaoCun.XSGL.XiaoShouTuiHuo;
import com.bralarel.client.jinXiaoCun.initsys.InitBuMen;
import com.bralarel.client.jinXiaoCun.initsys.InitCanKu;
import com.bralarel.client.jinXiaoCun.tiaoJia.BuMenTiaoJia;
import com.bralarel.client.jinXiaoCun.tiaoJia.CangKuTiaoJia;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianSheZhi;
import com.bralarel.client.jinXiaoCun.ymcl.YueMoJieZhang;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.ref.Sam;

public class CangKuGuanLi extends ModuleBase {

	/**
	 * The module is hidden in two cases: the base-class isShowSelf() check fails, or the in-memory
	 * app model is HOTEL_EASY. Any other model gives true. The self check runs first, so the app
	 * model is only read when the module would otherwise be shown.
	 */
	@Override
	public Boolean isVisiableModel() {
		if (!isShowSelf()) {
			return false;
		}
		if (QJCSInMemManager.getInstance().getAppModel()==AppModel.HOTEL_EASY) {
			return false;
		}
		return true;
	}
	
	@Override
	public String getIconName() {
		return "CangKuGuanLi.png";
	}

	@Override
	public String getToolTip() {
		// The tooltip and the button text look up the same message key, so the two always show the
		// same localized text.
		return this.getMessage("CangKuGuanLi");
	}

	@Override
	public String getBtnName() {
		return this.getMessage("CangKuGuanLi");
	}

	@Override
	protected void initInner() {
		// The base-data entries pass a plain name string as the second argument rather than a
		// dialog class, which uses a different crtAcForPopDlg overload from most calls below.
		crtAcForPopDlg("CangKuGuanLi.jcsj.ck", "Warehouse");
		crtAcForPopDlg("CangKuGuanLi.jcsj.gyslb", "SupplierType");
		crtAcForPopDlg("CangKuGuanLi.jcsj.gys", "Supplier");
		crtAcForPopDlg("CangKuGuanLi.jcsj.khlb", "CustomerType");
		crtAcForPopDlg("CangKuGuanLi.jcsj.kh", "Customer");
		crtAcForPopDlg("CangKuGuanLi.jcsj.wpdl", "GoodsSuperType");
		crtAcForPopDlg("CangKuGuanLi.jcsj.wplb", "GoodsType");
		crtAcForPopDlg("CangKuGuanLi.jcsj.wp", "Goods");
		// This entry is in the same jcsj group as the string-based ones above, but it passes a
		// dialog class like the later groups.
		crtAcForPopDlg("CangKuGuanLi.jcsj.wppg", WuPinIOToolkit.class);		

		crtAcForPopDlg("CangKuGuanLi.qcjz.ckcsh", InitCanKu.class);
		crtAcForPopDlg("CangKuGuanLi.qcjz.bmcsh", InitBuMen.class);

		crtAcForPopDlg("CangKuGuanLi.cggl.cgrk", CaiGouRuKu.class);
		crtAcForPopDlg("CangKuGuanLi.cggl.cgth", CaiGouTuiHuo.class);
		crtAcForPopDlg("CangKuGuanLi.cggl.cgzb", CaiGouZhiBo.class);
		crtAcForPopDlg("CangKuGuanLi.cggl.cgzbth", CaiGouZhiBoTuiHuo.class);
		crtAcForPopDlg("CangKuGuanLi.cggl.cktj", CangKuTiaoJia.class);
		crtAcForPopDlg("CangKuGuanLi.cggl.bmtj", BuMenTiaoJia.class);

		crtAcForPopDlg("CangKuGuanLi.kcgl.bmll", BuMenLingLiao.class);
		crtAcForPopDlg("CangKuGuanLi.kcgl.bmtl", BuMenTuiLiao.class);
		crtAcForPopDlg("CangKuGuanLi.kcgl.ckpd", CangKuPanDian.class);
		crtAcForPopDlg("CangKuGuanLi.kcgl.bmpd", BuMenPanDian.class);
		crtAcForPopDlg("CangKuGuanLi.kcgl.ckdb", CangKuDiaoBo.class);
		crtAcForPopDlg("CangKuGuanLi.kcgl.wpbs", CangKuBaoSun.class);
		crtAcForPopDlg("CangKuGuanLi.kcgl.wpby", CangKuBaoYi.class);		
		crtAcForPopDlg("CangKuGuanLi.kcgl.zprk", ZengPinRuKu.class);
		crtAcForPopDlg("CangKuGuanLi.kcgl.bmdb", BuMenDiaoBo.class);
		crtAcForPopDlg("CangKuGuanLi.kcgl.wpjg", WuPingJiaGong.class);
		// The AutoSale dialog is only added when the global parameter g_DisplayAutosale is true.
		// The second argument, false, is the value used when the parameter is not set. The same
		// flag guards the auto-sale history report in the sales report group.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DisplayAutosale,false)) {
			crtAcForPopDlg("CangKuGuanLi.kcgl.zdxs", AutoSale.class);
		}

		crtAcForPopDlg("CangKuGuanLi.dhgl.cght", ContractMgr.class);
		crtAcForPopDlg("CangKuGuanLi.dhgl.cgdhd", CaiGouDingHuo.class);

		// This is the only registration that uses the five-argument overload. It passes the string
		// St_AccountPeriod plus two nulls in addition to the key and class.
		crtAcForPopDlg("CangKuGuanLi.ymcl.qjsz", QiJianSheZhi.class, "St_AccountPeriod", null, null);
		crtAcForPopDlg("CangKuGuanLi.ymcl.ymjz", YueMoJieZhang.class);

		crtAcForPopDlg("CangKuGuanLi.xsgl.xsck", XiaoShouChuKu.class);
		crtAcForPopDlg("CangKuGuanLi.xsgl.xsth", XiaoShouTuiHuo.class);
		crtAcForPopDlg("CangKuGuanLi.xsgl.bmxsck", BuMenXiaoShouChuKu.class);
		crtAcForPopDlg("CangKuGuanLi.xsgl.bmxsth", BuMenXiaoShouTuiHuo.class);
		
		// Distribution actions only for chain setups that use warehouse distribution
		Boolean notCkPs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotCangKuPeiSong,false);
		// notCkPs becomes true if g_NotCangKuPeiSong is set, or if isFdCkPs() returns false. For
		// example, flag unset and isFdCkPs() true gives false || false = false, so distribution
		// remains possible. Flag unset and isFdCkPs() false gives false || true = true.
		notCkPs = notCkPs || !QJCSInMemManager.getInstance().isFdCkPs();
		
		// All five distribution dialogs need Sam.isLianSuo to be true and notCkPs to be false. If
		// either condition fails, none of them is registered.
		if (Sam.isLianSuo && !notCkPs) {
			crtAcForPopDlg("CangKuGuanLi.psgl.pssq", PeiSongShenQing.class);
			crtAcForPopDlg("CangKuGuanLi.psgl.pssongh", PeiSongSongHuo.class);
			crtAcForPopDlg("CangKuGuanLi.psgl.psshouh", PeiSongShouHuo.class);
			crtAcForPopDlg("CangKuGuanLi.psgl.psth", PeiSongTuiHuo.class);
			crtAcForPopDlg("CangKuGuanLi.psgl.psthrk", PeiSongTuiHuoRuKu.class);	
		}
		
		// Each report block fetches a directory name from a dialog key registered above and files
		// its reports there. As a result, the same report class appears in several groups.
		// ShiShiWuPing, for example, is registered seven times: qcjz, jcsj, ymcl, cggl, kcgl, xsgl
		// and psgl.
		String qcjzDirName = this.getDirName("CangKuGuanLi.qcjz.ckcsh");
		crtAcForReport(qcjzDirName, "CangKuGuanLi.bbcx.kcwpmx", ShiShiWuPing.class);
		crtAcForReport(qcjzDirName, "CangKuGuanLi.bbcx.kcwpmxdd", ShiShiWuPingOld.class);
		crtAcForReport(qcjzDirName, "CangKuGuanLi.bbcx.jxcmx", WuPingHuiZong.class);
		crtAcForReport(qcjzDirName, "CangKuGuanLi.bbcx.jxcmxhz", WuPinMingXi.class);
		crtAcForReport(qcjzDirName, "CangKuGuanLi.bbcx.wpmxz", GoodsClause.class);

		String jcsjDirName = this.getDirName("CangKuGuanLi.jcsj.ck");
		crtAcForReport(jcsjDirName, "CangKuGuanLi.bbcx.kcwpmx", ShiShiWuPing.class);
		crtAcForReport(jcsjDirName, "CangKuGuanLi.bbcx.kcwpmxdd", ShiShiWuPingOld.class);
		crtAcForReport(jcsjDirName, "CangKuGuanLi.bbcx.jxcmx", WuPingHuiZong.class);
		crtAcForReport(jcsjDirName, "CangKuGuanLi.bbcx.jxcmxhz", WuPinMingXi.class);
		crtAcForReport(jcsjDirName, "CangKuGuanLi.bbcx.wpmxz", GoodsClause.class);

		// Besides the five common stock reports, the period-closing group adds the stocktake
		// record report and the document trail report (DanJiLiCheng).
		String ymclDirName = this.getDirName("CangKuGuanLi.ymcl.qjsz");
		crtAcForReport(ymclDirName, "CangKuGuanLi.bbcx.kcwpmx", ShiShiWuPing.class);
		crtAcForReport(ymclDirName, "CangKuGuanLi.bbcx.kcwpmxdd", ShiShiWuPingOld.class);
		crtAcForReport(ymclDirName, "CangKuGuanLi.bbcx.jxcmx", WuPingHuiZong.class);
		crtAcForReport(ymclDirName, "CangKuGuanLi.bbcx.wpmxz", GoodsClause.class);
		crtAcForReport(ymclDirName, "CangKuGuanLi.bbcx.jxcmxhz", WuPinMingXi.class);
		crtAcForReport(ymclDirName, "CangKuGuanLi.bbcx.wppdjl", PanDianJiLu.class);
		crtAcForReport(ymclDirName, "CangKuGuanLi.bbcx.djlc", DanJiLiCheng.class);

		// The purchasing group adds purchase and supplier summary reports, the direct-purchase
		// summary and the document trail to the common five. One further report depends on a flag
		// below.
		String cgglDirName = this.getDirName("CangKuGuanLi.cggl.cgrk");
		crtAcForReport(cgglDirName, "CangKuGuanLi.bbcx.kcwpmx", ShiShiWuPing.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.bbcx.kcwpmxdd", ShiShiWuPingOld.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.bbcx.jxcmx", WuPingHuiZong.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.bbcx.wpmxz", GoodsClause.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.bbcx.jxcmxhz", WuPinMingXi.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.cggl.wpcghz",
				WuPingCaiGaoHuiZong.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.cggl.wpcgmx",
				WuPingCaiGaoMingXi.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.cggl.gyscghz",
				SupplierCaiGaoHuiZong.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.cggl.gysshhz",
				SupplierSongHuoHuiZong.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.bbcx.cgzbhz", CaiGuoZhiBoHuiZong.class);
		crtAcForReport(cgglDirName, "CangKuGuanLi.bbcx.djlc", DanJiLiCheng.class);
		// WuPingJinChuHuiZong is only listed when g_XianShiWuPingJinChuHuiZong is true; it
		// defaults to false when the parameter is unset.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_XianShiWuPingJinChuHuiZong, false)) {
			crtAcForReport(cgglDirName, "CangKuGuanLi.cggl.wpjchz", WuPingJinChuHuiZong.class);
		}
		
		// The stock group gets the largest set of reports: fifteen registrations, from the common
		// stock reports through consumption, requisition, stock-warning and WuPinJinXiaoCun
		// reports.
		String kcglDirName = this.getDirName("CangKuGuanLi.kcgl.bmll");
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.kcwpmx", ShiShiWuPing.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.kcwpmxdd", ShiShiWuPingOld.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.jxcmx", WuPingHuiZong.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.wpmxz", GoodsClause.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.jxcmxhz", WuPinMingXi.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.wppdjl",PanDianJiLu.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.wphltj", YuanLiaoHaoYong.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.wphlmx", YuanLiaoMingXi.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.ckbmllhz", CangKuBuMengLingLiaoHuiZong.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.bmllhz", BuMenLingLiaoHuiZong.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.bmllmx", BuMenLingLiaoMingXi.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.cgzbhz", CaiGuoZhiBoHuiZong.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.djlc", DanJiLiCheng.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.ckyj", KuCunYuJing.class);
		crtAcForReport(kcglDirName, "CangKuGuanLi.bbcx.wpjxc", WuPinJinXiaoCun.class);
		
		// The sales group gets the common five plus the document trail. The auto-sale history
		// report is added only under the same g_DisplayAutosale flag that gates the AutoSale
		// dialog.
		String xsglDirName = this.getDirName("CangKuGuanLi.xsgl.xsck");
		crtAcForReport(xsglDirName, "CangKuGuanLi.bbcx.kcwpmx", ShiShiWuPing.class);
		crtAcForReport(xsglDirName, "CangKuGuanLi.bbcx.kcwpmxdd", ShiShiWuPingOld.class);
		crtAcForReport(xsglDirName, "CangKuGuanLi.bbcx.jxcmx", WuPingHuiZong.class);
		crtAcForReport(xsglDirName, "CangKuGuanLi.bbcx.wpmxz", GoodsClause.class);
		crtAcForReport(xsglDirName, "CangKuGuanLi.bbcx.jxcmxhz", WuPinMingXi.class);
		crtAcForReport(xsglDirName, "CangKuGuanLi.bbcx.djlc", DanJiLiCheng.class);
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DisplayAutosale, false)) {
			crtAcForReport(xsglDirName, "CangKuGuanLi.bbcx.zdxsck", AutoSaleHistoryReport.class);
		}	

		// The order group is keyed by the contract dialog's directory. It receives only the four
		// order reports (supplier and goods, detail and summary) and none of the common stock
		// reports.
		String dhdName = this.getDirName("CangKuGuanLi.dhgl.cght");
		crtAcForReport(dhdName, "CangKuGuanLi.bbcx.dhdGysMingXi", GYSMingXi.class);
		crtAcForReport(dhdName, "CangKuGuanLi.bbcx.dhdGysHuiZong", GYSHuiZong.class);
		crtAcForReport(dhdName, "CangKuGuanLi.bbcx.dhdWpMingXi", WPMingXi.class);
		crtAcForReport(dhdName, "CangKuGuanLi.bbcx.dhdWpHuiZong", WPHuiZong.class);

		// These report registrations sit outside the Sam.isLianSuo / notCkPs condition, so they
		// run whatever the result of that check was. The directory name still comes from the
		// psgl.pssq key.
		String psglDirName = this.getDirName("CangKuGuanLi.psgl.pssq");
		crtAcForReport(psglDirName, "CangKuGuanLi.bbcx.kcwpmx", ShiShiWuPing.class);
		crtAcForReport(psglDirName, "CangKuGuanLi.bbcx.kcwpmxdd", ShiShiWuPingOld.class);
		crtAcForReport(psglDirName, "CangKuGuanLi.bbcx.jxcmx", WuPingHuiZong.class);
		crtAcForReport(psglDirName, "CangKuGuanLi.bbcx.wpmxz", GoodsClause.class);
		crtAcForReport(psglDirName, "CangKuGuanLi.bbcx.jxcmxhz", WuPinMingXi.class);
		crtAcForReport(psglDirName, "CangKuGuanLi.bbcx.djlc", DanJiLiCheng.class);
		
		// The last two registrations are specific to distribution: the send/receive difference
		// report and the distribution processing detail report. They follow the six common reports
		// in the same directory.
		crtAcForReport(psglDirName, "CangKuGuanLi.psgl.songshoucha", WuPinSongShouHuoChaYi.class);
		crtAcForReport(psglDirName, "CangKuGuanLi.psgl.PeiSongJiaGongMingXi", PeiSongJiaGongMingXi.class);
	}

}
