/*
 * Non-final class with no fields or methods beyond the default constructor.
 */
package com.seltatro.obdadex.fx.text.popup;

public class DbwEditorPopupListener{
}
