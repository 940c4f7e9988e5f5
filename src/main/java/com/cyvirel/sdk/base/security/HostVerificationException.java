package com.cyvirel.sdk.base.security;

/**
 * Host data or host token failed verification. An ignorable failure (nothing registered yet to
 * check against) lets the flow go on; the payment step then reports the missing registration.
 */
public class HostVerificationException extends Exception {
    private final boolean ignorable;

    public HostVerificationException(String message, boolean ignorable) {
        super(message);
        this.ignorable = ignorable;
    }

    public boolean isIgnorable() {
        return ignorable;
    }
}
