/*
 * Wraps one CoamAccess connection to the UOA agent and serves as the callback handler the library
 * calls into. Module identity and network settings come from uoa.properties, read once at class
 * load with built-in defaults. getInstance creates the singleton, calls initOam with it, then
 * init, then waits once for registration. When the agent connects, onUOAConnected sends the module
 * registration; onRegisterModule records the return code, keeps and saves any newly assigned
 * module code and sets alive. Logs are only sent while alive is set, alarms are sent regardless,
 * and unRegisterModule clears alive again.
 */
package com.huawei.sso.client.alarm;

import com.huawei.ans.uoa.oamlib.CoamAccess;
import com.huawei.ans.uoa.oamlib.CoamMsgHandle2;
import com.huawei.ans.uoa.oamlib.struct.TAlarmAttr;
import com.huawei.ans.uoa.oamlib.struct.TGeneralPara;
import com.huawei.ans.uoa.oamlib.struct.TGetTable;
import com.huawei.ans.uoa.oamlib.struct.TLogMsg;
import com.huawei.ans.uoa.oamlib.struct.TSetTable;
import com.huawei.ans.uoa.oamlib.struct.TTraceCondition;
import com.huawei.ans.uoa.oamlib.struct.TomGetArg;
import com.huawei.ans.uoa.oamlib.struct.TomSetArg;
import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.common.logger.Logger;
import com.huawei.sso.common.util.PropFileUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * the class implements Initialize UOA processing.
 */
public class UOA implements CoamMsgHandle2 {
    private static final long serialVersionUID = -8258128114985043794L;

    private static UOA uoa = null;
    
    private static Logger logger = SSOLogFactory.getLogFacility();
    
    private static final String DEFAULT_LOCAL_IP = "127.0.0.1";

    private static final int DEFAULT_UOA_PORT = 6700;

    private static final int DEFAULT_LOCAL_PORT = 0;

    private static final String DEFAULT_LOG_PATH = "log/uoa.log";

    /**
     * Set only in onRegisterModule and cleared only in unRegisterModule; sendLog checks it,
     * sendAlarm does not.
     */
    private boolean alive = false;

    private static final PropFileUtil PROPS = PropFileUtil
            .getInstance("uoa.properties");

    /**
     * These identity fields are read once at class load and passed unchanged to registerModule in
     * onUOAConnected.
     */
    private static int moduleType = PROPS.getInt("moduleType", 1100101);

    private static char[] moduleVer = PROPS.getProperty("moduleVer",
            "V300R003").toCharArray();

    private static char[] moduleName = PROPS.getProperty("moduleName", "SSO").toCharArray();

    private static int workingMode = PROPS.getInt("workingMode", 1);

    private static int workStatus = PROPS.getInt("workStatus", 1);

    private static char[] netEleName = PROPS.getProperty("netEleName", "SSO").toCharArray();

    private static int netEleID = PROPS.getInt("netEleID", 1100101);

    private static char[] localIP = null;

    private static String localHostName = null;

    /**
     * Placeholder meaning no module code has been assigned yet; onRegisterModule replaces
     * moduleCode only while it still equals this text.
     */
    private static String initModuleCode = "0000000000000";

    /**
     * Not final: onRegisterModule may replace it with the code supplied by the agent, and every
     * later log and alarm carries the new value.
     */
    private static char[] moduleCode = PROPS.getString("moduleCode",
            initModuleCode).toCharArray();

    private static int netEleType = PROPS.getInt("netEleType", 11001);

    /**
     * Values written to TLogMsg.type, one for sendRunLog and one for sendOperationLog.
     */
    private static final int UOA_RUN_LOG = 17;
    
    private static final int UOA_OPERATOR_LOG = 16;
    
    private static CoamAccess coamaccess = null;

    /**
     * -999 stands for no answer yet; it is neither 0 nor in the -27 to -40 range, so
     * waitForModuleRegistration still sleeps while it is held.
     */
    private static int registrationCode = -999;
    
