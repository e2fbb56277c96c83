/*
 * Shows call records from the WL_CallRecode table in a borderless, always-on-top, rounded dialog
 * with two switchable lists: one for rows whose Handled flag is 0 or null, one for rows where it
 * is 1. The two tab buttons run ActionHandled, which flips the CardLayout card and starts a
 * RefreshWorker; the worker queries in the background and rebuilds that card's panel on the event
 * thread. Each listed record is a button whose ActionMsg toggles the row's Handled flag and
 * reloads the visible list, so the record moves to the other tab. initComponents must run before
 * refresh, since refresh clicks a button that initComponents creates.
 */
package com.bralarel.qtyy.main;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.xcomponent.XImageButton;
import com.sun.awt.AWTUtilities;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;

public class DspCallMsgDlg
    extends PopDlgBase {
  /**
   * The constant names double as CardLayout card keys: crtTabContentPane registers each card under
   * toString() and ActionHandled shows it by the same string, so a rename changes both together.
   */
  private enum TabContent {
    DSP_YICHULI,
    DSP_WEICHULI,
  }

  /**
   * Optional companion window; closeDlg hides it when it is set and skips it when null.
   */
  private SuspensionWin suspensionWin;

  private ButtonWrapper btnYiChuLi;
  private ButtonWrapper btnWeiChuLi;
  /**
   * Panels that RefreshWorker rebuilds; each sits inside its own scroll pane as one card.
   */
  private TransparentPanel paneWeiChuLi;
  private TransparentPanel paneYiChuLi;
  private CardLayout tabContentLayout;
  private TransparentPanel tabContentPane;

  public DspCallMsgDlg() {
    super();
  }

  public DspCallMsgDlg(Window owner) {
    super(owner);
  }

  @Override
  public void initComponents() {
    // The icon strip with the close button goes on top and the tab area fills the rest, on an
    // opaque white background inside the framed wrapper.
    TransparentPanel cententPane = new TransparentPanel(new BorderLayout());
    cententPane.setOpaque(true);
    cententPane.setBackground(Color.white);

    cententPane.add(crtIconPane(), BorderLayout.NORTH);
    cententPane.add(crtTabPane(), BorderLayout.CENTER);

    JPanel pane = PanelWraper.getExPanel(cententPane, "crystal_backgroup/crsytal.png", 3, 3, 3, 3);

    // Spacer label, sized by fixSize to a height of 10, placed above the framed panel.
    JLabel lbl = new JLabel("               ");
    fixSize(lbl, new Dimension(0, 10));

    TransparentPanel tmpPane = new TransparentPanel(new BorderLayout());
    tmpPane.add(lbl, BorderLayout.NORTH);
    tmpPane.add(pane, BorderLayout.CENTER);

    setContentPane(tmpPane);

    // Must follow setContentPane, because it calls pack and then shapes the window from the packed
    // width and height.
    setDlgProperty();
  }

  private JPanel crtTabContentPane() {
    paneWeiChuLi = new TransparentPanel(new BorderLayout());
    paneYiChuLi = new TransparentPanel(new BorderLayout());

    tabContentLayout = new CardLayout();
    // The same CardLayout instance is kept in tabContentLayout so ActionHandled can call show on
    // it for this panel.
    tabContentPane = new TransparentPanel(tabContentLayout);
    tabContentPane.setLayout(tabContentLayout);

    JScrollPane scrollWeiChuLi = new JScrollPane(paneWeiChuLi,
                                                 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    // The scroll pane, its border and its viewport are all made transparent so the white content
    // background shows through; horizontal scrolling is never offered.
    scrollWeiChuLi.setOpaque(false);
    scrollWeiChuLi.setBorder(null);
    scrollWeiChuLi.getViewport().setOpaque(false);

    JScrollPane scrollYiChuLi =
        new JScrollPane(paneYiChuLi, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollYiChuLi.setOpaque(false);
    scrollYiChuLi.setBorder(null);
    scrollYiChuLi.getViewport().setOpaque(false);

    // DSP_WEICHULI is added first, so CardLayout shows that card before any tab button is pressed.
    tabContentPane.add(TabContent.DSP_WEICHULI.toString(), scrollWeiChuLi);
    tabContentPane.add(TabContent.DSP_YICHULI.toString(), scrollYiChuLi);

    return tabContentPane;
  }

  private JPanel crtTabSwitchPane() {
    btnWeiChuLi = new ButtonWrapper(new ActionHandled(TabContent.DSP_WEICHULI));
    btnWeiChuLi.setText("未处理");

    btnYiChuLi = new ButtonWrapper(new ActionHandled(TabContent.DSP_YICHULI));
    btnYiChuLi.setText("已处理");

    // Two equal-width cells, left for the Handled 0 list and right for the Handled 1 list;
    // crtTabPane places them under the content.
    JPanel tabSwitchBtnPane = new TransparentPanel(new GridLayout(1, 2));
    tabSwitchBtnPane.add(btnWeiChuLi);
    tabSwitchBtnPane.add(btnYiChuLi);
    setComponentsFont(tabSwitchBtnPane, getFontInBtn());
    fixSize(tabSwitchBtnPane, new Dimension(0, 40));
    return tabSwitchBtnPane;
  }

  private JComponent crtTabPane() {
    JPanel centerPane = new TransparentPanel(new BorderLayout());
    centerPane.add(crtTabContentPane(), BorderLayout.CENTER);
    centerPane.add(crtTabSwitchPane(), BorderLayout.SOUTH);
    return centerPane;
  }

  /**
   * Reuses the DSP_WEICHULI button's action, so it switches to that card, reloads it and updates
   * both button backgrounds.
   */
  public void refresh() {
    btnWeiChuLi.doClick();
  }

  private JPanel crtIconPane() {
    TransparentPanel imgPane = new TransparentPanel(new BorderLayout());

    // Top banner button that closes the dialog through ActionClose; it is fixed at 282 by 228, the
    // dialog's full width.
    ButtonWrapper btn = new ButtonWrapper(new ActionClose());
    btn.setBackgroundImage("复件 360Top.png", "Centre");
    btn.setText("知道了");
    btn.setFont(getFontInTextBox());
    btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
    btn.setForeground(Color.white);

    imgPane.add(btn, BorderLayout.CENTER);
    fixSize(imgPane, new Dimension(282, 228));
    return imgPane;
  }

  /**
   * msg holds one query row: PID as an Integer at 0, TblID at 1, Msg at 2 and CrtTime at 3. The
   * action name joins indices 1 and 2 with no separator, so TblID 5 and Msg "call" give "5call".
   */
  protected class ActionMsg
      extends AbstractAction {
    private Object[] msg;

    public ActionMsg(Object[] msg) {
      super(String.format("%s%s", msg[1], msg[2]));
      this.msg = msg;
    }

    public void actionPerformed(ActionEvent e) {
      updateHandled( (Integer) msg[0]);
      refShowingPane();
    }

    /**
     * isShowing is also false while the dialog itself is off screen; in that case the handled list
     * is the one reloaded.
     */
    private void refShowingPane() {
      if (paneWeiChuLi.isShowing()) {
        new DspCallMsgDlg.RefreshWorker(paneWeiChuLi, false).execute();
      }
      else { // 在已处理
        new DspCallMsgDlg.RefreshWorker(paneYiChuLi, true).execute();
      }
    }

    private void updateHandled(Integer pid) {
      StringBuilder strBuilder = new StringBuilder();

      strBuilder.append("UPDATE WL_CallRecode \n");
      // Toggles the flag: a null or 0 Handled becomes 1 and any other value becomes 0. One click
      // therefore moves a record to the other list, and a second click moves it back.
      strBuilder.append("SET Handled = CASE WHEN ISNULL(Handled, 0) = 0\n");
      strBuilder.append("                   THEN 1\n");
      strBuilder.append("                   ELSE 0 END\n");
      strBuilder.append(String.format("WHERE PID = %d\n", pid));

      executeUpdateSql(strBuilder.toString());
    }
  }

  protected class ActionClose
      extends AbstractAction {

    public ActionClose() {

    }

    public void actionPerformed(ActionEvent e) {
      closeDlg();
    }
  }

  /**
   * Runs the query off the event thread in doInBackground and rebuilds comp on the event thread in
   * done; boolYuChuLi true fetches rows with Handled 1, false fetches rows with Handled 0 or null.
   */
  protected class RefreshWorker
      extends SwingWorker<Void, Void> {
    private JComponent comp = null;
    private boolean boolYuChuLi = false;
    private List<Object[]> msgTmpList;

    public RefreshWorker(JComponent comp, boolean boolYuChuLi) {
      this.comp = comp;
      this.boolYuChuLi = boolYuChuLi;
    }

    @Override
    protected Void doInBackground() throws Exception {
      try {
        msgTmpList = findWL_CallRecode(boolYuChuLi);
      }
      catch (Exception e) {
        logger.error(StackTraceToString.getExceptionTrace(e));
        msgTmpList = new ArrayList<Object[]>();
      }
      return null;
    }

    @Override
    protected void done() {
      // done runs on the event thread, so building Swing components into comp here is allowed;
      // msgTmpList was already set by doInBackground.
      PanelBuilder pb = buildePaneContent(msgTmpList);
      pb.doLayout(comp);
    }

    private PanelBuilder buildePaneContent(List<Object[]> dataList) {
      PanelBuilder pb = new PanelBuilder();
      pb.setInsets(new Insets(3, 0, 0, 0));
      // Each record becomes one row: the clickable TblID-and-Msg button, glue that pushes the time
      // to the right, and CrtTime formatted with sdfTime.
      for (Object[] data : dataList) {
        Action action = new DspCallMsgDlg.ActionMsg(data);
        XImageButton btn = new XImageButton(action);
        btn.setHoverImgPath("nav_bar_bg.png");
        btn.setText(String.format("%s%s", data[1], data[2]));
        setReportBtnProp(btn);
        pb.add(btn);
        pb.addHorizontalGlue();
        pb.add(new JLabel(sdfTime.format(data[3])));
        pb.addBlankLn();
      }

      // Fifty empty label rows are appended after the records, whatever the record count,
      // including zero.
      for (int i = 0; i < 50; i++) {
        pb.add(new JLabel(""));
        pb.addHorizontalGlue();
        pb.addBlankLn();
      }

      return pb;
    }

    /**
     * Makes the button flat and text-only: no fill, focus ring or border, a hand cursor, and
     * content aligned left.
     */
    public void setReportBtnProp(AbstractButton btn) {
      btn.setContentAreaFilled(false);
      btn.setFocusPainted(false);
      btn.setBorderPainted(false);
      btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
      btn.setHorizontalAlignment(AbstractButton.LEFT);
      btn.setHorizontalTextPosition(AbstractButton.RIGHT);
      btn.setVerticalTextPosition(AbstractButton.CENTER);
    }
  }

  protected class ActionHandled
      extends AbstractAction {
    private TabContent boolHandled;

    public ActionHandled(TabContent boolHandled) {
      this.boolHandled = boolHandled;
    }

    public void actionPerformed(ActionEvent e) {
      // The card is chosen by the constant's string, matching the keys registered in
      // crtTabContentPane.
      tabContentLayout.show(tabContentPane, boolHandled.toString());
      if (boolHandled.equals(TabContent.DSP_WEICHULI)) {
        new DspCallMsgDlg.RefreshWorker(paneWeiChuLi, false).execute();
        // The selected tab's button gets an empty background image and the other button gets the
        // image, so the two buttons always show opposite states.
        btnWeiChuLi.setBackgroundImage("");
        btnYiChuLi.setBackgroundImage("360Btn.png");
      }
      else {
        new DspCallMsgDlg.RefreshWorker(paneYiChuLi, true).execute();
        btnWeiChuLi.setBackgroundImage("360Btn.png");
        btnYiChuLi.setBackgroundImage("");
      }
    }
  }

  /**
   * Hides and disposes this dialog first, then hides the linked window when one was set.
   */
  public void closeDlg() {
    setVisible(false);
    dispose();
    if (getSuspensionWin() != null) {
      getSuspensionWin().hideWin();
    }
  }

  /**
   * Same flat, left-aligned styling as RefreshWorker.setReportBtnProp, available on the dialog
   * itself.
   */
  public void setBtnProp(AbstractButton btn) {
    btn.setContentAreaFilled(false);
    btn.setFocusPainted(false);
    btn.setBorderPainted(false);
    btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
    btn.setHorizontalAlignment(AbstractButton.LEFT);
    btn.setHorizontalTextPosition(AbstractButton.RIGHT);
    btn.setVerticalTextPosition(AbstractButton.CENTER);
  }

  /**
   * The handled list puts the highest PID first and the unhandled list puts the lowest first. Both
   * treat a null Handled as 0, so rows with no flag appear as unhandled. The four selected columns
   * fill msg indices 0 to 3, which ActionMsg and buildePaneContent read.
   */
  private List<Object[]> findWL_CallRecode(boolean boolYuChuLi) {
    StringBuilder strBuilder = new StringBuilder();

    strBuilder.append("SELECT PID, TblID, Msg, CrtTime\n");
    strBuilder.append("FROM WL_CallRecode\n");
    if (boolYuChuLi) { // 已处理
      strBuilder.append("WHERE ISNULL(Handled, 0) = 1\n");
      strBuilder.append("ORDER BY PID DESC, CrtTime DESC\n"); // 降序 最新的呼叫在前
    }
    else { // 未处理
      strBuilder.append("WHERE ISNULL(Handled, 0) = 0\n");
      strBuilder.append("ORDER BY PID ASC, CrtTime ASC\n"); // 升序 最新的呼叫在后
    }

    String sql = strBuilder.toString();
    return spring.executeSqlRetList(sql);
  }

  private void setDlgProperty() {
    setUndecorated(true);
    setPreferredSize(new Dimension(282, 605));
    setResizable(false);
    // pack settles the 282 by 605 size before the shape is built from getWidth and getHeight;
    // setLocationRelativeTo(null) centres the dialog on the screen.
    pack();
    setLocationRelativeTo(null);

    // 设置圆角窗口形状
    Shape shape = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20);
    BasicStroke stroke = new BasicStroke(1.0f);
    stroke.createStrokedShape(shape);
    // Clips the window to a rectangle with 20-pixel corner arcs and makes it non-opaque, so the
    // area outside the rounded corners is transparent.
    AWTUtilities.setWindowShape(this, shape);
    AWTUtilities.setWindowOpaque(this, false);

    // 始终显示在其它窗口最前面
    setAlwaysOnTop(true);

    // 不受其它模式窗体阻塞
    setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
  }

  public void setSuspensionWin(SuspensionWin suspensionWin) {
    this.suspensionWin = suspensionWin;
  }

  public SuspensionWin getSuspensionWin() {
    return suspensionWin;
  }
}
