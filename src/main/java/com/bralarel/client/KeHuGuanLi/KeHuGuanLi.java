/*
 * Defines a GUI module that decides whether it is shown, supplies its icon and labels, and in
 * initInner registers its pop-up dialog and report actions through helpers inherited from
 * ModuleBase. Visibility combines the inherited isShowSelf result with the application model held
 * by QJCSInMemManager. initInner first registers the dialogs, grouped by message-key prefix, then
 * resolves directory names from some of those keys with getDirName and files report classes under
 * each directory. Which settlement dialogs exist depends on the shop ID and two chain-membership
 * flags read from the same in-memory parameter store. The last method hands a raw SQL string to
 * the Spring context adapter.
 */
package com.bralarel.client.KeHuGuanLi;

import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.CaiPinDiuHuanChaXun;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.CaiPinDiuHuanHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.ChuZhiDiuHuanChaXun;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.Crm_MemberFinanceRecode;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuaJiFenJiLu;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanCaoZuoJiLu;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanChongZhiJiLu;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanQuXianJiLu;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanShiShiCunKuan;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanXiaoFeiJiLu;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.HuiYuanZhangHuMingXi;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.JiFenZhuanChongZhiJiLu;
import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.LiPinDiuHuanChaXun;
import com.bralarel.client.CaiPinGuanLi.MemberPriceSetting;
import com.bralarel.client.KeHuGuanLi.Member.DspMember;
import com.bralarel.client.KeHuGuanLi.Member.DspWMClient;
import com.bralarel.client.KeHuGuanLi.Member.FenDianHuiYuanJieSuan;
import com.bralarel.client.KeHuGuanLi.Member.FinanceManager;
import com.bralarel.client.KeHuGuanLi.Member.HuiYuanFuKuanShenHe;
import com.bralarel.client.KeHuGuanLi.Member.HuiYuanJieSuan;
import com.bralarel.client.KeHuGuanLi.Member.PiLiangChongZhi;
import com.bralarel.client.KeHuGuanLi.Member.TimeManager;
import com.bralarel.client.KeHuGuanLi.SMSManage.ImmediateTask;
import com.bralarel.client.KeHuGuanLi.SMSManage.MsgDetail;
import com.bralarel.client.KeHuGuanLi.SMSManage.SmsSetting;
import com.bralarel.client.KeHuGuanLi.integral.CaiPinDuiHuanFangAn;
import com.bralarel.client.KeHuGuanLi.integral.ChuZhiDuiHuanFangAn;
import com.bralarel.client.KeHuGuanLi.integral.FoodJiFenRule;
import com.bralarel.client.KeHuGuanLi.integral.ModIntegral;
import com.bralarel.client.KeHuGuanLi.memberCard.MakeCard;
import com.bralarel.client.KeHuGuanLi.memberCard.MemberCardManager;
import com.bralarel.client.KeHuGuanLi.memberType.DspMemberType;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.client.sms.msgStyle.BirthdanTips;
import com.bralarel.client.sms.msgStyle.BookOverTimeTips;
import com.bralarel.client.sms.msgStyle.BookSuccTips;
import com.bralarel.client.sms.msgStyle.BossReport;
import com.bralarel.client.sms.msgStyle.ConsumTips;
import com.bralarel.client.sms.msgStyle.ExchangeTips;
import com.bralarel.client.sms.msgStyle.GZHKDX;
import com.bralarel.client.sms.msgStyle.GZXF;
import com.bralarel.client.sms.msgStyle.MemberCreateTips;
import com.bralarel.client.sms.msgStyle.QueueTips;
import com.bralarel.client.sms.msgStyle.SaveTips;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

public class KeHuGuanLi extends ModuleBase {

