/*
 * Keeps one popup dialog object per dialog class and hands it out through typed getters, so every
 * caller of a given getter shares the same instance. Each getter delegates to getDlg. On the first
 * request for a class, getDlg builds the dialog by reflection through its single-Window
 * constructor, using the Spring bean "MainFrame" as owner. It then calls afterPropertiesSet and
 * caches the result under the class's fully qualified name; later requests return the cached
 * object untouched. Some getters pick a dialog class from runtime state (the electronic plate
 * flag, the application model, the bill's open-table mode), so one getter may return different
 * cached objects over time. A creation failure is logged and yields null without caching, and
 * isExistDlg reports whether a class has been built without building it.
 */
package com.bralarel.qtyy.gui;

import com.bralarel.framework.ElectronicPlate.ElectronicPlateManager;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.fangtang.BuLuDlg;
import com.bralarel.qtyy.fangtang.FangTangYingYeDlg;
import com.bralarel.qtyy.gui.book.BoZiDingZhiDlg;
import com.bralarel.qtyy.gui.book.BookBillDetailDlg;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.book.BookDlg;
import com.bralarel.qtyy.gui.book.DingJinGuanLiDlg;
import com.bralarel.qtyy.gui.book.PhoneRecodeDlg;
import com.bralarel.qtyy.gui.book.WXBillDetailDlg;
import com.bralarel.qtyy.gui.book.WXBillMgrDlg;
import com.bralarel.qtyy.gui.book.WXTSBillMgrDlg;
import com.bralarel.qtyy.gui.book.YuDingRuXiDlg;
import com.bralarel.qtyy.gui.cai.CaiPingChaTaiDlg;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.cai.DianTaoCanDlg;
import com.bralarel.qtyy.gui.cai.ZengSongYuanYinDlg;
import com.bralarel.qtyy.gui.com.ConfirmNumFunctionDlg;
import com.bralarel.qtyy.gui.com.DayBaoBiaoDlg;
import com.bralarel.qtyy.gui.com.DeptYYBaoBiaoDlg;
import com.bralarel.qtyy.gui.com.ETFHandDlg;
import com.bralarel.qtyy.gui.com.HourBaoBiaoDlg;
import com.bralarel.qtyy.gui.com.KeyBoardDlg;
import com.bralarel.qtyy.gui.com.NeedConfirmCaiDspDlg;
import com.bralarel.qtyy.gui.com.NumberKeyDlg;
import com.bralarel.qtyy.gui.com.ProcessDlg;
import com.bralarel.qtyy.gui.com.RiJieDlg;
import com.bralarel.qtyy.gui.com.SetTiChengRenDlg;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.gui.com.TiChengDlg;
import com.bralarel.qtyy.gui.com.TiaozhengLingTouDlg;
import com.bralarel.qtyy.gui.com.XiuGaiJiaGeDlg;
import com.bralarel.qtyy.gui.com.XiuGaiJinEDlg;
import com.bralarel.qtyy.gui.dan.BillDetailDlg;
import com.bralarel.qtyy.gui.dan.CaiPingDaZheDlg;
import com.bralarel.qtyy.gui.dan.DaZheDlg;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.dan.FaPiaoLuRuDlg;
import com.bralarel.qtyy.gui.dan.GetMiMaDlg;
import com.bralarel.qtyy.gui.dan.GetPwdDlg;
import com.bralarel.qtyy.gui.dan.GuaZhangHuiKuanDlg;
import com.bralarel.qtyy.gui.dan.JiuXiTiaoZhengDlg;
import com.bralarel.qtyy.gui.dan.MemberDiscountDlg;
import com.bralarel.qtyy.gui.dan.MoreMemberPayDlg;
import com.bralarel.qtyy.gui.dan.NM_BuffetDlg;
import com.bralarel.qtyy.gui.dan.QRCodeShowDlg;
import com.bralarel.qtyy.gui.dan.QRGetAuth_codeDlg;
import com.bralarel.qtyy.gui.dan.QueRenShuLiangDlg;
import com.bralarel.qtyy.gui.dan.ShouJiSLDlg;
import com.bralarel.qtyy.gui.dan.ShuLiangGuQingInputDlg;
import com.bralarel.qtyy.gui.dan.ShuRuBeiYongJinDlg;
import com.bralarel.qtyy.gui.dan.ShuRuXianJinJuanDlg;
import com.bralarel.qtyy.gui.dan.ShuRuYuFuYaJinDlg;
import com.bralarel.qtyy.gui.dan.TuiAllCaiDlg;
import com.bralarel.qtyy.gui.dan.TuiCaiDlg;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.gui.dan.XiuGaiYSDHDlg;
import com.bralarel.qtyy.gui.dan.XuanZeXianJinJuanTypeDlg;
import com.bralarel.qtyy.gui.dan.ZengAllCaiDlg;
import com.bralarel.qtyy.gui.dan.ZengSongCaiDlg;
import com.bralarel.qtyy.gui.danEx.AddXianJinJianDlg;
import com.bralarel.qtyy.gui.guQing.GuQingDlg;
import com.bralarel.qtyy.gui.jiuBa.CunJiuDlg;
import com.bralarel.qtyy.gui.jiuBa.CunJiuMingXiDlg;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.gui.jiuBa.QuJiuDlg;
import com.bralarel.qtyy.gui.jiuBa.ReturnMoneyDlg;
import com.bralarel.qtyy.gui.jiuBa.SelStaffDlg;
import com.bralarel.qtyy.gui.member.ChongZhiDlg;
import com.bralarel.qtyy.gui.member.DuiHuanChuZhiDlg;
import com.bralarel.qtyy.gui.member.FangTangYuanGongDengJiDlg;
import com.bralarel.qtyy.gui.member.HuiYuanDengJiDlg;
import com.bralarel.qtyy.gui.member.KaWuGuanLiDlg;
import com.bralarel.qtyy.gui.member.MakeCardDlg;
import com.bralarel.qtyy.gui.member.MemberBirthdayDlg;
import com.bralarel.qtyy.gui.member.MemberManageDlg;
import com.bralarel.qtyy.gui.member.SongZhiZengSongDlg;
import com.bralarel.qtyy.gui.member.TuiKaDlg;
import com.bralarel.qtyy.gui.member.WeiXinGuanLianDlg;
import com.bralarel.qtyy.gui.msgc.skzc.InitCardDlg;
import com.bralarel.qtyy.gui.msgc.skzc.SKZXShouYinDlg;
import com.bralarel.qtyy.gui.msgc.skzc.ShouKaZhongXinDlg;
import com.bralarel.qtyy.gui.queue.DspCalling;
import com.bralarel.qtyy.gui.queue.QueueDlg;
import com.bralarel.qtyy.gui.queue.SelTblDlg;
import com.bralarel.qtyy.gui.queue.SelfQueueDlg;
import com.bralarel.qtyy.gui.queueEx.AutoQueueDlg;
import com.bralarel.qtyy.gui.shouYin.BillSumDlg;
import com.bralarel.qtyy.gui.shouYin.DspFanJieZhangDlg;
import com.bralarel.qtyy.gui.shouYin.GetBillIDDlg;
import com.bralarel.qtyy.gui.shouYin.GuaZhangDlg;
import com.bralarel.qtyy.gui.shouYin.ImportOrderBillDlg;
import com.bralarel.qtyy.gui.shouYin.RePrnBillDlg;
import com.bralarel.qtyy.gui.shouYin.ShouYinDlg;
import com.bralarel.qtyy.gui.shouYin.WLCallInfoDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.gui.tai.DuoTaiKaiXiDlg;
import com.bralarel.qtyy.gui.tai.FunctionDlg;
import com.bralarel.qtyy.gui.tai.HuiYuanXiaoFeiMingXiDlg;
import com.bralarel.qtyy.gui.tai.KaiTaiDingJinDlg;
import com.bralarel.qtyy.gui.tai.KaiTaiDlg;
import com.bralarel.qtyy.gui.tai.MemberGiftDlg;
import com.bralarel.qtyy.gui.tai.PaiHaoDlg;
import com.bralarel.qtyy.gui.tai.RePrnJiaoBanDlg;
import com.bralarel.qtyy.gui.tai.RePrnJiaoBanDlgForMSGC;
import com.bralarel.qtyy.gui.tai.ReturnBillDlg;
import com.bralarel.qtyy.gui.tai.WLCallRecodeDlg;
import com.bralarel.qtyy.gui.tai.YuDingKaiTaiDlg;
import com.bralarel.qtyy.huaCai.CaiToTaiDlg;
import com.bralarel.qtyy.huaCai.HuaCaiDlg;
import com.bralarel.qtyy.huaCai.HuaCaiFeiDanDlg;
import com.bralarel.qtyy.huaCai.HuaCaiFeiDanViceScreenDlg;
import com.bralarel.qtyy.huaCai.HuaiCaiFenDanCuiCaiDlg;
import com.bralarel.qtyy.huaCai.HuaiCaiFenDanQuanDanCuiCaiDlg;
import com.bralarel.qtyy.huaCai.SecScrForHuaCaiDlg;
import com.bralarel.qtyy.huaCai.SnackCaiToTaiDlg;
import com.bralarel.qtyy.huaCai.SnackCalledDsp;
import com.bralarel.qtyy.huaCai.SnackHuaCaiDlg;
import com.bralarel.qtyy.huaCai.SnackHuaCaiFeiDanDlg;
import com.bralarel.qtyy.huaCai.SnackHuaCaiFeiDanViceScreenDlg;
import com.bralarel.qtyy.huaCai.TaiOfCaiInfoDlg;
import com.bralarel.qtyy.huaCaiEx.CaiToDanDlgEx;
import com.bralarel.qtyy.huaCaiEx.DanOfCaiInfoDlgEx;
import com.bralarel.qtyy.huaCaiEx.HuaCaiDlgEx;
import com.bralarel.qtyy.main.MenuDlg;
import com.bralarel.qtyy.main.ModPwdDlg;
import com.bralarel.qtyy.prnMonitor.JobForwardDlg;
import com.bralarel.qtyy.prnMonitor.PrnMonitorDlg;
import com.bralarel.qtyy.prnMonitor.PrnQueOptionDlg;
import com.bralarel.qtyy.prnMonitor.TaiOptionDlg;
import com.bralarel.qtyy.prnMonitor.TimeOptionDlg;
import com.bralarel.qtyy.snack.DingCanJiLuChaXunDlg;
import com.bralarel.qtyy.snack.GUIDesignDlg;
import com.bralarel.qtyy.snack.JieZhangDlg;
import com.bralarel.qtyy.snack.SnackBillPreviewDlg;
import com.bralarel.qtyy.snack.SnackDayStatisticDlg;
import com.bralarel.qtyy.snack.SnackModelDlg;
import com.bralarel.qtyy.snack.SnackQuDanDlg;
import com.bralarel.qtyy.snack.SongCanDlg;
import com.bralarel.qtyy.snack.SongCanGuanLiDlg;
import com.bralarel.qtyy.snack.TuiJianDlg;
import com.bralarel.qtyy.snack.YingHuaChaXunDlg;
import com.bralarel.qtyy.snack.comm.AddrDlg;
import com.bralarel.qtyy.snack.comm.LabelPrnDlg;
import com.bralarel.qtyy.snack.comm.SongCanRenDlg;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlg;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlgEx;

