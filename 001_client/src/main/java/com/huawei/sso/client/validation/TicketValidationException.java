package com.huawei.sso.client.validation;

/**
 * The SSO server did not answer a valid ticket.
 */
public class TicketValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public TicketValidationException(String message) {
        super(message);
    }
}
