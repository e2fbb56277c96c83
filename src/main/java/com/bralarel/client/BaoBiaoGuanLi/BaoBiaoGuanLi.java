/*
 * Builds the report menu of a client module. initInner calls a set of private builders, and each
 * builder hands crtAcForPopDlg a message key under the BaoBiaoGuanLi prefix, paired with the class
 * of one report screen. Three inputs, read at init time, decide which builders and entries run:
 * the inherited appModel, PublicDefault.language, and global parameters read through
 * QJCSInMemManager. English mode drops most groups or cuts them short after their first entries.
 * HOTEL_EASY drops the commission, performance and booking groups. The chain-summary group needs
 * both Sam.isLianSuo and the in-memory isFdLsBb flag.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.CaiPinDiuHuanChaXun;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.CaiPinDiuHuanHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.DayCustomerFlow;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.Month;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.Year;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.BookRecord;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.BuMenTiCheng;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.DianCaiHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.DianCaiShuLiangHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengCaiLeiHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengCaiPingHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengFuWuYuanHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengMingXi;
import com.bralarel.client.BaoBiaoGuanLi.book.BookBillMrg;
import com.bralarel.client.BaoBiaoGuanLi.book.BookTypeTongJi;
import com.bralarel.client.BaoBiaoGuanLi.book.BookYeWuYuanTongJi;
import com.bralarel.client.BaoBiaoGuanLi.book.DingJinTongJi;
import com.bralarel.client.BaoBiaoGuanLi.book.JiuXiBillMrg;
import com.bralarel.client.BaoBiaoGuanLi.book.YuDingRenHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.book.YuFuDingJinTongJi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.BufferTongJi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiLeiHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinGuQingHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinGuQingMingXi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinJiaGeXiuGai;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinMingChengXiuGai;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinShuLiangXiuGai;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinXiaoShouHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinXiaoShouMingXi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinZengSongHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.DanPinDaZhe;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.DianCaiJiLuHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.DianCaiJiLuMingXi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.DspFangJieZhang;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.FanJieZhangJiLu;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.HuiYuanCaiPinXiaoFeiMingXi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.RenDianCai;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.TiaoZhengLingTao;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.ZhengDanDaZhe;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.ZiDingYiZuoFa;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.ZuoFaHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.ZuoFaMingXi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj.DaiDingRenTongJi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj.FenShiXiaoShou;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj.FuWuYuanXiaoShouTongJi;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj.StaffRecorder;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj.WaiMaiTongJi;
import com.bralarel.client.BaoBiaoGuanLi.chuShiFenXi.ChuPingChaoShiHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.chuShiFenXi.ChuPingTimeOut;
import com.bralarel.client.BaoBiaoGuanLi.chuShiFenXi.ChuShiTuiCaiJiLuHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.chuShiFenXi.ChuShiTuiCaiJiLuMingXi;
import com.bralarel.client.BaoBiaoGuanLi.fangTaiFenXi.FangTaiTongJi;
import com.bralarel.client.BaoBiaoGuanLi.fangTaiFenXi.TaiQuYingYeShouRuHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.gzgl.AccountDetail;
import com.bralarel.client.BaoBiaoGuanLi.gzgl.AccountSummary;
import com.bralarel.client.BaoBiaoGuanLi.jbbb.JiaoBanDanHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.jbbb.JiaoBanDanMingXi;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.DptShiDuanXiaoShao;
import com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi.DptSourceChengBenHeSuan;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoDaySumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoHourSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoHuanBiSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoMonthHuanBiSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoMonthSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoMonthTongBiSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoSeasonHuanBiSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoSeasonSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoSeasonTongBiSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoWeekHuanBiSumReport;
import com.bralarel.client.BaoBiaoGuanLi.lshz.LianSuoYearSumReport;
import com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu.TuiCaiJiLuMingXi;
import com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu.TuiCaiRenHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu.TuiCaiYuanYinHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.yingYeFenXi.YingYeMingXi;
import com.bralarel.client.BaoBiaoGuanLi.yingYeFenXi.ZhangDanMingXi;
import com.bralarel.client.BaoBiaoGuanLi.yybb.BillReport;
import com.bralarel.client.BaoBiaoGuanLi.yybb.DayMingXi;
import com.bralarel.client.BaoBiaoGuanLi.yybb.DayReport;
import com.bralarel.client.BaoBiaoGuanLi.yybb.MonthReport;
import com.bralarel.client.BaoBiaoGuanLi.yybb.SeasonReport;
import com.bralarel.client.BaoBiaoGuanLi.yybb.TaiQuYingYeFenXi;
import com.bralarel.client.BaoBiaoGuanLi.yybb.YearReport;
import com.bralarel.client.BaoBiaoGuanLi.zengCaiJiLu.ZengCaiJiLuMingXi;
import com.bralarel.client.BaoBiaoGuanLi.zengCaiJiLu.ZengCaiRenHuiZong;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.client.xianJinJuan.BingTaiJiLu;
import com.bralarel.client.xianJinJuan.HuiYuanXiaoFeiCiShuChaXun;
import com.bralarel.client.xianJinJuan.PiLiangChongZhiReport;
import com.bralarel.client.xianJinJuan.XianjinJuanTongJi;
import com.bralarel.client.xianJinJuan.ZhuanTaiJiLu;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;
import com.bralarel.framework.ref.Sam;

/**
 * Supplies the icon, tooltip and button label through the three getters, and adds its entries only
 * from initInner. No fields are declared here, so appModel comes from ModuleBase.
 */
