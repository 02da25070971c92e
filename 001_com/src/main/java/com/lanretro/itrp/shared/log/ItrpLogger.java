/*
 * Thin wrapper over java.util.logging that names each logger after its class and logs INFO
 * messages, with or without a throwable.
 */
package com.lanretro.itrp.shared.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ItrpLogger {

    private final Logger logger;

    private ItrpLogger(Logger logger) {
        this.logger = logger;
    }

    public static ItrpLogger getLogger(Class<?> clazz) {
        return new ItrpLogger(Logger.getLogger(clazz.getName()));
    }

    public void info(String message) {
        // logp sets the source class to the logger name and leaves the method null, so the record
        // does not name this wrapper as its caller.
        logger.logp(Level.INFO, logger.getName(), null, message);
    }

    public void info(String message, Throwable t) {
        logger.logp(Level.INFO, logger.getName(), null, message, t);
    }
}