import java.awt.Window;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state beyond the cache map, so the lifetime of each dialog is the lifetime of the
 * DlgManager instance that created it; separate DlgManager objects would each build their own
 * copies.
 */
public class DlgManager {
	
	/**
	 * getClass() is used instead of a class literal, so a subclass of DlgManager logs under its
	 * own name rather than under DlgManager.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Maps a dialog's fully qualified class name to its single instance. It is read and written
	 * only inside the synchronized getDlg and isExistDlg, which keeps two threads from building
	 * duplicate dialogs. No shown method removes an entry, so once built a dialog stays cached and
	 * keeps its state between uses.
	 */
	private Map<String, PopDlgBase> dlgs = new HashMap<String, PopDlgBase>();
	
	/**
	 * 取得Dialog
	 * @return SnackModelDlg
	 */
	public SnackModelDlg getSnackModelDlg() {
		// Like the other single-class getters in this file, this casts getDlg's result to the
		// requested type; on first use it creates and initialises the dialog, and if creation
		// failed the cast passes null through to the caller.
		return (SnackModelDlg) getDlg(SnackModelDlg.class);
	}
	
	/**
	 * 取得第二屏菜谱
	 * @return SnackSecondScreenlDlg
	 */
	public SnackSecondScreenlDlg getSnackSecondScreenlDlg() {
		// The flag is read on every call, so if it changes at runtime the caller switches between
		// two separately cached dialogs, and both can exist in the map at once.
		if (ElectronicPlateManager.isShowPlateFuPing()) {
			// The method is declared to return SnackSecondScreenlDlg, yet it returns the Ex
			// variant here; that compiles only because SnackSecondScreenlDlgEx is assignable to
			// SnackSecondScreenlDlg, so callers can treat either result the same way.
			return this.getSnackSecondScreenlDlgEx();
		}
		// Reached only when the plate flag is false; this is the plain second-screen dialog,
		// cached under its own class name apart from the Ex variant.
		return (SnackSecondScreenlDlg) getDlg(SnackSecondScreenlDlg.class);
	}
	
