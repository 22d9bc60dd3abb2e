package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the web-app engine's table of system events: the code that the engine fires for
 * an event and the name the page listens to it by.
 */
public class SystemEvents {
    /** The user has left the app untouched for the time the page asked for. */
    public static final int APP_IDLE = 1000;

    public static String nameOf(int event) {
        switch (event) {
        case APP_IDLE:
            return "appidle";
        default:
            return null;
        }
    }
}
