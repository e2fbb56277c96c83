/*
 * Builds a touch panel for entering a booking person's name. It has a paged grid that first shows
 * letter buttons and, when a letter is pressed, is refilled with the surnames stored under it.
 * Beside it are title buttons that append a title to the name and set the sex, a top bar whose
 * middle button returns to the letters and whose side buttons page the grid, and optionally a
 * writer panel. Surname lists are read once from message resources into a map keyed by button
 * text. Choices are written into the field given to setNameOutField, and refresh must run before
 * any button exists.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderPersonPanel extends TransparentPanel {

    /**
     * familyNames is filled only here, so all message-resource lookups happen at construction and
     * later refreshes reuse the same lists.
     */
    public OrderPersonPanel(PopDlgBase popDlgBase) {
        this.popDlgBase = popDlgBase;
        familyNames = getFamilyNames();
    }

    private void initPanel(boolean needWriter) {
        if (needWriter) {
            GridBagLayoutEx gEx = new GridBagLayoutEx(
                    7,
                    10,
                    new Insets(0, 0, 3, 0));
            // createXingPanel must run before createTopDspPanel, because the paging buttons take
            // their actions from xingPanel; in the other order that field would still be null.
            gEx.addComponent(createXingPanel(), 1, 2, 6, 6);
            gEx.addComponent(createTopDspPanel(), 0, 1, 7, 1);
            gEx.addComponent(createChengHuPanel(), 0, 2, 1, 6);
            // writerPanel is created only on this branch, so with needWriter false it stays null
            // or keeps an earlier instance, and setNameOutField skips a null one.
            gEx.addComponent(crtWritePanel(), 7, 0, 7, 7);
            gEx.doLayout(this);
        } else {
            GridBagLayoutEx gEx = new GridBagLayoutEx(
                    5,
                    7,
                    new Insets(0, 0, 0, 0));
            gEx.addComponent(createXingPanel(), 1, 1, 6, 4);
            gEx.addComponent(createTopDspPanel(), 0, 0, 7, 1);
            gEx.addComponent(createChengHuPanel(), 0, 1, 1, 4);
            gEx.doLayout(this);
        }
    }

    /**
     * Order matters: reflashXingABCPanel fills the xingPanel that initPanel has just created.
     */
    public void refresh(boolean needWriter) {
        initPanel(needWriter);
        reflashXingABCPanel();
    }

    /**
     * Defaults to the layout that includes the writer panel.
     */
    public void refresh() {
        refresh(true);
    }

    private JPanel createTopDspPanel() {
        ButtonWrapper titleBtn = new ButtonWrapper(new TitleDspAction());
        titleBtn.setText(popDlgBase.getStr("YuDingDlg.orderPerson"));
        titleBtn.setBackgroundImage("button_backgroup/2.png");
        titleBtn.setFont(popDlgBase.getFontInBtn());

        // Previous and next use xingPanel's own paging actions, so they page whatever the grid
        // currently shows, letters or surnames.
        ButtonWrapper previousPageBtn = new ButtonWrapper(xingPanel.getUpAction());
        previousPageBtn.setText(popDlgBase.getStr("YuDingDlg.previousPageBtn"));
        previousPageBtn.setBackgroundImage("button_backgroup/9.png");
        previousPageBtn.setFont(popDlgBase.getFontInBtn());

        ButtonWrapper nextPageBtn = new ButtonWrapper(xingPanel.getDownAction());
        nextPageBtn.setText(popDlgBase.getStr("YuDingDlg.nextPageBtn"));
        nextPageBtn.setBackgroundImage("button_backgroup/9.png");
        nextPageBtn.setFont(popDlgBase.getFontInBtn());

        GridBagLayoutEx gEx = new GridBagLayoutEx(1, 7, new Insets(2, 1, 0, 1));
        gEx.addComponent(previousPageBtn, 0, 0, 1, 1);
        gEx.addComponent(titleBtn, 1, 0, 5, 2);
        gEx.addComponent(nextPageBtn, 6, 0, 1, 1);

        JPanel panel = new TransparentPanel();
        gEx.doLayout(panel);

        return panel;
    }

    private JPanel createChengHuPanel() {
        chengHuPanel = new PanelCanBeTurnedForBtn(4, 1);
        chengHuPanel.removeAllBtn();
        chengHuPanel.reflash();
        chengHuPanel.getBtnPanel().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

        // Each title button gets its own ChengHuAction instance; refreshBtnBgImg relies on that,
        // highlighting a button by comparing its action with the instance that fired.
        AbstractAction chengHuAction = new ChengHuAction(popDlgBase.getStr("YuDingDlg.xianSheng"));
        ButtonWrapper xianShengBtn = new ButtonWrapper(chengHuAction);
        xianShengBtn.setBackgroundImage(BookBillDlg.comBtnBg);
        xianShengBtn.setFont(popDlgBase.getFontInBtn());
        chengHuPanel.addBtn(xianShengBtn);

        ButtonWrapper nvShiBtn = new ButtonWrapper(new ChengHuAction(popDlgBase.getStr("YuDingDlg.nvShi")));
        nvShiBtn.setBackgroundImage(BookBillDlg.comBtnBg);
        nvShiBtn.setFont(popDlgBase.getFontInBtn());
        chengHuPanel.addBtn(nvShiBtn);
        chengHuPanel.reflash();
        return chengHuPanel.getBtnPanel();
    }

    private JPanel createXingPanel() {
        xingPanel = new PanelCanBeTurnedForBtn(4, 6);
        xingPanel.reflash();
        return xingPanel.getBtnPanel();
    }

    private JPanel crtWritePanel() {
        writerPanel = new WriterPanel(popDlgBase);
        return writerPanel;
    }

    /**
     * Puts the grid back to letters, with one shared XingABCAction on every button. A final button
     * is labelled with the complex resource text, which is also the map key for the complex list,
     * so pressing it opens that list.
     */
    private void reflashXingABCPanel() {
        xingPanel.removeAllBtn();
        xingPanel.reflash();
        xingPanel.getBtnPanel().setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        AbstractAction abcAction = new XingABCAction();

        // 跳过 I、O、U、V 字母
        for (int i = 'A', len = 'Z'; i <= len; i++) {
            char abc = (char) i;
            if (abc == 'I' || abc == 'O' || abc == 'U' || abc == 'V') {
                continue;
            }
            ButtonWrapper btn = new ButtonWrapper(abcAction);
            btn.setBackgroundImage("button_backgroup/2r.png");
            btn.setFont(popDlgBase.getFontInBtn());
            btn.setText(String.valueOf(abc));
            xingPanel.addBtn(btn);
        }
        // This extra button makes 23 in all: 22 letters after the four skipped ones, plus this
        // one.
        ButtonWrapper buttonWrapper = new ButtonWrapper(abcAction);
        buttonWrapper.setBackgroundImage("button_backgroup/2r.png");
        buttonWrapper.setFont(popDlgBase.getFontInBtn());
        buttonWrapper.setText(popDlgBase.getStr("YuDingDlg.complex"));
        xingPanel.addBtn(buttonWrapper);
        xingPanel.reflash();
    }

    /**
     * Replaces the grid contents with one button per surname, in list order, all sharing one
     * XingAction; an empty list leaves the grid with no buttons.
     */
    private void reflashXingPanel(List<String> familyNames) {
        xingPanel.removeAllBtn();
        xingPanel.reflash();
        xingPanel.getBtnPanel().setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        AbstractAction xingAction = new XingAction();
        for (String familyName : familyNames) {
            ButtonWrapper buttonWrapper = new ButtonWrapper(xingAction);
            buttonWrapper.setBackgroundImage("button_backgroup/2r.png");
            buttonWrapper.setFont(popDlgBase.getFontInBtn());
            buttonWrapper.setText(familyName);
            xingPanel.addBtn(buttonWrapper);
        }
        xingPanel.reflash();
    }

    /**
     * Each case passes the highest index, and putKeyValueToMap reads indexes 0 through that value
     * inclusive. I, O, U and V have no case and so no entry, matching the letters skipped in the
     * grid.
     */
    private Map<String, List<String>> getFamilyNames() {
        Map<String, List<String>> familyNames = new HashMap<String, List<String>>();
        for (int i = 'A', len = 'Z'; i <= len; i++) {
            switch ((char) i) {
                case 'A':
                    putKeyValueToMap(familyNames, (char) i, 1);
                    break;
                case 'B':
                    putKeyValueToMap(familyNames, (char) i, 15);
                    break;
                case 'C':
                    putKeyValueToMap(familyNames, (char) i, 16);
                    break;
                case 'D':
                    putKeyValueToMap(familyNames, (char) i, 13);
                    break;
                case 'E':
                    // With 0, only index 0 is read, so E maps to a one-element list.
                    putKeyValueToMap(familyNames, (char) i, 0);
                    break;
                case 'F':
                    putKeyValueToMap(familyNames, (char) i, 12);
                    break;
                case 'G':
                    putKeyValueToMap(familyNames, (char) i, 18);
                    break;
                case 'H':
                    putKeyValueToMap(familyNames, (char) i, 19);
                    break;
                case 'J':
                    putKeyValueToMap(familyNames, (char) i, 22);
                    break;
                case 'K':
                    putKeyValueToMap(familyNames, (char) i, 5);
                    break;
                case 'L':
                    putKeyValueToMap(familyNames, (char) i, 27);
                    break;
                case 'M':
                    putKeyValueToMap(familyNames, (char) i, 18);
                    break;
                case 'N':
                    putKeyValueToMap(familyNames, (char) i, 5);
                    break;
                case 'P':
                    putKeyValueToMap(familyNames, (char) i, 10);
                    break;
                case 'Q':
                    putKeyValueToMap(familyNames, (char) i, 16);
                    break;
                case 'R':
                    putKeyValueToMap(familyNames, (char) i, 7);
                    break;
                case 'S':
                    putKeyValueToMap(familyNames, (char) i, 25);
                    break;
                case 'T':
                    putKeyValueToMap(familyNames, (char) i, 10);
                    break;
                case 'W':
                    putKeyValueToMap(familyNames, (char) i, 16);
                    break;
                case 'X':
                    putKeyValueToMap(familyNames, (char) i, 20);
                    break;
                case 'Y':
                    putKeyValueToMap(familyNames, (char) i, 35);
                    break;
                case 'Z':
                    putKeyValueToMap(familyNames, (char) i, 24);
                    break;
            }
        }
        // Reads keys cp0 through cp24, 25 entries; unlike the letter lists, these values are not
        // trimmed.
        List<String> complex = new ArrayList<String>();
        for (int j = 0, len = 24; j <= len; j++) {
            String msgKey = String.format("FamilyNames.cp%s", j);
            complex.add(popDlgBase.getStr(msgKey));
        }
        // Keyed by the same resource text used as the complex button's label, so XingABCAction
        // finds it by button text.
        familyNames.put(popDlgBase.getStr("YuDingDlg.complex"), complex);
        return familyNames;
    }

    /**
     * For key 'A' and inListCount 1, it reads FamilyNames.A0 and FamilyNames.A1, trims each, and
     * stores the two-element list under "A"; a later call with the same key replaces that list.
     */
    private void putKeyValueToMap(Map<String, List<String>> map, char key, int inListCount) {
        ArrayList<String> fm = new ArrayList<String>();
        for (int j = 0, len = inListCount; j <= len; j++) {
            String msgKey = String.format("FamilyNames.%s%s", key, j);
            fm.add(popDlgBase.getStr(msgKey).trim());
        }
        map.put(String.valueOf(key), fm);
    }

    /**
     * If refresh(true) runs after this call, the newly created writer panel does not receive the
     * field until this is called again.
     */
    public void setNameOutField(JTextField field) {
        xingOutField = field;
        if (writerPanel != null) {
            writerPanel.setCurTf(field);
        }
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public Sex getSex() {
        return sex;
    }

    // 设置 dsp panel 的动作
    private class TitleDspAction extends AbstractAction {

        /**
         * Acts as a back button from a surname list to the letter grid.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            reflashXingABCPanel();
        }
    }

    // 设置称呼
    private class ChengHuAction extends AbstractAction {

        String key;

        public ChengHuAction(String key) {
            super(key);
            this.key = key;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Without an output field the click does nothing, not even the highlight.
            if (xingOutField == null) {
                return;
            }
            // A title needs a surname first: on empty text a message is shown, and the field, sex
            // and highlight stay unchanged.
            if (xingOutField.getText().equals("")) {
                popDlgBase.showMessageDialog(popDlgBase.getStr("YuDingDlg.guixing"));
                return;
            }
            String man = popDlgBase.getStr("YuDingDlg.xianSheng");
            String lady = popDlgBase.getStr("YuDingDlg.nvShi");
            String str = xingOutField.getText();
            // Both titles are removed before the clicked one is appended, so only one title ends
            // the text; for example, surname plus the man title becomes surname plus the lady
            // title. replace also strips a title text found inside the surname.
            str = str.replace(man, "").replace(lady, "") + key;
            xingOutField.setText(str);
            // 根据称呼设置性别
            if (man.equals(key)) {
                setSex(Sex.Male);
            } else {
                setSex(Sex.Female);
            }
            refreshBtnBgImg(); // 改变按钮图片
        }

        private void refreshBtnBgImg() {
            for (int i = 0; i < chengHuPanel.getBtnNum(); i++) {
                ButtonWrapper btn = chengHuPanel.getBtnAt(i);
                if (btn.getAction() == this) {
                    btn.setBackgroundImage(BookBillDlg.funcBtnBg);
                } else {
                    btn.setBackgroundImage(BookBillDlg.comBtnBg);
                }
            }
        }

    }

    // 字母按钮：列出该字母下的姓氏
    private class XingABCAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The source's text is used as the map key; the cast expects the event to come from a
            // button.
            JButton btn = (JButton) e.getSource();
            // Text with no map entry leaves the grid unchanged.
            if (familyNames.containsKey(btn.getText())) {
                reflashXingPanel(familyNames.get(btn.getText()));
            }
        }
    }

    // xing button
    private class XingAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            JButton btn = (JButton) e.getSource();
            // Highlights every button whose text equals the pressed one and resets all others on
            // xingPanel.
            for (int i = 0; i < xingPanel.getBtnNum(); i++) {
                if (btn.getText().equals(xingPanel.getBtnAt(i).getText())) {
                    ButtonWrapper b = xingPanel.getBtnAt(i);
                    b.setBackgroundImage(BookBillDlg.funcBtnBg);
                } else {
                    ButtonWrapper b = xingPanel.getBtnAt(i);
                    b.setBackgroundImage(BookBillDlg.comBtnBg);
                }
            }
            xingPanel.reflash();
            // Highlighting happens before this check, so it shows even without an output field.
            if (xingOutField == null) {
                return;
            }
            // Overwrites the whole field with the surname, dropping any title, so the title
            // highlight is cleared below to match; sex keeps its last value.
            xingOutField.setText(btn.getText());
            // 去掉ChengHu选择
            for (int i = 0; i < chengHuPanel.getBtnNum(); i++) {
                chengHuPanel.getBtnAt(i).setBackgroundImage(BookBillDlg.comBtnBg);
            }
        }
    }

    /**
     * Starts as Male; only ChengHuAction changes it.
     */
    private Sex sex = Sex.Male;
    private Map<String, List<String>> familyNames;
    private PanelCanBeTurnedForBtn xingPanel;
    private PopDlgBase popDlgBase;
    private PanelCanBeTurnedForBtn chengHuPanel;
    private JTextField xingOutField;
    private WriterPanel writerPanel;
    private Logger logger = LoggerFactory.getLogger(getClass());
}