	/**
	 * 带平板电视的第二屏菜谱
	 * */
	public SnackSecondScreenlDlgEx getSnackSecondScreenlDlgEx() {
		// Can also be called directly, bypassing the flag check in getSnackSecondScreenlDlg, and
		// still yields the same cached Ex instance that method returns when the flag is set.
		return (SnackSecondScreenlDlgEx) getDlg(SnackSecondScreenlDlgEx.class);
	}
	
	/**
	 * 取得Dialog
	 * @return GUIDesignDlg
	 */
	public GUIDesignDlg getGUIDesignDlg() {
		return (GUIDesignDlg) getDlg(GUIDesignDlg.class);
	}
	
	/**
	 * 取得Dialog
	 * @return SnackQuDanDlg
	 */
	public SnackQuDanDlg getSnackQuDanDlg() {
		return (SnackQuDanDlg) getDlg(SnackQuDanDlg.class);
	}
	/**
	 * 取得Dialog
	 * @return SnackDayStatisticDlg
	 */
	public SnackDayStatisticDlg getSnackDayStatisticDlg() {
		return (SnackDayStatisticDlg) getDlg(SnackDayStatisticDlg.class);
	}
	
	public SnackBillPreviewDlg getSnackBillPreviewDlg() {
		return (SnackBillPreviewDlg) getDlg(SnackBillPreviewDlg.class);
	}
	
	public TuiJianDlg getTuiJianDlg() {
		return (TuiJianDlg) getDlg(TuiJianDlg.class);
	}
	public SongCanDlg getSongCanDlg() {
		return (SongCanDlg) getDlg(SongCanDlg.class);
	}
	public SongCanGuanLiDlg getSongCanGuanLiDlg() {
		return (SongCanGuanLiDlg) getDlg(SongCanGuanLiDlg.class);
	}
	
	public YingHuaChaXunDlg getYingHuaChaXunDlg() {
		return (YingHuaChaXunDlg) getDlg(YingHuaChaXunDlg.class);
	}
	
	public SnackHuaCaiDlg getSnackHuaCaiDlg() {
		return (SnackHuaCaiDlg) getDlg(SnackHuaCaiDlg.class);
	}
	
	public SnackCaiToTaiDlg getSnackCaiToTaiDlg() {
		return (SnackCaiToTaiDlg) getDlg(SnackCaiToTaiDlg.class);
	}
	
	public SnackCalledDsp getSnackCalledDspDlg() {
		return (SnackCalledDsp) getDlg(SnackCalledDsp.class);
	}
	
	public JieZhangDlg getJieZhangDlg() {
		return (JieZhangDlg) getDlg(JieZhangDlg.class);
	}
	
	/**
	 * 打印作业指定对话框
	 */
	public JobForwardDlg getJobForwardDlg() {
		return (JobForwardDlg) getDlg(JobForwardDlg.class);
	}

	/**
	 * 打印监控的台选项对话框
	 */
	public TaiOptionDlg getTaiOptionDlg() {
		return (TaiOptionDlg) getDlg(TaiOptionDlg.class);
	}

	/**
	 * 打印监控的时间选项对话框
	 */
	public TimeOptionDlg getTimeOptionDlg() {
		return (TimeOptionDlg) getDlg(TimeOptionDlg.class);
	}
	
	/**
	 * 打印队列选项对话框
	 */
	public PrnQueOptionDlg getPrnQueOptionDlg() {
		return (PrnQueOptionDlg) getDlg(PrnQueOptionDlg.class);
	}
	
	/**
	 * 授权
	 */
	public AuthorizeDlg getAuthorizeDlg() {
		return (AuthorizeDlg) getDlg(AuthorizeDlg.class);
	}

	/**
	 * 开单的检索
	 * 
	 * @return DspTaiDlg
	 */
	public DspTaiDlg getDspTaiDlg() {
		return (DspTaiDlg) getDlg(DspTaiDlg.class);
	}
	
	/**
	 * 开台处理
	 * 
	 * @return KaiTaiDlg
	 */
	public KaiTaiDlg getKaiTaiDlg() {
		// Besides serving callers directly, this instance is used by getDspDanDlg to reach the
		// KaiTaiAction, so in BAR mode a bill search can cause the open-table dialog to be created
		// first.
		return (KaiTaiDlg) getDlg(KaiTaiDlg.class);
	}

	/**
	 * 单据检索
	 * 
	 * @return DspDanDlg
	 */
	public DspDanDlg getDspDanDlg(String billID) {
		
		// 标准
		if(QJCSInMemManager.getInstance().getAppModel() != AppModel.BAR){
			// Outside BAR mode billID plays no part, and every call returns the standard
			// bill-search dialog.
			return (DspDanDlg) getDlg(DspDanDlg.class);
		}

		
		// 如果开台意味其它模式时返回标准单检索窗口
		KaiTaiAction ac = getKaiTaiDlg().getActionManager().getKaiTaiAction();
		// In BAR mode the bill is checked per call. If the action reports it as isJlmsINJiuBar,
		// the standard search dialog is returned rather than the bar one, so the same getter
		// alternates between two dialogs depending on billID.
		if(ac.isJlmsINJiuBar(billID)){
			return (DspDanDlg) getDlg(DspDanDlg.class);
		}
		
		
		
		// The cast to DspDanJiuBaDlg and return as DspDanDlg compile only because DspDanJiuBaDlg
		// extends DspDanDlg. Callers receive one of two cached objects through the same declared
		// type, and code needing the bar-specific API must check the runtime type.
		return (DspDanJiuBaDlg)getDlg(DspDanJiuBaDlg.class);
		
		
	}

	/**
	 * 点菜
	 * 
	 * @return DianCaiDlg
	 */
	public DianCaiDlg getDianCaiDlg() {
		return (DianCaiDlg) getDlg(DianCaiDlg.class);
	}

	
	/**
	 * 修改价格
	 * 
	 * @return XiuGaiJiaGeDlg
	 */
	public XiuGaiJiaGeDlg getXiuGaiJiaGeDlg() {
		return (XiuGaiJiaGeDlg) getDlg(XiuGaiJiaGeDlg.class);
	}
	