    private final static Object lock = new Object();
    
    /**
     * Milliseconds that waitForModuleRegistration sleeps, so three seconds.
     */
    private final static long WAIT_TIME = 3000L;
    
    static {
        // getLocalHost() runs as the default argument even when the property is set. A lookup
        // failure therefore throws before the configured value is used, and both fields fall back
        // to their settings with 127.0.0.1 as the default. By default localHostName holds an IP
        // address string.
        try {
            localHostName = PROPS.getProperty("localHostName", getLocalHost());
            localIP = PROPS.getProperty("localIP", getLocalHost()).toCharArray();
        } catch (Exception e) {
            localHostName = PROPS.getProperty("localHostName", DEFAULT_LOCAL_IP);
            localIP = PROPS.getProperty("localIP", DEFAULT_LOCAL_IP).toCharArray();
        }
    }

    /**
     * create the only object of UOA class, and initialize UOA runtime meanwhile
     * @return uoa object
     */
    public synchronized static UOA getInstance() {
        // The singleton is assigned before initOam runs, so it is returned even when initOam or
        // init fails. A SecurityException returns null for this call only; uoa stays set, and
        // later calls return that object without retrying the setup.
        if (uoa == null) {
            // instance the only UOA object
            uoa = new UOA();

            // get log path
            char[] logPath = PROPS
                    .getString("logPath", DEFAULT_LOG_PATH).toCharArray();

            // instance CoamAccess object
            coamaccess = CoamAccess.getInstance();

            // initialize UOA runtime environment
            int initoam = -1;
            try {
                // This object is passed as the handler argument; only a result of 0 goes on to
                // open the link to the agent with init.
                initoam = coamaccess.initOam(uoa, logPath);
            } catch (SecurityException e) {
                logger.error("initialize oam failed.", e);
                return null;
            }
            if (initoam == 0) {
                if (logger.isInfoEnable()) {
                    logger.info("initOam() OK, init parameters:"
                            + PROPS.getConfig().toString());
                }

                // get UOA ip
                char[] agentIP = PROPS.getString(
                        "agentIP", DEFAULT_LOCAL_IP).toCharArray();
                // get UOA port
                int agentPort = PROPS.getInt("agentPort",
                        DEFAULT_UOA_PORT);
                // get local port
                int localPort = PROPS.getInt("localPort",
                        DEFAULT_LOCAL_PORT);
                // is trace active
                boolean activeTrace = PROPS.getBoolean(
                        "activeTrace", false);
                
                // init UOA environment
                int init = coamaccess.init(agentIP,
                        agentPort, localIP, localPort, activeTrace);
                // A non-zero init result is only logged; the method still waits for registration
                // and returns the instance.
                if (init == 0) {
                    if (logger.isInfoEnable()) {
                        logger.info("init() OK");
                    }
                } else {
                    logger.error("init() failed,result: " + init);
                }
                
                // give the agent time to answer the module registration
                waitForModuleRegistration();
            } else {
                logger.error("initOam() failed, result:" + initoam);
            }
        }
        return uoa;
    }

    private static void waitForModuleRegistration() {
        // Sleeps one fixed period only if no answer has arrived yet; it does not poll, so an
        // answer arriving early does not shorten the wait and one arriving later is not awaited.
        if(!isModuleRegistered() && !isModuleRegistrationFailed()) {
            try {
                Thread.sleep(WAIT_TIME);
            } catch (Exception e) {
                logger.error("Exception when waiting for module registration", e);
            }
        }
    }
    
    public static boolean isModuleRegistered() {
        // Registration succeeded exactly when onRegisterModule delivered return code 0.
        return 0 == registrationCode;
    }
    
