/*
 * Defines the report management module of the client. Its button and tool tip both use the
 * BaoBiaoGuanLi message, and its icon is BaoBiaoGuanLi.png. initInner registers one pop-up dialog
 * action for each report class. The report classes come from this package and its cwbb subpackage,
 * plus CaiPinXiaoShouMingXi from the shared client package.
 */
package com.bralarel.billUploader.baoBiao;

import com.bralarel.billUploader.baoBiao.cwbb.ChongZhiMingXi;
import com.bralarel.billUploader.baoBiao.cwbb.JiaoBaoHuiZong;
import com.bralarel.billUploader.baoBiao.cwbb.JieSuanBaoBiao;
import com.bralarel.billUploader.baoBiao.cwbb.KaCaoZuoHuiZong;
import com.bralarel.billUploader.baoBiao.cwbb.KaDangKaoXiaoFeiMingXi;
import com.bralarel.billUploader.baoBiao.cwbb.KaXiaoFeiHuiZong;
import com.bralarel.billUploader.baoBiao.cwbb.KaXiaoFeiMingXi;
import com.bralarel.billUploader.baoBiao.cwbb.KaiTongJi;
import com.bralarel.billUploader.baoBiao.cwbb.ShouKaHuiZong;
import com.bralarel.billUploader.baoBiao.cwbb.TiChengHuiZong;
import com.bralarel.billUploader.baoBiao.cwbb.TuiKaiMingXi;
import com.bralarel.billUploader.baoBiao.cwbb.ZheKouHuiZong;
import com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.CaiPinXiaoShouMingXi;
import com.bralarel.client.guiFramework.ModuleBase;

public class BaoBiaoGuanLiEx extends ModuleBase{

    public String getIconName() 
    {
        return "BaoBiaoGuanLi.png";
    }

    public String getToolTip() 
    {
    	return getMessage("BaoBiaoGuanLi");
    }

    public String getBtnName() 
    {
    	return getMessage("BaoBiaoGuanLi");
    }

    protected boolean isShowSelf() 
    {
        return true;
    }

    protected void initInner() 
    {
    	// Each call pairs a string key with a dialog class. The keys are grouped by prefix into
    	// cwbb, yybb and cpfx, with 19 registrations in all.
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.skhz", ShouKaHuiZong.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.czmx", ChongZhiMingXi.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.tkmx", TuiKaiMingXi.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.jbdhz", JiaoBaoHuiZong.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.tcbb", TiChengHuiZong.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.kcfmx", KaXiaoFeiMingXi.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.kcfhz", KaXiaoFeiHuiZong.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.kdkcfmx", KaDangKaoXiaoFeiMingXi.class);
    	
    	// These four cwbb entries are registered apart from the first eight, but they use the same
    	// key prefix.
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.czxftkzb", KaCaoZuoHuiZong.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.jsbb", JieSuanBaoBiao.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.whsk", KaiTongJi.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cwbb.zkhz", ZheKouHuiZong.class);

    	// The yybb entries all use Ex subclasses from this package, such as BillReportEx, rather
    	// than cwbb classes.
    	crtAcForPopDlg("BaoBiaoGuanLi.yybb.zdhz", BillReportEx.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.yybb.zdmx", ZhangDanMingXiEx.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.yybb.rhz", DayReportEx.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.yybb.yhz", MonthReportEx.class);
    	
    	// Only the first cpfx entry uses a class from the client package; the other two are Ex
    	// classes from this package.
    	crtAcForPopDlg("BaoBiaoGuanLi.cpfx.cpxsmx", CaiPinXiaoShouMingXi.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cpfx.cpxshz", CaiPinXiaoShouHuiZongEx.class);
    	crtAcForPopDlg("BaoBiaoGuanLi.cpfx.clxshz", CaiLeiHuiZongEx.class);
    }
}
