package com.huawei.ans.uoa.oamlib;

import com.huawei.ans.uoa.oamlib.struct.TAlarmAttr;
import com.huawei.ans.uoa.oamlib.struct.TLogMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the UOA agent library's access point. No agent is contacted: init "connects" at
 * once and calls back onUOAConnected, registerModule answers at once through onRegisterModule, and
 * every alarm, log and unregistration is appended as one readable line to the log file given to
 * initOam. 0 means done; after closeOam nothing is sent any more.
 */
public class CoamAccess {

    private static final CoamAccess INSTANCE = new CoamAccess();

    private CoamMsgHandle2 handler;

    private File logFile;

    private boolean connected = false;

    private long sequence = 0;

    public static CoamAccess getInstance() {
        return INSTANCE;
    }

    public synchronized int initOam(CoamMsgHandle2 handler, char[] logPath) {
        this.handler = handler;
        this.logFile = new File(String.valueOf(logPath)).getAbsoluteFile();
        File dir = logFile.getParentFile();
        return dir.isDirectory() || dir.mkdirs() ? 0 : -1;
    }

    public synchronized int init(char[] agentIP, int agentPort, char[] localIP, int localPort,
            boolean activeTrace) {
        if (handler == null) {
            return -1;
        }
        connected = true;
        return handler.onUOAConnected();
    }

    public synchronized long registerModule(char[] moduleName, int moduleType, char[] moduleVer,
            int workingMode, int workStatus, char[] netEleName, int netEleID, char[] localIP,
            char[] hostName, char[] moduleCode, int netEleType) {
        if (!connected) {
            return -1;
        }
        String code = String.valueOf(moduleCode);
        // the all-zero placeholder asks the agent for a new code
        if (code.matches("0*")) {
            code = String.valueOf(System.currentTimeMillis());
        }
        handler.onRegisterModule(++sequence, code.toCharArray(), 0);
        return sequence;
    }

    public synchronized int sendAlarm(TAlarmAttr alarm) {
        return append("ALARM " + alarm);
    }

    public synchronized int sendLog(TLogMsg log) {
        return append("LOG " + log);
    }

    public synchronized int unRegisterModule(char[] moduleCode) {
        return append("UNREGISTER module=" + String.valueOf(moduleCode));
    }

    public synchronized int closeOam() {
        connected = false;
        return 0;
    }

    private int append(String line) {
        if (!connected) {
            return -1;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8")) {
            out.write(line.replace("\n", "\\n") + System.lineSeparator());
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }
}
