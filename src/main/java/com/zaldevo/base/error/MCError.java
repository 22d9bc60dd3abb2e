/*
 * Holds an error description and error code; both public static factories take a code and delegate
 * to one private initializer, which creates and returns a new MCError instance.
 */
package com.zaldevo.base.error;

public class MCError {
    /**
     * 错误描述
     */
    private String errorDesc;

    /**
     * 错误码
     */
    private int errorCode;

    private static MCError initWithCode(int errorCode) {
        MCError error = new MCError();

        return error;
    }

    public static MCError errorWithCode(int errorCode) {
        MCError error = initWithCode(errorCode);

        return error;
    }

    public static MCError descriptionWithCode(int errorCode) {
        MCError error = initWithCode(errorCode);

        return error;
    }
}
