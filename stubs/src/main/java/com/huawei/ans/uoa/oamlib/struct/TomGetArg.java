package com.huawei.ans.uoa.oamlib.struct;

/**
 * Stand-in for the UOA agent library's configuration query; the stand-in agent sends none.
 */
public class TomGetArg {

    private String[] arrOID;

    public String[] getArrOID() {
        return arrOID;
    }
}
