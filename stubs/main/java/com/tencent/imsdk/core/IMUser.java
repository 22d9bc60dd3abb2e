package com.tencent.imsdk.core;

/**
 * Stand-in for the IM SDK's logged-in user (the SDK's core is not served): its identifier.
 */
public class IMUser {
    private final String identifier;

    public IMUser(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
