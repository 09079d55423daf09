/*
 * Enum of two log levels, INFO and DEBUG, with no behaviour.
 */
package com.obdadex.core.util;

public enum LogLevel {
    INFO,
    DEBUG
}
