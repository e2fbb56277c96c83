/*
 * Builds the point-of-sale action objects. Each getter creates a fresh action on every call and
 * passes this manager to it through setActionManager. Through that manager, the action can reach
 * the message source, session factory, parameter manager and authenticator that a concrete
 * subclass supplies by implementing the abstract accessors. No instance is cached, so any state an
 * action builds lives only as long as its caller keeps it. getJiSuanDanAction is the only getter
 * whose result depends on runtime settings.
 */
package com.bralarel.framework.actions;

import com.bralarel.framework.actions.caiCaoZuo.CaiPinZhuanTaiAction;
import com.bralarel.framework.actions.caiCaoZuo.ChongDaCaiPingAction;
import com.bralarel.framework.actions.caiCaoZuo.CopyCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.CuiCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.caiCaoZuo.JiaoQiAction;
import com.bralarel.framework.actions.caiCaoZuo.QiCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.QuanDanCuiCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.QuanDanJiaoQiAction;
import com.bralarel.framework.actions.caiCaoZuo.QuanDanQiCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.QuanDanTuiCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.ShangCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.TuiCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.UpgGuQingToBST;
import com.bralarel.framework.actions.caiCaoZuo.XiuGaiShuLiangAction;
import com.bralarel.framework.actions.cangKu.AutoSale;
import com.bralarel.framework.actions.crm.AutoUpgMB;
import com.bralarel.framework.actions.crm.ChongZhiAction;
import com.bralarel.framework.actions.crm.GenCreditAccountFromMember;
import com.bralarel.framework.actions.crm.MemberRegAction;
import com.bralarel.framework.actions.danCaoZuo.AlipayAction;
import com.bralarel.framework.actions.danCaoZuo.ChongDaZongDanAction;
import com.bralarel.framework.actions.danCaoZuo.DaZheAction;
import com.bralarel.framework.actions.danCaoZuo.FanJieZhangAction;
import com.bralarel.framework.actions.danCaoZuo.GetAlipayStatusAction;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanJiuBaAction;
import com.bralarel.framework.actions.danCaoZuo.JiaoBanAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangJiuBaAction;
import com.bralarel.framework.actions.danCaoZuo.MaiDanAction;
import com.bralarel.framework.actions.danCaoZuo.PreJiaoBanAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAfterCheckOutAction;
import com.bralarel.framework.actions.queue.CrtQueueBill;
import com.bralarel.framework.actions.queue.NextQueueBill;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.actions.snack.SnackKaiTaiAction;
import com.bralarel.framework.actions.snack.SnackSongDanAction;
import com.bralarel.framework.actions.taiCaoZuo.BingTaiAction;
import com.bralarel.framework.actions.taiCaoZuo.HuanTaiAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.actions.taiCaoZuo.QingJiAction;
import com.bralarel.framework.actions.wxCard.WXConsumecardInfo;
import com.bralarel.framework.actions.wxCard.WXGetcardInfo;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.liansuo.global.RmvBeanAction;
import com.bralarel.framework.liansuo.global.UpgBeanAction;
import com.bralarel.framework.msgUtil.sender.DingDanQueRenAction;
import com.bralarel.framework.msgc.SKZXJiaoBanAction;
import com.bralarel.framework.msgc.SKZXPreJiaoBanAction;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import org.hibernate.SessionFactory;

public abstract class ActionManager {
	/**
	 * Two calls return two distinct KaiTaiAction objects; nothing here lets one table operation
	 * see another's instance.
	 */
	public KaiTaiAction getKaiTaiAction() {
		KaiTaiAction action = new KaiTaiAction();
		action.setActionManager(this);
		return action;
	}

	public HuanTaiAction getHuanTaiAction() {
		HuanTaiAction action = new HuanTaiAction();
		action.setActionManager(this);
		return action;
	}

	public BingTaiAction getBingTaiAction() {
		BingTaiAction action = new BingTaiAction();
		action.setActionManager(this);
		return action;
	}

