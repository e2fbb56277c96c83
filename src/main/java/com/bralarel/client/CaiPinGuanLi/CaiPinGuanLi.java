/*
 * Builds this module's entries in initInner. It first makes a run of crtAcForPopDlg calls, each
 * keyed by a message key, and then calls four helper methods. Each helper attaches the same set of
 * report classes under a directory name that it looks up with getDirName. Which entries appear
 * depends on the inherited appModel value and on two settings read from QJCSInMemManager: the shop
 * ID, tested with GlobalFunctions.isZongBu, and the g_CaiPinBuZiDongTongBu flag. The report
 * helpers run last, after every crtAcForPopDlg call.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiLeiHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinGuQingHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinGuQingMingXi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinXiaoShouHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinXiaoShouMingXi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.RenDianCai;
import com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu.TuiCaiJiLuMingXi;
import com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu.TuiCaiRenHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu.TuiCaiYuanYinHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.zengCaiJiLu.ZengCaiJiLuMingXi;
import com.bralarel.client.BaoBiaoGuanLi.zengCaiJiLu.ZengCaiRenHuiZong;
import com.bralarel.client.CaiPinGuanLi.Buffet.DspNM_Buffet;
import com.bralarel.client.CaiPinGuanLi.Buffet.DspNM_DiXBeiBanJia;
import com.bralarel.client.CaiPinGuanLi.DaiLei.DspCaiPingDaiLei;
import com.bralarel.client.CaiPinGuanLi.zuoFa.DspCaiPingExtZuoFa;
import com.bralarel.client.CaiPinGuanLi.zuoFa.DspCaiPingZuoFa;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

/**
 * Supplies only the icon, the labels and initInner to ModuleBase; all entries are built through
 * the inherited crtAcForPopDlg, crtAcForReport and getDirName.
 */
public class CaiPinGuanLi extends ModuleBase {

	/**
	 * The icon is one fixed file name with no variant per appModel.
	 */
	@Override
	public String getIconName() {
		return "CaiPinGuanLi.png";
	}

	@Override
	public String getToolTip() {
		// The tooltip and the button name below read the same message key, so both always show the
		// same text.
		return this.getMessage("CaiPinGuanLi");
	}

	@Override
	public String getBtnName() {
		return this.getMessage("CaiPinGuanLi");
	}

	/**
	 * Calls come in three shapes: a key with a name string, a key with a class, or a key with a
	 * class, a name and two nulls. Each block below uses keys that share one middle segment (cpdy,
	 * cpfzsz, cpsz, cpai), and the report helpers later pass keys from these blocks to getDirName.
	 */
	protected void initInner() {
		// crtCaipingDingyiReport also passes this cpdy.cpdl key to getDirName, so renaming the key
		// means changing both places.
		this.crtAcForPopDlg("CaiPinGuanLi.cpdy.cpdl", DspCaiPingDaiLei.class, "CaiPingDaiLei",
				null, null);
		this.crtAcForPopDlg("CaiPinGuanLi.cpdy.cpxl", "CaiPingXiaoLei");
		this.crtAcForPopDlg("CaiPinGuanLi.cpdy.cp", "CaiPing");
		this.crtAcForPopDlg("CaiPinGuanLi.cpdy.ddwgl", UnitMgr.class);
		// Falls back to "" when g_ShopID is unset; this one value serves both isZongBu checks in
		// this method.
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		// cpxsmb is created only when isZongBu is true for the shop ID; other shops never get it.
		if (GlobalFunctions.isZongBu(shopID)) {
			this.crtAcForPopDlg("CaiPinGuanLi.cpdy.cpxsmb", CaiPinXianShiTypeFangAn.class);
		}
		this.crtAcForPopDlg("CaiPinGuanLi.cpdy.zzc", DspNM_Buffet.class, "NM_Buffet", null, null);
		this.crtAcForPopDlg("CaiPinGuanLi.cpdy.dxbbj", DspNM_DiXBeiBanJia.class,
				"NM_DiXBeiBanJia", null, null);
		this.crtAcForPopDlg("CaiPinGuanLi.cpdy.pldrdc", CaiPinIOToolkit.class);

		this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.xssxtz", ShowOrderSetting.class);
		this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.peicgl", PeiCaiGuanLi.class);
		this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.cpzf", DspCaiPingZuoFa.class, "CaiPingZuoFa",
				null, null);
		this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.kw", "KouWei");
		this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.tcyy", "TuiCaiYanYing");
		this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.xzdy", "CaiPingXingZhuang");
		this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.zsyy", "ZengSongYanYing");