	/**
	 * 退菜
	 * 
	 * @return TuiCaiDlg
	 */
	public TuiCaiDlg getTuiCaiDlg() {
		return (TuiCaiDlg) getDlg(TuiCaiDlg.class);
	}
	
	/**
	 * 退所有的菜
	 * 
	 * @return TuiAllCaiDlg
	 */
	public TuiAllCaiDlg getTuiAllCaiDlg() {
		return (TuiAllCaiDlg) getDlg(TuiAllCaiDlg.class);
	}
	
	/**
	 * 单品打折
	 * 
	 * @return DaZheDlg
	 */
	public DaZheDlg getDaZheDlg() {
		return (DaZheDlg) getDlg(DaZheDlg.class);
	}
	
	/**
	 * 送菜
	 * 
	 * @return ZengSongCaiDlg
	 */
	public ZengSongCaiDlg getZengSongCaiDlg() {
		return (ZengSongCaiDlg) getDlg(ZengSongCaiDlg.class);
	}
	/**
	 * 赠送（赠）所有菜
	 * 
	 * @return ZengAllCaiDlg
	 */
	public ZengAllCaiDlg getZengAllCaiDlg() {
		return (ZengAllCaiDlg) getDlg(ZengAllCaiDlg.class);
	}	
	
	/**
	 * 收集数量
	 * 
	 * @return ShouJiSLDlg
	 */
	public ShouJiSLDlg getShouJiSLDlg() {
		return (ShouJiSLDlg) getDlg(ShouJiSLDlg.class);
	}
	
	
	/**
	 * 修改人数
	 * 
	 * @return XiuGaiRenShuDlg
	 */
	public XiuGaiRenShuDlg getXiuGaiRenShuDlg() {
		return (XiuGaiRenShuDlg) getDlg(XiuGaiRenShuDlg.class);
	}
	
	/**
	 * 发票录入
	 * 
	 * @return FaPiaoLuRuDlg
	 */
	public FaPiaoLuRuDlg getFaPiaoLuRuDlg() {
		return (FaPiaoLuRuDlg) getDlg(FaPiaoLuRuDlg.class);
	}
	
	/**
	 * 更多的会员结账窗口
	 */
	public MoreMemberPayDlg getMoreMemberPayDlg() {
		return (MoreMemberPayDlg) getDlg(MoreMemberPayDlg.class);
	}

	
	/**
	 * 修改应收打折
	 * 
	 * @return XiuGaiYSDHDlg
	 */
	public XiuGaiYSDHDlg getXiuGaiYSDHDlg() {
		return (XiuGaiYSDHDlg) getDlg(XiuGaiYSDHDlg.class);
	}
	
	/**
	 * 输入现金券
	 * 
	 * @return ShuRuXianJinJuanDlg
	 */
	public ShuRuXianJinJuanDlg getShuRuXianJinJuanDlg() {
		return (ShuRuXianJinJuanDlg) getDlg(ShuRuXianJinJuanDlg.class);
	}
	
	/**
	 * 输入预付押金
	 * 
	 * @return ShuRuYuFuYaJinDlg
	 */
	public ShuRuYuFuYaJinDlg getShuRuYuFuYaJinDlg() {
		return (ShuRuYuFuYaJinDlg) getDlg(ShuRuYuFuYaJinDlg.class);
	}
	
	/**
	 * 输入备用金
	 * 
	 * @return ShuRuBeiYongJinDlg
	 */
	public ShuRuBeiYongJinDlg getShuRuBeiYongJinDlg() {
		return (ShuRuBeiYongJinDlg) getDlg(ShuRuBeiYongJinDlg.class);
	}
	
	/**
	 * 选择现金券种类
	 * 
	 * @return XuanZeXianJinJuanTypeDlg
	 */
	public XuanZeXianJinJuanTypeDlg getXuanZeXianJinJuanTypeDlg() {
		return (XuanZeXianJinJuanTypeDlg) getDlg(XuanZeXianJinJuanTypeDlg.class);
	}
	
	
	/**
	 * 主菜单
	 * 
	 * @return MenuDlg
	 */
	public MenuDlg getMenuDlg() {
		return (MenuDlg) getDlg(MenuDlg.class);
	}
	
	/**
	 * 修改密码
	 * 
	 * @return ModPwdDlg
	 */
	public ModPwdDlg getModPwdDlg() {
		return (ModPwdDlg) getDlg(ModPwdDlg.class);
	}
	
	/**
	 * 确认数量
	 * 
	 * @return QueRenShuLiangDlg
	 */
	public QueRenShuLiangDlg getQueRenShuLiangDlg() {
		return (QueRenShuLiangDlg) getDlg(QueRenShuLiangDlg.class);
	}
	
	/**
	 * 收银
	 * 
	 * @return ShouYinDlg
	 */
	public ShouYinDlg getShouYinDlg() {
		// Every caller of the cashier dialog shares this one object, so values left in it by one
		// checkout stay there when the next caller gets it, unless the dialog resets itself.
		return (ShouYinDlg) getDlg(ShouYinDlg.class);
	}
	
	/**
	 * 沽清
	 * 
	 * @return GuQingDlg
	 */
	public GuQingDlg getGuQingDlg() {
		return (GuQingDlg) getDlg(GuQingDlg.class);
	}
	
	/**
	 * 挂帐
	 * 
	 * @return GuaZhangDlg
	 */
	public GuaZhangDlg getGuaZhangDlg() {
		return (GuaZhangDlg) getDlg(GuaZhangDlg.class);
	}
	
	/**
	 * 挂帐回款
	 * 
	 * @return GuaZhangHuiKuanDlg
	 */
	public GuaZhangHuiKuanDlg getGuaZhangHuiKuanDlg() {
		return (GuaZhangHuiKuanDlg) getDlg(GuaZhangHuiKuanDlg.class);
	}
	
	/**
	 * 会员打折
	 * 
	 * @return MemberDiscountDlg
	 */
	public MemberDiscountDlg getMemberDiscountDlg() {
		return (MemberDiscountDlg) getDlg(MemberDiscountDlg.class);
	}
	
	/**
	 * 功能
	 * 
	 * @return FunctionDlg
	 */
	public FunctionDlg getFunctionDlg() {
		return (FunctionDlg) getDlg(FunctionDlg.class);
	}
	
	
	/**
	 * 会员管理
	 * 
	 * @return MemberManageDlg
	 */
	public MemberManageDlg getMemberManageDlg() {
		return (MemberManageDlg) getDlg(MemberManageDlg.class);
	}
	
	/**
	 * 取得会员信息管理的dlg
	 */
	public HuiYuanDengJiDlg getHuiYuanDengJiDlg() {
		return (HuiYuanDengJiDlg) getDlg(HuiYuanDengJiDlg.class);
	}
	
