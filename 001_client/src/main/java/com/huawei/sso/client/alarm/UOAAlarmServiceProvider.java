/*
 * Turns alarm service events into UOA alarms. Every publishEvent overload ends in the String-based
 * one, which gets the UOA singleton, maps the AlarmType to a UOA alarm kind and calls sendAlarm.
 * For the EVENT type with the ID held in CLEAN_FAULTALARM_ID, the caller's info is sent as the
 * location with empty additional info. In every other case the caller's info is dropped and both
 * texts are built from configuration.
 */
package com.huawei.sso.client.alarm;

import com.huawei.sso.common.alarm.AlarmConfig;
import com.huawei.sso.common.alarm.AlarmServiceProvider;
import com.huawei.sso.common.alarm.AlarmType;
import com.huawei.sso.common.util.SSOConfig;

/**
 * UOAAlarmServiceProvider sends alarm messages to UOA
 * 
 *
 */
public class UOAAlarmServiceProvider implements AlarmServiceProvider {

	private static final String UOA_LOCAL_IP = "localIP";
	
	private static final String NE_TYPE = "netEleType";
	
    private static final String SERVER_URL = "sso.ssoserver.privateUrl";
    
    private static final long CLEAN_FAULTALARM_ID = 100000000L;

    public void publishEvent(Class<?> moduleClass, long alarmID, AlarmType alarmType, String info) {
        // The class is reduced to its fully qualified name, which then fills the moduleName
        // argument.
        publishEvent(moduleClass.getName(), alarmID, alarmType, info);
    }

    @Override
    public void publishEvent(String moduleName, long alarmID, AlarmType alarmType,
            String info) {
        UOA uoa = UOA.getInstance();
        // getAlarmKind maps EXCEPTION, RECOVER and EVENT to 1, 2 and 3; alarmType must not be
        // null, since both the lookup and the equals call below dereference it.
        Long alarmKind = UOAAlarmKind.getAlarmKind(alarmType);
        
        if(alarmType.equals(AlarmType.EVENT) && alarmID == CLEAN_FAULTALARM_ID){
        	uoa.sendAlarm(alarmID, alarmKind, info, "");
        }else{
        	// Reassigning info discards the caller's text; the configured location string is sent
        	// in its place.
        	info = customizeLocationInfo();
            String additionalInfo = customizeAdditionalInfo();
            uoa.sendAlarm(alarmID, alarmKind, info, additionalInfo);
        }
    }
    
    public void publishEvent(Class<?> moduleClass, String moduleName, long alarmID,
            AlarmType alarmType, String info) {
        // moduleClass is not used; the call goes on only with the given module name.
        publishEvent(moduleName, alarmID, alarmType, info);
    }

      
    /**
     * @return location information to be shown on alarm
     */
    public String customizeLocationInfo() {
        // Produces text such as NEType=<netEleType>, SSO Server url=<private URL>, reading the
        // first value from the UOA properties and the second from the SSO configuration.
        StringBuffer locationInfo = new StringBuffer();
        try {
            locationInfo.append("NEType=")
            .append(AlarmConfig.getUOAProperties(NE_TYPE))
            .append(", SSO Server url=")
            .append(SSOConfig.getProperty(SERVER_URL));
        }
        catch (Throwable e) {
            // Clearing the buffer drops any partly appended text before the fixed fallback is
            // written.
            locationInfo.setLength(0);
            locationInfo.append("SSOServer connection status in SSOClient");
        }
        
        return locationInfo.toString();
    }
    
    
    /**
     * @return Additional information to be shown on alarm
     */
    public String customizeAdditionalInfo(){
        // Produces HostIP= followed by the localIP value from the UOA properties.
        StringBuffer additionalInfo = new StringBuffer();
        
        try {
            additionalInfo.append("HostIP=")
            .append(AlarmConfig.getUOAProperties(UOA_LOCAL_IP));
        }
        catch (Throwable e) {
            // As in customizeLocationInfo, partial text is cleared first so only the fallback
            // message is returned.
            additionalInfo.setLength(0);
            additionalInfo.append("Cannot get LocalIP");
        }
        
        return additionalInfo.toString();
    }
}
