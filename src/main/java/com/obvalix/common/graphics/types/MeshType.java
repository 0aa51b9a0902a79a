package com.obvalix.common.graphics.types;

/**
 * PLANE is one quad, PLANE_MESH a grid of quads, CUSTOM_MESH a mesh the subclass builds itself.
 */
public enum MeshType
{
    PLANE,
    PLANE_MESH,
    /**
     * RenderObject.buildMesh returns at once for this type and leaves the buffers to the subclass.
     */
    CUSTOM_MESH
}