	/**
	 * 会员礼品
	 * 
	 * @return MemberGiftDlg
	 */
	public MemberGiftDlg getMemberGiftDlg() {
		return (MemberGiftDlg) getDlg(MemberGiftDlg.class);
	}
	
	/**
	 * 兑换储值
	 * 
	 * @return DuiHuanChuZhiDlg
	 */
	public DuiHuanChuZhiDlg getDuiHuanChuZhiDlg() {
		return (DuiHuanChuZhiDlg) getDlg(DuiHuanChuZhiDlg.class);
	}
	
	/**
	 * ETF交接
	 * 
	 * @return ETFHandDlg
	 */
	public ETFHandDlg getETFHandDlg() {
		return (ETFHandDlg) getDlg(ETFHandDlg.class);
	}
	
	/**
	 * 提成
	 * 
	 * @return TiChengDlg
	 */
	public TiChengDlg getTiChengDlg() {
		return (TiChengDlg) getDlg(TiChengDlg.class);
	}
	
	
	/**
	 * 交班补印
	 * 
	 * @return RePrnJiaoBanDlg
	 */
	public RePrnJiaoBanDlg getRePrnJiaoBanDlg() {
		return (RePrnJiaoBanDlg) getDlg(RePrnJiaoBanDlg.class);
	}
	
	/**
	 * 退单
	 * 
	 * @return ReturnBillDlg
	 */
	public ReturnBillDlg getrepReturnBillDlg() {
		// The getter name does not follow the getXxxDlg pattern used elsewhere, so searches by
		// class name pattern will miss it; it returns the cached ReturnBillDlg like the others.
		return (ReturnBillDlg) getDlg(ReturnBillDlg.class);
	}
	
	/**
	 * 消费中心交班补印
	 * 
	 * @return RePrnJiaoBanDlgForMSGC
	 */
	public RePrnJiaoBanDlgForMSGC getRePrnJiaoBanDlgForMSGC() {
		return (RePrnJiaoBanDlgForMSGC) getDlg(RePrnJiaoBanDlgForMSGC.class);
	}
	
	
	/**
	 * 单品确认（菜确认）功能
	 * 
	 * @return ConfirmNumFunctionDlg
	 */
	public ConfirmNumFunctionDlg getConfirmNumFunctionDlg() {
		return (ConfirmNumFunctionDlg) getDlg(ConfirmNumFunctionDlg.class);
	}
	
	/**
	 * 待确认菜检索窗口
	 * 
	 * @return NeedConfirmCaiDspDlg
	 */
	public NeedConfirmCaiDspDlg getNeedConfirmCaiDspDlg() {
		return (NeedConfirmCaiDspDlg) getDlg(NeedConfirmCaiDspDlg.class);
	}
	
	/**
	 * 台帐开台（赠）菜窗口
	 * 
	 * @return TaiOfCaiInfoDlg
	 */
	public TaiOfCaiInfoDlg getTaiOfCaiInfoDlg() {
		return (TaiOfCaiInfoDlg) getDlg(TaiOfCaiInfoDlg.class);
	}
	
	/**
	 * 挂单（赠）菜窗口
	 * 
	 * @return DanOfCaiInfoDlgEx
	 */
	public DanOfCaiInfoDlgEx getDanOfCaiInfoDlgEx() {
		return (DanOfCaiInfoDlgEx) getDlg(DanOfCaiInfoDlgEx.class);
	}
	
	/**
	 * 打印补印
	 * 
	 * @return RePrnBillDlg
	 */
	public RePrnBillDlg getRePrnBillDlg() {
		return (RePrnBillDlg) getDlg(RePrnBillDlg.class);
	}
	
	/**
	 * 调整领头
	 * 
	 * @return TiaozhengLingTouDlg
	 */
	public TiaozhengLingTouDlg getTiaozhengLingTouDlg() {
		return (TiaozhengLingTouDlg) getDlg(TiaozhengLingTouDlg.class);
	}
	
	/**
	 * 修改金额
	 * 
	 * @return XiuGaiJinEDlg
	 */
	public XiuGaiJinEDlg getXiuGaiJinEDlg() {
		return (XiuGaiJinEDlg) getDlg(XiuGaiJinEDlg.class);
	}
	
	/**
	 * 获取菜品打折功能dlg
	 * @return CaiPingDaZheDlg
	 */
	public CaiPingDaZheDlg getCaiPingDaZheDlg(){
		return (CaiPingDaZheDlg)getDlg(CaiPingDaZheDlg.class);
	}
	
	/**
	 * 营业报表
	 * 
	 * @return DeptYYBaoBiaoDlg
	 */
	public DeptYYBaoBiaoDlg getDeptYYBaoBiaoDlg() {
		return (DeptYYBaoBiaoDlg) getDlg(DeptYYBaoBiaoDlg.class);
	}
	
	/**
	 * 日报表
	 */
	public DayBaoBiaoDlg getDayBaoBiaoDlg() {
		return (DayBaoBiaoDlg) getDlg(DayBaoBiaoDlg.class);
	}
	
	/**
	 * 时段报表
	 */
	public HourBaoBiaoDlg getHourBaoBiaoDlg() {
		return (HourBaoBiaoDlg) getDlg(HourBaoBiaoDlg.class);
	}
	
	
	/**
	 * 数字键盘Dlg
	 * 
	 * @return NumberKeyDlg
	 */
	public NumberKeyDlg getNumberKeyDlg() {
		// The numeric keypad is a single shared instance, so two features that open it receive the
		// same object and see whatever state the previous use left behind.
		return (NumberKeyDlg) getDlg(NumberKeyDlg.class);
	}
	
	/**
	 * 键盘Dlg
	 * 
	 * @return KeyBoardDlg
	 */
	public KeyBoardDlg getKeyBoardDlg() {
		// Same sharing rule as the numeric keypad: one KeyBoardDlg object for every caller,
		// created on the first request.
		return (KeyBoardDlg) getDlg(KeyBoardDlg.class);
	}
	
	/**
	 * 排队窗口
	 */
	public QueueDlg getQueueDlg(){
		return (QueueDlg)getDlg(QueueDlg.class);
	}
	
	/**
	 * 排队呼叫窗口
	 */
	public DspCalling getDspCalling(){
		return (DspCalling)getDlg(DspCalling.class);
	}
	
	/**
	 * 排队预定功能
	 */
	public SelfQueueDlg getSelfQueueDlg(){
		return (SelfQueueDlg)getDlg(SelfQueueDlg.class);
	}
	