	public DianCaiAction getDianCaiAction() {
		DianCaiAction action = new DianCaiAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * DianCaiActionEx has its own getter and is never chosen inside getDianCaiAction, so the
	 * caller decides which of the two it gets.
	 */
	public DianCaiActionEx getDianCaiActionEx() {
		DianCaiActionEx action = new DianCaiActionEx();
		action.setActionManager(this);
		return action;
	}

	public ShangCaiAction getShangCaiAction() {
		ShangCaiAction action = new ShangCaiAction();
		action.setActionManager(this);
		return action;
	}

	public CuiCaiAction getCuiCaiAction() {
		CuiCaiAction action = new CuiCaiAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * Like the other QuanDan getters, this returns a different class from its single-item
	 * counterpart; nothing here routes one to the other.
	 */
	public QuanDanCuiCaiAction getQuanDanCuiCaiAction() {
		QuanDanCuiCaiAction action = new QuanDanCuiCaiAction();
		action.setActionManager(this);
		return action;
	}

	public TuiCaiAction getTuiCaiAction() {
		TuiCaiAction action = new TuiCaiAction();
		action.setActionManager(this);
		return action;
	}

	public MaiDanAction getMaiDanAction() {
		MaiDanAction action = new MaiDanAction();
		action.setActionManager(this);
		return action;
	}

	public JiaoQiAction getJiaoQiAction() {
		JiaoQiAction action = new JiaoQiAction();
		action.setActionManager(this);
		return action;
	}

	public QuanDanJiaoQiAction getQuanDanJiaoQiAction() {
		QuanDanJiaoQiAction action = new QuanDanJiaoQiAction();
		action.setActionManager(this);
		return action;
	}

	public DaZheAction getDaZheAction() {
		DaZheAction action = new DaZheAction();
		action.setActionManager(this);
		return action;
	}

	public SongDanAction getSongDanAction() {
		SongDanAction action = new SongDanAction();
		action.setActionManager(this);
		return action;
	}

	public SongDanAfterCheckOutAction getSongDanAfterCheckOutAction() {
		SongDanAfterCheckOutAction action = new SongDanAfterCheckOutAction();
		action.setActionManager(this);
		return action;
	}

	public CopyCaiAction getCopyCaiAction() {
		CopyCaiAction action = new CopyCaiAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * billID is read only in BAR mode, because the && stops before isJlmsINJiuBar in every other
	 * model.
	 */
	public JiSuanDanAction getJiSuanDanAction(String billID) {
		JiSuanDanAction action = new JiSuanDanAction();
		// The first instance exists so isJlmsINJiuBar can be called on it before any manager is
		// attached. In BAR mode, a false result switches to JiSuanDanJiuBaAction; a true result,
		// or any other model, keeps the plain action.
		if (QJCSInMemManager.getInstance().getAppModel() == AppModel.BAR
				&& !action.isJlmsINJiuBar(billID)) {
			action = new JiSuanDanJiuBaAction();
		}
		// The manager is attached after the choice, so only the returned instance is wired and the
		// discarded first one never receives it.
		action.setActionManager(this);
		return action;
	}

	/**
	 * Unlike getJiSuanDanAction, this checks no app model; callers that need the JiuBa variant
	 * must call getJieZhangJiuBaAction themselves.
	 */
	public JieZhangAction getJieZhangAction() {
		JieZhangAction action = new JieZhangAction();
		action.setActionManager(this);
		return action;
	}

	public XiuGaiShuLiangAction getXiuGaiShuLiangAction() {
		XiuGaiShuLiangAction action = new XiuGaiShuLiangAction();
		action.setActionManager(this);
		return action;
	}

	public ChongDaZongDanAction getChongDaZongDanAction() {
		ChongDaZongDanAction action = new ChongDaZongDanAction();
		action.setActionManager(this);
		return action;
	}

	public CaiPinZhuanTaiAction getCaiPinZhuanTaiAction() {
		CaiPinZhuanTaiAction action = new CaiPinZhuanTaiAction();
		action.setActionManager(this);
		return action;
	}

	public JiaoBanAction getJiaoBanAction() {
		JiaoBanAction action = new JiaoBanAction();
		action.setActionManager(this);
		return action;
	}

	public PreJiaoBanAction getPreJiaoBanAction() {
		PreJiaoBanAction action = new PreJiaoBanAction();
		action.setActionManager(this);
		return action;
	}

	public QingJiAction getQingJiAction() {
		QingJiAction action = new QingJiAction();
		action.setActionManager(this);
		return action;
	}

	public FanJieZhangAction getFanJieZhangAction() {
		FanJieZhangAction action = new FanJieZhangAction();
		action.setActionManager(this);
		return action;
	}

	public QiCaiAction getQiCaiAction() {
		QiCaiAction action = new QiCaiAction();
		action.setActionManager(this);
		return action;
	}

	public QuanDanQiCaiAction getQuanDanQiCaiAction() {
		QuanDanQiCaiAction action = new QuanDanQiCaiAction();
		action.setActionManager(this);
		return action;
	}

	public ChongDaCaiPingAction getChongDaCaiPingAction() {
		ChongDaCaiPingAction action = new ChongDaCaiPingAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * The two queue actions are created independently; nothing here hands the bill created by one
	 * to the other.
	 */
	public CrtQueueBill getCrtQueueBill() {
		CrtQueueBill action = new CrtQueueBill();
		action.setActionManager(this);
		return action;
	}

	public NextQueueBill getNextQueueBill() {
		NextQueueBill action = new NextQueueBill();
		action.setActionManager(this);
		return action;
	}

	public JieZhangJiuBaAction getJieZhangJiuBaAction() {
		JieZhangJiuBaAction action = new JieZhangJiuBaAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * The Snack getters form a separate set from the table-service getters above and are chosen
	 * only by callers, never by a check in this class.
	 */
	public SnackJiSuanDanAction getSnackJiSuanDanAction() {
		SnackJiSuanDanAction action = new SnackJiSuanDanAction();
		action.setActionManager(this);
		return action;
	}

	public SnackSongDanAction getSnackSongDanAction() {
		SnackSongDanAction action = new SnackSongDanAction();
		action.setActionManager(this);
		return action;
	}

	public SnackKaiTaiAction getSnackKaiTaiAction() {
		SnackKaiTaiAction action = new SnackKaiTaiAction();
		action.setActionManager(this);
		return action;
	}

	public SnackJieZhangAction getSnackJieZhangAction() {
		SnackJieZhangAction action = new SnackJieZhangAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * These come from the msgc package but are built and wired exactly like the rest.
	 */
	public SKZXPreJiaoBanAction getSKZXPreJiaoBanAction() {
		SKZXPreJiaoBanAction action = new SKZXPreJiaoBanAction();
		action.setActionManager(this);
		return action;
	}

	public SKZXJiaoBanAction getSKZXJiaoBanAction() {
		SKZXJiaoBanAction action = new SKZXJiaoBanAction();
		action.setActionManager(this);
		return action;
	}

	public QuanDanTuiCaiAction getQuanDanTuiCaiAction() {
		QuanDanTuiCaiAction action = new QuanDanTuiCaiAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * ChongZhiAction, MemberRegAction, AutoUpgMB and GenCreditAccountFromMember come from the crm
	 * package and share this manager only through the abstract accessors below.
	 */
	public ChongZhiAction getChongZhiAction() {
		ChongZhiAction action = new ChongZhiAction();
		action.setActionManager(this);
		return action;
	}

	public MemberRegAction getMemberRegAction() {
		MemberRegAction action = new MemberRegAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * A payment action and a later status action are separate instances; nothing in this class
	 * links one to the other.
	 */
	public AlipayAction getAlipayAction() {
		AlipayAction action = new AlipayAction();
		action.setActionManager(this);
		return action;
	}

	public GetAlipayStatusAction getGetAlipayStatusAction() {
		GetAlipayStatusAction action = new GetAlipayStatusAction();
		action.setActionManager(this);
		return action;
	}

	/**
	 * The two WX card getters return unrelated objects, each freshly wired.
	 */
	public WXGetcardInfo getWXGetcardInfo() {
		WXGetcardInfo action = new WXGetcardInfo();
		action.setActionManager(this);
		return action;
	}
	/**
	 * The one getter from the cangKu package, built the same way.
	 */
	public AutoSale getAutoSale() {
		AutoSale action = new AutoSale();
		action.setActionManager(this);
		return action;
	}
	public WXConsumecardInfo getWXConsumecardInfo() {
		WXConsumecardInfo action = new WXConsumecardInfo();
		action.setActionManager(this);
		return action;
	}
	/**
	 * RmvBeanAction and UpgBeanAction come from liansuo.global and are created per call like the
	 * rest.
	 */
	public RmvBeanAction getRmvBeanAction() {
		RmvBeanAction action = new RmvBeanAction();
		action.setActionManager(this);
		return action;
	}
	public UpgBeanAction getUpgBeanAction() {
		UpgBeanAction action = new UpgBeanAction();
		action.setActionManager(this);
		return action;
	}
	public UpgGuQingToBST getUpgGuQingToBST() {
		UpgGuQingToBST action = new UpgGuQingToBST();
		action.setActionManager(this);
		return action;
	}
	public AutoUpgMB getAutoUpgMB() {
		AutoUpgMB action = new AutoUpgMB();
		action.setActionManager(this);
		return action;
	}
	public DingDanQueRenAction getDingDanQueRenAction() {
		DingDanQueRenAction action = new DingDanQueRenAction();
		action.setActionManager(this);
		return action;
	}
	public GenCreditAccountFromMember getGenCreditAccountFromMember() {
		GenCreditAccountFromMember action = new GenCreditAccountFromMember();
		action.setActionManager(this);
		return action;
	}

	/**
	 * Whatever the subclass returns here is what an action receives when it asks its manager for
	 * messages.
	 */
	public abstract SpringMessageSourceSupport getMessageSource();

	/**
	 * Supplied by the subclass; the actions built above reach it only through the manager handed
	 * to them.
	 */
	public abstract SessionFactory getSessionFactory();

	/**
	 * Abstract, so a subclass decides what it returns; the getters above always pass this rather
	 * than calling getActionManager().
	 */
	public abstract ActionManager getActionManager();

	/**
	 * getJiSuanDanAction reads the app model from QJCSInMemManager directly, not through this
	 * accessor.
	 */
	public abstract QJCSManager getQjcsManager();

	/**
	 * Supplied by the concrete subclass, like the other accessors.
	 */
	public abstract Authenticator getAuthenticator();
}
