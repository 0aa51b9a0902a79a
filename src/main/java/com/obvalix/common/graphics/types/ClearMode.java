package com.obvalix.common.graphics.types;

/**
 * How an object covers what was drawn before it. The order matters: RenderObject.BlendMode lists
 * its constants in the same order.
 */
public enum ClearMode
{
    NONE,
    OPAQUE,
    /**
     * A constant added after this one needs a matching BlendMode constant, or RenderObject's
     * constructor throws for it.
     */
    TRANPARENT
}
