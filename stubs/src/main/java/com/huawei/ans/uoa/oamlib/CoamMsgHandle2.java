package com.huawei.ans.uoa.oamlib;

/**
 * Stand-in for the UOA agent library's callback interface: only the two callbacks that the stand-in
 * CoamAccess makes.
 */
public interface CoamMsgHandle2 {

    /** called once the agent is connected */
    int onUOAConnected();

    /** answers registerModule with the module code to use and a return code, 0 for success */
    int onRegisterModule(long sequenceID, char[] modcode, int retCode);
}
