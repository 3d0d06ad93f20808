/*
 * Handles single sign-out and records which session belongs to which ticket. A POST carrying a
 * "logoutRequest" parameter is treated as a logout. The text of its SessionIndex element finds the
 * mapped session, whose assertion is then removed and which is then invalidated, and the request
 * is reported as handled. Any other method that carries the artifact parameter rebinds the current
 * session to that ticket, so a later logout naming it can find the session. The mapping storage is
 * static and shared by all instances.
 */
package com.huawei.sso.client.filter;

import com.huawei.sso.client.logger.SSOLogFactory;
import com.huawei.sso.client.session.HashMapBackedSessionMappingStorage;
import com.huawei.sso.client.session.SessionMappingStorage;
import com.huawei.sso.client.util.CommonUtils;
import com.huawei.sso.client.util.SingleSignOnUtil;
import com.huawei.sso.client.util.XmlUtils;
import com.huawei.sso.common.logger.Logger;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This Filter performs the following functions: 1) It intercepts the sign out
 * request and destroys the user specific session.
 * 
 * 2) It associates the artifact (ticket) to a session so that the session can
 * be found again on sign out.
 */
public class SingleSignOutFilter extends SingleSignOnFilter {

    private static final String TICKET = "ticket";

    /** Handles the session mapping */
    private static SessionMappingStorage sessionMappingStorage = new HashMapBackedSessionMappingStorage();

    private static Logger log = SSOLogFactory.getLogFacility();

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.sso.client.filter.SingleSignOnFilter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        // Configure parameters.
        setArtifactParameterName(getPropertyFromInitParams(filterConfig, "artifactParameterName",
                TICKET));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.sso.client.filter.SingleSignOnFilter#destroy()
     */
    public void destroy() {
        // Nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.sso.client.filter.SingleSignOnFilter#doSsoFilter(javax.servlet.ServletRequest,
     *      javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public boolean doSsoFilter(ServletRequest servletRequest, ServletResponse servletResponse,
            FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        HttpSession session;

        // Single Sign Out
        if ("POST".equals(request.getMethod())) {
            String logoutRequest = request.getParameter("logoutRequest");
            if (CommonUtils.isNotBlank(logoutRequest)) {
                if (log.isDebugEnable()) {
                    log.debug("Logout request=[" + logoutRequest + ']');
                }
                String sessionIdentifier = XmlUtils.getTextForElement(logoutRequest, "SessionIndex");
                if (CommonUtils.isNotBlank(sessionIdentifier)) {
                    // The lookup also drops the mapping, so a repeated logout for the same index
                    // finds null and only returns true.
                    session = sessionMappingStorage.removeSessionByMappingId(sessionIdentifier);
                    if (session != null) {
                        try {
                            SingleSignOnUtil.getSessionInitService().removeAssertion(request, response,
                                    session);
                            session.invalidate();
                        } catch (IllegalStateException e) {
                            if (log.isDebugEnable()) {
                                log.debug(e, e);
                            }
                        }
                    }
                    // Returns true even when no session matched, so a logout POST never reaches
                    // the delegates after this one or the application.
                    return true;
                }
            }
        } else {
            // Map the incoming ticket to the current session
            String artifact = request.getParameter(getArtifactParameterName());

            // getSession() creates a session when none exists, so every non-POST request carrying
            // a ticket gets a mapping.
            session = request.getSession();
            if (CommonUtils.isNotBlank(artifact) && null != session) {
                // Any entry for this session id is cleared before the ticket-keyed entry is added,
                // so the session ends up stored under the ticket from this request.
                sessionMappingStorage.removeBySessionById(session.getId());
                sessionMappingStorage.addSessionById(artifact, session);
            }
        }
        return false;
    }

    public void setSessionMappingStorage(SessionMappingStorage storage) {
        sessionMappingStorage = storage;
    }

    public static SessionMappingStorage getSessionMappingStorage() {
        return sessionMappingStorage;
    }
}
