/*
 * Sends the sold-out state of chosen dishes to the BST platform. It reads CaiPingID and GuQing for
 * dishes named by PID list or by code, and gets their remaining quantity from ShuLiangGuQingServer
 * for no particular bill. It builds a dishes array and posts it to Api/do_soldout through
 * BSTMsgSender. When the response status is not 1, the response's info text is logged and
 * returned.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;
import com.bralarel.framework.msgUtil.sender.BSTMsgSender;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把菜品的估清状态(人工估清、剩余数量)上传到微信点餐平台(BST)。没有配置平台(bst_msid 为空)时不上传。
 * 菜品由 setFoodPids(菜品 PID，逗号分隔)或 addFoodId(菜品编号)给出。
 */
public class UpgGuQingToBST extends ActionBase {
	@Override
	public String executeInner() {
		if (isNullStr(QJCSInMemManager.getInstance().getStrValue(QJCSManager.bst_msid, ""))) {
			return SUCCESS;
		}
		// Starting from 1 = 0 means that only the OR branches select rows; with no PIDs and no
		// codes nothing matches and SUCCESS is returned.
		String sql = "SELECT CaiPingID, ISNULL(GuQing,0)\nFROM CaiPing\nWHERE 1 = 0\n";
		List<Object> params = new ArrayList<Object>();
		if (!isNullStr(foodPids)) {
			// Every character other than digits and commas is stripped, and empty pieces are
			// skipped, so "12, 7,,x3" yields 12, 7 and 3.
			for (String pid : foodPids.replaceAll("[^0-9,]", "").split(",")) {
				if (pid.length() > 0) {
					params.add(Integer.valueOf(pid));
				}
			}
			// PID placeholders come before code placeholders, matching the order in which params
			// is filled.
			sql += String.format("      OR PID IN (%s)\n", sqlMarks(params.size()));
		}
		if (!foodIds.isEmpty()) {
			sql += String.format("      OR CaiPingID IN (%s)\n", sqlMarks(foodIds.size()));
			params.addAll(foodIds);
		}
		List<Object[]> data = executeSqlRetList(sql, params.toArray());
		if (data.isEmpty()) {
			return SUCCESS;
		}
		String[] ids = new String[data.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (String) data.get(i)[0];
		}
		Map<String, ShuLiangGuQingServer.CaiInfo> saleInfo = ShuLiangGuQingServer.getID2CaiSaleInfo(null, null, ids);
		JSONArray dishes = new JSONArray();
		for (Object[] v : data) {
			ShuLiangGuQingServer.CaiInfo info = saleInfo.get(v[0]);
			JSONObjectEx dish = new JSONObjectEx();
			dish.put("id", v[0]);
			// A dish is sold out when it is hand-marked or when a limited dish has nothing left.
			// num is blank for unlimited dishes and is clamped at zero.
			dish.put("soldout", ((Number) v[1]).intValue() == 1 || (info != null && info.shuLiang.signum() <= 0) ? 1 : 0);
			dish.put("num", info == null ? "" : info.shuLiang.max(BigDecimal.ZERO).toString());
			dishes.put(dish);
		}
		JSONObjectEx msg = new JSONObjectEx();
		msg.put("dishes", dishes);
		BSTMsgSender sender = new BSTMsgSender();
		sender.setUrl(BSTMsgSender.getUrl("Api/do_soldout"));
		JSONObject resMsg = sender.sendMsg(msg.toString());
		if (JSONUtilEx.getInt(resMsg, "status", 0) != 1) {
			String info = JSONUtilEx.getString(resMsg, "info", "");
			logger.error(info);
			return info;
		}
		return SUCCESS;
	}

	public void setFoodPids(String foodPids) {
		this.foodPids = foodPids;
	}

	public void addFoodId(String foodId) {
		foodIds.add(foodId);
	}

	private String foodPids;
	private List<String> foodIds = new ArrayList<String>();
}
