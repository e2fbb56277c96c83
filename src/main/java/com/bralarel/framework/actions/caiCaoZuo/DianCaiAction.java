/*
 * Wraps DianCaiActionEx for a single dish. Its setters fill one FoodInfo and the bill keys.
 * executeInner passes them on, runs the inner action and keeps the first new PID for getNewCaiPid.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;

import java.math.BigDecimal;

/**
 * 点一道菜：DianCaiActionEx 的一道菜的形式，getNewCaiPid 返回新菜品的 PID。
 */
public class DianCaiAction extends ActionBase {
	public DianCaiAction() {
		setQXKey("dianCai");
	}

	@Override
	public String executeInner() {
		DianCaiActionEx ex = getActionManager().getDianCaiActionEx();
		ex.setUser(getUser());
		ex.setXfdId(xfdId);
		ex.setXfdName(xfdName);
		ex.setMainCauPid(mainCauPid);
		ex.setPeiCaiMainCai(peiCaiMainCai);
		// The same FoodInfo object is handed over; the fields left null fall back to defaults
		// inside DianCaiActionEx.
		ex.addFood(food);
		String ret = ex.executeInner();
		// newCaiPid changes only when a row was inserted; otherwise it keeps its previous value,
		// null on a fresh instance.
		if (!ex.getNewCaiPids().isEmpty()) {
			newCaiPid = ex.getNewCaiPids().get(0);
		}
		return ret;
	}

	public Integer getNewCaiPid() {
		return newCaiPid;
	}

	public void setXfdId(String xfdId) {
		this.xfdId = xfdId;
	}

	public void setXfdName(String xfdName) {
		this.xfdName = xfdName;
	}

	public void setCaiPingID(String caiPingID) {
		food.caiPingID = caiPingID;
	}

	public void setDianCaiShuLiang(BigDecimal dianCaiShuLiang) {
		food.dianCaiShuLiang = dianCaiShuLiang;
	}

	public void setTongJiDanWei(String tongJiDanWei) {
		food.tongJiDanWei = tongJiDanWei;
	}

	public void setTongJiShuLiang(BigDecimal tongJiShuLiang) {
		food.tongJiShuLiang = tongJiShuLiang;
	}

	public void setDanWei(String danWei) {
		food.danWei = danWei;
	}

	public void setJiaGe(BigDecimal jiaGe) {
		food.jiaGe = jiaGe;
	}

	public void setResetPrice(boolean resetPrice) {
		food.resetPrice = resetPrice;
	}

	public void setRenDian(Boolean renDian) {
		food.renDian = renDian;
	}

	public void setDanGeTiCheng(BigDecimal danGeTiCheng) {
		food.danGeTiCheng = danGeTiCheng;
	}

	public void setMainCauPid(Integer mainCauPid) {
		this.mainCauPid = mainCauPid;
	}

	public void setPeiCaiMainCai(Integer peiCaiMainCai) {
		this.peiCaiMainCai = peiCaiMainCai;
	}

	private String xfdId;
	private String xfdName;
	private Integer mainCauPid;
	private Integer peiCaiMainCai;
	/**
	 * Collects the per-dish setter values until executeInner runs.
	 */
	private DianCaiActionEx.FoodInfo food = new DianCaiActionEx.FoodInfo();
	private Integer newCaiPid;
}
