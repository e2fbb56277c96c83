/*
 * Builds a grid of digit and letter buttons that types into whichever text field was last passed
 * to setCurTf. Each button carries a KeyAction holding its own character. On a press, that
 * character replaces the field's selection and focus goes back to the field. Presses do nothing
 * until setCurTf is given a non-null field. setBtnFont and setBackgroundImage act on the list
 * passed to setBtns, not on the buttons init creates. setBtnFontColor walks the panel's actual
 * children.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * 为所有显示键盘的dlg提供一个公共的键盘panel.
 */
public class NumWordKeyBoardPanel extends TransparentPanel {

    /**
     * 当前操作的field.
     */
    private JTextField curTf;

    /**
     * Adds 36 characters to a 4x9 grid, filling row by row: "1 2 3 0 A B C D E", "4 5 6 F G H I J
     * K", "7 8 9 L M N O P Q", then "R" to "Z". Each button's label and the text it inserts are
     * the same character.
     */
    public void init() {
        // Four rows of nine cells with 2px gaps. This matches the 36 characters exactly, so the
        // order of the adds below decides where each key sits.
        this.setLayout(new GridLayout(4,9,2,2));
        List<Character> chars = new Vector<Character>();
        chars.add('1');
        chars.add('2');
        chars.add('3');
        chars.add('0');
        chars.add('A');
        chars.add('B');
        chars.add('C');
        chars.add('D');
        chars.add('E');
        chars.add('4');
        chars.add('5');
        chars.add('6');
        chars.add('F');
        chars.add('G');
        chars.add('H');
        chars.add('I');
        chars.add('J');
        chars.add('K');
        chars.add('7');
        chars.add('8');
        chars.add('9');
        chars.add('L');
        chars.add('M');
        chars.add('N');
        chars.add('O');
        chars.add('P');
        chars.add('Q');
        chars.add('R');
        chars.add('S');
        chars.add('T');
        chars.add('U');
        chars.add('V');
        chars.add('W');
        chars.add('X');
        chars.add('Y');
        chars.add('Z');
        for(Character c : chars){
            ButtonWrapper btn = new ButtonWrapper(new KeyAction(String.valueOf(c)));
            // 设置字体.
            btn.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 18));
            // 设置3D背景图.
            if ((c >= '0') && (c <= '9')) {
                // Digits get one background image and letters another, so the numeric keys stand
                // out from the letter keys.
                btn.setBackgroundImage("button_backgroup/14r.png");
            } else
                btn.setBackgroundImage("button_backgroup/8r.png");
                // The else has no braces, so only the image call depends on the test. This add
                // runs for every character, digit or letter.
                this.add(btn);
        }
    }

    /**
     * 设置按钮的字体.
     * @param font
     */
    public void setBtnFont(Font font) {
        // Iterates numBtns, which only setBtns fills.
        for(ButtonWrapper btnWarpper : numBtns) {
            btnWarpper.getComponet().setFont(font);
        }
    }

    /**
     * 设置数字按钮的背景图片.
     * @param imagePath
     */
    public void setBackgroundImage(String imagePath) {
        for(ButtonWrapper btnWarpper : numBtns) {
            btnWarpper.setBackgroundImage(imagePath);
        }
    }

    /**
     * 其他dlg使用此panel的时候需要设置一个国际化的接口.
     */
    private SpringMessageSourceSupport messageSource;

    /**
     * 记录数字按钮.
     */
    private Vector<ButtonWrapper> numBtns;

    /**
     * 按下某个按键的动作.
     */
    private class KeyAction extends AbstractAction {

        String key;

        /**
         * The label comes from the message source under "QingKong", so setMessageSource must be
         * called before this constructor runs. key stays null, and a press then clears the field
         * instead of inserting text.
         */
        KeyAction() {
            super(getMessageSource().getMessage("QingKong"));
        }

        KeyAction(String key) {
            super(key);
            this.key = key;
        }

        /**
         * With no current field the press is ignored. A null key clears the field; any other key
         * replaces the current selection, or inserts at the caret when nothing is selected.
         */
        public void actionPerformed(ActionEvent e) {
            if (curTf == null)
                return;
            if (this.key == null) {
                curTf.setText("");
            } else {
                curTf.replaceSelection(key);
            }
            // Returns focus to the field, since clicking the button took it away, so caret and
            // keyboard input stay on the field.
            curTf.requestFocusInWindow();
        }

    }

    public void setCurTf(JTextField curTf) {
        this.curTf = curTf;
    }

    public JTextField getCurTf() {
        return curTf;
    }

    public void setMessageSource(SpringMessageSourceSupport messageSource) {
        this.messageSource = messageSource;
    }

    public SpringMessageSourceSupport getMessageSource() {
        return messageSource;
    }

    public boolean isShowDianBtn() {
        return showDianBtn;
    }

    public void setShowDianBtn(boolean showDianBtn) {
        this.showDianBtn = showDianBtn;
    }

    /**
     * 是否填写点按钮.
     */
    private boolean showDianBtn;

    public void setBtns(Vector<ButtonWrapper> btns) {
        this.numBtns = btns;
    }

    public Vector<ButtonWrapper> getBtns(){
        return numBtns;
    }

    /**
     * 设置数字输入的按钮的字体颜色.
     * @param btnFontColor
     */
    public void setBtnFontColor(Color btnFontColor) {
        // Only direct children that are ButtonWrapper instances are recolored. Other components
        // are skipped.
        Component comps[] = this.getComponents();
        for (Component c : comps) {
            if (c instanceof ButtonWrapper) {
                c.setForeground(btnFontColor);
            }
        }
    }
}
