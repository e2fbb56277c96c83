/*
 * Shows a full-screen call board of five stacked labels and, on workstations set as callers, plays
 * bell and voice announcements for new call tasks. reflash starts two threads that poll every 200
 * ms: CallMonitor records tasks not yet seen by this workstation in CallTask_WS and plays their
 * audio, while DisplayMonitor reads today's recorded tasks and puts up to five texts on the labels
 * via the Swing event thread. Both loop only while their captured token equals monitorToken, so
 * dismiss stops them. intoDesign enables color editing, and closeDlg can save colors that
 * refreshColor reads back.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import java.applet.Applet;

import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SnackCalledDsp extends PopDlgBase{

    public SnackCalledDsp() {
    	super();
    }

    public SnackCalledDsp (Window owner) {
    	super(owner);
    } 
    
    /**
     * 
     * 初始化控件
     */
    @Override
    public synchronized void initComponents(){
        // Five equal rows, one per label; the 5 here, the InfoDspLbl array size and the i > 4
        // cutoff in displayTask must stay in step.
        panelMain.setLayout(new GridLayout(5, 1));
        for(int i = 0; i < 5; i++){
        	JLabel lbl = crtDspInfoLbl("");
        	InfoDspLbl[i] = lbl;
        	panelMain.add(lbl);
        }
        // The field is sized 0 by 0 so it takes no visible space while still carrying the ESC key
        // listener added in intoDesign.
        fixSize(hideField, new Dimension(0, 0));
        
        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(hideField, BorderLayout.NORTH);
        panel.add(panelMain, BorderLayout.CENTER);
        
        setContentPane(panel);
        setUndecorated(true);
        setModal(false);
        // The preferred size is the whole screen, so after pack the undecorated dialog covers the
        // display.
        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        setResizable(false);
        pack();
        //--------初始化颜色--------
        refreshColor();
    }
    
    //--------监视系统中产生的呼叫信息，呼叫它--------
    public void reflash(){
    	// In design mode no tasks are recorded or announced and only the display thread runs, so
    	// intoDesign must be called before reflash for this check to take effect.
    	if(!isDesignMode){
            startCallMonitor();
    	}
        startDisplayMonitor();
    }
    
    public void startCallMonitor(){
        Thread thread = new Thread(new CallMonitor());
        thread.start();
    }
    
    public void startDisplayMonitor(){
        Thread thread = new Thread(new DisplayMonitor());
        thread.start();
    }
        
    /**
     * Sets design mode and wires the mouse and ESC handlers for editing colors; the flag also
     * makes displayTask show placeholder text and stops DisplayMonitor from reapplying stored
     * colors over the user's picks.
     */
    public void intoDesign(){
        isDesignMode = true;
        MouseListener mouseListener = new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e) {
            	//--------关闭--------
                if(e.getXOnScreen() < 48 && e.getYOnScreen() < 48){
                    closeDlg();
                    return;
                }
                
                // Clicks in the middle band, 100 pixels in from each side, edit a foreground;
                // clicks nearer either edge fall through to the background chooser below. On a
                // 1920-pixel-wide dialog the band runs from x 100 to 1820.
                if(e.getXOnScreen() >= 100 && e.getXOnScreen() <= getWidth() - 100){
                	JComponent comp = (JComponent)e.getSource();
                	Color color = setCompFgcolor(getStr("SnackHuaCaiDlg.fgcolorSeting"), comp);
                	// A color chosen for any component other than the first label is copied to
                	// labels 1 to 4, so they stay equal, which lets saveSeting store them from
                	// label 1 alone.
                	if(color != null && comp != InfoDspLbl[0]){
                		for(int i = 1; i < InfoDspLbl.length; i++){
                    		InfoDspLbl[i].setForeground(color);
                    	}
                	}
                	return;
                }

                //--------JColorChooser.showDialog--------
                setCompBgcolor(getStr("SnackHuaCaiDlg.bgcolorSeting"), panelMain);
            }
            
            // Both helpers return null when the chooser is cancelled, and then leave the component
            // unchanged.
            private Color setCompBgcolor(String title, JComponent comp){
            	Color retsult = JColorChooser.showDialog(SnackCalledDsp.this, title, comp.getBackground());
				if(retsult != null){
            		comp.setBackground(retsult);
				}
				return retsult;
            }

            private Color setCompFgcolor(String title, JComponent comp){
            	Color retsult = JColorChooser.showDialog(SnackCalledDsp.this, title, comp.getForeground());
				if(retsult != null){
					comp.setForeground(retsult);
				}
				return retsult;
            }
        };
        panelMain.addMouseListener(mouseListener);
        for(JLabel lbl : InfoDspLbl){
        	lbl.addMouseListener(mouseListener);
        }
        hideField.addKeyListener(new KeyListener(){
			@Override
			public void keyTyped(KeyEvent e) {			
			}
			@Override
			public void keyReleased(KeyEvent e) {			
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					closeDlg();
				}
			}
        });
    }
    
    /**
     * 
     * 初始化颜色 
     */
    private void refreshColor(){
    	// Stored colors are read as packed RGB ints; a missing value falls back to a black
    	// background, a red first label and white other labels.
    	Integer rgb = getQjcsManager().getIntValue("Background");
    	if(rgb == null){
    		panelMain.setBackground(Color.black);
    	}else{
    		panelMain.setBackground(new Color(rgb));
    	}
    	for(int i = 0; i < InfoDspLbl.length; i++){
    		JLabel lbl = InfoDspLbl[i];
    		if(i == 0){
    			rgb = getQjcsManager().getIntValue("FristLblForeground");
    	    	if(rgb == null){
    	    		lbl.setForeground(Color.red);
    	    	}else{
    	    		lbl.setForeground(new Color(rgb));
    	    	}
    	    	//--------华彩扬图标--------
    			lbl.setIcon(ImageManager.getImgIcon("Icon/64-64/Announcement.png"));
    		}else{
    			// Every label after the first gets a 5-pixel top border as a separator.
    			lbl.setBorder(BorderFactory.createMatteBorder(5, 0, 0, 0, bordercolor));
    			rgb = getQjcsManager().getIntValue("OtherLblForeground");
    	    	if(rgb == null){
    	    		lbl.setForeground(Color.white);
    	    	}else{
    	    		lbl.setForeground(new Color(rgb));
    	    	}
    		}
    	}
    }
    
    //--------呼叫信息面板--------
    private JLabel crtDspInfoLbl(String text){
    	JLabel lbl = new JLabel(text);
	    lbl.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 90));
	    lbl.setHorizontalAlignment(JLabel.CENTER);
        lbl.setForeground(Color.white);
    	return lbl;
    }
    
    private void dismiss() {
        // A fresh token makes both monitor loops exit after their current pass, since each
        // compares its captured token with this field.
        monitorToken = new Object();
        this.setVisible(false);
        this.dispose();
	}

    //--------SQL 字符串转义--------
    private static String sqlQuote(String value){
        // Doubles single quotes so the value stays inside a quoted SQL literal, for example a'b
        // becomes a''b; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    public class CallMonitor implements Runnable{
        /**
         * Captured at construction, so a monitor started after dismiss gets the new token and runs
         * until the next dismiss.
         */
        private final Object token = monitorToken;
        @Override
        public void run(){
            while(token == monitorToken){
            	//--------当前工作站--------
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                //--------查询未呼叫任务--------
                List uncalledTask = findUncalledTask(ws.getID());
                //--------呼叫任务--------
                callTask(ws, uncalledTask);
                sleepEx(200);
            }
        }
        
        private long callTask(Prn_WorkStation ws, List<Object[]> uncalledTask){
    		long timeCount = 0L;
    		for(int i = 0; i < uncalledTask.size(); i++){
            	String txt = (String)uncalledTask.get(i)[0];
            	String voice = (String)uncalledTask.get(i)[1];
            	Integer pid = (Integer)uncalledTask.get(i)[2];
            	// The task is recorded before its audio plays, so a failed or interrupted playback
            	// does not make it be announced again on the next poll.
            	recordCalledTask(ws.getID(), pid);
            	//------作为呼叫端时播放语音------
            	if(ws.getAsCaller()){
            		String language = "G";
            		// Two clips per task, the bell and then the task's voice file, each prefixed
            		// with the language G, so the bell resolves to
            		// ../resources/Voice/GouYu/Gbell.wav.
            		String clipFileNames = "bell|" + voice;
            		List<Object[]> clips = getAudioClips(language, clipFileNames);
            		if(clips != null){
            			try {
							long loopAfterStopTime = 500;
							// Played twice, giving bell, voice, bell, voice; an interruption is
							// logged and the loop moves on to the next task.
							timeCount += playAudioClips(clips, 2, loopAfterStopTime);
						} catch (InterruptedException e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
            		}
               	}
            }
    		return timeCount;
        }
    	
    	private long playAudioClips(List<Object[]> clips, int loopCount, long loopAfterStopTime) throws InterruptedException{
    		long timeCount = 0L;
            // Example: a bell stored at 800 ms and a voice at 1800 ms, played twice, sleep 5200 ms
            // in total, which is the returned count.
            for (int j = 0; j < loopCount; j++) {
				for(Object[] v : clips){
					AudioClip clip = (AudioClip)v[0];
					long playTime = (Long)v[1];
					String fileName = (String)v[2];
					clip.play();
					// The sleep, not the play call, sets the spacing between clips.
					Thread.sleep(playTime);
					timeCount += playTime;
				}
			}
            return timeCount;
    	}
    	
    	private List<Object[]> getAudioClips(String language, String clipFileNames){
    		// A null language means no prefix on the file names.
    		if(language == null){ language = ""; }
    		//-------音乐---------
    		String MusicDir = "../resources/Voice/GouYu";
    		String[] fileNames = clipFileNames.split("\\|");
    		List<Object[]> audioClips = new ArrayList<Object[]>();
    		//--------每毫秒播放字节数--------
    		double msecondPlayByte = 88.13933333333334;
			for(String fileName : fileNames){
				fileName = String.format("%s/%s%s.wav", MusicDir, language, fileName);
				File file = new File(fileName);
				// Play time is estimated from the file size at about 88.14 bytes per millisecond.
				// For example, an 88139-byte file gives 1000 ms. A missing file has length 0, and
				// the file check below then throws, so that file is logged and left out.
				long playTime = Math.round(file.length() / msecondPlayByte);
				try {
					if (!file.isFile()) throw new FileNotFoundException(fileName);
					AudioClip clip = Applet.newAudioClip(file.toURI().toURL());
					// The stored sleep time is 200 ms shorter than the estimate, and never below 0,
					// so the next clip starts before this one ends. The 1000 ms example sleeps 800 ms.
					audioClips.add(new Object[]{ clip, Math.max(0L, playTime - 200), fileName });
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
    		return audioClips;
    	}

        //--------已调用-------
        private void recordCalledTask(String stationID, Integer taskPID){
            // The row marks the task as called by this workstation, which removes it from
            // findUncalledTask and makes it eligible for displayTask.
            String sql = String.format("INSERT INTO CallTask_WS(WS_ID, Task_PID) VALUES('%s', %d)",
                    sqlQuote(stationID), taskPID);
            executeUpdateSql(sql);
        }

        //--------呼叫信息(未被相应工作站调用)--------
        private List findUncalledTask(String stationID){
            String sql = "";
            sql += "SELECT task.CallText, task.CallVoice, task.PID\n";
            sql += "FROM CallTask task\n";
            sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.PID = task.ID\n";
            // Only tasks created within the last 5 minutes, as counted by SQL Server's DATEDIFF in
            // minutes, and whose YiShangCaiShuLiang still exceeds YiLingQuShuLiang, with nulls
            // taken as 0, are returned.
            sql += "WHERE DATEDIFF(minute, task.CreateTime, GETDATE()) < 5\n";
            sql += "      AND ISNULL(xfcp.YiShangCaiShuLiang, 0) > ISNULL(xfcp.YiLingQuShuLiang, 0)\n";
            // Excludes tasks this workstation already recorded, which keeps each task from being
            // announced twice here.
            sql += "      AND task.PID NOT IN(SELECT Task_PID\n";
            sql += "                          FROM CallTask_WS\n";
            sql += String.format("                      WHERE WS_ID = '%s')\n", sqlQuote(stationID));
            // Oldest first, so announcements follow creation order.
            sql += "ORDER BY task.CreateTime ASC\n";
            return executeSqlRetList(sql);
        }
    }

    public class DisplayMonitor implements Runnable{
        /**
         * Same token scheme as CallMonitor: a new monitorToken ends this loop.
         */
        private final Object token = monitorToken;
	    public DisplayMonitor() {
	    }
        @Override
        public void run(){
            while(token == monitorToken){
            	//--------显示信息--------
                displayTask();
                // Outside design mode stored colors are reapplied on each pass, so saved changes
                // appear within about 200 ms; in design mode this is skipped to keep unsaved
                // picks.
                if(!isDesignMode){
                    //--------刷新颜色--------
                	SwingUtilities.invokeLater(new Runnable(){
                		@Override
                		public void run(){
                			refreshColor();
                		}
                	});
                }
                sleepEx(200);
            }
        }
        
        private void displayTask(){
            String sql = "";
            sql += "SELECT task.CallText\n";
            sql += "FROM CallTask task\n";
            // Joins CallTask_WS for any workstation, so a task recorded by several stations comes
            // back once per station.
            sql += "INNER JOIN CallTask_WS taskWS ON taskWS.Task_PID = task.PID\n";
            sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.PID = task.ID\n";
            // DATEDIFF by DAY equal to 0 keeps tasks created on the current calendar day.
            sql += "WHERE DATEDIFF(DAY,task.CreateTime, GETDATE()) = 0\n";
            sql += "      AND ISNULL(xfcp.YiShangCaiShuLiang, 0) > ISNULL(xfcp.YiLingQuShuLiang, 0)\n";
            sql += "ORDER BY task.CreateTime DESC\n";
            // The LinkedHashSet drops repeated texts while keeping the newest-first order of their
            // first appearance; two tasks with identical text show once.
            final Set set = new LinkedHashSet(executeSqlRetList(sql));
            // Label updates are posted to the event thread because this method runs on the monitor
            // thread.
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){
            // All labels are reset first so rows that dropped out are cleared, or show the design
            // placeholder.
            for(int i = 0; i < InfoDspLbl.length; i++){
            	if(isDesignMode){
                	InfoDspLbl[i].setText(String.format(getStr("SnackHuaCaiDlg.CallText"), "........", ".."));
                }else{
                	InfoDspLbl[i].setText("");
                }
            }
            int i = 0;
            for(Object txt : set){
            	// At most five texts are shown, the newest ones; later rows are ignored.
            	if(i > 4){
            		break;
            	}
            	InfoDspLbl[i].setText((String)txt);
            	i++;
            }
                }
            });
        }
    }
    
    private void closeDlg() {
		// Yes saves the colors and closes, No closes without saving, and Cancel or closing the
		// prompt keeps the dialog open.
		int ret = showConfirmDialog(this, getStr("SnackHuaCaiDlg.existTips"),
				getStr("Warning"), JOptionPane.YES_NO_CANCEL_OPTION);
		switch (ret) {
		case JOptionPane.YES_OPTION:
			saveSeting();
			dismiss();
			break;
		case JOptionPane.NO_OPTION:
			dismiss();
			break;
		default:
			break;
		}
	}
    
    private void saveSeting(){
    	getQjcsManager().setIntValue("Background", panelMain.getBackground().getRGB());
    	getQjcsManager().setIntValue("FristLblForeground", InfoDspLbl[0].getForeground().getRGB());
    	// Only label 1's color is saved for labels 1 to 4, relying on the design handler keeping
    	// them equal.
    	getQjcsManager().setIntValue("OtherLblForeground", InfoDspLbl[1].getForeground().getRGB());
    }
    
    private void sleepEx(long millis){
        // Interrupts and other exceptions are logged and swallowed, so the calling loop keeps
        // polling; only a token change ends it.
        try {
            //--------查询间隔--------
            Thread.sleep(millis);
        } catch (Exception e) {
        	logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }
    
    //--------主面板--------
    private JPanel panelMain = new JPanel(){
    	@Override
    	public void paint(Graphics grahics){
    		super.paint(grahics);
    		// In design mode a close icon is painted over the top-left corner, marking the area
    		// that mousePressed treats as close.
    		if(isDesignMode){
    			Image closeImg = ImageManager.getImage("Icon/48-48/Close.png");
    			grahics.drawImage(closeImg, 0, 0, this);
    		}
    	}
    };
    //--------设计模式--------
    private volatile boolean isDesignMode = false;
    //--------监视线程标记--------
    private volatile Object monitorToken = new Object();
    //--------信息面板--------
    private JLabel[] InfoDspLbl = new JLabel[5]; 
    //--------隐藏 ESC 退出--------
    final JTextField hideField = new JTextField();
}