    /**
     * Returns false when either the inherited isShowSelf check fails or the app model is
     * HOTEL_EASY, and true only when both pass. The comparison bl == false unboxes the Boolean, so
     * isShowSelf must not return null here.
     */
    @Override
    public Boolean isVisiableModel() {

        Boolean bl = isShowSelf();
        if (bl == false) {
            return false;
        }

        // HOTEL_EASY 模式下不显示
        if (QJCSInMemManager.getInstance().getAppModel() == AppModel.HOTEL_EASY) {
            return false;
        }

        return true;
    }


    /**
     * Fixed icon file name; the same value is returned on every call.
     */
    public String getIconName() {
        return "KeHuGuanLi.png";
    }

    /**
     * Uses the same message key as getBtnName, so the tooltip and the button text always show the
     * same localized string.
     */
    public String getToolTip() {
        return getMessage("KeHuGuanLi");
    }

    public String getBtnName() {
        return getMessage("KeHuGuanLi");
    }

    /**
     * Registers every action of the module in a fixed order: dialogs for each section first, then
     * report groups. Each getDirName call below takes a key that was already passed to
     * crtAcForPopDlg earlier in this method (hyclx, kpzz, cwgl.cwgl, jfgl.cpgz, dxfs.ljfs,
     * lpgl.lplx), so report groups are looked up only after their anchor key has been registered.
     */
    protected void initInner() {
        // 会员管理

        // 会员类型
        crtAcForPopDlg("KeHuGuanLi.hygl.hyclx", DspMemberType.class, "Crm_member_type", null, null);
        crtAcForPopDlg("KeHuGuanLi.hygl.hy", DspMember.class, "Crm_member", null, null);
        crtAcForPopDlg("KeHuGuanLi.hygl.cphyjgsz", MemberPriceSetting.class);
        crtAcForPopDlg("KeHuGuanLi.hygl.wmgk", DspWMClient.class, "Crm_Client", null, null);
        crtAcForPopDlg("KeHuGuanLi.hygl.wmdz", DspAddrDlg.class);
        // Only a key and a string are passed here, with no dialog class; the three gift-section
        // calls below use the same two-argument shape.
        crtAcForPopDlg("KeHuGuanLi.hygl.cydz", "Crm_AddrWord");
        crtAcForPopDlg("KeHuGuanLi.hygl.kpzz", MakeCard.class);
        crtAcForPopDlg("KeHuGuanLi.hygl.hyk", MemberCardManager.class);

        // 财务管理
        crtAcForPopDlg("KeHuGuanLi.cwgl.cwgl", FinanceManager.class);
        crtAcForPopDlg("KeHuGuanLi.cwgl.czzsgz", DspCrm_SaveRuleDlg.class, "Crm_SaveRule", null, null);
        crtAcForPopDlg("KeHuGuanLi.cwgl.plcz", PiLiangChongZhi.class);
        crtAcForPopDlg("KeHuGuanLi.cwgl.sjgl", TimeManager.class);

        // 结算
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        // Defaults to false when the flag is not stored.
        Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
        // notHyLs becomes true if the stored flag is true or if isFdHyLs reports false, so
        // settlement dialogs appear only when the flag is off and isFdHyLs is true.
        notHyLs = notHyLs || (QJCSInMemManager.getInstance().isFdHyLs() == false);
        // Example: isZongBu true and notHyLs false registers hyjs, zbjs and sksh; isZongBu false
        // and notHyLs false registers fdjs and sksh; notHyLs true registers none of them.
        // FenDianHuiYuanJieSuan is bound to zbjs in the first branch and to fdjs in the second,
        // and sksh is registered in both.
        if (GlobalFunctions.isZongBu(shopID) && (notHyLs == false)) {
            crtAcForPopDlg("KeHuGuanLi.cwgl.hyjs", HuiYuanJieSuan.class);
            crtAcForPopDlg("KeHuGuanLi.cwgl.zbjs", FenDianHuiYuanJieSuan.class);
            crtAcForPopDlg("KeHuGuanLi.cwgl.sksh", HuiYuanFuKuanShenHe.class);
        } else if (notHyLs == false) {
            crtAcForPopDlg("KeHuGuanLi.cwgl.fdjs", FenDianHuiYuanJieSuan.class);
            crtAcForPopDlg("KeHuGuanLi.cwgl.sksh", HuiYuanFuKuanShenHe.class);
        }

        // 积分管理
        crtAcForPopDlg("KeHuGuanLi.jfgl.cpgz", FoodJiFenRule.class);
        crtAcForPopDlg("KeHuGuanLi.jfgl.jftz", ModIntegral.class, "Crm_member_card", null, null);

        // 短信管理
        crtAcForPopDlg("KeHuGuanLi.dxfs.cssz", SmsSetting.class);
        crtAcForPopDlg("KeHuGuanLi.dxfs.ljfs", ImmediateTask.class);
        crtAcForPopDlg("KeHuGuanLi.dxfs.fsmx", MsgDetail.class);

        // 礼品管理
        crtAcForPopDlg("KeHuGuanLi.lpgl.lplx", "Crm_GiftType");
        crtAcForPopDlg("KeHuGuanLi.lpgl.lp", "Crm_Gift");
        crtAcForPopDlg("KeHuGuanLi.lpgl.lpdhfa", "Crm_GiftExchangeMode");
        crtAcForPopDlg("KeHuGuanLi.lpgl.czdhfa", ChuZhiDuiHuanFangAn.class, "RC_ChuZhi", null, null);
        crtAcForPopDlg("KeHuGuanLi.lpgl.cpdhfa", CaiPinDuiHuanFangAn.class, "RC_CaiPinExchangeMode", null, null);

        // 客户分析（会员）
        String hyglDirName = getDirName("KeHuGuanLi.hygl.hyclx");
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.hyssck", HuiYuanShiShiCunKuan.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.hyzhmx", HuiYuanZhangHuMingXi.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.hyxfcx", HuiYuanXiaoFeiJiLu.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.HuiYuanChongZhiJiLu", HuiYuanChongZhiJiLu.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.HuiYuanQuXianJiLu", HuiYuanQuXianJiLu.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.hyczjl", HuiYuanCaoZuoJiLu.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.Crm_MemberFinanceRecode", Crm_MemberFinanceRecode.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.HuiYuanJiFenJiLu", HuiYuaJiFenJiLu.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.LiPinDiuHuanChaXun", LiPinDiuHuanChaXun.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanChaXun", CaiPinDiuHuanChaXun.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanHuiZong", CaiPinDiuHuanHuiZong.class);
        crtAcForReport(hyglDirName, "KeHuGuanLi.khfx.ChuZhiDiuHuanChaXun", ChuZhiDiuHuanChaXun.class);

        // 客户分析（实体卡）
        String kwglDirName = getDirName("KeHuGuanLi.hygl.kpzz");
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.hyzhmx", HuiYuanZhangHuMingXi.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.hyxfcx", HuiYuanXiaoFeiJiLu.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.HuiYuanChongZhiJiLu", HuiYuanChongZhiJiLu.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.HuiYuanQuXianJiLu", HuiYuanQuXianJiLu.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.hyczjl", HuiYuanCaoZuoJiLu.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.HuiYuanJiFenJiLu", HuiYuaJiFenJiLu.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.LiPinDiuHuanChaXun", LiPinDiuHuanChaXun.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanChaXun", CaiPinDiuHuanChaXun.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanHuiZong", CaiPinDiuHuanHuiZong.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.ChuZhiDiuHuanChaXun", ChuZhiDiuHuanChaXun.class);
        crtAcForReport(kwglDirName, "KeHuGuanLi.khfx.JiFenZhuanChongZhiJiLu", JiFenZhuanChongZhiJiLu.class);


