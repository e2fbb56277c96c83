/*
 * Drives table lights through the native Sfdrv serial driver, using a task table in the database
 * as a queue. controlLight looks up a bill's table light and inserts a task row into
 * LightControlTask_WS. On a server-mode workstation, afterPropertiesSet starts a thread that first
 * restores lights from open timing records and then keeps running proTask, which executes queued
 * tasks and deletes the handled rows. Each COM port keeps three int state words with one bit per
 * light. loadState copies a port's words into the static TQDZT fields, the address builders change
 * them, and saveState stores them back, so these calls must keep that order.
 */
package com.bralarel.framework.lightcontorl;

import com.bralarel.framework.beans.Prn_LightControl;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;

public class LightControl implements InitializingBean, Runnable {

    /**
     * Sets the driver baud rate to 9600 and switches on light 16 on port 1 through openLight.
     */
    public static void main(String[] args) {
        
        LightControlLibrary.INSTANCE.SetCommBaud(9600);
        int light  = 0x8000;
        int control  = 0;
        openLight(1, 9600, 16);
    }
    
    @Override
    public void run() {
        // Lights are restored once from the database before any queued task is processed.
        initLightStatuts();
        while (true) {
            // The loop ends only when the system reports it is no longer running; an exception in
            // one pass is logged and the thread keeps polling.
            if (!QJCSInMemManager.getInstance().sysIsRunning()) {
                break;
            }
            SpringContextAdapter.getInstance().sleepEx(10);
            try {
                proTask();
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
        }
    }
    
    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this once the bean is configured; only a server-mode workstation starts the
        // polling thread, so tasks queued from elsewhere wait for that thread.
        if (isServerMode()) {
            new Thread(this).start();
        }
    }
    
    /**
     * Executes the queued light tasks of this workstation, newest first by PID. Only the newest
     * task for each port and light number reaches the driver; older tasks for the same pair are
     * deleted without running. Failed tasks stay in the table and are retried on the next pass.
     * Example: PID 7 (port 3, light 5, on) and PID 4 (port 3, light 5, off) run only PID 7, and
     * both rows are deleted if it succeeds.
     */
    public static void proTask() {
        Prn_WorkStation ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT Port, BridRate, LightNo, OnOff, PID\n");
        sql.append("FROM LightControlTask_WS\n");
        sql.append(String.format("WHERE WS_ID = '%s'\n", ws.getID()));
        sql.append("ORDER BY PID DESC\n");
        
        List<Object[]> lights = SpringContextAdapter.getInstance().executeSqlRetList(sql.toString());
        List<String> proControlLight = new ArrayList<>();
        List<Integer> pids = new ArrayList<>();
        for (Object[] light : lights) {
            Integer comPort = (Integer) light[0];
            Integer commBaud = (Integer) light[1];
            Integer lightNo = (Integer) light[2];
            // OnOff arrives as a Byte; 1 switches the light on and any other value switches it
            // off.
            byte offNo = (Byte) light[3];
            Integer pid = (Integer) light[4];
            
            if (proControlLight.contains(String.format("%s_%s", comPort, lightNo))) {
                pids.add(pid);
                continue;
            }
            proControlLight.add(String.format("%s_%s", comPort, lightNo));
            
            boolean isSucc = false;
            if (offNo == 1) {
                isSucc = openLight(comPort, commBaud, lightNo);
            } else {
                isSucc = closeLight(comPort, commBaud, lightNo);
            }
            
            if (isSucc) { // 如果执行成功，移动
                pids.add(pid);
            }
        }
        
        if (!pids.isEmpty()) {
            sql = new StringBuilder();
            sql.append("DELETE FROM LightControlTask_WS\n");
            // Arrays.toString gives e.g. [7, 4]; stripping the brackets yields WHERE PID IN (7,
            // 4).
            sql.append(String.format("WHERE PID IN (%s)\n", Arrays.toString(pids.toArray())).replace("[", "").replace("]", ""));
            SpringContextAdapter.getInstance().executeUpdateSql(sql.toString());
        }
    }
    
    /**
     * 桌态地址灯
     */
    public interface LightControlLibrary extends Library {
        /**
         * JNA loads the native Sfdrv library when this interface is first used; Write_StartAddress
         * returns 0 on success, which is what openLight and closeLight test.
         */
        LightControlLibrary INSTANCE = Native.loadLibrary(
                                            "Sfdrv", LightControlLibrary.class);
        int TQDZT1=0x0000;
        int TQDZT2=0x0000;
        int TQDZT3=0x0000;
        
        
        
