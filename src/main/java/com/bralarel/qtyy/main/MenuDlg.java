/*
 * Builds a small modal, borderless menu of four buttons: leave the application, shut down the
 * machine, restart it, or close the menu. Each of the first three hides and disposes the menu,
 * shows the shared authorization dialog, and acts only when that dialog yields a user whose
 * permission check returns Authenticator.SUCCESS; otherwise the check's message is shown. Quitting
 * ends the JVM, while shutdown and restart run the Windows shutdown command through exec. Close
 * and the Escape key only hide the menu.
 */
package com.bralarel.qtyy.main;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class MenuDlg
    extends PopDlgBase {
  public MenuDlg() {
    super();
  }

  public MenuDlg(Window owner) {
    super(owner);
  }

  @Override
  public void initComponents() {
    // Buttons are passed to pb.addLn in this list order, so the list sets their sequence in the
    // menu.
    List<ButtonWrapper> btns = new Vector<ButtonWrapper>();
    btns.add(new ButtonWrapper(new QuitSystem()));
    btns.add(new ButtonWrapper(new ShutDown()));
    btns.add(new ButtonWrapper(new Restart()));
    btns.add(new ButtonWrapper(new Close()));

    // add btns
    PanelBuilder pb = new PanelBuilder();
    // Template constraints for the builder: weight 1.0 on both axes with BOTH fill lets each
    // button stretch over its cell, with a 5-pixel inset on every side.
    pb.setGridBagConstraints(new GridBagConstraints(0,//gridx
                                                    0,//gridy
                                                    1,//gridwidth
                                                    1,//gridheight
                                                    1.0,//weightx
                                                    1.0,//weighty
                                                    GridBagConstraints.CENTER,//anchor
                                                    GridBagConstraints.BOTH,//fill
                                                    new Insets(5, 5, 5, 5),//insets
                                                    0,//ipadx
                                                    0));

    for (ButtonWrapper btn : btns) {
      btn.setFont(getFontInBtn());
      // btnBg is resolved once when the class loads, so every button shares the same background
      // image path.
      btn.setBackgroundImage(btnBg);
      pb.addLn(btn);
    }

    JPanel contentP = new TransparentPanel();
    // gapInBorder pads the content equally on all four sides.
    contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder,
        gapInBorder));
    pb.doLayout(contentP);

    TransparentPanel panel = new TransparentPanel(new BorderLayout());
    panel.add(contentP, BorderLayout.CENTER);
    setContentPane(PanelWraper.wraper(panel));

    // Fixed position 50 pixels from the screen's top-left corner rather than centred. pack must
    // come before the window shape, which reads the packed width and height.
    setLocation(50, 50);
    setUndecorated(true);
    setModal(true);
    setPreferredSize(new Dimension(250, 350));
    setResizable(false);
    pack();
    AWTUtilities.setWindowShape(this,
                                new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
    AWTUtilities.setWindowOpaque(this, false);

    // Escape only hides the menu and leaves it undisposed.
    addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          setVisible(false);
        }
      }
    });
  }

  private static final String btnBg = getImgPath("button_backgroup/", "3r.png");

  /**
   * kind is appended after a dash as the shutdown switch, so "S" yields shutdown -S -f -t 0, where
   * -f forces running programs to close and -t 0 removes the delay. A failure to start the process
   * is only logged.
   */
  public void exec(String kind) {
    try {
      Runtime.getRuntime().exec(
          "cmd /c start call shutdown -" + kind + " -f -t 0");
    }
    catch (IOException e) {
      logger.error(StackTraceToString.getExceptionTrace(e));
    }
  }

  private class QuitSystem
      extends AbstractAction {
    QuitSystem() {
      super(getStr("MenuDlg.QuitSystem"));
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      // The menu is disposed before the authorization prompt appears, so it is gone whatever the
      // user enters.
      setVisible(false);
      dispose();

      AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
      dlg.setTips("MenuDlg.QuitSystem.tips");
      dlg.reflash();
      dlg.setVisible(true);
      // A null user means nothing was authorized, and the action ends silently.
      XiTongYongHu user = dlg.getAuthorizeUser();
      if (user != null) {
        // "tuiChu" is the permission code checked for this user; any result other than
        // Authenticator.SUCCESS is shown as a message and stops the quit.
        String ret = checkTYQX(user.getStaffID(), "tuiChu");
        if (ret != Authenticator.SUCCESS) {
          showMessageDialog(ret);
          return;
        }
        System.exit(0);
      }
    }
  }

  private class ShutDown
      extends AbstractAction {
    ShutDown() {
      super(getStr("MenuDlg.ShutDown"));
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      setVisible(false);
      dispose();

      AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
      dlg.setTips("MenuDlg.ShutDown.tips");
      dlg.reflash();
      dlg.setVisible(true);
      XiTongYongHu user = dlg.getAuthorizeUser();
      if (user != null) {
        // Same flow as QuitSystem with permission code "guanJi"; on success exec("S") shuts the
        // machine down.
        String ret = checkTYQX(user.getStaffID(), "guanJi");
        if (ret != Authenticator.SUCCESS) {
          showMessageDialog(ret);
          return;
        }
        exec("S");
      }
    }
  }

  private class Restart
      extends AbstractAction {
    Restart() {
      super(getStr("MenuDlg.Restart"));
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      setVisible(false);
      dispose();

      AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
      dlg.setTips("MenuDlg.Restart.tips");
      dlg.reflash();
      dlg.setVisible(true);
      XiTongYongHu user = dlg.getAuthorizeUser();
      if (user != null) {
        // Same flow with permission code "chongQi"; on success exec("R") restarts the machine.
        String ret = checkTYQX(user.getStaffID(), "chongQi");
        if (ret != Authenticator.SUCCESS) {
          showMessageDialog(ret);
          return;
        }
        exec("R");
      }
    }
  }

  private class Close
      extends AbstractAction {
    Close() {
      super(getStr("MenuDlg.Colse"));
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      // Only hides the menu, unlike the other three actions, which also dispose it.
      setVisible(false);
    }
  }
}
