package com.huawei.sso.common.alarm;

/**
 *  Interface for the service provider. All alarm/event services must be provided 
 *  through an implementations of this interface.
 *
 */
public interface AlarmServiceProvider {
    
    /**
     * Publish an event
     * 
     * @param moduleSource
     *            indicates the source of the event.
     * @param moduleName
     * 			  name of the monitored module which the event belongs to
     * @param alarmId
     *            A number specific to the Event e.g. 34,52
     * @param eventType
     *            Exception, Recover or Information event
     * @param message
     *            text message associated with the Event
     */
    public void publishEvent(Class<?> moduleSource, String moduleName, long alarmId, AlarmType eventType,
            String message);

    /**
     * Publish an event
     * 
     * @param moduleSource
     *            indicates the class that generated the alarm.
     * @param alarmId
     *            A number specific to the Event e.g. 34,52
     * @param eventType
     *            Exception, Recover or Information event
     * @param message
     *            text message associated with the Event
     */
    public void publishEvent(Class<?> moduleSource, long alarmId, AlarmType eventType, String message);
    
    /**
     * Publish an event
     * 
     * @param moduleSource
     *            some arbitrary text identifying the module/application that generated the alarm
     *            
     * @param alarmId
     *            A number specific to the Event e.g. 34,52
     * @param eventType
     *            Exception, Recover or Information event
     * @param message
     *            text message associated with the Event
     */
    public void publishEvent(String moduleSource, long alarmId, AlarmType eventType, String message);
}