public class BaoBiaoGuanLi extends ModuleBase{

	/**
	 * The returned value is a bare file name with no folder part.
	 */
	public String getIconName() {
		return "BaoBiaoGuanLi.png";
	}
	 
	/**
	 * The tooltip and the button label below read the same message key, so both always show the
	 * same text.
	 */
	public String getToolTip() {
		return getMessage("BaoBiaoGuanLi");
	}
	 
	public String getBtnName() {
		return getMessage("BaoBiaoGuanLi");
	}
	
	/**
	 * Runs the builders in a fixed sequence, so entries reach crtAcForPopDlg in exactly this
	 * order, group by group. Several builders check the language or app model themselves, so an
	 * unconditional call here does not mean the builder adds anything. For example,
	 * createCustomerFlowAnalyse adds nothing when appModel is HOTEL_EASY.
	 */
	protected void initInner(){				
		createYingYeBaoBiao();
		createYingYeFenXi();
		createJiaoBanBaoBiao();
		createBuZhangJiCha();							
		createCustomerFlowAnalyse();//创建宾客流量分析  
		createCaiPingTongJi();
		createFangTaiFenXi();
		// HOTEL_EASY skips three whole groups here: commission, performance and booking. Only this
		// single value is tested, so every other app model, SNACK included, gets all three.
		if(appModel != AppModel.HOTEL_EASY){
			createXiaoShouTiCheng();
			createJiXiaoFenXi();
			createBookMrg(); 
		}
		createGuaZhang();
		// The chain-summary group appears only when Sam.isLianSuo and this in-memory flag are both
		// true. If either is false, the group is left out.
		Boolean isLsBb = QJCSInMemManager.getInstance().isFdLsBb();
		if(Sam.isLianSuo && isLsBb){ 
			createLianSuoHuiZong();
		}
	}
	
