package com.seltatro.coregui.dnd;

import java.util.List;

/**
 * A component items can be dragged from; a drop target asks it for the dragged objects.
 */
public interface IDragSource
{
	List getDragObjects();
}
