/*
 * Draws a textured quad as a four-vertex triangle strip from client-side arrays, with an alpha
 * uniform for fading. setupSpace must run with an ORTHO projection to place the camera; FRUSTUM is
 * only logged, and any other type throws. Alpha set through setAlpha reaches the shader only at
 * the next applyUniforms.
 */
package com.obvalix.dewdrop.background;

import android.content.Context;
import android.opengl.GLES20;

import com.obvalix.common.graphics.DisplayUtil;
import com.obvalix.common.graphics.MatrixState;
import com.obvalix.common.graphics.RenderObject;
import com.obvalix.common.graphics.types.ClearMode;
import com.obvalix.common.graphics.types.DepthPrecision;
import com.obvalix.common.graphics.types.Projection;
import com.velvavex.core.sdk.LogUtil;

public class SolidBackground extends RenderObject {
    private float alpha=1.0f;
    private int alphaLocation=-1;
    
    public SolidBackground(Context context, boolean hasTexCoords,final boolean hasNormals, final ClearMode mode) {
        super(context, hasTexCoords, hasNormals,mode);
        initDefaults();
    }
    
    private void initDefaults() {
    	alpha=1.0f;
    }
    
    @Override
    public void draw() {
        // Both blend cases pass false here.
        switch (blendMode) {
            case ENABLE:
            	MatrixState.enableBlend(false);
                break;

            case BLEND:
            	MatrixState.enableBlend(false);
                break;

            case DISABLE:
            default:
            	MatrixState.disableBlend();
                break;
        }    

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
        
        // Reads positions (3 floats) and texcoords (2 floats) straight from client memory, not
        // from GL buffer objects; the four vertices form two triangles.
        GLES20.glVertexAttribPointer(program.getPositionLocation(), 3, GLES20.GL_FLOAT,
                false, 3*4,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getPositionLocation());
      
        if(hasTexCoords) {
            GLES20.glVertexAttribPointer(program.getTexCoordLocation(), 2, GLES20.GL_FLOAT,
                    false, 2*4, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(program.getTexCoordLocation());
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.getPositionLocation());
        MatrixState.disableBlend();
    }  
    
    public void setAlpha(final float a) {
        alpha=a;
    }

    @Override
    public void setupSpace(Projection projection, int w, int h) {
        // The base setup runs first; this then overrides the projection and position for ORTHO.
        super.setupSpace(projection,w,h);
    	program.use();
        if(projection==Projection.ORTHO) {
            // Half the view size gives a symmetric ortho box centred on the origin, e.g. w=1080
            // gives about ±540 before DisplayUtil.quarter.
            float fw=DisplayUtil.quarter(w*0.5f);
            float fh=DisplayUtil.quarter(h*0.5f);
            // Near and far at -100 and 100, with z taken from the object's depth setting, so
            // layers can be stacked by depth.
            camera.setProjection(projection, -fw, fw, -fh, fh, -100, 100);
            camera.setPosition(0, 0, DepthPrecision.toDepth(depth));
            camera.apply();
        } else if(projection==Projection.FRUSTUM) {
            // Logs and returns without throwing, leaving the camera as the base setupSpace left
            // it.
            LogUtil.e("quilt BGObject", "setupSpace() Frustum is not supported.");
        } else {
            throw new IllegalArgumentException("setupSpace() invalid projection type");
        }
    }
       
    @Override
    protected void bindUniforms() {
        program.use();
        alphaLocation=program.getUniformLocation("uAlpha");
        // Starts the shader at full opacity; the stored alpha is sent in applyUniforms.
        GLES20.glUniform1f(alphaLocation,1.0f);
    }
    
    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(alphaLocation, alpha);
        finishUniforms();
    }

}
