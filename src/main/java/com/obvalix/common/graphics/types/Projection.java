/*
 * Decides whether a camera uses an orthographic or a perspective frustum.
 */
package com.obvalix.common.graphics.types;

public enum Projection
{
    ORTHO,
    FRUSTUM
}
