package com.seltatro.obdadex.util;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;
import com.obdadex.core.util.LogLevel;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;

/**
 * Messages go to the application logger, and once initFileAppender has run, also to the log file
 * that the application log panel shows.
 */
public final class LogUtil
{
    /**
     * The cast to logback's Logger gives access to setLevel and addAppender. It works only while
     * SLF4J is bound to logback.
     */
    private static final Logger LOGGER = (Logger)LoggerFactory.getLogger("com.seltatro.obdadex");

    /**
     * The log file lies in the application folder, beside the config folder.
     */
    private static final String LOG_FILE_PATH = System.getProperty("user.home")
            + "/Library/Application Support/ObdaDex/log/application.log";

    /**
     * Both are public and not final. isTestMode compares against TESTING_ID on each call, so it
     * sees whatever value TESTING_ID holds at that moment.
     */
    public static int TESTING_ID = 0;
    public static int PRODUCTION_ID = 1;

    /**
     * Fixed at production, so isTestMode returns false and logMsg writes nothing.
     */
    private static final int RUN_MODE = PRODUCTION_ID;

    public static boolean isTestMode()
    {
        return (RUN_MODE == TESTING_ID);
    }

    public static void logMsg(String msg)
    {
        // Skipped unless RUN_MODE equals TESTING_ID; errors are always logged.
        if (isTestMode())
        {
            LOGGER.info(msg);
        }
    }

    public static void logErr(String msg)
    {
        LOGGER.error(msg);
    }

    /** Logs the error under the class name of the object that reports it. */
    public static void logErr(Object source, String msg)
    {
        LOGGER.error(source.getClass().getName() + ": " + msg);
    }

    public static void printStackTrace(Throwable e)
    {
        // Same as exception(Throwable): the message comes from the exception and its stack trace
        // follows.
        LOGGER.error(e.getMessage(), e);
    }

    public static void exception(Throwable e)
    {
        LOGGER.error(e.getMessage(), e);
    }

    public static void exception(String msg, Throwable e)
    {
        LOGGER.error(msg, e);
    }

    public static void error(String msg)
    {
        LOGGER.error(msg);
    }

    public static void info(String msg)
    {
        LOGGER.info(msg);
    }

    /**
     * @param message a message with {} where each of the objects goes.
     */
    public static void debug(String message, Object... obj)
    {
        // SLF4J fills the {} only when debug is enabled, so at INFO the arguments are never
        // formatted.
        LOGGER.debug(message, obj);
    }

    public static void logRevEngError(Exception e, String metaCtrlNm, String message)
    {
        // Passing the exception as the last argument makes logback write its stack trace after the
        // message.
        LOGGER.error("Reverse engineer - error - " + metaCtrlNm + " - " + message, e);
    }

    public static void revengDebug(String task, LogStep step)
    {
        // For example, task Tables at STARTED logs "Reverse engineer - Tables - STARTED".
        LOGGER.debug("Reverse engineer - {} - {}", task, step);
    }

    public static void revengDebug(String task, String instanceName, LogStep step)
    {
        LOGGER.debug("Reverse engineer - {}: {} - {}", task, instanceName, step);
    }

    public static void openDesignDebug(String task, LogStep step)
    {
        LOGGER.debug("Open design - {} - {}", task, step);
    }

    public static void openDesignDebug(String task, String instanceName, LogStep step)
    {
        LOGGER.debug("Open design - {}: {} - {}", task, instanceName, step);
    }

    public static void saveDesignDebug(String task, LogStep step)
    {
        LOGGER.debug("Save design - {} - {}", task, step);
    }

    public static void saveDesignDebug(String task, String instanceName, LogStep step)
    {
        LOGGER.debug("Save design - {}: {} - {}", task, instanceName, step);
    }

    /**
     * @param logLevel the level from now on.
     * @param announce true to log the change itself.
     */
    public static void setLogLevel(LogLevel logLevel, boolean announce)
    {
        // Every level other than DEBUG maps to INFO. Messages from debug and from the reverse
        // engineer and design helpers then show only at DEBUG.
        LOGGER.setLevel(logLevel == LogLevel.DEBUG ? Level.DEBUG : Level.INFO);
        if (announce)
        {
            // This is logged at INFO, so the announcement shows at either level.
            LOGGER.info("Log level set to " + logLevel);
        }
    }

    public static String getLogFilePath()
    {
        return LOG_FILE_PATH;
    }

    /**
     * Adds the log file to the outputs, creating its folder where needed.
     * @throws IOException where the folder can't be made.
     */
    public static void initFileAppender() throws IOException
    {
        File logFile = new File(LOG_FILE_PATH);
        File folder = logFile.getParentFile();
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs())
        {
            throw new IOException("Could not create the log folder: " + folder);
        }

        LoggerContext context = LOGGER.getLoggerContext();
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %-5level %msg%n");
        // The encoder and the appender each need their context set and must be started before use.
        // logback does not write through an appender that was never started.
        encoder.start();

        FileAppender<ILoggingEvent> appender = new FileAppender<>();
        appender.setContext(context);
        appender.setName("logFile");
        appender.setFile(logFile.getPath());
        appender.setEncoder(encoder);
        // FileAppender appends to an existing file by default, so the log grows from one run to
        // the next.
        appender.start();

        // Each call adds another appender, so calling this twice writes every message twice.
        LOGGER.addAppender(appender);
    }
}
