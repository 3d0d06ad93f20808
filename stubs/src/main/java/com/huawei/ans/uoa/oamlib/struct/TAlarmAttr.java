package com.huawei.ans.uoa.oamlib.struct;

/**
 * Stand-in for the UOA agent library's alarm: the fields that the SSO client sets, written out by
 * toString as the stand-in agent logs them.
 */
public class TAlarmAttr {

    private char[] moduleCode;

    private String alarmTime;

    private long alarmID;

    private long alarmKind;

    private String locationInfo;

    private String additionalInfo;

    public static TAlarmAttr geInstance() {
        return new TAlarmAttr();
    }

    public void setModuleCode(char[] moduleCode) {
        this.moduleCode = moduleCode;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmID(long alarmID) {
        this.alarmID = alarmID;
    }

    public void setAlarmKind(long alarmKind) {
        this.alarmKind = alarmKind;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Override
    public String toString() {
        return "id=" + alarmID + " kind=" + alarmKind + " module=" + String.valueOf(moduleCode)
                + " time=" + alarmTime + " location=" + locationInfo + " info=" + additionalInfo;
    }
}
