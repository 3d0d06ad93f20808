package com.huawei.sso.common.alarm;

/**
 *	Represents three types of alarms, exception, recover and event.
 *	Events are defined by the developer.
 *
 */
public enum AlarmType {
    /**
     * Declaration order fixes ordinal() and values(); reordering changes both.
     */
    EXCEPTION, RECOVER, EVENT
}
