/*
 * Shows a modal, borderless, rounded and non-opaque "please wait" dialog with a looping progress
 * bar. One daemon thread, held in the volatile timer field, wakes every 100ms. While the running
 * flag is true, it advances the bar on the event thread. setVisible sets that flag and restarts
 * the thread if needed. dispose ends the thread by clearing timer and interrupting it.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ProcessDlg extends PopDlgBase {

    public ProcessDlg() {}

    public ProcessDlg(Window owner) {
        super(owner);
    }

    public void initComponents() {
        progressBar = new GyrJProgressBar();
        // Width is 2/5 of the screen, so 768px on a 1920px-wide screen; height is a fixed 40px.
        fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5,40));
        progressBar.setForeground(Color.gray);
        progressBar.setValue(0);
        progressBar.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));

        JLabel messageJLabel = new JLabel("请您稍候！");
        messageJLabel.setOpaque(false);
        messageJLabel.setFont(getFontInTextBox());
        messageJLabel.setForeground(Color.white);
        messageJLabel.setHorizontalAlignment(SwingConstants.CENTER);

        TransparentPanel contentPane = new TransparentPanel(new BorderLayout(gapInBorder, gapInBorder));
        contentPane.add(messageJLabel, BorderLayout.NORTH);
        contentPane.add(progressBar, BorderLayout.CENTER);

        contentPane = PanelWraper.getEmptyBordPanel(contentPane, gapInBorder, gapInBorder, gapInBorder, gapInBorder);

        // Wraps the content in PanelWraper's layered border and shadow images.
        setContentPane(PanelWraper.wraper(contentPane));
        setUndecorated(true);
        setModal(true);
        setResizable(false);
        pack();
        setLocationRelativeTo(null); //在屏幕中央显示

        // Runs after pack() so the shape uses the final size. The 20px arcs clip the window
        // corners to match the rounded background.
        AWTUtilities.setWindowShape(this,
                new RoundRectangle2D.Double(0.0, 0.0,
                getWidth(), getHeight(),
                20.0, 20.0
            )
        );
        // Makes the window non-opaque so the images' transparent parts show what lies behind the
        // dialog.
        AWTUtilities.setWindowOpaque(this, false);

        // The thread starts here, but running is still false, so the bar stays still until
        // setVisible(true).
        startTimer();      // 开始执行计时器.
    }

    /**
     * running is set before super.setVisible. For a modal dialog that call blocks until hidden,
     * and the bar would not move if the flag were set afterwards. Hiding only stops the bar; the
     * thread keeps looping.
     */
    public void setVisible(boolean b){
        if (b) startTimer();
        setRunning(b);
        super.setVisible(b);
    }

    /**
     * Guarded by lockOfRunning so the timer thread sees changes made on the event thread.
     */
    public void setRunning(Boolean running){
        synchronized(lockOfRunning){
            this.running = running;
        }
    }

    public Boolean getRunning(){
        synchronized(lockOfRunning){
            return this.running;
        }
    }

    /**
     * Clearing timer first makes the loop test fail. The interrupt then wakes a sleeping or
     * waiting thread so it returns at once.
     */
    public void dispose() {
        Timer t = timer;
        timer = null;
        if (t != null) t.interrupt();
        super.dispose();
    }

    private void startTimer() {
        // Skips the start while a thread is still alive, so repeated show calls never run two
        // loops at once.
        if (timer != null && timer.isAlive()) return;
        timer = new Timer();
        // As a daemon, the thread does not keep the JVM running on its own.
        timer.setDaemon(true);
        timer.start();
    }

    /**
     * At most one of these threads runs per dialog. The loop ends when the thread is interrupted
     * or the dialog is disposed.
     */
    private class Timer extends Thread {
        public void run() {
            // The loop ends as soon as timer no longer refers to this thread.
            while (timer == this) {
                try {
                    Thread.sleep(100);
                    // While hidden the thread still sleeps and loops, just without touching the
                    // bar.
                    if(!getRunning()) continue;
                    // The progress bar is changed only on the event thread. invokeAndWait also
                    // paces the loop, so updates never queue up.
                    SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                    int curVal = progressBar.getValue() + 1;
                                    // The bar wraps from 99 to 0 and never shows full. One cycle
                                    // takes about 100 ticks of 100ms, so roughly 10 seconds.
                                    if (curVal == 100) {
                                        curVal = 0;
                                    }

                                    progressBar.setValue(curVal);
                            }
                        }
                    );
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // Any other failure, such as an error raised inside the update, is logged and
                    // the loop carries on.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }
        }
    }
    private Boolean running = false;
    private Object lockOfRunning = new Object();
    private volatile Timer timer;

    private JProgressBar progressBar;
}
