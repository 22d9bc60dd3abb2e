/*
 * Checked exception that carries a download failure message to the caller.
 */
package com.jalnorio.download;

public class DownloadException extends Exception{
    DownloadException(String message) {
        super(message);
    }
}
