/* Stand-in for the report renderer's query optimizer: keeps its on/off switch and the session
 * context it would run its cached queries under. No queries are cached here. */
package com.ralnoro.report.render.optimizer;

/**
 * Switch of the query optimizer, shared by the whole JVM.
 */
public final class Optimizer {

    private static volatile boolean s_on;
    private static volatile Object s_sessionContext;

    private Optimizer() {
    }

    public static boolean isOn() {
        return s_on;
    }

    public static void turnOn() {
        s_on = true;
    }

    public static void turnOff() {
        s_on = false;
    }

    /** The session the optimizer works under on the servers. */
    public static void setSessionContext(Object sessionContext) {
        s_sessionContext = sessionContext;
    }
}
