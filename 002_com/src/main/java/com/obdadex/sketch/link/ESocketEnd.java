/*
 * Names which end of a link, parent or child, is meant.
 */
package com.obdadex.sketch.link;

public enum ESocketEnd {
    PARENT, CHILD
}
