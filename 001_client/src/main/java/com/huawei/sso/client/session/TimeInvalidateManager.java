package com.huawei.sso.client.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the last activity of each live TGT; TimeInvalidateManagerThread drops the idle ones.
 */
public final class TimeInvalidateManager {

    /** Set once the TimeInvalidateFilter has started the manager thread */
    public static boolean enable = false;

    /** TGT to the time of its last activity, in milliseconds */
    private static final Map<String, Long> LAST_TIMES = new ConcurrentHashMap<String, Long>();

    private TimeInvalidateManager() {
    }

    public static boolean contains(String tgt) {
        return LAST_TIMES.containsKey(tgt);
    }

    /**
     * Records the last activity of tgt, adding it when new.
     */
    public static void upLastTime(String tgt, long time) {
        LAST_TIMES.put(tgt, time);
    }

    /**
     * Drops the TGTs idle for longer than invalidateTime at now.
     */
    static void removeIdle(final long now, final long invalidateTime) {
        LAST_TIMES.values().removeIf(last -> now - last > invalidateTime);
    }
}
