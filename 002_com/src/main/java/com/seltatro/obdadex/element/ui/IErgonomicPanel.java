/*
 * Panel type that adds nothing to the title, tooltip and image of ITitled.
 */
package com.seltatro.obdadex.element.ui;

public interface IErgonomicPanel extends ITitled {
}
