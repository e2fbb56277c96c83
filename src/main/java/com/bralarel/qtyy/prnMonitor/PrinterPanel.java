/*
 * Swing panel for a print monitor that shows printer queues as buttons, the printers of the
 * selected queue split into a main and a standby panel, and a table of that queue's unprinted
 * jobs. Two SwingWorkers run the SQL through prnMonitorDlg.executeSqlRetList off the event thread,
 * then rebuild buttons or swap table data in done(). currQueId is the shared selection:
 * QueueAction sets it, reflash clears it, and both workers read it. The static
 * PrnMonitorDlg.currOption decides which queues get a button, so GuZhangAction and
 * ZhengChangAction change the whole view.
 */
package com.bralarel.qtyy.prnMonitor;

import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrinterPanel extends TransparentPanel {

	/**
	 * The dialog must be stored before init(), because the crt* builders call getStr and
	 * getMessageSource on it.
	 */
	public PrinterPanel(PrnMonitorDlg prnMonitorDlg) {
		this.prnMonitorDlg = prnMonitorDlg;
		init();
	}

	/**
	 * Clearing currQueId first means no queue button gets the pressed image and refreshPrinter
	 * finds no list for the selection, unless a row had a null queue ID, so both printer panels
	 * are emptied.
	 */
	public void reflash() {
		currQueId = null;
		reflashKeepSel();
	}

	/**
	 * Reloads queues, printers and jobs while keeping the current queue selection.
	 */
	public void reflashKeepSel() {
		refreshQueue();
		reflashPrnJobTbPane();
	}

	public Action getUpAction() {
		return queuePanel.getUpAction();
	}

	public Action getDownAction() {
		return queuePanel.getDownAction();
	}

	/**
	 * Each call builds a new Action instance, with its label read from the message source at that
	 * moment.
	 */
	public Action getGuZhangAction() {
		return new GuZhangAction();
	}

	public Action getZhengChangAction() {
		return new ZhengChangAction();
	}

	public Action getForwardAction() {
		return new ForwardAction();
	}

	/**
	 * Every run gets its own worker, so the queues and queuePrinters maps start empty each time.
	 * They are filled on the background thread by proResult and read in done() only after get()
	 * succeeds.
	 */
	private void refreshQueue() {
		new SwingWorker<Void, Void>() {
			private List<Object[]> result;

			@Override
			protected Void doInBackground() throws Exception {
				// Each row is one printer-to-queue link. The join matches NormalQueue when set,
				// else StandbyQueue, and zhuBei is 1 for a normal (main) link and 0 for a standby
				// one. guZhang is 0 only for status 'ZC'. Sorting by guZhang puts working printers
				// before faulty ones inside each queue's list, but button order follows HashMap
				// iteration.
				String sql = "\n";
				sql += " SELECT queue.Name queueName, queue.ID queueID, queue.RedirectQueue, redQue.Name redQueName\n ";
				sql += "        , printer.PID printerPID, printer.Name printerName\n ";
				sql += "        , CASE WHEN printer.Status = 'ZC' \n ";
				sql += "               THEN 0\n ";
				sql += "               ELSE 1 END guZhang\n ";
				sql += "        , CASE WHEN p_q.NormalQueue IS NOT NULL\n ";
				sql += "               THEN 1\n ";
				sql += "               ELSE 0 END zhuBei\n ";
				sql += "        , printer.Used, printer.Status\n ";
				sql += " FROM Prn_PrinterQueue queue\n ";
				sql += " INNER JOIN Prn_PrinterAndQueue \tp_q ON ISNULL(p_q.NormalQueue, p_q.StandbyQueue) = queue.PID\n ";
				sql += " INNER JOIN Prn_Printer printer ON printer.PID = p_q.printer\n ";
				sql += " LEFT JOIN Prn_PrinterQueue redQue ON redQue.ID = queue.RedirectQueue\n ";
				sql += " ORDER BY queue.id, guZhang, printer.id\n ";
				result = prnMonitorDlg.executeSqlRetList(sql);
				proResult();
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows any exception from doInBackground; on failure the old buttons and
				// printer panels stay as they were.
				try {
					get();
				} catch (Exception e) {
					logger.error("Failed to load printer queues", e);
					return;
				}
				queuePanel.removeAllBtn();
				
				// Queue array layout: name, ID, redirect ID, redirect name, main faulty count,
				// main total, standby faulty count, standby total.
				for (Object[] queue : queues.values()) {
					String queueName = (String) queue[0];
					String queueID = (String) queue[1];
					String redirectID = (String) queue[2];
					String redirectName = (String) queue[3];

					Integer zguZhangNum = (Integer) queue[4];
					Integer zallNum = (Integer) queue[5];
					Integer bguZhangNum = (Integer) queue[6];
					Integer ballNum = (Integer) queue[7];

					ButtonWrapper btn = new QueueBtn(queueName, queueID, redirectID, redirectName, zguZhangNum, zallNum, bguZhangNum, ballNum);
					btn.setFont(prnMonitorDlg.getFontInBtn());
					// GU_ZHANG lists only queues whose faulty counts equal their totals in both
					// groups; ZHENG_CHANG lists the rest. Example: 2 main printers with 1 faulty
					// and no standby gives 1/2 and 0/0, so the queue shows under ZHENG_CHANG. With
					// 2/2 and 0/0 it shows under GU_ZHANG. Any other option adds no buttons.
					if (PrnMonitorDlg.Option.GU_ZHANG.equals(PrnMonitorDlg.currOption) && zguZhangNum == zallNum && bguZhangNum == ballNum) {
						if (queueID.equals(currQueId)) {
							// String.replace swaps every dot for "_p.", so a path whose only dot
							// is the extension turns cuicai.png into cuicai_p.png, the
							// selected-button image.
							btn.setBackgroundImage(gzBtnBg.replace(".", "_p."));
						}else {
							btn.setBackgroundImage(gzBtnBg);
						}
						queuePanel.addBtn(btn);
					}else if (PrnMonitorDlg.Option.ZHENG_CHANG.equals(PrnMonitorDlg.currOption) && (zguZhangNum != zallNum || bguZhangNum != ballNum)) {
						if (queueID.equals(currQueId)) {
							btn.setBackgroundImage(zcBtnBg.replace(".", "_p."));
						}else {
							btn.setBackgroundImage(zcBtnBg);
						}
						queuePanel.addBtn(btn);
					}
				}
				
				queuePanel.reflash();
				
				// The selection from the previous click is looked up in the map just built, so the
				// printer panels always match the latest query.
				refreshPrinter(queuePrinters, currQueId);
			}

			// The first row of a queue creates its printer list and seeds the counters from that
			// row. Later rows append and add guZhang (0 or 1) to the faulty count and 1 to the
			// total of their group. Example: rows main ZC, main GZ, standby GZ give counts 1, 2,
			// 1, 1.
			private void proResult() {
				for (Object[] v : result) {
					String queueName = (String) v[0];
					String queueID = (String) v[1];
					String redirectID = (String) v[2];
					String redirectName = (String) v[3];
					Integer printerPID = (Integer) v[4];
					String printerName = (String) v[5];
					Integer guZhang = (Integer) v[6];
					Integer zhuBei = (Integer) v[7];
					String used = (String) v[8];
					String status = (String) v[9];

					if (queuePrinters.containsKey(queueID)) {
						List<Object[]> printers = queuePrinters.get(queueID);
						printers.add(new Object[] { printerPID, printerName, guZhang, zhuBei, used, status });

						Object[] queue = queues.get(queueID);
						if (zhuBei == 1) {
							queue[4] = (Integer) queue[4] + guZhang;
							queue[5] = (Integer) queue[5] + 1;
						} else {
							queue[6] = (Integer) queue[6] + guZhang;
							queue[7] = (Integer) queue[7] + 1;
						}
					} else {
						List<Object[]> printers = new Vector<Object[]>();
						printers.add(new Object[] { printerPID, printerName, guZhang, zhuBei, used, status });
						queuePrinters.put(queueID, printers);

						if (zhuBei == 1) {
							queues.put(queueID, new Object[] { queueName, queueID, redirectID, redirectName, guZhang, 1, 0, 0 });
						} else {
							queues.put(queueID, new Object[] { queueName, queueID, redirectID, redirectName, 0, 0, guZhang, 1 });
						}
					}
				}
			}

			private Map<String, Object[]> queues = new HashMap<String, Object[]>();
			private Map<String, List<Object[]>> queuePrinters = new HashMap<String, List<Object[]>>();
		}.execute();
	}

	/**
	 * The second argument is a queue ID. Both panels are cleared first, so an unknown or null ID
	 * leaves them empty. Otherwise each printer becomes one button, placed by zhuBei, and these
	 * buttons get no action.
	 */
	private void refreshPrinter(Map<String, List<Object[]>> queuePrinters, String currQueueName) {
		mainPrnPanel.removeAllBtn();
		beiPrnPanel.removeAllBtn();
		if (!queuePrinters.containsKey(currQueueName)) {
			mainPrnPanel.reflash();
			beiPrnPanel.reflash();
			return;
		}

		for (Object[] v : queuePrinters.get(currQueueName)) {
			String printerName = (String) v[1];
			Integer zhuBei = (Integer) v[3];
			String used = (String) v[4];
			String status = (String) v[5];

			ButtonWrapper btn = new ButtonWrapper();
			setBtnBgTxt(status, btn, used, printerName);

			if (zhuBei == 1) {
				mainPrnPanel.addBtn(btn);
			} else {
				beiPrnPanel.addBtn(btn);
			}
		}

		mainPrnPanel.reflash();
		beiPrnPanel.reflash();
	}

	/**
	 * Loads the selected queue's jobs that are initialised but not yet printed, oldest first. Only
	 * the first four selected columns are shown, because the table model takes its column count
	 * from colNames.
	 */
	private void reflashPrnJobTbPane() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// quotes in the queue id are doubled so the value stays inside the SQL literal
				String queueId = currQueId == null ? null : currQueId.replace("'", "''");
				String sql = "";
				sql += " SELECT job.XfdName\n ";
				sql += "        ,job.xfcpName\n ";
				sql += "        ,job.Type\n ";
				// SQL Server style 8 renders the creation time as hh:mi:ss.
				sql += "        ,CONVERT(varchar(100), job.CreateTime, 8) CreateTime\n ";
				sql += "        ,queue.Name queueName\n ";
				sql += "        ,job.PID\n ";
				sql += " FROM Prn_PrintJob job\n ";
				sql += " INNER JOIN Prn_PrinterQueue queue ON queue.ID = job.PrnQueueName\n ";
				sql += " WHERE job.Printed = 0\n ";
				sql += "       AND job.Inited = 1\n";
				sql += String.format("       AND queue.ID = '%s'\n ", queueId);
				sql += "ORDER BY job.CreateTime ASC\n";

				// Rows are kept in newData and only assigned to data in done(), so the table model
				// never reads a list that the background thread is still writing.
				newData = prnMonitorDlg.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (Exception e) {
					logger.error("Failed to load print jobs", e);
					return;
				}
				// After the swap the table is told to reload, and the first, oldest job is
				// selected and scrolled into view; an empty result leaves nothing selected.
				data = newData;
				tableModel.fireTableDataChanged();
				if (!data.isEmpty()) {
					table.getSelectionModel().setSelectionInterval(0, 0);
					table.scrollRectToVisible(table.getCellRect(0, 0, true));
				}
			}

			private List<Object[]> newData;
		}.execute();
	}

	/**
	 * Known status codes QZ, WHG and GZ pick their localized label and image. Any other value,
	 * including null, is shown as ZC. A "Disable" usage overrides only the image and keeps the
	 * status text.
	 */
	private void setBtnBgTxt(String printerStatus, ButtonWrapper btn, String used, String printerName) {
		if ("QZ".equals(printerStatus)) {
			printerStatus = getStr("PrinterStatus.QZ");
			btn.setBackgroundImage(qzBtnBg);
			btn.setFont(prnMonitorDlg.getFontInBtn());
		} else if ("WHG".equals(printerStatus)) {
			printerStatus = getStr("PrinterStatus.WHG");
			btn.setBackgroundImage(qzBtnBg);
			btn.setFont(prnMonitorDlg.getFontInBtn());
		} else if ("GZ".equals(printerStatus)) {
			printerStatus = getStr("PrinterStatus.GZ");
			btn.setBackgroundImage(gzBtnBg);
			btn.setFont(prnMonitorDlg.getFontInBtn());
		} else {
			printerStatus = getStr("PrinterStatus.ZC");
			btn.setBackgroundImage(zcBtnBg);
			btn.setFont(prnMonitorDlg.getFontInBtn());
		}

		if ("Disable".equals(used)) {
			btn.setBackgroundImage(tyBtnBg);
		}

		// The label is a centred two-line HTML text of name and status. It is compared against the
		// localized GZ label, and only that status is drawn in red.
		if (!getStr("PrinterStatus.GZ").equals(printerStatus))
			btn.setText(String.format("<html><body align=\"center\">%s<br/>( %s )</body></html>", printerName, printerStatus));
		else
			btn.setText(String.format("<html><body align=\"center\">%s<br/>( <font color=\"red\">%s</font> )</body></html>", printerName, printerStatus));
	}

	private void init() {
		setLayout(new BorderLayout());
		add(crtCenterPanel(), BorderLayout.CENTER);
	}

	/**
	 * The job table sits on the east side of the image pane that holds the queue and printer
	 * panels, and the result is wrapped with only a bottom border.
	 */
	private JPanel crtCenterPanel() {
		JImagePane centerPane = new JImagePane();
		centerPane.setBackgroundImage("default.png", "Centre");

		GridBagLayoutEx gEx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));
		gEx.addComponent(crtPrnQueuePanel(), 0, 0, 2, 4);
		gEx.addComponent(crtMainPrnPanel(), 0, 4, 1, 1);
		gEx.addComponent(crtBeiPrnPanel(), 1, 4, 1, 1);
		gEx.doLayout(centerPane);

		TransparentPanel contentPane = new TransparentPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(centerPane, BorderLayout.CENTER);
		contentPane.add(crtPrnQueueJobPanel(), BorderLayout.EAST);
		return PanelWraper.getBordPanel(contentPane, null, null, PopDlgBase.BORDER_BUTTOM, null);
	}

	private JPanel crtPrnQueuePanel() {
		queuePanel = new PanelCanBeTurnedForBtn(5, 3);
		queuePanel.getBtnPanel().setBorder(null);
		// Clicks on the button panel's own background, outside any queue button, call reflash and
		// so drop the current selection.
		queuePanel.getBtnPanel().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				reflash();
			}
		});
		return queuePanel.getBtnPanel();
	}

	private JComponent crtPrnQueueJobPanel() {
		// Headers must be filled before the table is created, because TableModel.getColumnCount
		// reads colNames.
		addTbHeaderTitle();

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setColWidth(0, 40);
		table.setColWidth(2, 60);
		table.setColWidth(3, 60);
		table.setOpaque(false);
		JScrollPane jsPane = new JScrollPane(table);
		jsPane.getViewport().setOpaque(false);
		jsPane.setBackground(Color.WHITE);
		jsPane.getViewport().setBackground(Color.white);
		PopDlgBase.fixSize(jsPane, new Dimension(300, 0));
		// A click in the scroll pane outside the table rows also clears the queue selection
		// through reflash.
		jsPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				reflash();
			}
		});
		return jsPane;
	}

	private JPanel crtMainPrnPanel() {
		mainPrnPanel = new PanelCanBeTurnedForBtn(2, 3, "PrinterPanel.zhuTips", prnMonitorDlg.getMessageSource());
		// The main and standby panels use mirrored matte borders: a 4px top edge on each, plus a
		// 2px right edge on main and a 2px left edge on standby, forming a divider between them.
		mainPrnPanel.getContentPane().setBorder(BorderFactory.createMatteBorder(4, 0, 0, 2, new Color(79, 116, 145)));
		return mainPrnPanel.getContentPane();
	}

	private JPanel crtBeiPrnPanel() {
		beiPrnPanel = new PanelCanBeTurnedForBtn(2, 3, "PrinterPanel.beiTips", prnMonitorDlg.getMessageSource());
		beiPrnPanel.getContentPane().setBorder(BorderFactory.createMatteBorder(4, 2, 0, 0, new Color(79, 116, 145)));
		return beiPrnPanel.getContentPane();
	}

	private String getStr(String key) {
		return prnMonitorDlg.getStr(key);
	}

	/**
	 * The four headers line up with job.XfdName, job.xfcpName, job.Type and CreateTime from the
	 * job query.
	 */
	private void addTbHeaderTitle() {
		colNames.add(getStr("JobPanel.taiID"));
		colNames.add(getStr("JobPanel.caiPing"));
		colNames.add(getStr("JobPanel.title"));
		colNames.add(getStr("HourBaoBiaoDlg.time"));
	}

	/**
	 * Queue button whose action selects the queue. It paints the name, an optional redirect
	 * target, and faulty/total counts for the main and standby groups on top of the normal button
	 * painting.
	 */
	private class QueueBtn extends ButtonWrapper {
		public QueueBtn(String queueName, String queueID, String redID, String redName,
				Integer zguZhangNum, Integer zallNum, Integer bguZhangNum, Integer ballNum) {
			super(new QueueAction(queueID));

			this.queueName = queueName;
			this.redName = redName;

			this.zguZhangNum = zguZhangNum;
			this.zallNum = zallNum;
			this.bguZhangNum = bguZhangNum;
			this.ballNum = ballNum;
		}

		public void paint(Graphics g) {
			super.paint(g);
			// Drawing uses a copy of the Graphics, disposed at the end, so the font, colour and
			// stroke changes do not leak to other painting.
			Graphics2D g2d = (Graphics2D) g.create();
			Font font = prnMonitorDlg.getFontInBtn();
			g2d.setFont(font);

			// With a redirect, the name and redirect name go in two dashed boxes and a blue
			// bracket-arrow joins them. For a 200x100 button the line runs (180,15), (190,15),
			// (190,45), (180,45) and the arrowhead tips sit at (184,41) and (184,49).
			if (redName != null && !"".equals(redName)) {
				PopDlgBase.drawStr(queueName, g2d, (int) (0.1 * getWidth()), 0, (int) (0.9 * getWidth()), (int) (getHeight() * 0.3), font);
				Color color = g2d.getColor();
				Stroke stroke = g2d.getStroke();
				g2d.setColor(Color.BLUE);
				g2d.setStroke(new BasicStroke(2.0f));

				int[] x = { (int) (0.9 * getWidth()), getWidth() - 10, getWidth() - 10, (int) (0.9 * getWidth()) };
				int[] y = { (int) (getHeight() * 0.3) / 2, (int) (getHeight() * 0.3) / 2, (int) (getHeight() * 0.45), (int) (getHeight() * 0.45) };
				g2d.drawPolyline(x, y, 4);

				int[] x1 = { (int) (0.9 * getWidth()) + 4, (int) (0.9 * getWidth()), (int) (0.9 * getWidth()) + 4 };
				int[] y1 = { (int) (getHeight() * 0.45) - 4, (int) (getHeight() * 0.45), (int) (getHeight() * 0.45) + 4 };
				g2d.drawPolyline(x1, y1, 3);

				g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 3.0f, new float[] { 6.0f, 5.0f }, 8));
				g2d.drawRect((int) (0.1 * getWidth()), 0, (int) (0.9 * getWidth()) - (int) (0.1 * getWidth()), (int) (getHeight() * 0.3));
				g2d.drawRect((int) (0.1 * getWidth()), (int) (getHeight() * 0.3), (int) (0.9 * getWidth()) - (int) (0.1 * getWidth()), (int) (getHeight() * 0.6) - (int) (getHeight() * 0.3));

				// The saved colour and stroke are restored before the redirect name is drawn, so
				// it uses the button's normal colour rather than blue or dashed.
				g2d.setColor(color);
				g2d.setStroke(stroke);
				PopDlgBase.drawStr(redName, g2d, (int) (0.1 * getWidth()), (int) (getHeight() * 0.3), (int) (0.9 * getWidth()), (int) (getHeight() * 0.6), font);
			} else {
				PopDlgBase.drawStr(queueName, g2d, 0, 0, getWidth(), (int) (getHeight() * 0.6), font);
			}

			Color oldColor = g2d.getColor();
			// When the queue has standby printers, the count band is split in two: main counts go
			// in the left half and standby counts in the right half. Otherwise the main counts
			// alone are placed between 0.25 and 0.75 of the width. Faulty counts are drawn in red.
			if (ballNum != 0) {
				PopDlgBase.drawStr(PrinterPanel.this.getStr("PrinterPanel.zu"), g2d, 0, (int) (getHeight() * 0.6), (int) (0.2 * getWidth()), (int) (getHeight() * 0.8), font);
				g2d.setColor(Color.red);
				PopDlgBase.drawStr(String.valueOf(zguZhangNum), g2d, (int) (0.2 * getWidth()), (int) (getHeight() * 0.6), (int) (0.3 * getWidth()), (int) (getHeight() * 0.8), font);
				g2d.setColor(oldColor);
				PopDlgBase.drawStr("/", g2d, (int) (0.3 * getWidth()), (int) (getHeight() * 0.6), (int) (0.4 * getWidth()), (int) (getHeight() * 0.8), font);
				PopDlgBase.drawStr(String.valueOf(zallNum), g2d, (int) (0.4 * getWidth()), (int) (getHeight() * 0.6), (int) (0.5 * getWidth()), (int) (getHeight() * 0.8), font);
				PopDlgBase.drawStr(PrinterPanel.this.getStr("PrinterPanel.bei"), g2d, (int) (0.5 * getWidth()), (int) (getHeight() * 0.6), (int) (0.7 * getWidth()), (int) (getHeight() * 0.8), font);
				g2d.setColor(Color.red);
				PopDlgBase.drawStr(String.valueOf(bguZhangNum), g2d, (int) (0.7 * getWidth()), (int) (getHeight() * 0.6), (int) (0.8 * getWidth()), (int) (getHeight() * 0.8), font);
				g2d.setColor(oldColor);
				PopDlgBase.drawStr("/", g2d, (int) (0.8 * getWidth()), (int) (getHeight() * 0.6) - 5, (int) (0.9 * getWidth()), (int) (getHeight() * 0.9) - 5, font);
				PopDlgBase.drawStr(String.valueOf(ballNum), g2d, (int) (0.9 * getWidth()), (int) (getHeight() * 0.6), getWidth(), (int) (getHeight() * 0.8), font);
			} else {
				PopDlgBase.drawStr(PrinterPanel.this.getStr("PrinterPanel.zu"), g2d, (int) (0.25 * getWidth()), (int) (getHeight() * 0.6), (int) (0.45 * getWidth()), (int) (getHeight() * 0.8), font);
				g2d.setColor(Color.red);
				PopDlgBase.drawStr(String.valueOf(zguZhangNum), g2d, (int) (0.45 * getWidth()), (int) (getHeight() * 0.6), (int) (0.55 * getWidth()), (int) (getHeight() * 0.8), font);
				g2d.setColor(oldColor);
				PopDlgBase.drawStr("/", g2d, (int) (0.55 * getWidth()), (int) (getHeight() * 0.6), (int) (0.65 * getWidth()), (int) (getHeight() * 0.8), font);
				PopDlgBase.drawStr(String.valueOf(zallNum), g2d, (int) (0.65 * getWidth()), (int) (getHeight() * 0.6), (int) (0.75 * getWidth()), (int) (getHeight() * 0.8), font);
			}
			g2d.dispose();
		}

		private String queueName;
		private String redName;

		private Integer zguZhangNum;
		private Integer zallNum;
		private Integer bguZhangNum;
		private Integer ballNum;
	}

	/**
	 * Selecting a queue reruns the queue query so the pressed image moves to this button, and
	 * reloads its printers and jobs.
	 */
	private class QueueAction extends AbstractAction {

		public QueueAction(String queueID) {
			this.queueID = queueID;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			currQueId = queueID;
			refreshQueue();
			reflashPrnJobTbPane();
		}

		String queueID;
	}

	/**
	 * currOption is static on PrnMonitorDlg, so switching to fault mode affects every reader of
	 * it. reflash then drops the selection, which may not pass the new filter.
	 */
	private class GuZhangAction extends AbstractAction {
		public GuZhangAction() {
			super(getStr("PrinterPanel.guZhang"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PrnMonitorDlg.currOption = PrnMonitorDlg.Option.GU_ZHANG;
			prnMonitorDlg.refreshOption();
			reflash();
		}
	}

	private class ZhengChangAction extends AbstractAction {
		public ZhengChangAction() {
			super(getStr("PrinterPanel.zhengChang"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PrnMonitorDlg.currOption = PrnMonitorDlg.Option.ZHENG_CHANG;
			prnMonitorDlg.refreshOption();
			reflash();
		}
	}

	/**
	 * Needs a selected queue; without one it shows a prompt and does nothing else. After opening
	 * the forward dialog for that queue it calls reflash, which clears the selection.
	 */
	private class ForwardAction extends AbstractAction {
		public ForwardAction() {
			super(getStr("PrinterPanel.forward"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currQueId == null) {
				prnMonitorDlg.showMessageDialog(prnMonitorDlg.getStr("PrinterPanel.selTips"));
				return;
			}
			JobForwardDlg dlg = prnMonitorDlg.getDlgManager().getJobForwardDlg();
			dlg.reflash(currQueId);
			dlg.setVisible(true);

			reflash();
		}
	}

	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		/**
		 * Every column is declared as String, even the Type column, which getValueAt turns into
		 * display text.
		 */
		public Class<?> getColumnClass(int col) {
			return String.class;
		}

		public String getColumnName(int col) {
			return colNames.get(col);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int colIndex) {
			return false;
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		/**
		 * Nulls pass through as empty cells. Column 2 holds the bill type name, which is mapped
		 * through PrintBillType.valueOf and then shown as its localized text.
		 */
		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] vObjects = data.get(rowIndex);
			Object value = vObjects[colIndex];
			if (value == null)
				return null;
			if (colIndex == 2) {
				value = PrintBillType.valueOf((String) value);
				value = PrintBillType.convertToString((PrintBillType) value, IWD.getInstance());
			}
			return value;
		}
	}

	/**
	 * Starts as an empty list so the table can render before the first load. It is replaced as a
	 * whole in done(), never edited in place.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private Vector<String> colNames = new Vector<String>();

	/**
	 * ID of the selected queue, or null when none is selected. It is written and read on the event
	 * thread, and read again by the job query's background thread.
	 */
	private String currQueId;

	private PanelCanBeTurnedForBtn queuePanel;
	private PanelCanBeTurnedForBtn mainPrnPanel;
	private PanelCanBeTurnedForBtn beiPrnPanel;
	private PrnMonitorDlg prnMonitorDlg;
	private CommonTable table;
	private TableModel tableModel;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * The fault and QZ/WHG images point to the same file, so those states look alike and differ
	 * only in their label text.
	 */
	private static final String gzBtnBg = PopDlgBase.getImgPath("fool_status/", "cuicai.png");
	private static final String qzBtnBg = PopDlgBase.getImgPath("fool_status/", "cuicai.png");
	private static final String zcBtnBg = PopDlgBase.getImgPath("fool_status/", "zhengchang.png");
	private static final String tyBtnBg = PopDlgBase.getImgPath("fool_status/", "tuicai.png");
}