        public int SetCommBaud(int baud); // 波特率   
        public int TestComm(int hCom, int unit);
        public int Get_Status(int hCom, int unit);
        public int Write_StartAddress(int hCom, int unit, int address);  // 0 = 成功
        public int Write_EndAddress(int hCom, int unit, int address);
    }

    private static Logger logger = LoggerFactory.getLogger(LightControl.class);
    
    /**
     * Returns false when the workstation is not configured or has no Prn_LightControl row;
     * otherwise it returns true only if the working directory path ends with serverMonitor.
     */
    public static boolean isServerMode() {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Prn_WorkStation station = spring.getQjcsManager().getWorkstation();
        if (station == null) {
            logger.error("this workstation has not been config,please config it first");
            return false;
        }
        
        String whereSql = String.format("WHERE WorkStation = %d", station.getPID());
        Prn_LightControl lightControl = (Prn_LightControl) spring.loadBean(
                Prn_LightControl.class.getSimpleName(), whereSql);

        if (lightControl == null) {
            return false;
        }
        
        Boolean serverMode = false;
        try {
            ClassPathResource cr = new ClassPathResource("log.properties");
            cr.getFile().getAbsolutePath();
        } catch (Exception e) {
            serverMode = false;
        }
        
        try {
            String directory = new File("").getAbsolutePath();
            if (directory.endsWith("serverMonitor")) {
                serverMode = true;
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
        
        return serverMode;
    }
    
    /**
     * 是否使用灯控
     * @return true = 使用 ；false = 不使用
     */
    public static boolean isUseLightControl() {
        return QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_UseLightControl, false);
    }
    
    public static Boolean openLight(String billID) {
        return controlLight(billID, true);
    }
    
    public static Boolean closeLight(String billID) {
        return controlLight(billID, false);
    }
    
    /**
     * Queues a light change rather than driving the port. It returns null when light control is
     * off or the bill has no light, and true once the task row is inserted, which does not mean
     * the light has switched yet. Port text such as COM3 becomes 3.
     */
    public static Boolean controlLight(String billID, boolean offNo) {
        if (!isUseLightControl()) {
            return null;
        }
        Object[] light = getLight(billID);
        if (light == null) {
            return null;
        }
        
        String wsID = (String) light[0];
        int comPort = Integer.parseInt(((String) light[1]).replaceFirst("COM", ""));
        int commBaud = (Integer) light[2];
        int lightNo = (Integer) light[3];
        
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO LightControlTask_WS(WS_ID, Port, BridRate, LightNo, OnOff) \n");
        sql.append(String.format("VALUES('%s', %d, %d, %d, %d)\n", 
                wsID, comPort, commBaud, lightNo, offNo ? 1 : 0));
        SpringContextAdapter.getInstance().executeUpdateSql(sql.toString());
        return true;
    }
    
    /**
     * Follows bill to table through TaiHao, table to light controller and controller to
     * workstation. It yields workstation ID, port text, baud rate and light number, in that order.
     */
    private static Object[] getLight(String billID) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT W.ID\n");
        sql.append("     , light.Port\n");
        sql.append("     , light.BridRate\n");
        sql.append("     , zt.lightNo\n");
        sql.append("FROM XiaoFeiDan xfd\n");
        sql.append("INNER JOIN ZuoTai zt ON zt.ZuoTaiID = xfd.TaiHao\n");
        sql.append("INNER JOIN Prn_LightControl light ON light.PID = zt.LightControl\n");
        sql.append("INNER JOIN Prn_WorkStation W ON W.PID = light.WorkStation\n");
        sql.append(String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", billID));
        
        return (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql.toString());
    }
    
    /**
     * Working copies of the three state words for the port being driven; loadState fills them,
     * saveState stores them, and the address builders read and change them in between.
     */
    private static int TQDZT1=0x0000;
    private static int TQDZT2=0x0000;
    private static int TQDZT3=0x0000;
    
    /**
     * One bit per light within a group of eight: light 1 of a group maps to 0x0100 and light 8 to
     * 0x8000.
     */
    private static final int[] lightRow = new int[]{0x0100,0x0200,0x0400,0x0800,0x1000,0x2000,0x4000,0x8000};
    
    /**
     * Saved state words for each COM port; a port with no entry starts with all three words at
     * zero.
     */
    private static final Map<Integer, int[]> portStates = new HashMap<>();
    
    private static void loadState(int comPort) {
        int[] s = portStates.get(comPort);
        if (s == null) {
            s = new int[3];
        }
        TQDZT1 = s[0];
        TQDZT2 = s[1];
        TQDZT3 = s[2];
    }
    
    private static void saveState(int comPort) {
        portStates.put(comPort, new int[]{TQDZT1, TQDZT2, TQDZT3});
    }
    
    public static boolean openLight(int comPort, int commBaud, int lightNo) {
        LightControlLibrary.INSTANCE.SetCommBaud(commBaud);
        
        // State is loaded before the address is built and saved after it, so each port keeps its
        // lights' bits across calls.
        loadState(comPort);
        int ret = LightControlLibrary.INSTANCE.Write_StartAddress(comPort, 1, getStartAddress(lightNo, true));
        saveState(comPort);
        return ret == 0;
    }
    
    public static boolean closeLight(int comPort, int commBaud, int lightNo) {
        LightControlLibrary.INSTANCE.SetCommBaud(commBaud);
        
        loadState(comPort);
        int ret = LightControlLibrary.INSTANCE.Write_StartAddress(comPort, 1, getStartAddress(lightNo, false));
        saveState(comPort);
        return ret == 0;
    }
    
    /**
     * Sets or clears the light's bit in the matching state word and returns the word to write.
     * Lights 1 to 8 use TQDZT1 ORed with 0x0002, lights 9 to 16 use TQDZT2 ORed with 0x0001, and
     * lights 17 to 24 use TQDZT3 as is. Example: switching on light 10 gives index (10-1)%8 = 1
     * and bit 0x0200, so TQDZT2 gains 0x0200 and the result is TQDZT2|0x0001. The whole word is
     * returned, so lights already on in that group stay on.
     */
    private static int getStartAddress(int lightNo, boolean onOff) {
        int control  = 0xFF00;
        if (onOff) {
            control = 0;
        }
        
        int row = lightNo/8;
        int rowIndex = lightNo%8;
        int addr = 0;
                
        if (lightNo <= 8){ // 桌态第一路
            rowIndex = lightNo-1;
            int j = lightRow[rowIndex];
            
            if (onOff) {
                TQDZT1=TQDZT1|j;    
            } else {
                TQDZT1=TQDZT1&~j;
            }
            
            addr = (TQDZT1|0x0002);
        } else if (lightNo <= 16){ // 桌态第二路  
            rowIndex = (lightNo-1)%8;
            int j = lightRow[rowIndex];
            
            if (onOff) {
                TQDZT2=TQDZT2|j;    
            } else {
                TQDZT2=TQDZT2&~j;
            }
            
            addr = (TQDZT2|0x0001);
        } else { // 桌态第三路  
            // For lights 17 to 24, (lightNo-1)%16 gives indexes 0 to 7, the same values %8 would
            // give in this range.
            rowIndex = (lightNo-1)%16;
            int j = lightRow[rowIndex];
            
            if (onOff) {
                TQDZT3 = TQDZT3|j;    
            } else {
                TQDZT3 = TQDZT3&~j;
            }
            
            addr = (TQDZT3);
        }       
        
        return addr;
    }
    
    /**
     * Applies the same bit updates as getStartAddress to every entry in map order and records the
     * word after each one. Later words therefore carry the bits of earlier lights in the same
     * group. Example: with only light 3 on, the words recorded for lights 3 to 8 all include
     * 0x0400.
     */
    private static LinkedHashMap<Integer, Integer> initLightStatuts(
                LinkedHashMap<Integer, Boolean> lightStatuts) {
        LinkedHashMap<Integer, Integer> lightNoAddr = new LinkedHashMap<>();
        for (Integer lightNo : lightStatuts.keySet()) {
            boolean onOff = lightStatuts.get(lightNo);
            
            int row = lightNo/8;
            int rowIndex = lightNo%8;
            int addr = 0;
                    
            if (lightNo <= 8){ // 桌态第一路
                rowIndex = lightNo-1;
                int j = lightRow[rowIndex];
                
                if (onOff) {
                    TQDZT1=TQDZT1|j;    
                } else {
                    TQDZT1=TQDZT1&~j;
                }
                
                addr = (TQDZT1|0x0002);
            } else if (lightNo <= 16){ // 桌态第二路  
                rowIndex = (lightNo-1)%8;
                int j = lightRow[rowIndex];
                
                if (onOff) {
                    TQDZT2=TQDZT2|j;    
                } else {
                    TQDZT2=TQDZT2&~j;
                }
                
                addr = (TQDZT2|0x0001);
            } else { // 桌态第三路  
                rowIndex = (lightNo-1)%16;
                int j = lightRow[rowIndex];
                
                if (onOff) {
                    TQDZT3=TQDZT3|j;    
                } else {
                    TQDZT3=TQDZT3&~j;
                }
                
                addr = (TQDZT3);
            }
            
            lightNoAddr.put(lightNo, addr);
        }
        
        return lightNoAddr;
    }
    
    public static void initLightStatuts(int comPort, int commBaud, 
            LinkedHashMap<Integer, Boolean> lightStatuts) {
        // The whole batch runs between one loadState and one saveState, and only then is each word
        // written. The last write for each group therefore carries that group's full state.
        loadState(comPort);
        LinkedHashMap<Integer, Integer> lightNoAddr = initLightStatuts(lightStatuts);
        saveState(comPort);
        for (Integer addr : lightNoAddr.values()) {
            LightControlLibrary.INSTANCE.SetCommBaud(commBaud);
            LightControlLibrary.INSTANCE.Write_StartAddress(comPort, 1, addr);
        }
    }
    
    /**
     * Restores the lights after start-up. Every light on this workstation's controllers starts
     * off, and a light is switched on when its table has a bill with an open timing record
     * (EndTime IS NULL). Rows are grouped by port and baud rate, e.g. key COM3_9600, and each
     * group covers lights 1 to 24.
     */
    public static void initLightStatuts() {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        
        Prn_WorkStation station = spring.getQjcsManager().getWorkstation();
        
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT W.ID\n");
        sql.append("     , light.Port\n");
        sql.append("     , light.BridRate\n");
        sql.append("     , zt.lightNo\n");
        sql.append("     , JS.PID\n");
        sql.append("FROM Prn_LightControl light\n");
        sql.append("INNER JOIN Prn_WorkStation W ON W.PID = light.WorkStation\n");
        sql.append("INNER JOIN ZuoTai zt ON zt.LightControl = light.PID\n");
        sql.append("LEFT JOIN XiaoFeiDan xfd ON zt.ZuoTaiID = xfd.TaiHao\n");
        sql.append("LEFT JOIN RC_JiShijiJiaRecode JS ON JS.BillId = xfd.XiaoFeiDanID AND JS.EndTime IS NULL\n");
        sql.append(String.format("WHERE W.ID = '%s' \n", station.getID()));
        sql.append("ORDER BY light.Port ASC\n");
        
        List<Object[]> using = spring.executeSqlRetList(sql.toString());
        // With no controller rows for this workstation there is nothing to restore.
        if (using.isEmpty()) {
            return;
        }
        
        LinkedHashMap<String, LinkedHashMap<Integer, Boolean>> light = new LinkedHashMap<>();
        for (Object[] v : using) {
            String comPort = (String) v[1];
            Integer bridRate = (Integer) v[2];
            Integer lightNoTrue = (Integer) v[3];
            Integer jsPID = (Integer) v[4];
            
            String key = String.format("%s_%s", comPort, bridRate);
            LinkedHashMap<Integer, Boolean> lightStatuts = light.get(key);
            if (lightStatuts == null) {
                lightStatuts = new LinkedHashMap<>();
                for (int lightNo = 1; lightNo < 25; lightNo++) {
                    lightStatuts.put(lightNo, false);
                }
                
                light.put(key, lightStatuts);
            }
            
            // A row from the left joins without an open timing record has a null PID and leaves
            // its light off.
            if (jsPID != null) {
                lightStatuts.put(lightNoTrue, true);
            }
        }
        
        
        for (String key : light.keySet()) {
            String[] portBand = key.split("_");
            // Splitting the key COM3_9600 on _ gives port 3 and baud rate 9600.
            int comPort = Integer.valueOf(portBand[0].replaceFirst("COM", ""));
            int commBaud = Integer.valueOf(portBand[1]);
            LinkedHashMap<Integer, Boolean> lightStatuts = light.get(key);
            LightControl.initLightStatuts(comPort, commBaud, lightStatuts);
        }
    }
    
}
