package com.seltatro.sketch.interfaces;

/**
 * Application side helper that a DiagramPanel keeps for mouse work on its diagram.
 */
public interface IDiagramPanelMouseHelper
{
}
