/*
 * Supplies the back-office main panel, a PanelManager holding ten module panels that is built on
 * the first getMainPanel call and returned unchanged on every later call.
 */
package com.bralarel.client;

import com.bralarel.client.BaoBiaoGuanLi.BaoBiaoGuanLi;
import com.bralarel.client.CaiPinGuanLi.CaiPinGuanLi;
import com.bralarel.client.DaYinGuanLi.DaYinGuanLi;
import com.bralarel.client.FanTaiGuanLi.FangTaiGuanLi;
import com.bralarel.client.KeHuGuanLi.KeHuGuanLi;
import com.bralarel.client.XiTongSheZhi.XiTongSheZhi;
import com.bralarel.client.guiFramework.PanelManager;
import com.bralarel.client.jinXiaoCun.CangKuGuanLi;
import com.bralarel.client.pad.PadMgr;
import com.bralarel.client.shebeiguanli.SheBeiGuanLi;
import com.bralarel.client.webChat.WebChatMgr;

/**
 * 后台的Main: 主面板为十个模块, 第一次取时创建(登录之后)
 */
public class ClientMain extends Main {
	private PanelManager mainPanel;

	@Override
	public synchronized PanelManager getMainPanel() {
		// Because the method is synchronized, simultaneous first calls still create a single
		// PanelManager. Every module panel is constructed at that moment, not when ClientMain
		// itself is created.
		if (mainPanel == null) {
			mainPanel = new PanelManager(new CaiPinGuanLi(), new FangTaiGuanLi(), new KeHuGuanLi(),
					new BaoBiaoGuanLi(), new CangKuGuanLi(), new DaYinGuanLi(), new SheBeiGuanLi(), new PadMgr(),
					new WebChatMgr(), new XiTongSheZhi());
		}
		return mainPanel;
	}
}
