/*
 * Polls one phone box's serial port on its own thread and parses each received frame into a line
 * and a phone number. It stores a call record with the caller's name looked up in the database,
 * then passes the pair to the registered listeners. run repeats every 500 ms while the system is
 * running: openPort opens the port once and reuses it, readPhoneInfo takes the waiting bytes, and
 * parseStr extracts the fields. The pre* fields are used only on this thread, to drop repeats that
 * arrive within a second.
 */
package com.bralarel.framework.phoneBox;

import com.bralarel.framework.beans.Prn_PhoneBox;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 电话信息读取
 */
public class Prn_PhoneBoxEx extends Thread {
    public interface PhoneListner {
        void handlePhone(String[] info);
    }

    public Prn_PhoneBoxEx(Prn_PhoneBox phoneBox) {
        this.phoneBox = phoneBox;
    }

    private List<PhoneListner> listeners = new Vector<>();

    public void regListner(PhoneListner listner) {
        listeners.add(listner);
    }

    public void unregListner(PhoneListner listner) {
        listeners.remove(listner);
    }

    @Override
    public void run() {
        try {
            // An exception that escapes, including one from sleep, ends the loop, and the finally
            // block then releases the stream and port. readPhoneInfo catches its own errors, so a
            // bad frame doesn't stop polling.
            while (QJCSInMemManager.getInstance().sysIsRunning()) {
                Thread.sleep(500);
                if (!openPort())
                    continue;
                readPhoneInfo();
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }
            if (port != null)
                port.close();
        }
    }

    /**
     * Once a port is open it is reused. The open uses a 3000 ms timeout and sets 8 data bits, 1
     * stop bit and no parity at the box's configured rate. On failure, a partly opened port is
     * closed and nulled so the next poll retries from the start.
     */
    private Boolean openPort() {
        if (port != null)
            return true;
        try {
            String portName = phoneBox.getPort().toString();
            CommPortIdentifier portID = CommPortIdentifier.getPortIdentifier(portName);
            if (portID.getPortType() != CommPortIdentifier.PORT_SERIAL) {
                logger.error(String.format("[%s] is not serial port", portName));
                return false;
            }
            this.port = (SerialPort) portID.open(portName, 3000);
            Integer dataBits = SerialPort.DATABITS_8;
            Integer stopBits = SerialPort.STOPBITS_1;
            this.port.setSerialPortParams(phoneBox.getBridRate(), dataBits, stopBits, SerialPort.PARITY_NONE);
            in = this.port.getInputStream();
            return true;
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
            if (port != null) {
                port.close();
                port = null;
            }
            return false;
        }
    }

    /**
     * Parses only the bytes waiting at this moment, so a frame split across two polls is dropped
     * when neither part holds both marker bytes.
     */
    private void readPhoneInfo() {
        try {
            int len = in.available();

            if (len == 0)
                return;

            byte[] bs = new byte[in.available()];
            in.read(bs);
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < bs.length; i++)
                s.append(bs[i]);

            String[] v = parseStr(bs);
            if (v == null)
                return;

            String line = v[0];
            String phone = v[1];

            // A repeat of the last line and number within 1000 ms is dropped and also restarts the
            // window. Repeats arriving every 0.8 s are therefore never saved again, while one
            // arriving 1.5 s after the last is saved as a new call.
            if (line.equals(preLine) && phone.equals(prePhone)) {
                if (preTime == null)
                    preTime = new Timestamp(System.currentTimeMillis());
                if (System.currentTimeMillis() - preTime.getTime() <= 1000) { //上一通一秒钟之内的
                    preTime = new Timestamp(System.currentTimeMillis());
                    return;
                }
            }

            // The previous-call state is set before listeners run, so a listener that throws skips
            // the remaining listeners, but the call still counts as seen.
            String name = this.saveComePhoneRecorde(line, phone);
            preLine = line;
            prePhone = phone;
            preTime = new Timestamp(System.currentTimeMillis());
            for (PhoneListner ph : listeners) {
                ph.handlePhone(new String[]{line, phone});
            }

        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    private String preLine;
    private String prePhone;
    private Timestamp preTime;

    /**
     * Looks up Crm_member by Phone1 or Phone2, then Crm_Client when that gives null or empty, and
     * inserts a row with GETDATE(). Single quotes are doubled in each literal. A null name formats
     * as the bare word null, so the Name column gets SQL NULL.
     */
    private String saveComePhoneRecorde(String line, String phone) {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        String phoneLiteral = phone.replace("'", "''");
        String lineLiteral = line.replace("'", "''");
        String sql = "";
        sql += "SELECT [Name] FROM Crm_member\n";
        sql += String.format("WHERE Phone1 = '%s' OR Phone2 = '%s' \n", phoneLiteral, phoneLiteral);
        String name = (String) spring.executeSqlRetObj(sql);

        if (name == null || name.equals("")) {
            sql = String.format("SELECT [Name] FROM Crm_Client WHERE Phone = '%s'\n", phoneLiteral, phoneLiteral);
            name = (String) spring.executeSqlRetObj(sql);
        }
        sql = "INSERT INTO Bi_PhoneRecode( Line, Phone, [Name], LingTimeNew) \n";
        sql += String.format("VALUES('%s', '%s', %s, GETDATE()) \n", lineLiteral, phoneLiteral, name != null && !name.equals("") ? "'" + name.replace("'", "''") + "'" : null);
        spring.executeUpdateSql(sql);

        return name;
    }

    /**
     * Uses the last index of byte 64 and the last index of byte 13; the slice starts after the
     * first and includes the second. Its first character is the line, and the phone is everything
     * up to the final seven characters. A 20-character slice gives phone characters 1 to 12, and
     * cutting a leading 86 leaves 10. A missing marker, 13 before 64, or a slice under 8
     * characters returns null.
     */
    private String[] parseStr(byte[] bs) {
        int idxBegin = -1;
        int idxEnd = -1;
        for (int j = 0; j < bs.length; j++) {
            if (bs[j] == 64)
                idxBegin = j;
            if (bs[j] == 13)
                idxEnd = j;
        }

        if (idxBegin == -1 || idxEnd == -1)
            return null;
        try {
            String str = new String(bs, idxBegin + 1, idxEnd - idxBegin);
            String line = str.substring(0, 1);
            String phone = str.substring(1, str.length() - 7);
            if (phone.startsWith("86"))
                phone = phone.substring(2);
            return new String[]{line, phone};
        } catch (Exception e) {
            return null;
        }
    }

    private SerialPort port;
    private InputStream in;
    private Prn_PhoneBox phoneBox;
    private Logger logger = LoggerFactory.getLogger(getClass());
}
