/*
 * Provides a date field that holds its text as yyyy-MM-dd. Pressing it while enabled opens a
 * calendar dialog seeded with the current text and writes the chosen date back. Hovering shows a
 * hand cursor and red text, restored on exit and release. The shared sdf formatter is used for
 * display, parsing and the custom document.
 */
package com.bralarel.qtyy.util;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.mkk.swing.util.JCalendarChooser;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateChooser extends JTextField 
{   
    /**
     * Field initializers run before the constructor body, so sdf already exists when doc is built
     * with it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private JDateDocument doc = new JDateDocument(this, sdf);
	protected Logger logger=LoggerFactory.getLogger(getClass());
    public DateChooser() {
        this(new Date());
    }

    public DateChooser(Date date) {
        // The document is installed before any text is set, so initTextField and setDate both
        // write through JDateDocument.
        setDocument(doc);
        super.setHorizontalAlignment(SwingConstants.CENTER);
        initTextField();
        setDate(date);
    }

    public void setDate(Date date) {
        // Throws if date is null.
        setText(sdf.format(date));
    }

    /**
     * If the text does not parse, the error is logged and the current date is returned, so callers
     * never get null.
     */
    public Date getDate()  {
    	try {
			return sdf.parse(getText());
		} catch (ParseException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return new Date();
		}
    }
    private void initTextField() {
        // Shows today's date; the DateChooser(Date) constructor overwrites it right away with its
        // own date.
        setText(sdf.format(new Date()));
        setEditable(true);
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(100, 20));
        setRequestFocusEnabled(true);
        // This listener requests focus on every press, even when the field is disabled.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                requestFocusInWindow();
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(MouseEvent me) {
            	if(isEnabled()){
                setCursor(new Cursor(Cursor.HAND_CURSOR));
                setForeground(Color.RED);}
            }

            public void mouseExited(MouseEvent me) {
            	if(isEnabled()){
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                setForeground(Color.BLACK);}
            }

            // Any failure, such as text that does not parse, is caught and logged before setDate
            // runs, so the text stays unchanged.
            public void mousePressed(MouseEvent me) {
                if(!isEnabled())return;
            	try {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(sdf.parse(getText()));
                    JCalendarChooser jcc = new JCalendarChooser(calendar,PopDlgBase.fontInBtn);
                    Calendar c = jcc.showCalendarDialog();
                    setDate(c.getTime());
                } catch (Exception e) {
                	logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }

            public void mouseReleased(MouseEvent me) {
            	if(isEnabled())
                setForeground(Color.BLACK);
            }
        });
    }
}