    public static boolean isModuleRegistrationFailed() {
        // Failure is any code from -27 through -40; any other non-zero code counts as neither
        // registered nor failed, so the wait still happens.
        return -27 == registrationCode
                || -28 == registrationCode
                || -29 == registrationCode
                || -30 == registrationCode
                || -31 == registrationCode
                || -32 == registrationCode
                || -33 == registrationCode
                || -34 == registrationCode
                || -35 == registrationCode
                || -36 == registrationCode
                || -37 == registrationCode
                || -38 == registrationCode
                || -39 == registrationCode
                || -40 == registrationCode;
    }

    /**
     * get UOA local host IP
     *
     * @return local host
     */
    public static String getLocalHost() throws UnknownHostException {
        try {
            // Returns the textual IP address, not the host name; the lookup error is logged and
            // rethrown so the static block can fall back to its defaults.
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            logger.error(e);
            throw e;
        }
    }

    /** registers this module once the UOA agent is connected */
    public int onUOAConnected() {
        // Sends the module identity when the agent connects; the local host name is always
        // non-null here because the static block sets it from the property or a default.
        long sequenceID = coamaccess.registerModule(moduleName,
                moduleType, moduleVer, workingMode, workStatus,
                netEleName, netEleID, localIP,
                localHostName.toCharArray(), moduleCode,
                netEleType);
        // Only the returned sequence ID is checked here; the registration outcome itself is
        // recorded later by onRegisterModule.
        if (sequenceID > 0) {
            if (logger.isInfoEnable()) {
                logger.info("UOA onUOAConnected(): "
                        + "Register ModuleCode OK! sequenceID: "
                        + sequenceID);
            }
        } else {
            logger.error("UOA onUOAConnected(): Register ModuleCode failed,"
                    + "sequence id:" + sequenceID);
        }
        // Returns 0 to the library whether or not the request was accepted.
        return 0;
    }

    /** @see CoamMsgHandle2#onRegisterModule(long, char[], int) */
    public int onRegisterModule(long sequenceID, char[] modcode, int retCode) {
        if (logger.isInfoEnable()) {
            logger.info("onRegisterModule(),sequence id:" + sequenceID
                    + " module code:" + String.valueOf(modcode)
                    + " return code:" + retCode);
        }
        // The agent's code is taken and written back to uoa.properties only while moduleCode is
        // still the placeholder, so a code already configured or assigned is kept.
        if (initModuleCode.equals(String.valueOf(moduleCode))) {
            moduleCode = modcode;
            this.saveModuleCode(String.valueOf(moduleCode));
        }
        // Any return code, success or failure, sets alive, so sendLog starts sending after the
        // first answer even if it reported a failure.
        UOA.registrationCode = retCode;
        this.alive = true;
        return 0;
    }

