package com.seltatro.obdadex.draw.render;

/**
 * The kind of a renderable, by which a renderer picks how to draw it.
 */
public enum RenderableType
{
    /**
     * Adding a constant needs a matching branch in each renderer that switches on this type.
     */
    LINE,
    TEXT,
    RECTANGLE,
    ROUNDED_RECTANGLE,
    ARC,
    CIRCLE,
    HEADER,
    IMAGE,
    WRITABLE_IMAGE
}
