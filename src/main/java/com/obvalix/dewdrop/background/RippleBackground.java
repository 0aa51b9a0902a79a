/*
 * Draws a flat, textured, disc-shaped radial mesh and feeds its shader a touch point, two ellipse
 * radii, an alpha and the mesh size. buildMesh fills the vertex and index arrays and uploads them
 * into two GL buffer objects, which draw then binds. setupSpace builds two frustum cameras, and
 * applyUniforms picks one of them each frame from the zoomed flag. The setters only store values;
 * the shader sees them at the next applyUniforms. buildMesh must run before draw, because buffers
 * stays null until then, and bindUniforms must run before applyUniforms, because the uniform
 * locations start at -1.
 */
package com.obvalix.dewdrop.background;

import android.content.Context;
import android.opengl.GLES20;

import com.obvalix.common.graphics.Camera;
import com.obvalix.common.graphics.DisplayUtil;
import com.obvalix.common.graphics.MatrixState;
import com.obvalix.common.graphics.RenderObject;
import com.obvalix.common.graphics.types.ClearMode;
import com.obvalix.common.graphics.types.MeshType;
import com.obvalix.common.graphics.types.Projection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RippleBackground extends RenderObject {

	private float alpha;
    private int alphaLocation;
    private Camera baseCamera;
    /**
     * Reused each frame for the touch point in pixels, relative to the mesh centre.
     */
    private float[] offset;
    private float downX;
    private float downY;
    private int downPositionLocation;
    private int ellipseALocation;
    private float ellipseA;
    private int ellipseBLocation;
    private float ellipseB;
    private Camera zoomedCamera;
    private boolean zoomed;
    private int normalOffset;
    private int vertexCount;
    private int vertexStride;
    private int positioningFactorLocation;
    private float height;
    /**
     * Mesh width and height in pixels, sent as uSpaceInfo.
     */
    private float[] size;
    private int spaceInfoLocation;
    private float width;
    private int texCoordOffset;
    private int viewHeight;
    private int viewWidth;
    private int[] buffers;
    
    public RippleBackground(Context context, boolean hasTexCoords,boolean hasNormals,final ClearMode mode) {
        super(context, hasTexCoords, hasNormals,mode);
        alpha=1.0f;
        alphaLocation=-1;
        offset=new float[2];
        downPositionLocation=-1;
        ellipseALocation=-1;
        ellipseBLocation=-1;
        zoomed=false;
        
        normalOffset=0;
        // 1 centre vertex plus 50 spokes × 70 rings = 3501; must match spokeCount and ringCount in
        // buildMesh.
        vertexCount=3501;
        vertexStride=0;
        positioningFactorLocation=-1;
        height=0;
        size=new float[2];
        spaceInfoLocation=-1;
        width=0;
        texCoordOffset=0;
        ellipseA=0;
        ellipseB=0;
        buffers=null;
        
        // Interleaved layout is position (3 floats), then the normal (3), then the texcoord (2).
        // With both options on, that gives a stride of 8, a normalOffset of 3 and a texCoordOffset
        // of 6; with neither, the stride is 3.
        vertexStride=3;
        if(hasNormals) {
            normalOffset=vertexStride;
            vertexStride+=3;
        }
        if(hasTexCoords) {
            texCoordOffset=vertexStride;
            vertexStride+=2;
        }
        
    }
    
    @Override
    public void draw() {
    	 // ENABLE and BLEND take the same path here.
    	 switch (blendMode) {
         case ENABLE:
         	MatrixState.enableBlend(true);
             break;

         case BLEND:
         	MatrixState.enableBlend(true);
             break;

         case DISABLE:
         default:
         	MatrixState.disableBlend();
             break;
     }    

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
        // Strides and offsets are counted in floats, so they are multiplied by 4 for bytes; for
        // example, a stride of 8 is 32 bytes, and a texcoord offset of 6 is 24 bytes.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glEnableVertexAttribArray(program.getPositionLocation());
        GLES20.glVertexAttribPointer(program.getPositionLocation(), 3, GLES20.GL_FLOAT, false, vertexStride*4, 0);
        
        if(hasNormals) {
          GLES20.glEnableVertexAttribArray(program.getNormalLocation());
          GLES20.glVertexAttribPointer(program.getNormalLocation(), 3, GLES20.GL_FLOAT, false, vertexStride*4, normalOffset * 4);
        }
        
        if(hasTexCoords) {
          GLES20.glEnableVertexAttribArray(program.getTexCoordLocation());
          GLES20.glVertexAttribPointer(program.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, vertexStride*4, texCoordOffset * 4);
        }
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
        // Draws every index as triangles; 50 × 70 × 6 = 21000 indices gives 7000 triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glDisableVertexAttribArray(program.getPositionLocation());
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);  
        MatrixState.disableBlend();
    }

    public void setAlpha(final float a) {
        alpha=a;
    }

    @Override
    public void buildMesh( MeshType meshType, float w, float h, float hw, float hh, int i) {
        width=DisplayUtil.dpToPx(context, hw);
        height=DisplayUtil.dpToPx(context, hh);
        size[0]=width;
        size[1]=height;
        float halfWidth = this.width / 2.0F;
        float halfHeight = height / 2.0F;
        int spokeCount = 50;
        int ringCount = 70;
        float maxRadius = DisplayUtil.dpToPx(context, 200.0F);
        // Rings sit evenly out to 200 dp, e.g. ring k=70 lies at maxRadius.
        float radiusStep = maxRadius / ringCount;
        // 50 steps of this angle add up to about 6.283 radians, one full turn, so spoke 49 sits
        // one step before spoke 0, and the index loop wraps it back to spoke 0.
        float angle = 0.1256637F;
        float vertices[]=new float[vertexCount*vertexStride];
        int vertexIndex=0;
       
        // center vertex: position, normal, texcoord
        vertices[vertexIndex++] = 0.0F;
        vertices[vertexIndex++] = 0.0F;
        vertices[vertexIndex++] = 0.0F;
           
        if (hasNormals) {
            vertices[vertexIndex++] = 0.0F;
            vertices[vertexIndex++] = 0.0F;
            vertices[vertexIndex++] = 1.0F;
        }
        if (hasTexCoords) {
            vertices[vertexIndex++] = 0.5F;
            vertices[vertexIndex++] = 0.5F;
        }

        // radial grid: one spoke per angle step, ringCount rings outward
        for (int j = 0; j < spokeCount; j++)
        {
          for (int k = 1; k <= ringCount; k++)
          {
            float x = (float)Math.cos(angle * j) * radiusStep * k;
            float y = (float)Math.sin(angle * j) * radiusStep * k;
            
            // Snaps float noise from cos/sin to exact zero, for example on spoke 0, where sin(0)
            // gives y = 0.
            if (Math.abs(x) < 1.0E-006F) {
              x = 0.0F;
            }
            if (Math.abs(y) < 1.0E-006F) {
              y = 0.0F;
            }      
    
            vertices[(vertexIndex++)] = x;
            vertices[(vertexIndex++)] = y;
            vertices[(vertexIndex++)] = 0.0F;
            
            if (hasNormals) {
                vertices[vertexIndex++] = 0.0F;
                vertices[vertexIndex++] = 0.0F;
                vertices[vertexIndex++] = 1.0F;
            }
    
            if (hasTexCoords) {
                // Maps pixel positions into 0..1 across the width and height, with y flipped. The
                // centre (0,0) gives (0.5,0.5), x = halfWidth gives u = 1, and y = halfHeight
                // gives v = 0. Points beyond the rectangle get texcoords outside 0..1.
                vertices[(vertexIndex++)] = ((x + halfWidth) / this.width);
                vertices[(vertexIndex++)] = ((y - halfHeight) / -height);
            }
          }
        }
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0); 
        // Six indices, two triangles, per spoke and ring; 3500 × 6 = 21000. All vertex numbers
        // stay below 3501, so they fit in a short.
        short[] indices=new short[spokeCount*ringCount*2*3];

        int index = 0;
        for (int spoke = 0; spoke < spokeCount; spoke++) {
          for (int ring = 0; ring < ringCount; ring++) {      
        
            // Because the centre is vertex 0, this number is the inner point of the cell (ring k =
            // ring on this spoke), and vertex+1 is the next ring outward on the same spoke.
            int vertex = spoke * ringCount + ring;
            int nextSpokeVertex;
            
            // The last spoke pairs with spoke 0, whose points start at vertex 1, which closes the
            // disc.
            if(spoke == spokeCount-1) {
              nextSpokeVertex = ring;
            }else{
              nextSpokeVertex = (spoke + 1) * ringCount + ring;
            }
            
            // The innermost cell has no inner ring, so its first triangle repeats vertex 0 and
            // covers no area. The second triangle, 0, vertex+1, nextSpokeVertex+1, forms the wedge
            // from the centre.
            if(ring == 0){
              indices[(index++)] = 0;
              indices[(index++)] = (short)(vertex+1);
              indices[(index++)] = 0;
              indices[(index++)] = 0;
            }else{
              // Two triangles split the quad between rings ring and ring+1 of this spoke and the
              // next one.
              indices[(index++)] = (short)vertex;
              indices[(index++)] = (short)(vertex+1);
              indices[(index++)] = (short)nextSpokeVertex;
              indices[(index++)] = (short)nextSpokeVertex;
            }            
            indices[(index++)] = (short)(vertex+1);
            indices[(index++)] = (short)(nextSpokeVertex+1);
          }
        }
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0); 
        
    	buffers=new int[2];
        
    	// Index 0 holds vertices and index 1 holds indices, the order that draw binds them in.
    	// Both targets are unbound afterwards, so later client-side draws are not affected.
    	GLES20.glGenBuffers(2, buffers, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * vertexBuffer.capacity(), vertexBuffer, GLES20.GL_STATIC_DRAW);
        
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * indexBuffer.capacity(), indexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
      }

    @Override
    public void setupSpace(Projection projection, int w, int h) {
        viewWidth=w;
        viewHeight=h;    
        program.use();
        if(projection!=Projection.FRUSTUM) {
            throw new IllegalArgumentException("setupSpace() invalid projection type");
        } else {
            // Half-extents at the near plane, for example w = 1080 gives 0.5 × 1080 / 8 = 67.5 dp
            // before conversion to pixels.
            float fw=DisplayUtil.dpToPx(context, 0.5f*w/8.0f);
            float fh=DisplayUtil.dpToPx(context, 0.5f*h/8.0f);
            baseCamera=new Camera(program, Projection.FRUSTUM, w, h, 8.0f);
            baseCamera.setProjection(projection,-fw,fw,-fh,fh,4,64.0f);
            baseCamera.setPosition(0, 0, -32.0f);
            
            // Dividing by 64 instead of 8 makes the near-plane box 8 times smaller; w = 1080 gives
            // 8.4375 dp.
            fw=DisplayUtil.dpToPx(context, 0.5f*w/64);
            fh=DisplayUtil.dpToPx(context, 0.5f*h/64);
            zoomedCamera = new Camera(program, Projection.FRUSTUM, w, h, 64.0f);
            zoomedCamera.setProjection(projection, -fw, fw, -fh, fh, 4, 256.f);
            zoomedCamera.setPosition(0, 0, -256);
        }
    }
    
    public void setZoomed(final boolean z) {
        zoomed=z;
    }
    
    /**
     * Radii arrive in dp and are stored in pixels.
     */
    public void setEllipseRadii(float a, float b) {
        ellipseA=DisplayUtil.dpToPx(context, a);
        ellipseB=DisplayUtil.dpToPx(context, b);
    }  
    
    /**
     * Kept in dp; applyUniforms converts them to pixels.
     */
    public void setDownPosition(float x,float y) {
        downX=x;
        downY=y;
    }
    
    @Override
    protected void bindUniforms() {
        program.use();
        
        downPositionLocation=program.getUniformLocation("uDownPosition");
        
        ellipseALocation=program.getUniformLocation("uEllipseA");
        GLES20.glUniform1f(ellipseALocation,ellipseA);
             
        ellipseBLocation=program.getUniformLocation("uEllipseB");
        GLES20.glUniform1f(ellipseBLocation,ellipseB);
        
        spaceInfoLocation=program.getUniformLocation("uSpaceInfo");
        
        alphaLocation=program.getUniformLocation("uAlpha");
        GLES20.glUniform1f(alphaLocation,alpha);
        
        positioningFactorLocation=program.getUniformLocation("uPositioningFactor");
    }
    
    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(alphaLocation, alpha);
        
        // Moves the touch point from top-left, y-down pixels to centre-origin, y-up pixels, so a
        // touch at the view centre gives (0,0), matching the mesh coordinates.
        offset[0]=(DisplayUtil.dpToPx(context, downX)-0.5f*width);
        offset[1]=(0.5f*height-DisplayUtil.dpToPx(context, downY));
        GLES20.glUniform2f(downPositionLocation, offset[0], offset[1]);
         
        GLES20.glUniform2f(spaceInfoLocation, size[0], size[1]);       
        
        GLES20.glUniform1f(ellipseALocation,ellipseA);
        GLES20.glUniform1f(ellipseBLocation,ellipseB);
              
        // Ratio of ellipseA to the 200 dp outer ring radius used by buildMesh, both in pixels; for
        // example, a 100 dp radius gives 0.5, and a radius equal to the outer ring gives 1.
        GLES20.glUniform1f(positioningFactorLocation, ellipseA/DisplayUtil.dpToPx(context, 200.0f));
                
        // The camera is chosen on every frame, so setZoomed takes effect on the next frame without
        // another setupSpace.
        if(zoomed) {
            renderWithCamera(zoomedCamera, viewWidth, viewHeight);
            zoomedCamera.apply();
        } else {
            renderWithCamera(baseCamera, viewWidth, viewHeight);
        	baseCamera.apply();
        }
    }
    
    public boolean isZoomed() {
        return zoomed;
    }


}