	/**
	 * 预定及开台功能
	 */
	public BookDlg getBookDlg(){
		return (BookDlg)getDlg(BookDlg.class);
	}
	
	/**
	 * 定金管理窗口
	 */
	public DingJinGuanLiDlg getDingJinGuanLiDlg(){
		return (DingJinGuanLiDlg)getDlg(DingJinGuanLiDlg.class);
	}
	
	/**
	 * Dlg of BookBill
	 * 
	 * @return BookBillDlg
	 */
	public BookBillDlg getBookBillDlg(){
		return (BookBillDlg)getDlg(BookBillDlg.class);
	}
	
	/**
	 * 预定开台
	 */
	public YuDingKaiTaiDlg getYuDingKaiTaiDlg(){
		return (YuDingKaiTaiDlg)getDlg(YuDingKaiTaiDlg.class);
	}

	/**
	 * 预定入席
	 */
	public YuDingRuXiDlg getYuDingRuXiDlg(){
		return (YuDingRuXiDlg)getDlg(YuDingRuXiDlg.class);
	}
	
	/**
	 * 多台开席
	 */
	public DuoTaiKaiXiDlg getDuoTaiKaiXiDlg(){
		return (DuoTaiKaiXiDlg)getDlg(DuoTaiKaiXiDlg.class);
	}
	/**
	 * 就席调整
	 * @return JiuXiTiaoZhengDlg
	 */
	public JiuXiTiaoZhengDlg getJiuXiTiaoZhengDlg() {
		return (JiuXiTiaoZhengDlg) getDlg(JiuXiTiaoZhengDlg.class);
	}
	/**
	 * 预订单明
	 */
	public BookBillDetailDlg getBookBillDetailDlg(){
		return (BookBillDetailDlg)getDlg(BookBillDetailDlg.class);
	}
	/**
	 * 单据明细
	 * @return BillDetailDlg
	 */
	public BillDetailDlg getBillDetailDlg(){
		return (BillDetailDlg)getDlg(BillDetailDlg.class);
	}
	
	/**
	 * 要菜转台（赠）菜功能使用
	 */
	public CaiToTaiDlg getCaiToTaiDlg(){
		return (CaiToTaiDlg)getDlg(CaiToTaiDlg.class);
	}
	/**
	 * 挂单(挂账)要菜转台（赠）菜功能使用
	 */
	public CaiToDanDlgEx getCaiToDanDlgEx(){
		return (CaiToDanDlgEx)getDlg(CaiToDanDlgEx.class);
	}
	
	/**
	 * 画菜功能使用
	 */
	public HuaCaiDlg getHuaCaiDlg(){
		return (HuaCaiDlg)getDlg(HuaCaiDlg.class);
	}
	/**
	 * 餐饮管理系统的画菜功能使用
	 */
	public HuaCaiDlgEx getHuaCaiDlgEx(){
		return (HuaCaiDlgEx)getDlg(HuaCaiDlgEx.class);
	}
	/**
     * 台账画菜飞单使用
     */
   public HuaCaiFeiDanDlg getHuaCaiFeiDanDlg(){
       // HuaCaiFeiDanDlg and HuaCaiFeiDanViceScreenDlg are distinct classes and therefore distinct
       // cache keys, so the main-screen and second-screen versions are separate objects built
       // independently.
       return (HuaCaiFeiDanDlg)getDlg(HuaCaiFeiDanDlg.class);
   }
   
   /**
    * 台账画菜飞单，副屏使用
    */
  public HuaCaiFeiDanViceScreenDlg getHuaCaiFeiDanViceScreenDlg(){
      return (HuaCaiFeiDanViceScreenDlg)getDlg(HuaCaiFeiDanViceScreenDlg.class);
  }
  
  /**
   * 零食画菜飞单使用
   */
 public SnackHuaCaiFeiDanDlg getSnackHuaCaiFeiDanDlg(){
     return (SnackHuaCaiFeiDanDlg)getDlg(SnackHuaCaiFeiDanDlg.class);
 }
 
 /**
  * 零食画菜飞单，副屏使用
  */
public SnackHuaCaiFeiDanViceScreenDlg getSnackHuaCaiFeiDanViceScreenDlg(){
    // The snack variants are cached apart from the table-ledger ones above, so the four
    // dish-marking dialogs give four independent instances.
    return (SnackHuaCaiFeiDanViceScreenDlg)getDlg(SnackHuaCaiFeiDanViceScreenDlg.class);
}
	/**
	 * 打印监控管理画面
	 */
	public PrnMonitorDlg getPrnMonitorDlg(){
		return (PrnMonitorDlg)getDlg(PrnMonitorDlg.class);
	}
	
	/**
	 * 取回密码时使用
	 */
	public GetPwdDlg getGetPwdDlg(){
		return (GetPwdDlg)getDlg(GetPwdDlg.class);
	}
	
	/**
	 * 会员管理画面
	 */
	public KaWuGuanLiDlg getKaWuGuanLiDlg(){
		return (KaWuGuanLiDlg)getDlg(KaWuGuanLiDlg.class);
	}
	/**
	 * 充值画面
	 */
	public ChongZhiDlg getChongZhiDlg(){
		return (ChongZhiDlg)getDlg(ChongZhiDlg.class);
	}
	
	/**
	 * 赠值画面
	 */
	public SongZhiZengSongDlg getSongZhiZengSongDlg(){
		return (SongZhiZengSongDlg)getDlg(SongZhiZengSongDlg.class);
	}
	
	/**
	 * 点套餐
	 * @return DianTaoCanDlg
	 */
	public DianTaoCanDlg getDianTaoCanDlg() {
		return (DianTaoCanDlg) getDlg(DianTaoCanDlg.class);
	}
	
	public ReturnMoneyDlg getReturnMoneyDlg() {
		return (ReturnMoneyDlg) getDlg(ReturnMoneyDlg.class);
	}
	
	/**
	 * 来电记录
	 */
	public PhoneRecodeDlg getPhoneRecodeDlg() {
		return (PhoneRecodeDlg) getDlg(PhoneRecodeDlg.class);
	}
	
	/**
	 * 会员消费明细
	 */
	public HuiYuanXiaoFeiMingXiDlg getHuiYuanXiaoFeiMingXiDlg() {
		return (HuiYuanXiaoFeiMingXiDlg) getDlg(HuiYuanXiaoFeiMingXiDlg.class);
	}
	
	/**
	 * 会员生日提醒
	 */
	public MemberBirthdayDlg getMemberBirthdayDlg() {
		return (MemberBirthdayDlg) getDlg(MemberBirthdayDlg.class);
	}
	
