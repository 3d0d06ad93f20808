package com.huawei.sso.client.session;

import com.huawei.sso.common.util.SSOConfig;

/**
 * Wakes every sleep time and drops the TGTs idle for longer than the invalidate time.
 */
public class TimeInvalidateManagerThread extends Thread {

    /** Assertion attribute holding the TGT */
    private static final String PARAM_NAME = SSOConfig.getString("sso.client.tgt.attribute", "tgt");

    /** milliseconds between two checks */
    private long sleepTime = 60000L;

    /** milliseconds a TGT may stay idle */
    private long invalidateTime = 1800000L;

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setInvalidateTime(long invalidateTime) {
        this.invalidateTime = invalidateTime;
    }

    public static String getParamName() {
        return PARAM_NAME;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                return;
            }
            TimeInvalidateManager.removeIdle(System.currentTimeMillis(), invalidateTime);
        }
    }
}
