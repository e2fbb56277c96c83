/*
 * Builds the system-settings module's menu by registering popup-dialog actions through
 * crtAcForPopDlg, in display order. Some entries depend on appModel, the chain flag Sam.isLianSuo,
 * and the shop ID held by QJCSInMemManager. The visibility, icon, tooltip and button-name
 * overrides give the module's fixed appearance; initInner fills in the entries.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.ComCompent.DspZuZhiJiGouDlg;
import com.bralarel.client.QuanXianGuanLi.QuanXianGuanLi;
import com.bralarel.client.ZhiFuFangShi.DspZhiFuFangShiDlg;
import com.bralarel.client.dingJinGuanLi.DspYuFuDingJinDlg;
import com.bralarel.client.guaZhang.DspCrm_CreditAccount;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.client.webclient.DataUpdateFunction;
import com.bralarel.client.webclient.DataUpdatemMeiShi;
import com.bralarel.client.xianJinJuan.DspRC_XianJinJuanRuleDlg;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.Sam;

public class XiTongSheZhi extends ModuleBase {
	
	@Override
	public Boolean isVisiableModel(){
		return true;
	}

	public String getIconName() {
		return "XiTongSheZhi.png";
	}

	public String getToolTip() {
		return getMessage("XiTongSheZhi");
	}
	
	public String getBtnName() {
		return getMessage("XiTongSheZhi");
	}
	
	protected void initInner(){
		crtAcForPopDlg("XiTongSheZhi.yysz.qyxx",QiYeXinXi.class);
		crtAcForPopDlg("XiTongSheZhi.yysz.rjzc",RuanJianZhuCe.class);
		
		crtAcForPopDlg("XiTongSheZhi.yysz.yysd", "YongCanShiDuan");
		// Read before the chain-store check but used only after it; an unset value falls back to
		// the empty string.
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

		crtAcForPopDlg("XiTongSheZhi.yysz.qxgl",QuanXianGuanLi.class);

		crtAcForPopDlg("XiTongSheZhi.yysz.ggsz", AdvertisementSeting.class);
		
		// 支付方式管理
		crtAcForPopDlg("XiTongSheZhi.zffsgl.zffs", DspZhiFuFangShiDlg.class,"ZhiFuFangShi", null, null);
		crtAcForPopDlg("XiTongSheZhi.zffsgl.gzlx", "Crm_CreditAccountType");
		crtAcForPopDlg("XiTongSheZhi.zffsgl.gzzh", DspCrm_CreditAccount.class, "Crm_CreditAccount", null,null);
		// HOTEL_EASY skips these three payment-related entries; every other model gets them.
		if ( appModel != AppModel.HOTEL_EASY) {
			crtAcForPopDlg("XiTongSheZhi.zffsgl.xjjlx", "RC_XianJinJuanType");
			crtAcForPopDlg("XiTongSheZhi.zffsgl.xjjgz", DspRC_XianJinJuanRuleDlg.class,"RC_XianJinJuanRule", null,null);
			crtAcForPopDlg("XiTongSheZhi.zffsgl.yfdj",	 DspYuFuDingJinDlg.class,"YuFuDingJin", null,null);
		}
		
		// Both HOTEL_EASY and SNACK skip the book-type entry.
		if (appModel != AppModel.HOTEL_EASY && appModel != AppModel.SNACK) {
			crtAcForPopDlg("XiTongSheZhi.ydgl.ydlx", "Crm_BookType");
		}
		
		crtAcForPopDlg("XiTongSheZhi.sjgl.jcsjbf", BaseDataBackup.class);
		crtAcForPopDlg("XiTongSheZhi.sjgl.yysjbf", BusinessDataBackup.class);
		crtAcForPopDlg("XiTongSheZhi.sjgl.yysjsc", BusinessDataClean.class);
		crtAcForPopDlg("XiTongSheZhi.sjgl.sjhf", DataRestore.class);
		
		// Everything below is added only in chain mode; the early return leaves a non-chain build
		// with the entries above.
		if (!Sam.isLianSuo) {
			return;
		}
		// The sync entry needs a shop ID that is set and for which isZongBu is false; with an
		// empty ID neither sync entry appears.
		if (!FunctionItemBase.isNull(shopID) && !GlobalFunctions.isZongBu(shopID)){
			crtAcForPopDlg("XiTongSheZhi.sjgl.sync",DataUpdateFunction.class);
			
			// 是否启用菜谱自动同步到美食
			if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false)) {
				// Added only when the g_CaiPinBuZiDongTongBu setting is true; when the setting is
				// missing it defaults to false.
				crtAcForPopDlg("XiTongSheZhi.sjgl.syncCaipai", DataUpdatemMeiShi.class);
			}
		}
		if(GlobalFunctions.isZongBu(shopID)){
			crtAcForPopDlg("XiTongSheZhi.lsgl.zzjggl", DspZuZhiJiGouDlg.class, "RC_ZuZhiJiGou", null, null);
		}
	}

}
