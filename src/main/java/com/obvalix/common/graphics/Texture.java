package com.obvalix.common.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A GL texture made from a bitmap; it must be created on the GL thread.
 */
public class Texture
{
    private int id;

    private int size;

    public Texture(Bitmap bitmap)
    {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        // The texture stays bound to the active unit after construction.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // Linear filters without mipmaps: under the default mipmap min filter, a texture with no
        // mipmaps is incomplete and does not sample.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping lets ES 2.0 sample textures whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // A count of pixels, not bytes, e.g. 512 x 256 gives 131072.
        size = bitmap.getWidth() * bitmap.getHeight();
    }

    public int getId()
    {
        return id;
    }

    /**
     * @return the number of pixels uploaded, 0 for an empty bitmap
     */
    public int getSize()
    {
        return size;
    }

    /**
     * Overwrites the texture's pixels from (x, y) on with the bitmap.
     * @param recycle whether the bitmap is recycled once uploaded
     */
    public void setMask(int x, int y, boolean recycle, Bitmap bitmap)
    {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // The bitmap must fit inside the texture from (x, y) on; GL rejects a region that runs
        // past the texture's edge.
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, bitmap);
        if (recycle)
        {
            bitmap.recycle();
        }
    }
}
