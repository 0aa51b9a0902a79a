package com.obvalix.common.graphics;

/**
 * The view a renderer draws into; a renderer asks it for the next frame.
 */
public interface RenderSurface
{
    /**
     * DewDropView gets this from GLSurfaceView, where it may be called from any thread.
     */
    void requestRender();
}
