/*
 * Reads a card with YiKaTongReader and shows its balance in a message dialog. When getIsQianBaWan
 * is true, proQianBaWan reads the card and shows the owner name stored on it. Otherwise the card
 * ID is sent in a CHA_XUN_HUI_YUAN request, and the reply decides which message is shown. In every
 * path the balance comes from the card reader rather than from the reply, and a failed read shows
 * the reader's returned text instead.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.msgUtil.sender.MsgSender;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import java.text.NumberFormat;

public class ChaXunYiKaiTong extends DesignAction {

	public void performed(ActionEvent e) {
		if (YiKaTongReader.getIsQianBaWan()){
			proQianBaWan();
			return;
		}
		YiKaTongReader reader = new YiKaTongReader();
		String ret = reader.read();
		// Any result other than SUCCESS is the error text to show, and no request is sent.
		if (ret != YiKaTongReader.SUCCESS){
			parentDlg.showMessageDialog(ret);
			return;
		}

		ReqMsg reqMsg = MsgSender.genReqMsg("CHA_XUN_HUI_YUAN");
		reqMsg.put("CardID", reader.getId());
		MsgSender sender = new MsgSender(500);
		ResMsg resMsg = sender.sendMsg(reqMsg);
		// A reply code of 0 gives only the balance, with no member details.
		if(resMsg.getCode() == 0){
			NumberFormat nf = NumberFormat.getCurrencyInstance();
			String tips = String.format("当前余额为%s元", nf.format(reader.getVal()));
			parentDlg.showMessageDialog(tips);
			return;
		}
		String status = resMsg.getString("Status");
		// Only a Status of exactly ZC continues; null or any other value shows the card-disabled
		// message.
		if (!"ZC".equals(status)){
			parentDlg.showMessageDialog("该卡已经停用！");
			return;
		}		
		String mbName = resMsg.getString("MemberName");
		String mtName = resMsg.getString("MemberTypeName");
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		String tips = String.format("%s【%s】当前的余额为%s元", mtName, mbName, nf.format(reader.getVal()));
		parentDlg.showMessageDialog(tips);
	}

	private void proQianBaWan(){
		YiKaTongReader reader = new YiKaTongReader();
		String ret = reader.read();
		if (ret != YiKaTongReader.SUCCESS){
			parentDlg.showMessageDialog(ret);
			return;
		}
		String mbName = reader.getOwner();
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		String tips = String.format("【%s】当前的余额为%s元", mbName, nf.format(reader.getVal()));
		parentDlg.showMessageDialog(tips);
	}
}
