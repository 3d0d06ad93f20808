package com.huawei.sso.client.validation;

import java.io.Serializable;
import java.util.Map;

/**
 * The attributes that the SSO server returned for a signed-in user.
 */
public class Assertion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> attributes;

    public Assertion(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
