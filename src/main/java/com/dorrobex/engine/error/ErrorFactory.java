package com.dorrobex.engine.error;

public final class ErrorFactory {

    private ErrorFactory() {
    }

    public static Exception create(String message) {
        return new IllegalStateException(message);
    }
}