	/**
	 * 台号显示表示选择画面
	 */
	public SetUnitDlg getSetUnitDlg() {
		return (SetUnitDlg)getDlg(SetUnitDlg.class);
	}
	
	/**
	 * 画菜服务副屏界面
	 */
	public SecScrForHuaCaiDlg getSecScrForHuaCaiDlg() {
		return (SecScrForHuaCaiDlg) getDlg(SecScrForHuaCaiDlg.class);
	}
	
	/**
	 * 消费中心收银
	 */
	public SKZXShouYinDlg getSKZXShouYinDlg() {
		return (SKZXShouYinDlg) getDlg(SKZXShouYinDlg.class);
	}
	
	public ShouKaZhongXinDlg getShouKaZhongXinDlg(){
		return (ShouKaZhongXinDlg)getDlg(ShouKaZhongXinDlg.class);
	}
	
	/**
	 * 消费中心初始化
	 */
	public InitCardDlg getInitCardDlg() {
		return (InitCardDlg) getDlg(InitCardDlg.class);
	}
	public CunJiuDlg getCunJiuDlg(){
        return (CunJiuDlg)getDlg(CunJiuDlg.class);
    }
    public QuJiuDlg getQuJiuDlg(){
        return (QuJiuDlg)getDlg(QuJiuDlg.class);
    }
    public CunJiuMingXiDlg getCunJiuMingXiDlg(){
        return (CunJiuMingXiDlg)getDlg(CunJiuMingXiDlg.class);
    }
	/**
	 * 员工登记
	 */
	public FangTangYuanGongDengJiDlg getFangTangYuanGongDengJiDlg() {
		return (FangTangYuanGongDengJiDlg) getDlg(FangTangYuanGongDengJiDlg.class);
	}
	
	public MakeCardDlg getMakeCardDlg(){
	    return (MakeCardDlg)getDlg(MakeCardDlg.class);
	}
	
	/**
	 * 营业统算
	 */
	public BillSumDlg getBillSumDlg() {
		return (BillSumDlg) getDlg(BillSumDlg.class);
	}
	
	/**
	 * 返结账窗口的检索条件窗口
	 * @return DspFanJieZhangDlg
	 */
	public DspFanJieZhangDlg getDspFanJieZhangDlg() {
		return (DspFanJieZhangDlg) getDlg(DspFanJieZhangDlg.class);
	}
	
	/**
	 * 自动叫号窗口
	 */
	public AutoQueueDlg getAutoQueueDlg() {
		return (AutoQueueDlg) getDlg(AutoQueueDlg.class);
	}
	
	public SelTblDlg getSelTblDlg(){
		return (SelTblDlg) getDlg(SelTblDlg.class);
	}
	
	/**
	 * 标签打印窗口
	 */
	public LabelPrnDlg getLabelPrnDlg(){
		return (LabelPrnDlg) getDlg(LabelPrnDlg.class);
	}
	
	/**
	 * 营业
	 */
	public FangTangYingYeDlg getFangTangYingYeDlg(){
		return (FangTangYingYeDlg) getDlg(FangTangYingYeDlg.class);
	}
	
	public BuLuDlg getBuLuDlg(){
		return (BuLuDlg) getDlg(BuLuDlg.class);
	}
	
	/**
	 * 外卖叫号电话记录	
	 */
	public WLCallRecodeDlg getWLCallRecodeDlg(){
		return (WLCallRecodeDlg) getDlg(WLCallRecodeDlg.class);
	}
	/**
	 * 外卖叫号的来电信息记录
	 */
	public WLCallInfoDlg getWLCallInfoDlg() {
		return (WLCallInfoDlg) getDlg(WLCallInfoDlg.class);
	}
	
	/**
	 * 进度条窗口
	 */
	public ProcessDlg getProcessDlg() {
		// The progress dialog is shared like every other dialog here; each caller gets the same
		// window, so a second caller reaches the already-built instance rather than a new one.
		return (ProcessDlg) getDlg(ProcessDlg.class);
	}

	/**
	 * 菜品插台窗口
	 */
	public CaiPingChaTaiDlg getCaiPingChaTaiDlg() {
		return (CaiPingChaTaiDlg) getDlg(CaiPingChaTaiDlg.class);
	}

	/**
	 * 排号功能
	 * 
	 * @return PaiHaoDlg
	 */
	public PaiHaoDlg getPaiHaoDlg() {
		return (PaiHaoDlg) getDlg(PaiHaoDlg.class);
	}
	
	/**
	 * 设定提成人
	 */
	public SetTiChengRenDlg getSetTiChengRenDlg(){
		return (SetTiChengRenDlg) getDlg(SetTiChengRenDlg.class);
	}
	
	/**
	 * 餐记录查询窗口
	 */
	public DingCanJiLuChaXunDlg getDingCanJiLuChaXunDlg() {
		return (DingCanJiLuChaXunDlg) getDlg(DingCanJiLuChaXunDlg.class);
	}
	
	/**
	 * 开台预定(预定开台窗口复制版)
	 */
	public KaiTaiDingJinDlg getKaiTaiDingJinDlg(){
		return (KaiTaiDingJinDlg) getDlg(KaiTaiDingJinDlg.class);
	}
	
	/**
	 * 会员卡划卡时选择会员对话框
	 */
	public SelStaffDlg getSelStaffDlg(){
	    return (SelStaffDlg)getDlg(SelStaffDlg.class);
	}
	
	/**
	 * 导入微信订单
	 */
	public ImportOrderBillDlg getImportOrderBillDlg(){
	    return (ImportOrderBillDlg)getDlg(ImportOrderBillDlg.class);
	}
	
	
	/**
	 * 送菜原因
	 */
	public ZengSongYuanYinDlg getZengSongYuanYinDlg(){
	    return (ZengSongYuanYinDlg)getDlg(ZengSongYuanYinDlg.class);
	}
	
	/**
	 * 数量沽清
	 */
	public ShuLiangGuQingInputDlg getShuLiangGuQingInputDlg(){
	    return (ShuLiangGuQingInputDlg)getDlg(ShuLiangGuQingInputDlg.class);
	}
	
	/**
	 * 自助餐
	 */
	public NM_BuffetDlg getNM_BuffetDlg(){
		// The class name contains an underscore, but the cache key is simply its fully qualified
		// name, so no special handling is needed.
		return (NM_BuffetDlg)getDlg(NM_BuffetDlg.class);
	}
	
	/**
	 * 退卡
	 */
	public TuiKaDlg getTuiKaDlg(){
		return (TuiKaDlg)getDlg(TuiKaDlg.class);
	}
	