	/**
	 * Seven entries are unconditional, and the department-profit and zone-analysis entries each
	 * add one more, so this group holds seven to nine entries. Example: a SNACK model with the
	 * zone flag set gets 7 + 1 = 8, because SNACK removes department profit. English mode removes
	 * only department profit here, not the whole group.
	 */
	private void createYingYeBaoBiao(){
		crtAcForPopDlg("BaoBiaoGuanLi.yybb.rmx", DayMingXi.class);//日明细
		// Needs both a non-SNACK model and a non-English language. Failing either check skips only
		// this one entry, because the if has no braces and governs just the next statement.
		if(appModel != AppModel.SNACK && PublicDefault.language != IWD.LanguageType.English)
			crtAcForPopDlg("BaoBiaoGuanLi.yybb.bmlr", DptSourceChengBenHeSuan.class);//部门利润
		crtAcForPopDlg("BaoBiaoGuanLi.yybb.xssdfx", DptShiDuanXiaoShao.class);//时段销售
        crtAcForPopDlg("BaoBiaoGuanLi.yybb.zdhz", BillReport.class);//账单汇总
        crtAcForPopDlg("BaoBiaoGuanLi.yybb.rhz", DayReport.class);//日汇总
        crtAcForPopDlg("BaoBiaoGuanLi.yybb.yhz", MonthReport.class);//月汇总
        crtAcForPopDlg("BaoBiaoGuanLi.yybb.jdhz", SeasonReport.class);//季度汇总
        crtAcForPopDlg("BaoBiaoGuanLi.yybb.ndhz", YearReport.class);//年度汇总
        // Gated by the global parameter g_ShowTaiQuYingYeFenXi, with false passed as the
        // default-value argument, so the entry stays off unless that parameter reads true.
        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ShowTaiQuYingYeFenXi,false)){
        	crtAcForPopDlg("BaoBiaoGuanLi.yybb.tqyyfx", TaiQuYingYeFenXi.class);//台区营业分析        	
        }
	}
	
	/**
	 * English mode returns before either entry is registered, and no app model check applies.
	 */
	private void createJiaoBanBaoBiao() {
        if (PublicDefault.language == IWD.LanguageType.English) return;
		crtAcForPopDlg("BaoBiaoGuanLi.jbbb.jbmx",JiaoBanDanMingXi.class);//交班单明细
		crtAcForPopDlg("BaoBiaoGuanLi.jbbb.jbhz",JiaoBanDanHuiZong.class);//交班单汇总
	}
	
	/**
	 * All sixteen entries are skipped together in English mode. Unlike the commission and booking
	 * groups, this group is added for every app model, HOTEL_EASY included.
	 */
	private void createBuZhangJiCha(){
		if(PublicDefault.language == IWD.LanguageType.English)
			return;
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.cpjgxg", CaiPinJiaGeXiuGai.class);           
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.cpmcxg", CaiPinMingChengXiuGai.class);        
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.hycpmx", HuiYuanCaiPinXiaoFeiMingXi.class);  
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.zdyzf", ZiDingYiZuoFa.class);                
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.zddz", ZhengDanDaZhe.class);                 
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.tzlt", TiaoZhengLingTao.class);              
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.dpdz", DanPinDaZhe.class);                   
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.fjzjl", DspFangJieZhang.class);              
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.xjjtj", XianjinJuanTongJi.class);            
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.ztjlcx", ZhuanTaiJiLu.class);                
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.btjlcx", BingTaiJiLu.class);                 
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.xgsljlcx",CaiPinShuLiangXiuGai.class);       
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.ydrhz", YuDingRenHuiZong.class);             
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.fjzck", FanJieZhangJiLu.class);
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.plcz", PiLiangChongZhiReport.class);//批量充值 
        crtAcForPopDlg("BaoBiaoGuanLi.bzjc.hyxfcscx", HuiYuanXiaoFeiCiShuChaXun.class);//会员消费次数查询       
	}
	
	/**
	 * Cut in two stages: HOTEL_EASY gets no entries, SNACK gets only the FenShiXiaoShou entry, and
	 * any other model gets all four. The second check reads the model from QJCSInMemManager rather
	 * than the inherited appModel field, so the two checks consult different sources.
	 */
	private void createCustomerFlowAnalyse(){
		if(appModel == AppModel.HOTEL_EASY)
			return;
		crtAcForPopDlg("BaoBiaoGuanLi.customerFlow.fsxsbb", FenShiXiaoShou.class);
		// Returning here keeps the three period entries below out for SNACK while keeping the
		// entry above.
		if(QJCSInMemManager.getInstance().getAppModel() == AppModel.SNACK)
			return;
		crtAcForPopDlg("BaoBiaoGuanLi.customerFlow.year", Year.class);
		crtAcForPopDlg("BaoBiaoGuanLi.customerFlow.month", Month.class);
		crtAcForPopDlg("BaoBiaoGuanLi.customerFlow.week", DayCustomerFlow.class);
	}
	
	/**
	 * Both entries are dropped in English mode, and no app model check applies.
	 */
	private void createYingYeFenXi(){
		if(PublicDefault.language == IWD.LanguageType.English)
			return;
		crtAcForPopDlg("BaoBiaoGuanLi.yyfx.yymx", YingYeMingXi.class);		
		crtAcForPopDlg("BaoBiaoGuanLi.yyfx.zdmx", ZhangDanMingXi.class);
	}
	
	/**
	 * Calls createCaiPingFenXi before its own language check. In English mode the dish group still
	 * contributes its first three entries, while the three record groups that follow are skipped.
	 */
	private void createCaiPingTongJi(){
		createCaiPingFenXi();
		if(PublicDefault.language == IWD.LanguageType.English)
			return;
		createTuiCaiJiLu();
		createZengCaiJiLu();
		createCaiPinDiuHuan();
	}
	
	/**
	 * Three entries come before the language check and so appear in every language; the remaining
	 * seven are non-English only. English therefore yields 3 entries here, and other languages
	 * yield 3 + 7 = 10.
	 */
	private void createCaiPingFenXi(){
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.cpxsmx", CaiPinXiaoShouMingXi.class);		
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.cpxshz", CaiPinXiaoShouHuiZong.class);
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.cpzchz", CaiPinZengSongHuiZong.class);
		if(PublicDefault.language == IWD.LanguageType.English)
			return;
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.clxshz", CaiLeiHuiZong.class);
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.cpgqmx", CaiPinGuQingMingXi.class);
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.cpgqhz", CaiPinGuQingHuiZong.class);
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.rdcbb", RenDianCai.class);		
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.zfmx", ZuoFaMingXi.class);
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.zfhz", ZuoFaHuiZong.class);
		crtAcForPopDlg("BaoBiaoGuanLi.cpfx.zzctj",BufferTongJi.class);
	}
	
	/**
	 * Has no language check of its own and is reached only through createCaiPingTongJi after the
	 * English test has passed. The same holds for createZengCaiJiLu and createCaiPinDiuHuan below.
	 */
	private void createTuiCaiJiLu(){
		crtAcForPopDlg("BaoBiaoGuanLi.tcjl.tcjlmx", TuiCaiJiLuMingXi.class);
		crtAcForPopDlg("BaoBiaoGuanLi.tcjl.tcyyhz", TuiCaiYuanYinHuiZong.class);
		crtAcForPopDlg("BaoBiaoGuanLi.tcjl.tcrhz", TuiCaiRenHuiZong.class);
	}
	
	private void createZengCaiJiLu(){
		crtAcForPopDlg("BaoBiaoGuanLi.zcjl.zcjlmx", ZengCaiJiLuMingXi.class);
		crtAcForPopDlg("BaoBiaoGuanLi.zcjl.zcrhz", ZengCaiRenHuiZong.class);
	}
	
	private void createCaiPinDiuHuan(){
		crtAcForPopDlg("BaoBiaoGuanLi.cpdh.cpdhmx", CaiPinDiuHuanChaXun.class);						
		crtAcForPopDlg("BaoBiaoGuanLi.cpdh.cpdhhz", CaiPinDiuHuanHuiZong.class);						
	}
	
	/**
	 * Six entries with no checks inside. initInner calls this only when appModel is not
	 * HOTEL_EASY, and it forms that gated block together with createJiXiaoFenXi and createBookMrg.
	 */
	private void createXiaoShouTiCheng(){	        
        crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.tcmx", TiChengMingXi.class);				
        crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.cphz", TiChengCaiPingHuiZong.class);
        crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.clhz", TiChengCaiLeiHuiZong.class);
        crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.fwyhz", TiChengFuWuYuanHuiZong.class);	
        crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.bookRecord", BookRecord.class);				
        crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.bmtc", BuMenTiCheng.class);
	}
	
	/**
	 * Both entries are skipped in English mode, and no app model check applies.
	 */
	private void createFangTaiFenXi(){
		if(PublicDefault.language == IWD.LanguageType.English)
			return;
		crtAcForPopDlg("BaoBiaoGuanLi.ftfx.tqyyhz", TaiQuYingYeShouRuHuiZong.class);	//台区营业收入汇总
		crtAcForPopDlg("BaoBiaoGuanLi.ftfx.fttjb", FangTaiTongJi.class);		
	}
	
	/**
	 * Six entries with no language check here, so unlike most groups they remain in English mode.
	 * HOTEL_EASY is filtered out by initInner instead.
	 */
	private void createBookMrg(){
		crtAcForPopDlg("BaoBiaoGuanLi.ydgl.yddmx", BookBillMrg.class);
	    crtAcForPopDlg("BaoBiaoGuanLi.ydgl.jxgl", JiuXiBillMrg.class);
	    crtAcForPopDlg("BaoBiaoGuanLi.ydgl.djtj", DingJinTongJi.class);
	    crtAcForPopDlg("BaoBiaoGuanLi.ydgl.yfdjtj", YuFuDingJinTongJi.class);
	    crtAcForPopDlg("BaoBiaoGuanLi.ydgl.ydlxtj", BookTypeTongJi.class);
	    crtAcForPopDlg("BaoBiaoGuanLi.ydgl.ydywrtj", BookYeWuYuanTongJi.class);
	}
	    
	/**
	 * Called for every app model after the HOTEL_EASY block, and only English mode removes its two
	 * entries.
	 */
	private void createGuaZhang() {
		if(PublicDefault.language == IWD.LanguageType.English)
			return;
		crtAcForPopDlg("BaoBiaoGuanLi.gzgl.khzmmx", AccountDetail.class);
		crtAcForPopDlg("BaoBiaoGuanLi.gzgl.khzmhz", AccountSummary.class);
	}  
	
	/**
	 * Twelve entries under xiaoShouTiCheng message keys, registered only from the non-HOTEL_EASY
	 * branch of initInner. There is no language check, so they stay in English mode.
	 */
	private void createJiXiaoFenXi() {
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.tuicaihuizong", ChuShiTuiCaiJiLuHuiZong.class);
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.tuicaimingxi", ChuShiTuiCaiJiLuMingXi.class);
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.chupinhuizong", ChuPingChaoShiHuiZong.class);
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.chupinchaoshi", ChuPingTimeOut.class);
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.dcmx", DianCaiJiLuMingXi.class);
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.dchz", DianCaiJiLuHuiZong.class);
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.ygjfjl", StaffRecorder.class);  
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.wmdtj", WaiMaiTongJi.class);
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.ddrtj", DaiDingRenTongJi.class);
		crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.fwyxstj", FuWuYuanXiaoShouTongJi.class);
        crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.dctchz", DianCaiHuiZong.class);
        crtAcForPopDlg("BaoBiaoGuanLi.xiaoShouTiCheng.dcslhz", DianCaiShuLiangHuiZong.class);
        }
	
	/**
	 * Twelve entries: five summary reports, followed by seven comparison entries whose keys end in
	 * hb or tb. This is reached only when initInner sees both Sam.isLianSuo and isFdLsBb true, and
	 * no language or app model check applies inside.
	 */
	private void createLianSuoHuiZong(){
		crtAcForPopDlg("BaoBiaoGuanLi.lshz.xshz", LianSuoHourSumReport.class);									
		crtAcForPopDlg("BaoBiaoGuanLi.lshz.rqhz", LianSuoDaySumReport.class);
		crtAcForPopDlg("BaoBiaoGuanLi.lshz.ydhz", LianSuoMonthSumReport.class);	
		crtAcForPopDlg("BaoBiaoGuanLi.lshz.jdhz", LianSuoSeasonSumReport.class);
		crtAcForPopDlg("BaoBiaoGuanLi.lshz.ndhz", LianSuoYearSumReport.class);
        crtAcForPopDlg("BaoBiaoGuanLi.lshz.ndhzhb",LianSuoHuanBiSumReport.class);		
        crtAcForPopDlg("BaoBiaoGuanLi.lshz.ydhzhb",LianSuoMonthHuanBiSumReport.class);
        crtAcForPopDlg("BaoBiaoGuanLi.lshz.jdhzhb",LianSuoSeasonHuanBiSumReport.class); 
        crtAcForPopDlg("BaoBiaoGuanLi.lshz.xqhzhb",LianSuoWeekHuanBiSumReport.class);  
        crtAcForPopDlg("BaoBiaoGuanLi.lshz.ndhztb",LianSuoHuanBiSumReport.class);	
        crtAcForPopDlg("BaoBiaoGuanLi.lshz.ydhztb",LianSuoMonthTongBiSumReport.class);		
        crtAcForPopDlg("BaoBiaoGuanLi.lshz.jdhztb",LianSuoSeasonTongBiSumReport.class);
	}
}
