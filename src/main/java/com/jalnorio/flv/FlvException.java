/*
 * Checked exception FlvReader raises when the file header or a tag fails validation.
 */
package com.jalnorio.flv;

public class FlvException extends Exception {
    public FlvException(String detailMessage) {
        super(detailMessage);
    }
}