		// HOTEL_EASY skips all six of these entries, and every other model gets them.
		if (appModel != AppModel.HOTEL_EASY) {
			this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.cpjh", SaleSetting.class);
			this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.cdyc", CanDuanHide.class);
			this.crtAcForPopDlg("CaiPinGuanLi.cpfzsz.cdgq", CanDuanGuQing.class);
			this.crtAcForPopDlg("CaiPinGuanLi.cpcssz.cpcsgl", CaiPinChaoShi.class);
			this.crtAcForPopDlg("CaiPinGuanLi.cssz.csgl", CaiPinChuShi.class);
			this.crtAcForPopDlg("CaiPinGuanLi.cpdy.hyjgsz", MemberPriceSetting.class);
		}

		// Same HOTEL_EASY guard as the block above, with a nested check: SNACK still gets cdjg and
		// tsjg here and loses only ftjg.
		if (appModel != AppModel.HOTEL_EASY) {
			if (appModel != AppModel.SNACK) {
				this.crtAcForPopDlg("CaiPinGuanLi.cpdy.ftjg", TablePriceSetting.class);
			}
			this.crtAcForPopDlg("CaiPinGuanLi.cpdy.cdjg", CanDuanPriceSetting.class);
			this.crtAcForPopDlg("CaiPinGuanLi.cpdy.tsjg", DspNM_FoodSpcPrice.class,
					"NM_FoodSpcPrice", null, null);
		}

