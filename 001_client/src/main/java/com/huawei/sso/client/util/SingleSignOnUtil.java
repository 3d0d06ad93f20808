package com.huawei.sso.client.util;

import com.huawei.sso.client.session.SessionInitService;
import com.huawei.sso.client.validation.TicketValidationException;

import java.io.IOException;
import java.net.URL;

/**
 * State and server calls shared by the SSO client filters.
 */
public final class SingleSignOnUtil {

    /** Set by the health check, read by the filters and plane configurations of every thread. */
    private static volatile boolean faultMode = false;

    private static final SessionInitService SESSION_INIT_SERVICE = new SessionInitService();

    private SingleSignOnUtil() {
    }

    public static boolean isFaultMode() {
        return faultMode;
    }

    public static void setFaultMode(boolean faultMode) {
        SingleSignOnUtil.faultMode = faultMode;
    }

    public static SessionInitService getSessionInitService() {
        return SESSION_INIT_SERVICE;
    }

    /**
     * @return the service ticket that the SSO server answers to registerUrl
     * @throws TicketValidationException with the server's message when it answers no ticket
     */
    public static String registerUser(String registerUrl) throws TicketValidationException {
        String answer;
        try {
            answer = CommonUtils.getResponseFromServer(new URL(registerUrl));
        } catch (IOException e) {
            throw new TicketValidationException(e.getMessage());
        }
        String ticket = XmlUtils.getTextForElement(answer, "ticket");
        if (ticket == null) {
            throw new TicketValidationException(answer);
        }
        return ticket;
    }
}
