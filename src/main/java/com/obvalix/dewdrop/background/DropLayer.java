package com.obvalix.dewdrop.background;

import android.content.Context;
import android.opengl.GLES20;

import com.obvalix.common.graphics.DisplayUtil;
import com.obvalix.common.graphics.MatrixState;
import com.obvalix.common.graphics.RenderObject;
import com.obvalix.common.graphics.types.ClearMode;

/**
 * The lock screen image with a round hole at the touch point (the whitehole shader): the hole has
 * the drop's radius and the image around it is pushed outward.
 */
public class DropLayer extends RenderObject {

	private float alpha = 1.0F;
	private float radius = 0.0F;
	/**
	 * Locations stay -1 until bindUniforms runs, and GL ignores a glUniform call made with
	 * location -1.
	 */
	private int alphaLocation = -1;
	private int radiusLocation = -1;
	private int downPositionLocation = -1;

	public DropLayer(Context context, boolean hasTexCoords, boolean hasNormals, ClearMode mode) {
		super(context, hasTexCoords, hasNormals, mode);
	}

	public void setAlpha(float a) {
		alpha = a;
	}

	// radius in pixels
	public void setRadius(float r) {
		radius = r;
	}

	@Override
	protected void bindUniforms() {
		program.use();
		alphaLocation = program.getUniformLocation("uAlpha");
		radiusLocation = program.getUniformLocation("uRadius");
		downPositionLocation = program.getUniformLocation("uDownPosition");
	}

	@Override
	public void applyUniforms() {
		GLES20.glUniform1f(alphaLocation, alpha);
		// The touch point and radius go to mesh space: quarter pixels, origin at the centre, y up.
		GLES20.glUniform2f(downPositionLocation, DisplayUtil.quarter(offsetX - screenWidth * 0.5F), DisplayUtil.quarter(screenHeight * 0.5F - offsetY));
		GLES20.glUniform1f(radiusLocation, DisplayUtil.quarter(radius));
		finishUniforms();
	}

	@Override
	public void draw() {
		// Blending is chosen anew on every draw and switched off again at the end, so the next
		// object starts with it off.
		if(blendMode == BlendMode.BLEND) {
			MatrixState.enableBlend(true);
		} else {
			MatrixState.disableBlend();
		}

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
		GLES20.glVertexAttribPointer(program.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
		GLES20.glEnableVertexAttribArray(program.getPositionLocation());
		if(hasTexCoords) {
			GLES20.glVertexAttribPointer(program.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
			GLES20.glEnableVertexAttribArray(program.getTexCoordLocation());
		}
		// The index count comes from the buffer's capacity, so every index is drawn, and unsigned
		// shorts cap the mesh at 65536 vertices.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		GLES20.glDisableVertexAttribArray(program.getPositionLocation());
		MatrixState.disableBlend();
	}
}
