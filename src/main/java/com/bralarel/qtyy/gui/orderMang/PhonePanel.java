/*
 * Builds a phone-number entry panel: an optional paged grid of three-digit prefix buttons beside a
 * KeyBoardPanelEx keypad, both editing the field given to setCurTf. The keypad is created by init
 * in the constructor, so setCurTf can be called right after construction. Prefix buttons insert
 * their digits at the caret of that same field.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PhonePanel extends TransparentPanel {

    /**
     * showPrefix is unboxed in init, so passing null throws NullPointerException; false lays out
     * only the keypad.
     */
    public PhonePanel(SpringMessageSourceSupport ms, Boolean showPrefix) {
        this.ms = ms;
        this.showPreFix = showPrefix;
        init();
    }

    public PhonePanel(SpringMessageSourceSupport ms) {
        this(ms, true);
    }

    /**
     * The field is kept for the prefix buttons and forwarded to the keypad, so both edit the same
     * field.
     */
    public void setCurTf(JTextField curTf) {
        this.curTf = curTf;
        keyBoardPanelEx.setCurTf(curTf);
    }

    private void init() {
        GridBagLayoutEx gEx = new GridBagLayoutEx(4, 18, new Insets(0, 0, 0, 0));
        if (showPreFix) {
            gEx.addComponent(createPrefixPanel(), 0, 0, 10, 4);
            gEx.addComponent(createKeykPanel(), 10, 0, 8, 4);
        } else {
            gEx.addComponent(createKeykPanel(), 5, 0, 8, 4);
        }
        gEx.doLayout(this);
    }

    /**
     * Each prefix becomes a button whose Key action carries the prefix as both its label and the
     * text it inserts.
     */
    private JPanel createPrefixPanel() {
        List<String> strs = new Vector<String>();
        strs.add("134");
        strs.add("135");
        strs.add("136");
        strs.add("137");
        strs.add("138");
        strs.add("139");
        strs.add("150");
        strs.add("151");
        strs.add("157");
        strs.add("158");
        strs.add("159");
        strs.add("133");
        strs.add("153");
        strs.add("189");
        strs.add("180");
        strs.add("130");
        strs.add("131");
        strs.add("132");
        strs.add("155");
        strs.add("156");
        Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 18);
        PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(4, 5);
        for (String str : strs) {
            ButtonWrapper btn = new ButtonWrapper(new Key(str));
            btn.setFont(font);
            btn.setBackgroundImage("button_backgroup/3r.png");
            p.addBtn(btn);
        }
        p.reflash();
        return p.getBtnPanel();
    }

    private JPanel createKeykPanel() {
        keyBoardPanelEx = new KeyBoardPanelEx(ms);
        return keyBoardPanelEx;
    }

    private class Key extends AbstractAction {

        String key;

        Key(String key) {
            super(key);
            this.key = key;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // With no target field set, the press is ignored.
            if (curTf == null) {
                return;
            }

            if (key == null) {
                curTf.setText("");
            } else {
                // replaceSelection inserts at the caret, replacing any selection, so a prefix can
                // go mid-number; focus then returns to the field so typing continues there.
                curTf.replaceSelection(key);
            }
            curTf.requestFocusInWindow();
        }
    }

    /**
     * Boxed flag; both constructors overwrite this default.
     */
    private Boolean showPreFix = true; // 是否显示手机号前缀
    private JTextField curTf;
    private KeyBoardPanelEx keyBoardPanelEx;
    private SpringMessageSourceSupport ms;
}
