/*
 * Gives the location of an icon as a URL.
 */
package com.seltatro.obdadex.element.ui;

import java.net.URL;

public interface IIconable {

    URL getIconUrl();

}
