/*
 * Shows an AWT canvas that embeds an SWT shell holding an ETFHand OLE control. The SWT code runs
 * on a DisplayThread that the constructor starts. When the canvas gets its native peer, addNotify
 * schedules shell creation on that thread and disposes any earlier shell first. Handlers added
 * through init receive the control's FullCACText property each time its idOnOutText event fires.
 */
package com.bralarel.qtyy.gui.com;

import java.awt.Canvas;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ETFCanvas extends Canvas{
    
    public ETFCanvas() {
        displayThread = new DisplayThread();
        displayThread.start();
    }
    
    public static interface  EventHandler{
        public void handle(String code);
    }
    
    /**
     * Only adds the handler to the list. It can be called before or after addNotify, because the
     * list is read each time an event arrives.
     */
    public void init(EventHandler eventHandler){
        eventHandlers.add(eventHandler);
    }
    
    /**
     * SWT_AWT.new_Shell needs the canvas to have a native peer, which exists only after
     * super.addNotify(). The work is queued with asyncExec, so this AWT call does not wait for the
     * shell; it can still block in getDisplay until the SWT thread has created the Display.
     */
    @Override
    public void addNotify(){
        super.addNotify();
        displayThread.getDisplay().asyncExec(new Runnable(){
            @Override
            public void run() {
                if (embeddedShell != null && !embeddedShell.isDisposed()) {
                    embeddedShell.dispose();
                }
                 final Shell shell = SWT_AWT
                    .new_Shell(displayThread.getDisplay(), ETFCanvas.this);
                // Keeps the shell so that a later addNotify, for example after the canvas is
                // re-added, disposes it instead of stacking a second one.
                embeddedShell = shell;
                shell.setLayout(new FillLayout());
                final ETFHand etfHand = new ETFHand(shell, SWT.NONE);
                etfHand.setProperty("SN", "XXXXX-XXXXX-XXXXX");
                etfHand.addEventListener(ETFHand.idOnOutText, new OleListener() {

                    @Override
                    public void handleEvent(OleEvent event) {
                        // Each output-text event reads FullCACText and passes it to every handler
                        // registered so far. The list allows registrations from other threads
                        // while events are delivered.
                        String key = etfHand.getProperty("FullCACText").toString();
                        for(EventHandler eventHandler:eventHandlers){
                            eventHandler.handle(key);
                        }
                    }
                });
                shell.setSize(ETFCanvas.this.getWidth(), ETFCanvas.this.getHeight());
                etfHand.setProperty("Hand", "1");
                shell.setSize(ETFCanvas.this.getWidth(), ETFCanvas.this.getHeight());
                shell.open();
            }
        });
    }
    
    private DisplayThread displayThread;
    
    private Shell embeddedShell;
    
    private List<EventHandler> eventHandlers = new CopyOnWriteArrayList<EventHandler>();
    
    private Logger logger = LoggerFactory.getLogger(getClass());
}
