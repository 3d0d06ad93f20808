package com.huawei.sso.client.alarm;

import com.huawei.sso.common.alarm.AlarmType;

import java.util.HashMap;
import java.util.Map;

/**
 * This class maps AlarmType enum values to corresponding values 
 * in UOA enviornment
 * 
 *
 */
public class UOAAlarmKind {
    /**
     * Keyed by enum name. Only the three types put here have a UOA alarm kind.
     */
    private static Map<String, Long> alarmMappings = new HashMap<String, Long>(3);
    
    static{
        alarmMappings.put(AlarmType.EXCEPTION.name(), 1L);
        alarmMappings.put(AlarmType.RECOVER.name(), 2L);
        alarmMappings.put(AlarmType.EVENT.name(), 3L);
    }
    
    /**
     * EXCEPTION maps to 1, RECOVER to 2 and EVENT to 3. Any other type gives null, and a null
     * alarmType throws NullPointerException.
     */
    public static Long getAlarmKind(AlarmType alarmType){
        return alarmMappings.get(alarmType.name());
    }
}
