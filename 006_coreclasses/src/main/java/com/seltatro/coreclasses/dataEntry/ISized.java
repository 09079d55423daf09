package com.seltatro.coreclasses.dataEntry;

import java.awt.Rectangle;

/**
 * A panel that tells the bounds it is best shown in.
 */
public interface ISized
{
	Rectangle getPreferredBounds();
}
