package com.obvalix.common.graphics.types;

/**
 * The depth an ORTHO object is placed at.
 */
public enum DepthPrecision
{
    LOW_LEVEL_DEPTH,
    HIGH_LEVEL_DEPTH;

    /**
     * @return the z offset for the level; the low level sits one unit further back
     */
    public static float toDepth(DepthPrecision precision)
    {
        // Every value but LOW_LEVEL_DEPTH, null included, gives 0.
        return precision == LOW_LEVEL_DEPTH ? -1.0f : 0.0f;
    }
}
