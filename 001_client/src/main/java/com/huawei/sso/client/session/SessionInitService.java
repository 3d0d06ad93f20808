package com.huawei.sso.client.session;

import com.huawei.sso.client.validation.Assertion;
import com.huawei.sso.common.util.SSOConfig;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Reads what the SSO client keeps in the HTTP session; a fetch creates no session.
 */
public class SessionInitService {

    /** Session attribute holding the Assertion of the signed-in user */
    public static final String ASSERTION_ATTRIBUTE = "sso.client.assertion";

    /** Session attribute holding a Map of extra String parameters for the registration */
    public static final String REGISTER_ATTRIBUTES = "sso.client.register.attributes";

    /** Session attribute holding the application's own logged-in user */
    private static final String LOCAL_USER_ATTRIBUTE = SSOConfig.getString("sso.client.localUser.attribute",
            "localUser");

    public Assertion fetchAssertion(HttpServletRequest request) {
        return (Assertion) getAttribute(request, ASSERTION_ATTRIBUTE);
    }

    public String fetchLocalUser(HttpServletRequest request) {
        Object user = getAttribute(request, LOCAL_USER_ATTRIBUTE);
        return user == null ? null : user.toString();
    }

    /**
     * @return a copy, as the caller adds its own parameters to it; null when none are kept
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> fetchAttributes(HttpServletRequest request) {
        Map<String, Object> attributes = (Map<String, Object>) getAttribute(request, REGISTER_ATTRIBUTES);
        return attributes == null ? null : new HashMap<String, Object>(attributes);
    }

    public void removeAssertion(HttpServletRequest request, HttpServletResponse response, HttpSession session) {
        session.removeAttribute(ASSERTION_ATTRIBUTE);
    }

    private static Object getAttribute(HttpServletRequest request, String name) {
        HttpSession session = request.getSession(false);
        return session == null ? null : session.getAttribute(name);
    }
}