		// Both HOTEL_EASY and SNACK skip the cpsz group. crtCaipaiReports at the end sits behind
		// the same condition because it takes its directory from cpsz.cl.
		if (appModel != AppModel.HOTEL_EASY && appModel != AppModel.SNACK) {
			this.crtAcForPopDlg("CaiPinGuanLi.cpsz.cl", "CaiLei");
			this.crtAcForPopDlg("CaiPinGuanLi.cpsz.cd", "CaiDan");
			this.crtAcForPopDlg("CaiPinGuanLi.cpsz.cp", "CanPai");
			this.crtAcForPopDlg("CaiPinGuanLi.cpsz.tqycp", "TaiQuCanPai");
			this.crtAcForPopDlg("CaiPinGuanLi.cpsz.tscs", "TeShuCaiShi");
		}
		// 总部且菜品不自动同步时，添加菜牌扩展画面
		Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(
				QJCSManager.g_CaiPinBuZiDongTongBu, false);
		// cpBzdtb is unboxed here. Because getBoolValue is given false as its default, an unset
		// flag keeps this whole block off, even at a shop for which isZongBu is true.
		if (GlobalFunctions.isZongBu(shopID) && cpBzdtb) {
			this.crtAcForPopDlg("CaiPinGuanLi.cpai.cpai", "CaiPaiExt");
			this.crtAcForPopDlg("CaiPinGuanLi.cpai.cpaidl", "CaiPingDaiLeiExt");
			this.crtAcForPopDlg("CaiPinGuanLi.cpai.cpaixl", "CaiPingXiaoLeiExt");
			this.crtAcForPopDlg("CaiPinGuanLi.cpai.cpaicp", "CaiPingExt");
			this.crtAcForPopDlg("CaiPinGuanLi.cpai.cpaiddw", UnitExtMgr.class);
			this.crtAcForPopDlg("CaiPinGuanLi.cpai.cpaizf", DspCaiPingExtZuoFa.class,
					"CaiPingZuoFaExt", null, null);
			this.crtAcForPopDlg("CaiPinGuanLi.cpai.cpaijg", DspNM_FoodSpcPriceEx.class,
					"NM_FoodSpcPriceExt", null, null);
		}
		// Worked count: each helper adds 11 reports, or 10 under HOTEL_EASY, which drops
		// RenDianCai. So HOTEL_EASY gets 3 × 10 = 30 report entries, SNACK gets 3 × 11 = 33, and
		// any other model gets 4 × 11 = 44.
		this.crtCaipingDingyiReport();
		this.crtCaipingFuzhuReports();
		this.crtTeshuPriceReports();
		if (appModel != AppModel.HOTEL_EASY && appModel != AppModel.SNACK) {
			this.crtCaipaiReports();
		}

	}

	/**
	 * Attaches the report list under the directory that getDirName gives for cpdy.cpdl, the first
	 * key created in initInner. The other three helpers repeat the identical list, so a report
	 * must be added to all four to appear under every directory.
	 */
	private void crtCaipingDingyiReport() {
		String cpdyDirName = this.getDirName("CaiPinGuanLi.cpdy.cpdl");
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.cpfx.cpxsmx", CaiPinXiaoShouMingXi.class);
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.cpfx.cpxshz", CaiPinXiaoShouHuiZong.class);
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.cpfx.clxshz", CaiLeiHuiZong.class);
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.cpfx.cpgqmx", CaiPinGuQingMingXi.class);
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.cpfx.cpgqhz", CaiPinGuQingHuiZong.class);
		// RenDianCai is the only report in this list that depends on appModel; HOTEL_EASY omits
		// it.
		if (appModel != AppModel.HOTEL_EASY) {
			this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.cpfx.rdcbb", RenDianCai.class);
		}
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.tcjl.tcjlmx", TuiCaiJiLuMingXi.class);
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.tcjl.tcyyhz", TuiCaiYuanYinHuiZong.class);
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.tcjl.tcrhz", TuiCaiRenHuiZong.class);
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.zcjl.zcjlmx", ZengCaiJiLuMingXi.class);
		this.crtAcForReport(cpdyDirName, "BaoBiaoGuanLi.zcjl.zcrhz", ZengCaiRenHuiZong.class);
	}

	private void crtCaipingFuzhuReports() {
		// The directory comes from cpfzsz.cpzf, which initInner creates for every appModel. The
		// list and its order match crtCaipingDingyiReport.
		String cpfzszDirName = this.getDirName("CaiPinGuanLi.cpfzsz.cpzf");
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.cpfx.cpxsmx",
				CaiPinXiaoShouMingXi.class);
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.cpfx.cpxshz",
				CaiPinXiaoShouHuiZong.class);
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.cpfx.clxshz", CaiLeiHuiZong.class);
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.cpfx.cpgqmx", CaiPinGuQingMingXi.class);
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.cpfx.cpgqhz", CaiPinGuQingHuiZong.class);
		if (appModel != AppModel.HOTEL_EASY) {
			this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.cpfx.rdcbb", RenDianCai.class);
		}
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.tcjl.tcjlmx", TuiCaiJiLuMingXi.class);
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.tcjl.tcyyhz", TuiCaiYuanYinHuiZong.class);
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.tcjl.tcrhz", TuiCaiRenHuiZong.class);
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.zcjl.zcjlmx", ZengCaiJiLuMingXi.class);
		this.crtAcForReport(cpfzszDirName, "BaoBiaoGuanLi.zcjl.zcrhz", ZengCaiRenHuiZong.class);
	}

	private void crtTeshuPriceReports() {
		// The directory comes from cpdy.hyjgsz. The reports, their keys and the RenDianCai
		// condition are the same as in the other three helpers.
		String tccpszDirName = this.getDirName("CaiPinGuanLi.cpdy.hyjgsz");
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.cpfx.cpxsmx", CaiPinXiaoShouMingXi.class);
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.cpfx.cpxshz", CaiPinXiaoShouHuiZong.class);
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.cpfx.clxshz", CaiLeiHuiZong.class);
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.cpfx.cpgqmx", CaiPinGuQingMingXi.class);
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.cpfx.cpgqhz", CaiPinGuQingHuiZong.class);
		if (appModel != AppModel.HOTEL_EASY) {
			this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.cpfx.rdcbb", RenDianCai.class);
		}
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.tcjl.tcjlmx", TuiCaiJiLuMingXi.class);
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.tcjl.tcyyhz", TuiCaiYuanYinHuiZong.class);
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.tcjl.tcrhz", TuiCaiRenHuiZong.class);
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.zcjl.zcjlmx", ZengCaiJiLuMingXi.class);
		this.crtAcForReport(tccpszDirName, "BaoBiaoGuanLi.zcjl.zcrhz", ZengCaiRenHuiZong.class);
	}

	private void crtCaipaiReports() {
		// The directory comes from cpsz.cl, and initInner calls this helper only under the same
		// condition that creates that key.
		String cpszDirName = this.getDirName("CaiPinGuanLi.cpsz.cl");
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.cpfx.cpxsmx", CaiPinXiaoShouMingXi.class);
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.cpfx.cpxshz", CaiPinXiaoShouHuiZong.class);
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.cpfx.clxshz", CaiLeiHuiZong.class);
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.cpfx.cpgqmx", CaiPinGuQingMingXi.class);
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.cpfx.cpgqhz", CaiPinGuQingHuiZong.class);
		if (appModel != AppModel.HOTEL_EASY) {
			this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.cpfx.rdcbb", RenDianCai.class);
		}
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.tcjl.tcjlmx", TuiCaiJiLuMingXi.class);
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.tcjl.tcyyhz", TuiCaiYuanYinHuiZong.class);
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.tcjl.tcrhz", TuiCaiRenHuiZong.class);
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.zcjl.zcjlmx", ZengCaiJiLuMingXi.class);
		this.crtAcForReport(cpszDirName, "BaoBiaoGuanLi.zcjl.zcrhz", ZengCaiRenHuiZong.class);
	}

}
