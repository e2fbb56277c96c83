/*
 * Puts the cooking-method panel and the KouWeiInWX panel side by side, passing this object to both
 * for messages and SQL, and reloads both on reflash; init must run first.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.guiFramework.FunctionItemBase;

import java.awt.GridLayout;

public class ZuoFaKouWeiInWX extends FunctionItemBase {

    @Override
    public String getQXKey() {
        return "caiPingGianLi";
    }

    public void init() {
        kouWeiInWX = new KouWeiInWX(this);
        kouWeiInWX.init();
        zuoFaInWX = new ZuoFaInWX(this);
        zuoFaInWX.init();
        contentPanel.setLayout(new GridLayout(1, 2));
        contentPanel.add(zuoFaInWX);
        contentPanel.add(kouWeiInWX);
    }

    @Override
    public void reflash() {
        zuoFaInWX.reflash();
        kouWeiInWX.reflash();
    }

    private KouWeiInWX kouWeiInWX;
    private ZuoFaInWX zuoFaInWX;
}
