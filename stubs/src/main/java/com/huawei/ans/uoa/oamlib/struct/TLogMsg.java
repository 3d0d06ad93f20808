package com.huawei.ans.uoa.oamlib.struct;

/**
 * Stand-in for the UOA agent library's log message: the fields and setters that the SSO client
 * uses, written out by toString as the stand-in agent logs them.
 */
public class TLogMsg {

    public int type;

    public int level;

    public String timestamp;

    public String hostName;

    public char[] moduleCode;

    public long staticInfoID;

    public String additionalInfo;

    public char[] loginIP;

    private String tag;

    private String operationRes;

    private String userSig;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOperationRes(String operationRes) {
        this.operationRes = operationRes;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    @Override
    public String toString() {
        return "type=" + type + " level=" + level + " tag=" + tag + " module=" + String.valueOf(moduleCode)
                + " host=" + hostName + " time=" + timestamp + " staticInfoID=" + staticInfoID + " user="
                + userSig + " ip=" + (loginIP == null ? null : String.valueOf(loginIP)) + " result="
                + operationRes + " info=" + additionalInfo;
    }
}