        // 客户分析 - 财务管理
        String cwglDirName = getDirName("KeHuGuanLi.cwgl.cwgl");
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.hyssck", HuiYuanShiShiCunKuan.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.hyzhmx", HuiYuanZhangHuMingXi.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.hyxfcx", HuiYuanXiaoFeiJiLu.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.HuiYuanChongZhiJiLu", HuiYuanChongZhiJiLu.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.HuiYuanQuXianJiLu", HuiYuanQuXianJiLu.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.hyczjl", HuiYuanCaoZuoJiLu.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.HuiYuanJiFenJiLu", HuiYuaJiFenJiLu.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.LiPinDiuHuanChaXun", LiPinDiuHuanChaXun.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanChaXun", CaiPinDiuHuanChaXun.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanHuiZong", CaiPinDiuHuanHuiZong.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.ChuZhiDiuHuanChaXun", ChuZhiDiuHuanChaXun.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.JiFenZhuanChongZhiJiLu", JiFenZhuanChongZhiJiLu.class);
        crtAcForReport(cwglDirName, "KeHuGuanLi.khfx.Crm_MemberFinanceRecode", Crm_MemberFinanceRecode.class);

        // 客户分析 - 积分管理
        String jfglDirName = getDirName("KeHuGuanLi.jfgl.cpgz");
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.hyzhmx", HuiYuanZhangHuMingXi.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.hyxfcx", HuiYuanXiaoFeiJiLu.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.HuiYuanChongZhiJiLu", HuiYuanChongZhiJiLu.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.HuiYuanQuXianJiLu", HuiYuanQuXianJiLu.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.hyczjl", HuiYuanCaoZuoJiLu.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.HuiYuanJiFenJiLu", HuiYuaJiFenJiLu.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.LiPinDiuHuanChaXun", LiPinDiuHuanChaXun.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanChaXun", CaiPinDiuHuanChaXun.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanHuiZong", CaiPinDiuHuanHuiZong.class);
        crtAcForReport(jfglDirName, "KeHuGuanLi.khfx.ChuZhiDiuHuanChaXun", ChuZhiDiuHuanChaXun.class);

        // 短信发送
        String dxfsDirName = getDirName("KeHuGuanLi.dxfs.ljfs");
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.SaveTips", SaveTips.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.ConsumTips", ConsumTips.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.ExchangeTips", ExchangeTips.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.BookSuccTips", BookSuccTips.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.BookOverTimeTips", BookOverTimeTips.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.BirthdanTips", BirthdanTips.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.MemberCreateTips", MemberCreateTips.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.BossReport", BossReport.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.QueueTips", QueueTips.class);
        // The key suffix GZXFTips differs from the class name GZXF, and the next line pairs
        // GZHKDXTips with GZHKDX the same way, so a key cannot be derived from the class name.
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.GZXFTips", GZXF.class);
        crtAcForReport(dxfsDirName, "KeHuGuanLi.dxfs.GZHKDXTips", GZHKDX.class);
        // 礼品管理
        String lpglDirName = getDirName("KeHuGuanLi.lpgl.lplx");
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.hyzhmx", HuiYuanZhangHuMingXi.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.hyxfcx", HuiYuanXiaoFeiJiLu.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.HuiYuanChongZhiJiLu", HuiYuanChongZhiJiLu.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.HuiYuanQuXianJiLu", HuiYuanQuXianJiLu.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.hyczjl", HuiYuanCaoZuoJiLu.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.HuiYuanJiFenJiLu", HuiYuaJiFenJiLu.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.LiPinDiuHuanChaXun", LiPinDiuHuanChaXun.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanChaXun", CaiPinDiuHuanChaXun.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.CaiPinDiuHuanHuiZong", CaiPinDiuHuanHuiZong.class);
        crtAcForReport(lpglDirName, "KeHuGuanLi.khfx.ChuZhiDiuHuanChaXun", ChuZhiDiuHuanChaXun.class);
    }

    /**
     * Passes the SQL string unchanged to the adapter's shared instance and returns its result as a
     * plain Object, so callers must cast it themselves; this method adds no checks of its own.
     */
    public Object executeSqlRetObj(String sql) {
        return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
    }
}
