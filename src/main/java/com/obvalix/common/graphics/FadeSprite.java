package com.obvalix.common.graphics;

import android.content.Context;
import android.opengl.GLES20;

import com.obvalix.common.graphics.types.ClearMode;
import com.obvalix.common.graphics.types.DepthPrecision;
import com.obvalix.common.graphics.types.Projection;

/**
 * A sprite drawn with a uniform alpha, placed in pixel offsets measured from the top-left corner
 * of the screen.
 */
public class FadeSprite extends RenderObject
{
    private float alpha = 1.0f;

    private int alphaLocation = -1;

    public FadeSprite(Context context, boolean textured, boolean blend, ClearMode clearMode)
    {
        super(context, textured, blend, clearMode);
    }

    @Override
    protected void bindUniforms()
    {
        // The program is bound before the uniform is set, because glUniform1f writes to the
        // current program.
        program.use();
        // Link to shader source retrieving location reference
        alphaLocation = program.getUniformLocation("uAlpha");

        GLES20.glUniform1f(alphaLocation, 1);
    }

    @Override
    public void draw()
    {
        // Toggle between drawing blend and non
        switch (clearMode)
        {
            case NONE:
            case OPAQUE:
                MatrixState.disableBlend();
                break;
            case TRANPARENT:
                MatrixState.enableBlendFunc(srcColor, dstColor, srcAlpha, dstAlpha, true);
                break;
            default:
                break;
        }

        // Enable the texture attribute
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());

        // The stride is 3 floats of 4 bytes, so 12 bytes for each position.
        GLES20.glVertexAttribPointer(program.getPositionLocation(), 3, GLES20.GL_FLOAT,
                false, 4 * 3, vertexBuffer);

        GLES20.glEnableVertexAttribArray(program.getPositionLocation());

        if (hasTexCoords)
        {
            GLES20.glVertexAttribPointer(program.getTexCoordLocation(), 2,
                    GLES20.GL_FLOAT, false, 4 * 2,
                    texCoordBuffer);
            GLES20.glEnableVertexAttribArray(program.getTexCoordLocation());
        }

        // Draw the texture object
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disable attributes
        GLES20.glDisableVertexAttribArray(program.getPositionLocation());

        // Blend is turned off again after every draw so the next draw does not inherit this
        // sprite's state.
        MatrixState.disableBlend();
    }

    @Override
    public void setupSpace(Projection projection, int screenWidth, int screenHeight)
    {
        super.setupSpace(projection, screenWidth, screenHeight);

    }

    /**
     * Set the initial drawn offset measured in pixels
     * @param x     x offset
     * @param y     y offset
     */
    public void setOffset(float x, float y)
    {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Set the alpha the sprite is drawn with
     * @param alpha 0 transparent to 1 opaque
     */
    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    @Override
    public void applyUniforms()
    {
        // The program must be bound already, as the alpha uniform is written to the current
        // program.
        GLES20.glUniform1f(alphaLocation, alpha);
        // Reset the matrix, basic reference
        matrixState.resetMatrix();

        // Set top left as the origin
        final float calculatedOffsetX = DisplayUtil.quarter(offsetX - screenWidth * 0.5f);
        // Y is flipped because screen pixels grow downward and GL y grows upward.
        final float calculatedOffsetY = DisplayUtil.quarter(screenHeight * 0.5f - offsetY);

        if (camera.getProjection() == Projection.FRUSTUM)
        {
            matrixState.translate(calculatedOffsetX, calculatedOffsetY, 0.0f);
        }
        else
        {
            // Only the non-frustum projection puts the sprite at a depth taken from
            // its DepthPrecision.
            matrixState.translate(calculatedOffsetX, calculatedOffsetY, DepthPrecision.toDepth(depth));
        }
        matrixState.scale(scaleX, scaleY, scaleZ);

        // Calculate the drawn matrix
        finishUniforms();
    }
}
