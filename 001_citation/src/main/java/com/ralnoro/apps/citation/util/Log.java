package com.ralnoro.apps.citation.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logger of the web part. Levels are log4j's numbers: 10000 debug, 20000 info, 30000 warning,
 * 40000 error. A message is given in parts that are joined only when the level is on; a trailing
 * Throwable is logged with its stack trace.
 */
public class Log {

    private final Logger _logger;
    private final String _prefix;

    /**
     * @param owner  object (or class) whose class names the logger
     * @param prefix text put before every message (e.g. the session), or null
     */
    public Log(Object owner, String prefix) {
        Class cls = owner instanceof Class ? (Class) owner : owner.getClass();
        _logger = Logger.getLogger(cls);
        _prefix = prefix;
    }

    /** True when a message at this level would be written. */
    public boolean willLog(int level) {
        return _logger.isEnabledFor(Level.toLevel(level));
    }

    /** Writes the parts, joined, at the given level. */
    public void log(int level, Object... parts) {
        if (!willLog(level)) {
            return;
        }
        Throwable thrown = null;
        int count = parts.length;
        if (count > 0 && parts[count - 1] instanceof Throwable) {
            thrown = (Throwable) parts[count - 1];
            count--;
        }
        StringBuffer text = new StringBuffer();
        if (_prefix != null) {
            text.append(_prefix).append(' ');
        }
        for (int i = 0; i < count; i++) {
            text.append(parts[i]);
        }
        if (thrown != null && count == 0) {
            text.append(thrown);
        }
        _logger.log(Level.toLevel(level), text.toString(), thrown);
    }

    /** Writes the message followed by the caller's top stack frames, at most depth of them. */
    public void logShortStackTrace(int level, String message, int depth) {
        if (!willLog(level)) {
            return;
        }
        StackTraceElement[] frames = new Throwable().getStackTrace();
        StringBuffer text = new StringBuffer(message);
        for (int i = 1; i < frames.length && i <= depth; i++) {
            text.append("\n\tat ").append(frames[i]);
        }
        log(level, text.toString());
    }
}
