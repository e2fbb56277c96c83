/*
 * A Swing panel for a fixed-price purchase window. On open it loads the food item and price set
 * for this workstation and the current meal period, shows the price, and starts fingerprint
 * capture with itself as the receiver. Each captured card id is billed as one unit of that food,
 * and the result text and colour are shown. A daemon thread counts seconds in a third label, and
 * each capture resets that count to zero. The count is shared between threads under lockOfCount,
 * and close cancels capture.
 */
package com.bralarel.qtyy.fangtang;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**窗口—方糖—固定消费*/
public class GuDingXiaoFeiPanel extends TransparentPanel implements FingerAdp.FingerEnvReciver {


	/**构造器*/
	public GuDingXiaoFeiPanel(FangTangYingYeDlg parentDlg) {
		super();
		this.parentDlg = parentDlg;
		init();
	}
	
	/**指纹采集回调接口*/
	@Override
	public void OnCapture(String cardID) {
		// A null card id means no user matched, so it is shown in red as an illegal user and the
		// counter restarts.
		if (cardID == null) {
			this.labStaffTips.setForeground(Color.red);
			this.labStaffTips.setText("非法用户！");
			setCount(0);
			showCount();
			return;
		}

		handel(cardID);
	}

	@Override
	public void OnEnrolling(String msg) {

	}

	@Override
	public void OnEnroll(String status, byte[] xTemplate) {

	}
	
	/**处理指纹数据*/
	private void handel(String cardID) {
		BillOperator op = new BillOperator(this.parentDlg);
		// One order line: food id, price and quantity one. Capture only begins in open's done,
		// after foodId and foodPrice are set.
		op.addFoodInfo(new Object[]{this.foodId, this.foodPrice, BigDecimal.ONE});
		Object[] v = op.handel(cardID);
		// If there is no result or the result text is empty, the labels and the counter are left
		// unchanged.
		if (v == null) {
			return;
		}
		
		Color color = (Color)v[0];
		String ret = (String)v[1];
		if(PopDlgBase.isNull(ret)) {
			return;
		}
		
		this.labStaffTips.setForeground(color);
		this.labStaffTips.setText(ret);
		
		setCount(0);
		showCount();
	}

	/**初始化界面*/
	private void init() {
		this.labFoodTips = new JLabel();
		// CENTER_ALIGNMENT is 0.5f, and the cast truncates it to 0, which is the value of
		// SwingConstants.CENTER.
		this.labFoodTips.setHorizontalAlignment((int) JLabel.CENTER_ALIGNMENT);
		this.labFoodTips.setVerticalAlignment((int) JLabel.CENTER_ALIGNMENT);
		this.labFoodTips.setFont(new Font(CommonFunc.getComFontName(),Font.BOLD,60));
		this.labFoodTips.setForeground(Color.WHITE);
		
		this.labStaffTips = new JLabel();
		this.labStaffTips.setHorizontalAlignment((int) JLabel.CENTER_ALIGNMENT);
		this.labStaffTips.setVerticalAlignment((int) JLabel.CENTER_ALIGNMENT);
		this.labStaffTips.setFont(new Font(CommonFunc.getComFontName(),Font.BOLD,60));
		this.labStaffTips.setForeground(Color.WHITE);
		
		this.labCount = new JLabel();
		this.labCount.setHorizontalAlignment((int) JLabel.CENTER_ALIGNMENT);
		this.labCount.setVerticalAlignment((int) JLabel.CENTER_ALIGNMENT);
		this.labCount.setFont(new Font(CommonFunc.getComFontName(),Font.BOLD,60));
		this.labCount.setForeground(Color.WHITE);
		
		// Three equal rows, from top to bottom: the price prompt, the staff result and the seconds
		// counter.
		this.setLayout(new GridLayout(3,1));
		this.add(this.labFoodTips);
		this.add(this.labStaffTips);
		this.add(this.labCount);
		
		//设置一个定时器
		Timer timer = new Timer();
		timer.setDaemon(true);
		timer.start();
	}
	

	/**通知窗口打开*/
	public void open() {
		Prn_WorkStation ws = parentDlg.getQjcsManager().getWorkstation();
		Object[] cdInfo = this.parentDlg.getActionManager().getKaiTaiAction().getDanQianCanDuan();
		final Integer cdPid = (Integer) cdInfo[3];
		new SwingWorker<Void, Void>() {
			private Object[] foodInfo;

			@Override
			protected Void doInBackground() throws Exception {
				//TODO：看是否还需要参数化
				String sql = "";
				sql +=  "SELECT cp.CaiPingID\n";
				sql +=  "       ,cp.JiaGe\n";
				sql +=  "FROM Prn_WorkStation ws \n";
				sql +=  "INNER JOIN Bi_FoodAndWS cpws ON ws.PID = cpws.WorkStation\n";
				sql +=  "INNER JOIN CaiPing cp ON cpws.Food = cp.PID\n";
				sql +=  "LEFT JOIN YongCanShiDuan cd ON cd.PID = cpws.CanDuan\n";
				sql +=  String.format("WHERE ws.PID = %d\n",ws.getPID());
				// Rows with a null CanDuan apply to every meal period. Only the first two columns
				// of the result are used.
				sql +=  String.format("      AND (cpws.CanDuan IS NULL OR cpws.CanDuan = %d)\n",cdPid);
				
				try {
					foodInfo = (Object[]) parentDlg.executeSqlRetObj(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				
				return null;
			}

			@Override
			protected void done() {
				// If the query failed or returned nothing, no price is shown and fingerprint
				// capture is never started.
				if (foodInfo == null) {
					return;
				}

				foodId = (String) foodInfo[0];
				foodPrice = (java.math.BigDecimal) foodInfo[1];
				
				String msg = "<html><body><p align=\"center\">本窗口固定消费金额为%s元<br>请您按指纹确认，谢谢！</p></body></html>";
				// The price is formatted as currency for the default locale.
				msg = String.format(msg,NumberFormat.getCurrencyInstance().format(foodPrice.doubleValue()));
				labFoodTips.setText(msg);
				
				FingerAdp.getInstance().BeginCapture(GuDingXiaoFeiPanel.this);
			}
		}.execute();
	}

	/**通知窗口关闭*/
	public void close() {
		FingerAdp.getInstance().CancelCapture();
	}
	

	private class Timer extends Thread {
		@Override
        public void run() {
            // The loop shows the count, sleeps one second, then increments. The label therefore
            // shows whole seconds since the last reset.
            while(true) {
            	showCount();
            	
                sleepEx(1000);
                // Holding the lock makes the read and increment atomic against setCount(0) from a
                // capture. The lock is reentrant, so the nested calls do not block.
                synchronized (lockOfCount) {
                	setCount(getCount()+1);
                }
            }
        }
		
		private void sleepEx(long time) {
			try {
				sleep(time);
			} catch (Exception e) {
			}
		}
	}
	
	
	//设置计数
	public void setCount(Integer count) {
		synchronized (lockOfCount) {
			this.count = count;
		}
	}
	
	//获取计数
	public Integer getCount() {
		synchronized (lockOfCount) {
			return this.count;
		}
	}
	
	//显示计数
	private void showCount() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The count is read when the runnable runs on the event thread, not when it is
				// queued.
				labCount.setText(getCount().toString());
			}
		});
	}
	
	private JLabel labFoodTips;
	private JLabel labStaffTips;
	private JLabel labCount;
	
	private Integer count = 0;
	private Object lockOfCount = new Object();
	
	private String foodId;
	private BigDecimal foodPrice;
	
	private FangTangYingYeDlg parentDlg;
	
	/**slf4j日志对象*/
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	
}
