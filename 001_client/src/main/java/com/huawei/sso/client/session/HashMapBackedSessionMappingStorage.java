/*
 * Keeps ticket-to-session and session-id-to-ticket maps pointing at each other, so a session can
 * be found from its ticket and its entries dropped from its id. Every method is synchronized on
 * the instance, so each change to both maps happens as one step.
 */
package com.huawei.sso.client.session;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Thread safe SessionMappingStorage in two HashMaps.
 */
public final class HashMapBackedSessionMappingStorage implements SessionMappingStorage {

    /** ticket to session */
    private final Map<String, HttpSession> managedSessions = new HashMap<String, HttpSession>();

    /** session id to ticket */
    private final Map<String, String> mappingIds = new HashMap<String, String>();

    public synchronized void addSessionById(String mappingId, HttpSession session) {
        mappingIds.put(session.getId(), mappingId);
        managedSessions.put(mappingId, session);
    }

    public synchronized void removeBySessionById(String sessionId) {
        // An unknown session id returns null here and leaves both maps unchanged.
        String mappingId = mappingIds.remove(sessionId);
        if (mappingId != null) {
            managedSessions.remove(mappingId);
        }
    }

    public synchronized HttpSession removeSessionByMappingId(String mappingId) {
        HttpSession session = managedSessions.remove(mappingId);
        if (session != null) {
            // The reverse entry is removed through the session's own id, so a later
            // removeBySessionById for it finds nothing.
            mappingIds.remove(session.getId());
        }
        return session;
    }
}
