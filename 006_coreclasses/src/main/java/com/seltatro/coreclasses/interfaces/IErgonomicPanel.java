package com.seltatro.coreclasses.interfaces;

import javax.swing.JButton;

/**
 * A titled panel that names the button its dialog takes as default.
 */
public interface IErgonomicPanel
	extends ITitled
{
	/** @return the default button, or null for none */
	JButton getDefaultButton();
}
