package com.huawei.sso.client.session;

import javax.servlet.http.HttpSession;

/**
 * Maps the service tickets to the sessions they were presented in, and back.
 */
public interface SessionMappingStorage {

    void addSessionById(String mappingId, HttpSession session);

    void removeBySessionById(String sessionId);

    /**
     * @return the session mapped to mappingId, no longer mapped; null when there is none
     */
    HttpSession removeSessionByMappingId(String mappingId);
}