	/**
	 * 微信订单管理Dlg
	 */
	public WXBillMgrDlg getWXBillMgrDlg(){
		return (WXBillMgrDlg)getDlg(WXBillMgrDlg.class);
	}
	
	public WXTSBillMgrDlg getWXTSBillMgrDlg(){
		return (WXTSBillMgrDlg)getDlg(WXTSBillMgrDlg.class);
	}
	
	public QRCodeShowDlg getQRCodeShowDlg(){
		return (QRCodeShowDlg)getDlg(QRCodeShowDlg.class);
	}
	
	/**
	 * 微信订单详细信息
	 */
	public WXBillDetailDlg getWXBillDetailDlg(){
		return (WXBillDetailDlg)getDlg(WXBillDetailDlg.class);
	}
	
	/**
	 * 微信关联Dlg
	 */
	public WeiXinGuanLianDlg getWeiXinGuanLianDlg(){
		return (WeiXinGuanLianDlg)getDlg(WeiXinGuanLianDlg.class);
	}
	
	public GetMiMaDlg getGetMiMaDlg(){
	    return (GetMiMaDlg)getDlg(GetMiMaDlg.class);
	}
	
	public QRGetAuth_codeDlg getQRGetAuth_codeDlg(){
	    return (QRGetAuth_codeDlg)getDlg(QRGetAuth_codeDlg.class);
	}
	
	public GetBillIDDlg getGetBillIDDlg(){
	    return (GetBillIDDlg)getDlg(GetBillIDDlg.class);
	}
	
	public AddXianJinJianDlg getAddXianJinJianDlg(){
		return (AddXianJinJianDlg)getDlg(AddXianJinJianDlg.class);
	}
	
	/**
	 * 取地址
	 */
	public AddrDlg getAddrDlg(){
		return (AddrDlg)getDlg(AddrDlg.class);
	}
	
	public SongCanRenDlg getSongCanRenDlg(){
		return (SongCanRenDlg)getDlg(SongCanRenDlg.class);
	}
	
	/**
	 * 日结
	 */
	public RiJieDlg getRiJieDlg(){
		// The cached instance returns on each request, so any data the dialog loaded while it was
		// built at first request is not reloaded by this getter.
		return (RiJieDlg)getDlg(RiJieDlg.class);
	}
	
	/**
	 * 部分区域划菜服务催菜
	 */
	public HuaiCaiFenDanCuiCaiDlg getHuaiCaiFenDanCuiCaiDlg(){
		return (HuaiCaiFenDanCuiCaiDlg) getDlg(HuaiCaiFenDanCuiCaiDlg.class);
	}
	
	/**
	 * 全单划菜服务
	 */
	public HuaiCaiFenDanQuanDanCuiCaiDlg getHuaiCaiFenDanQuanDanCuiCaiDlg(){
		return (HuaiCaiFenDanQuanDanCuiCaiDlg) getDlg(HuaiCaiFenDanQuanDanCuiCaiDlg.class);
	}
	
	/**
	 * 定制Dlg
	 */
	public BoZiDingZhiDlg getBoZiDingZhiDlg(){
		// This is the last of the typed getters; adding a dialog means writing one more method
		// like it, and the class only needs the single-Window constructor that getDlg requires.
		return (BoZiDingZhiDlg)getDlg(BoZiDingZhiDlg.class);
	}
	
	
	/**
	 * 取得嵌入到主窗口的画面
	 * 
	 * @param dlgClass
	 *            画面的类
	 * @return Dlg对象
	 */
	private synchronized PopDlgBase getDlg(Class dlgClass) {
		
		// The raw Class parameter lets any class be passed; the fully qualified name is the key,
		// so two classes with the same simple name in different packages get separate entries.
		String className = dlgClass.getName();
		
		// A cache hit returns at once, without calling afterPropertiesSet again, so initialisation
		// happens exactly once per successfully built dialog.
		if (dlgs.containsKey(className)) {
			// Because the method is synchronized, the check and the later put cannot interleave
			// with another thread; without the lock two threads could each construct the same
			// dialog and one copy would be lost.
			return dlgs.get(className);
		}
		
		// The Spring context is fetched only on a cache miss, because the owner window is needed
		// only when a new dialog is built.
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		
	    try {    
	    	// Every dialog class must declare a constructor taking exactly one java.awt.Window. If
	    	// it is missing, getDeclaredConstructor throws NoSuchMethodException, which is caught
	    	// below, logged, and turned into a null return.
	    	Constructor constructor = dlgClass.getDeclaredConstructor(Window.class);
	    	// The "MainFrame" bean is passed as the dialog's owner, so it must be a Window or
	    	// newInstance throws IllegalArgumentException. The result must also be a PopDlgBase or
	    	// the cast throws ClassCastException; both land in the catch below. The constructor
	    	// has not been made accessible, so one the caller cannot reach makes newInstance throw
	    	// IllegalAccessException. An exception thrown inside the constructor arrives wrapped
	    	// in InvocationTargetException.
	    	PopDlgBase dlg = (PopDlgBase)constructor.newInstance(spring.getBean("MainFrame"));
	    	
			// 初始化
			dlg.afterPropertiesSet();
	    	
	    	// The put comes only after afterPropertiesSet has returned. A dialog whose
	    	// construction or initialisation throws is never cached, and the next request for that
	    	// class builds it again from scratch.
	    	dlgs.put(className, dlg);
	    	// Returned as PopDlgBase; the public getter applies the concrete cast, which cannot
	    	// fail here because the instance was built from that very class.
	    	return dlg;
	
		} catch(Exception e) {
			// 出错的话记录日志
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		// Reached only after a caught exception. Null flows back through the getter's cast
		// unchanged, so callers must expect it; since nothing was cached, isExistDlg still reports
		// false and a later call tries construction again.
		return null;
	}

	/**
	 * 判断指定画面的实例是否存在
	 * 
	 * @param dlgClass
	 *            画面的类
	 * @return true：存在
	 * 		   false：不存在
	 */
	public synchronized boolean isExistDlg(Class dlgClass) {
		
		// Uses the same key as getDlg, so the answer matches exactly what getDlg would find in its
		// cache.
		String className = dlgClass.getName();
		// Only inspects the cache and never builds anything. For example, before the first
		// getShouYinDlg call, isExistDlg(ShouYinDlg.class) is false; after a successful call it is
		// true, and after a failed one it stays false. Because the method shares getDlg's lock, it
		// cannot see a half-finished insertion.
		return dlgs.containsKey(className);
		
	}

}
