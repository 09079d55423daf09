/*
 * Lets a component be asked to refresh itself.
 */
package com.seltatro.obdadex.element.ui;

public interface IRefreshable {

    void refresh();
}
