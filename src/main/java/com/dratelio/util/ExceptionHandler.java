package com.dratelio.util;

import android.content.Context;

import ch.qos.logback.classic.Logger;

import org.slf4j.LoggerFactory;

/**
 * Process-wide crash handler: logs the crash to the root logger, then hands it to the handler
 * that was the default before the first getInstance call.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static ExceptionHandler instance;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final Logger rootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

    private ExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    /**
     * Always the same instance, so setting it as the default again never makes it delegate to
     * itself.
     */
    public static synchronized ExceptionHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new ExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
