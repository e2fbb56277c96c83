/*
 * Runs a sale screen where the user taps food buttons to build a pending order, then presents an
 * ID to charge it. open loads the food items linked to the workstation and to the CanDuan value
 * from getDanQianCanDuan on a background worker, rebuilds the food buttons, clears the order and
 * starts FingerAdp capture; close cancels capture. Food taps add to an insertion-ordered map from
 * food ID to name, price and quantity, and order-line taps take one away. A captured ID is passed
 * with every order line to BillOperator, whose colour and text go to the prompt label, while a
 * per-second counter next to it restarts at zero on each message.
 */
package com.bralarel.qtyy.fangtang;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives captured IDs through OnCapture once open has registered this panel with BeginCapture.
 */
public class BuGuDingXiaoFeiPanel extends TransparentPanel implements FingerAdp.FingerEnvReciver {

    public BuGuDingXiaoFeiPanel(FangTangYingYeDlg parentDlg) {
        this.parentDlg = parentDlg;
        init();
    }

    @Override
    public void OnCapture(String cardID) {
        // A null ID is rejected at once on the calling thread: a red message is shown and the
        // counter restarts at zero.
        if(cardID == null) {
            labStaffTips.setForeground(Color.red);
            labStaffTips.setText("非法用户！");
            setCount(0);
            showCount();
        } else {
            final String id = cardID;
            // Non-null IDs are handled on the event dispatch thread, because handel reads the
            // order map and updates Swing components that the button actions also change.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    handel(id);
                }
            });
        }
    }

    /**
     * The enrollment callbacks are required by FingerAdp.FingerEnvReciver; this panel does nothing
     * with them.
     */
    @Override
    public void OnEnroll(String msg, byte[] template) {}
    @Override
    public void OnEnrolling(String msg) {}

    /**
     * Capture begins only in done, after the food list has loaded, so no ID is delivered before
     * the buttons exist.
     */
    public void open() {
        Prn_WorkStation ws = parentDlg.getQjcsManager().getWorkstation();
        Object[] cdInfo = parentDlg.getActionManager().getKaiTaiAction().getDanQianCanDuan();
        // Index 3 of the getDanQianCanDuan entry is read as the CanDuan PID that filters the food
        // list.
        final Integer cdPid = (Integer)cdInfo[3];

        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            // Written in doInBackground and read in done; SwingWorker runs done on the event
            // dispatch thread after doInBackground returns, so no locking is needed.
            private List<Object[]> foodInfos;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT cp.CaiPingID\n";
                sql += "       ,cp.CaiPingName\n";
                sql += "       ,cp.JiaGe\n";
                sql += "FROM Prn_WorkStation ws \n";
                sql += "INNER JOIN Bi_FoodAndWS cpws ON ws.PID = cpws.WorkStation\n";
                sql += "INNER JOIN CaiPing cp ON cpws.Food = cp.PID\n";
                sql += "LEFT JOIN YongCanShiDuan cd ON cd.PID = cpws.CanDuan\n";
                sql += String.format("WHERE ws.PID = %d\n", ws.getPID());
                // A link with a null CanDuan matches any value. With cdPid 2, links with CanDuan
                // NULL or 2 match, and links with 3 do not.
                sql += String.format("      AND (cpws.CanDuan IS NULL OR cpws.CanDuan = %d)\n", cdPid);
                // Grouping merges rows for a food linked both with a null CanDuan and with cdPid,
                // giving one button per food.
                sql += "GROUP BY cp.CaiPingID,cp.CaiPingName,cp.JiaGe\n";

                try {
                    foodInfos = parentDlg.executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    foodInfos = new Vector<Object[]>();
                }

                return null;
            }

            @Override
            protected void done() {
                foodPanel.removeAllBtn();

                for(Object[] foodInfo : foodInfos) {
                    // Columns are read by their position in the SELECT: ID and name as String,
                    // price as BigDecimal.
                    String foodId = (String)foodInfo[0];
                    String foodName = (String)foodInfo[1];
                    BigDecimal foodPrice = (BigDecimal)foodInfo[2];

                    ButtonWrapper btn = new ButtonWrapper(new FoodAc(foodId,foodName,foodPrice));
                    btn.setBackgroundImage("button_backgroup/fang_tang_food.png");
                    btn.setFont(parentDlg.getFontInBtn());
                    foodPanel.addBtn(btn);
                }

                foodPanel.reflash(foodPanel.getBtnIdx());

                // The pending order is emptied on every open, so lines left from before close do
                // not carry over.
                xfcpData.clear();
                reflashXfcpPanel();

                FingerAdp.getInstance().BeginCapture(BuGuDingXiaoFeiPanel.this);
            }};

        worker.execute();

    }

    /**
     * Rebuilds the order panel from scratch, with one button per map entry in insertion order.
     */
    private void reflashXfcpPanel() {
        xfcpPanel.removeAllBtn();

        String strFmt = "";
        strFmt += "<html>\n";
        strFmt += "   <body>\n";
        strFmt += "     <p align=\"center\">%s</p>\n";
        strFmt += "     <p align=\"center\">%s</p>\n";
        strFmt += "   </body>\n";
        strFmt += "</html>\n";

        for(String foodId : xfcpData.keySet()) {
            Object[] xfcp = xfcpData.get(foodId);
            String foodName = (String)xfcp[0];
            BigDecimal price = (BigDecimal)xfcp[1];
            BigDecimal sl = (BigDecimal)xfcp[2];

            // Quantity 2 at price 3.50 gives a second line of the form 2 X 3.50 = 7.00, with each
            // number as rendered by CommonFunc.formate.
            String txt = String.format(strFmt, foodName, String.format("%s X %s = %s",
                    CommonFunc.formate(sl) ,CommonFunc.formate(price),
                    CommonFunc.formate(sl.multiply(price))));

            ButtonWrapper btn = new ButtonWrapper(new XfcpAc(foodId));
            btn.setFont(parentDlg.getFontInBtn());
            btn.setText(txt);
            btn.setBackgroundImage("fool_status/zhengchang.png");
            xfcpPanel.addBtn(btn);
        }

        xfcpPanel.reflash();
    }

    /**
     * FangTangYingYeDlg calls this before showing most sub dialogs and calls open afterwards, so
     * no IDs are handled while they are in front.
     */
    public void close() {
        FingerAdp.getInstance().CancelCapture();
    }
    
    /**
     * count is shared between the Timer thread and other threads, so every read and write goes
     * through lockOfCount.
     */
    private void setCount(Integer count) {
        synchronized (lockOfCount) {
            this.count = count;
        }
    }

    private Integer getCount() {
        synchronized (lockOfCount) {
            return count;
        }
    }

    private void init() {
        GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
        gx.addComponent(crtTopPanel(), 0, 0, 1, 3);
        gx.addComponent(crtCenterPanel(), 0, 3, 1, 6);
        gx.doLayout(this);
        
        // Timer is the inner Thread subclass, not java.util.Timer; as a daemon thread it does not
        // keep the JVM running.
        Timer timer = new Timer();
        timer.setDaemon(true);
        timer.start();
    }
    
    /**
     * The label is set on the event dispatch thread because the Timer thread calls this every
     * second.
     */
    private void showCount() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                labCount.setText(getCount().toString());
            }
        });
    }
    
    private void handel(String cardID) {
        // An ID presented while the order is empty is not charged; a red prompt is shown and the
        // counter restarts.
        if(xfcpData.isEmpty()) {
            labStaffTips.setForeground(Color.red);
            labStaffTips.setText("请您选择菜品，谢谢！");
            setCount(0);
            showCount();
            return ;
        }
        BillOperator op = new BillOperator(parentDlg);

        // Each line goes to BillOperator as {foodId, price, quantity}; the name is not passed.
        for(String foodId : xfcpData.keySet()) {
            Object[] xfcp = xfcpData.get(foodId);
            BigDecimal price = (BigDecimal)xfcp[1];
            BigDecimal sl = (BigDecimal)xfcp[2];
            op.addFoodInfo(new Object[]{foodId, price, sl});
        }
        
        Object[] result = op.handel(cardID);
        // A null result leaves the order in place and the label unchanged.
        if(result == null)
            return ;
        
        // Any non-null result clears the order, even when its message is empty and the label is
        // left unchanged.
        xfcpData.clear();
        reflashXfcpPanel();

        // result[0] is used as the label colour and result[1] as the message text.
        Color color = (Color)result[0];
        String ret = (String)result[1];
        
        if(PopDlgBase.isNull(ret))
            return ;
        
        labStaffTips.setForeground(color);
        labStaffTips.setText(ret);
        setCount(0);
        showCount();
    }

    private JPanel crtTopPanel() {
        labStaffTips = new JLabel();
        labStaffTips.setHorizontalAlignment(SwingConstants.CENTER);
        labStaffTips.setVerticalAlignment(SwingConstants.CENTER);
        labStaffTips.setFont(new java.awt.Font(CommonFunc.getComFontName(), java.awt.Font.BOLD, 60));
        labStaffTips.setForeground(Color.WHITE);

        labCount = new JLabel();
        labCount.setHorizontalAlignment(SwingConstants.CENTER);
        labCount.setVerticalAlignment(SwingConstants.CENTER);
        labCount.setFont(new java.awt.Font(CommonFunc.getComFontName(), java.awt.Font.BOLD, 60));
        labCount.setForeground(Color.WHITE);
        
        GridBagLayoutEx gx = new GridBagLayoutEx(3, 1, new Insets(0, 0, 0, 0));
        gx.addComponent(labStaffTips, 0, 0, 1, 2);
        gx.addComponent(labCount,     0, 2, 1, 1);

        JPanel panel = new JPanel();
        gx.doLayout(panel);
        panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
        return PanelWraper.getBordPanel(panel, null, null , PopDlgBase.BORDER_BUTTOM, null);
    }

    private JPanel crtCenterPanel() {

        xfcpPanel = new PanelCanBeTurnedForBtn(6, 1);
        xfcpPanel.reflash();
        JPanel pTmp = new JPanel(new BorderLayout());
        pTmp.setBackground(PopDlgBase.BACKGROUP_COLOR);
        pTmp.add(xfcpPanel.getBtnPanel(), BorderLayout.CENTER);

        foodPanel = new PanelCanBeTurnedForBtn(3, 3);
        foodPanel.reflash();

        GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
        gx.addComponent(pTmp, 0, 0, 3, 1);
        gx.addComponent(foodPanel.getBtnPanel(), 3, 0, 7, 1);

        TransparentPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        return panel;
    }

    /**
     * Action for one order-line button: each click lowers that line's quantity by one.
     */
    private class XfcpAc extends AbstractAction {

        String foodID;

        public XfcpAc(String foodID) {
            this.foodID = foodID;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The entry exists because the order buttons are rebuilt from the map after every
            // change to it.
            Object[] xfcp = xfcpData.get(foodID);

            BigDecimal sl = (BigDecimal)xfcp[2];
            sl = sl.subtract(BigDecimal.ONE);

            // compareTo != 1 treats zero and below alike: from quantity 1 the line is removed,
            // from 3 it keeps 2.
            if(sl.compareTo(BigDecimal.ZERO) != 1)
                xfcpData.remove(foodID);
            else
                xfcp[2] = sl;

            reflashXfcpPanel();
        }
    }

    private class FoodAc extends AbstractAction {

        String foodID;
        BigDecimal price;
        String foodName;

        public FoodAc(String foodID, String foodName, BigDecimal price) {
            // The button label shows the name and the price in the default locale's currency
            // format.
            super(String.format("<html><body align=\"center\"><p>%s</p><p>%s</p></body></html>",
                    foodName, NumberFormat.getCurrencyInstance().format(price)));
            this.foodID = foodID;
            this.foodName = foodName;
            this.price = price;

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The first tap on a food adds an entry with quantity zero, then every tap adds one,
            // so one tap yields quantity 1.
            Object[] xfcp = xfcpData.get(foodID);
            if(xfcp == null) {
                xfcp = new Object[3];
                xfcp[0] = foodName;
                xfcp[1] = price;
                xfcp[2] = BigDecimal.ZERO;
                xfcpData.put(foodID, xfcp);
            }

            BigDecimal sl = (BigDecimal)xfcp[2];
            xfcp[2] = sl.add(BigDecimal.ONE);

            reflashXfcpPanel();
        }
    }

    /**
     * Shows the count, sleeps about one second, then adds one, so the label shows the seconds
     * since the last reset.
     */
    private class Timer extends Thread {

        @Override
        public void run() {
            while(true) {
                showCount();
                sleepEx(1000);
                // Holding the lock across the read and the write makes the increment one step, so
                // a reset to zero from another thread is not overwritten by a value based on the
                // old count; setCount and getCount re-enter the same monitor.
                synchronized (lockOfCount) {
                    setCount(getCount() + 1);
                }
            }
        }

        private void sleepEx(long time) {
            try {
                // Interruptions and other exceptions are ignored, so the loop keeps running.
                sleep(time);
            } catch (Exception ex) {}

        }
    }

    /**
     * Pending order keyed by food ID; each value is {name, price, quantity}, and the LinkedHashMap
     * keeps lines in first-tap order.
     */
    private Map<String, Object[]> xfcpData = new LinkedHashMap<String, Object[]>();

    private PanelCanBeTurnedForBtn foodPanel;
    private PanelCanBeTurnedForBtn xfcpPanel;

    private FangTangYingYeDlg parentDlg;
    private JLabel labStaffTips;
    private JLabel labCount;
    
    /**
     * Seconds since the last reset; guarded by lockOfCount.
     */
    private Integer count = 0;
    private Object  lockOfCount = new Object();

    protected Logger logger = LoggerFactory.getLogger(getClass());
}
