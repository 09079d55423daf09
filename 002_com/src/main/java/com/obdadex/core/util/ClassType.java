/*
 * Enum of two value kinds, STRING and INTEGER, with no behaviour.
 */
package com.obdadex.core.util;

public enum ClassType {
    STRING,
    INTEGER
}
