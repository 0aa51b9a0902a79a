/*
 * Keeps one shader program's model matrix in the uniform "uMMatrix", together with blend state
 * that is shared by every instance. The constructor looks up the uniform and uploads the identity
 * matrix. Callers then build the matrix with resetMatrix, translate and scale, and applyMatrix
 * uploads the result. The static blend helpers turn GL blending and the depth test on and off as a
 * pair. A static flag records whether blending is on, so disableBlend changes GL state only after
 * one of the enable calls.
 */
package com.obvalix.common.graphics;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.Vector;

public class MatrixState
{

    private ShaderProgram program;

    private int matrixLocation = -1;
    private float[] matrix = new float[16];

    private Vector<float[]> matrixStack = new Vector<>();

    /**
     * Static, so one flag is shared by all programs and sprites on the GL thread.
     */
    private static boolean blendEnabled = false;

    public static void disableBlend()
    {
        // Restores the depth test even when the enable call was made with disableDepth false.
        if (blendEnabled)
        {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            blendEnabled = false;
        }
    }

    public static void enableBlendFunc(int srcColor,
                                       int dstColor,
                                       int srcAlpha,
                                       int dstAlpha,
                                       boolean disableDepth)
    {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Color and alpha use separate factors, so a caller can blend color one way and accumulate
        // alpha another.
        GLES20.glBlendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
        if (disableDepth)
        {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        blendEnabled = true;
    }

    public static void enableBlend(boolean disableDepth)
    {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Color is blended by source alpha, while the destination alpha keeps (1 - srcAlpha) of
        // itself and adds the full source alpha.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (disableDepth)
        {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        blendEnabled = true;
    }

    public MatrixState(ShaderProgram program)
    {
        this.program = program;
        matrixStack.clear();
        initUniform();
    }

    private void initUniform()
    {

        matrixLocation = program.getUniformLocation("uMMatrix");

        Matrix.setIdentityM(matrix, 0);
        // This upload goes to whichever program is current; applyMatrix calls program.use() first
        // for that reason.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
    }

    public void scale(float x, float y, float z)
    {
        // Matrix.scaleM post-multiplies, so scaling applies to vertices before any earlier
        // translate: translate(2,0,0) then scale(3,1,1) sends x=1 to 3 and then to 5.
        Matrix.scaleM(matrix, 0, x, y, z);
    }

    public void resetMatrix()
    {
        Matrix.setIdentityM(matrix, 0);
    }

    public void translate(float x, float y, float z)
    {
        Matrix.translateM(matrix, 0, x, y, z);
    }

    public void applyMatrix()
    {
        // Assign the matrix
        program.use();
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
    }

}
