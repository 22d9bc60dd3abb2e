package com.uzmap.pkg;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: does the web-app engine's part under Robolectric (see {@link EngineRun}).
 * Argument: a file of calls, one a line. System properties: -Dactivity=CLASS (-Dextras=JSON)
 * opens that Activity instead; -Dscreenshot=FILE.png draws the top screen.
 */
public final class Engine {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("calls", args[0]);
        }
        Result r = new JUnitCore().run(EngineRun.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves non-daemon threads behind: exec:java would wait for them forever
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