    /** @return the current time shifted to UTC */
    public static String getUTCTime() {
        // Subtracts the default zone's current offset and then formats in that same zone, so the
        // text shows UTC wall time; for example 10:00 in a +08:00 zone has an offset of 28,800,000
        // ms and formats as 02:00.
        Date d = new Date(System.currentTimeMillis()
                - TimeZone.getDefault().getOffset(System.currentTimeMillis()));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    public int sendRunLog(int level, long staticInfoID, 
            String additionalInfo) {
        // instance a TLogMsg object
        TLogMsg logMsg = new TLogMsg();

        logMsg.type = UOA_RUN_LOG;
        logMsg.level = level;
        logMsg.timestamp = getUTCTime();
        // set local host
        logMsg.hostName = localHostName;
        // Run logs carry a fixed tag, while operation logs use the configured module name.
        logMsg.setTag("SSO");
        logMsg.moduleCode = moduleCode;
        logMsg.staticInfoID = staticInfoID;
        logMsg.additionalInfo = additionalInfo;
        return this.sendLog(logMsg);
    }
    
    /**
     * send operator log
     * @param staticInfoID static info ID
     * @param additionalInfo addition information
     * @param userName user name
     * @param userIP user IP
     * @return operation result code
     */
    public int sendOperationLog(long staticInfoID, 
            String additionalInfo, String userName, String userIP, boolean successed){
        // instance a TLogMsg object
        TLogMsg logMsg = new TLogMsg();
        
        logMsg.type = UOA_OPERATOR_LOG;
        // successed chooses level 6 and result text OK, otherwise level 3 and Failed.
        logMsg.level = successed ? 6 : 3;
        logMsg.timestamp = getUTCTime();
        // set local host
        logMsg.hostName = localHostName;
        logMsg.setTag(new String(moduleName));
        logMsg.moduleCode = moduleCode;
        logMsg.staticInfoID = staticInfoID;
        logMsg.additionalInfo = additionalInfo;
        // userIP must not be null, since toCharArray is called on it directly.
        logMsg.loginIP = userIP.toCharArray();
        logMsg.setOperationRes(successed ? "OK" : "Failed");
        logMsg.setUserSig(userName);
        return this.sendLog(logMsg);
    }
    
    private int sendLog(TLogMsg logMsg) {
        int result = -1;
        
        // Before the first onRegisterModule call, or after unRegisterModule, nothing reaches the
        // library and -1 is returned.
        if(false == this.alive) {
            return result;
        }
        // send the log to UOA
        result = coamaccess.sendLog(logMsg);
        // A non-zero library result is logged as a warning and still handed back to the caller.
        if (result != 0) {
            if (logger.isWarnEnable()) {
                logger.warn("uoa send log failed, result:" + result);
            }
        }
        return result;
    }
    
    /** @see {@link CoamAccess#sendAlarm(TAlarmAttr)} */
    public int sendAlarm(long alarmID, long alarmKind, String location,
            String info) {
        // Alarms skip the alive check that sendLog applies, so they go to the library even before
        // registration has been answered.
        TAlarmAttr alarmAttr = TAlarmAttr.geInstance();
        alarmAttr.setModuleCode(moduleCode);
        alarmAttr.setAlarmTime(getUTCTime());
        alarmAttr.setAlarmID(alarmID);
        alarmAttr.setAlarmKind(alarmKind);
        alarmAttr.setLocationInfo(location);
        // set addition info
        alarmAttr.setAdditionalInfo(info);
        int result = coamaccess.sendAlarm(alarmAttr);
        if (result != 0) {
            if (logger.isWarnEnable()) {
                logger.warn("UOA send alarm failed, result:" + result
                        + " alarmID:" + alarmID + 
                        " alarmKind:" + alarmKind +
                        " location:" + location + 
                        " addition info:" + info);
            }
        }
        else {
            // Success is also logged at warn level, so both outcomes appear whenever warn logging
            // is on.
            if (logger.isWarnEnable()) {
                logger.warn("UOA send alarm successfully, result:" + result
                        + " alarmID:" + alarmID + 
                        " alarmKind:" + alarmKind +
                        " location:" + location + 
                        " addition info:" + info);
            }
        }
        return result;
    }

    /** @see CoamMsgHandle2#onGeneralFunction(int, long, char[], int, long,TGeneralPara[], TGeneralPara[]) */
    public int onGeneralFunction(int arg0, long arg1, char[] arg2, int arg3,
            long arg4, TGeneralPara[] arg5, TGeneralPara[] arg6) {
        // This and the following trace, topology, data and set callbacks do nothing and
        // acknowledge with 0.
        return 0;
    }

    /** @see CoamMsgHandle2#onUOADisconnected() */
    public int onUOADisconnected() {
        if (logger.isWarnEnable()) {
            logger.warn("UOA Disconnected.");
        }
        return 0;
    }

    /** @see CoamMsgHandle2#onTraceConnected() */
    public int onTraceConnected() {
        return 0;
    }

    /** @see CoamMsgHandle2#onTraceDisConnected() */
    public int onTraceDisConnected() {
        return 0;
    }

    /** @see CoamMsgHandle2#onQueryTopoInfo(long, char[]) */
    public int onQueryTopoInfo(long arg0, char[] arg1) {
        return 0;
    }

    /** @see CoamMsgHandle2#onQueryConfig(TomGetArg) */
    public int onQueryConfig(TomGetArg arg) {
        // A missing argument or OID array is rejected with -1; otherwise the query is acknowledged
        // with 0 and no values are filled in.
        if (arg == null || arg.getArrOID() == null) {
            if (logger.isWarnEnable()) {
                logger.warn("Arg for onQueryConfig or ArrOID " + "is null. arg=" + arg);
            }
            return -1;
        }
        return 0;
    }

    /** @see CoamMsgHandle2#onSetConfig(TomSetArg) */
    public int onSetConfig(TomSetArg arg0) {
        return 0;
    }

    /** @see CoamMsgHandle2#onQueryTable(TGetTable) */
    public int onQueryTable(TGetTable rateTable) {
        // Table queries always get -10, unlike the other callbacks, which return 0.
        return -10;
    }

    /** @see CoamMsgHandle2#onSetTable(TSetTable) */
    public int onSetTable(TSetTable arg0) {
        return 0;
    }

    /** @see CoamMsgHandle2#onQueryData(long, String, long, String) */
    public int onQueryData(long arg0, String arg1, long arg2, String arg3) {
        return 0;
    }

    /** @see CoamMsgHandle2#onCreateTrace(TTraceCondition) */
    public int onCreateTrace(TTraceCondition arg0) {
        return 0;
    }

    /** @see CoamMsgHandle2#onSuspendTrace(char[], long) */
    public int onSuspendTrace(char[] arg0, long arg1) {
        return 0;
    }

    /** @see CoamMsgHandle2#onActivateTrace(char[], long ) */
    public int onActivateTrace(char[] arg0, long arg1) {
        return 0;
    }

    /** @see CoamMsgHandle2#onCloseTrace(char[], long) */
    public int onCloseTrace(char[] arg0, long arg1) {
        return 0;
    }

    /** @see CoamMsgHandle2#onCloseAllTrace(char[]) */
    public int onCloseAllTrace(char[] arg0) {
        return 0;
    }

    /** @see CoamAccess#unRegisterModule(char[]) */
    public int unRegisterModule() {
        // alive is cleared before the library call, so sendLog stops sending even if unregistering
        // fails.
        this.alive = false;
        return coamaccess.unRegisterModule(moduleCode);
    }

    /** @see CoamAccess#closeOam() */
    public int closeUOA() {
        // Leaves the singleton and the alive flag unchanged, so sendLog can still try to send
        // after closing.
        return coamaccess.closeOam();
    }

    /**
     * save new module code to configuration file
     *
     * @param moduleCode new module code
     */
    protected void saveModuleCode(String moduleCode) {
        // The in-memory property is updated before the file is opened, so it stays updated even
        // when writing fails; file open and write errors are logged, not thrown, so
        // onRegisterModule still completes.
        OutputStream os = null;
        try {
            PROPS.getConfig().setProperty("moduleCode",
                    moduleCode);
            URL url = UOA.class.getClassLoader().getResource("uoa.properties");
            // The file path is the scheme-specific part of the class-path resource URL, which is a
            // plain file path when the resource URL uses the file scheme.
            String propFile = URI.create(url.toString()).getSchemeSpecificPart();
            os = new FileOutputStream(propFile);
            // store writes every in-memory property, so the whole file is rewritten from the
            // loaded settings plus the new code, under this header comment.
            PROPS.getConfig().store(os,
                    "uoa config file !");
        }
        catch (FileNotFoundException e) {
            logger.error("UOA config file not found.", e);
        }
        catch (IOException e) {
            logger.error("Save UOA config file failed.", e);
        }
        finally {
        	// Closed in finally so the stream is released even when store fails; a close error is
        	// only logged.
        	if(os != null) {
        		try {
        			os.close();
        		} catch (IOException e) {
        			if(logger.isWarnEnable()) {
        				logger.warn("Encountered an exception while closing resources", e);
        			}
        		}
        	}        	
        }
    }
}
