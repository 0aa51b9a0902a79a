package com.obvalix.common.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvalix.common.graphics.types.ClearMode;
import com.obvalix.common.graphics.types.DepthPrecision;
import com.obvalix.common.graphics.types.MeshType;
import com.obvalix.common.graphics.types.Projection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One textured object drawn with a shader program. Every call but the setters of plain values must
 * run on the GL thread. render() applies the uniforms and draws, unless the object was released:
 * then it draws nothing until reload().
 */
public abstract class RenderObject
{
    /**
     * In the order of ClearMode: NONE gives ENABLE, OPAQUE gives DISABLE, TRANPARENT gives BLEND.
     */
    public enum BlendMode
    {
        ENABLE,
        DISABLE,
        BLEND
    }

    protected Context context;
    protected ShaderProgram program;
    protected Texture texture;
    protected Camera camera;
    protected MatrixState matrixState;

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    protected ShortBuffer indexBuffer;

    protected boolean hasTexCoords;
    protected boolean hasNormals;
    protected ClearMode clearMode;
    protected BlendMode blendMode;
    protected DepthPrecision depth = DepthPrecision.HIGH_LEVEL_DEPTH;

    protected int screenWidth;
    protected int screenHeight;

    /**
     * Position in pixels from the top-left corner of the screen, and scale.
     */
    protected float offsetX = 0, offsetY = 0;
    protected float scaleX = 1.0f, scaleY = 1.0f, scaleZ = 1.0f;

    /**
     * Blend factors for objects that blend with their own function; the default is
     * MatrixState.enableBlend's.
     */
    protected int srcColor = GLES20.GL_SRC_ALPHA;
    protected int dstColor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
    protected int srcAlpha = GLES20.GL_ONE;
    protected int dstAlpha = GLES20.GL_ONE_MINUS_SRC_ALPHA;

    private boolean released = false;

    public RenderObject(Context context, boolean hasTexCoords, boolean hasNormals, ClearMode clearMode)
    {
        this.context = context;
        this.hasTexCoords = hasTexCoords;
        this.hasNormals = hasNormals;
        this.clearMode = clearMode;
        // Takes the BlendMode with the same ordinal, so a ClearMode constant without a BlendMode
        // partner makes this throw ArrayIndexOutOfBoundsException.
        this.blendMode = BlendMode.values()[clearMode.ordinal()];
    }

    /**
     * Draws the mesh; the program is current and the uniforms applied.
     */
    public abstract void draw();

    /**
     * Looks up the uniforms once the program is set.
     */
    protected abstract void bindUniforms();

    /**
     * Writes the uniforms before each draw.
     */
    public abstract void applyUniforms();

    /**
     * Uploads the model matrix and the camera's matrices; applyUniforms ends with it.
     */
    protected void finishUniforms()
    {
        // Needs setupSpace for the camera and setShader for matrixState first; passing the
        // object's own camera stores it again unchanged.
        renderWithCamera(camera, screenWidth, screenHeight);
        camera.apply();
    }

    /**
     * Makes camera the one this object is seen through, over a width x height view, and uploads
     * the model matrix. The caller applies the camera.
     */
    protected void renderWithCamera(Camera camera, int width, int height)
    {
        this.camera = camera;
        screenWidth = width;
        screenHeight = height;
        matrixState.applyMatrix();
    }

    public void setShader(ShaderProgram program)
    {
        this.program = program;
        // MatrixState writes its first matrix to the current program.
        program.use();
        matrixState = new MatrixState(program);
        // bindUniforms runs after the program is stored and current, so its lookups and first
        // writes go to this program.
        bindUniforms();
    }

    /**
     * @param recycle whether the bitmap is recycled once uploaded
     */
    public void setTexture(Bitmap bitmap, boolean recycle)
    {
        texture = new Texture(bitmap);
        if (recycle)
        {
            // The bitmap is recycled only after the Texture constructor has uploaded its pixels to
            // GL.
            bitmap.recycle();
        }
    }

    public void setTexture(Bitmap bitmap)
    {
        setTexture(bitmap, false);
    }

    public void setTexture(Texture texture)
    {
        this.texture = texture;
    }

    /**
     * Draws the texture and hands it out as the mask layer.
     */
    public void setLayerTexture(Texture texture)
    {
        // Same effect as setTexture(Texture). getMaskLayer returns whichever texture was set last,
        // by either method.
        this.texture = texture;
    }

    public Texture getMaskLayer()
    {
        return texture;
    }

    public void setDepthPrecision(DepthPrecision depth)
    {
        this.depth = depth;
    }

    /**
     * Sets up a camera over a width x height pixel view in quarter pixels (DisplayUtil.quarter),
     * the units buildMesh uses.
     */
    public void setupSpace(Projection projection, int width, int height)
    {
        // setShader must come first, since the camera keeps the program it is given here. With
        // scale 4 a 1080 x 1920 view gives an orthographic box of ±135 by ±240.
        screenWidth = width;
        screenHeight = height;
        camera = new Camera(program, projection, width, height, 4.0f);
    }

    /**
     * Builds a width x height pixel plane centred on (x, y) in quarter pixels, facing +z: one quad
     * for PLANE, divisions x divisions quads for PLANE_MESH. The vertices run row by row from the
     * bottom, so a PLANE's four vertices make a triangle strip. CUSTOM_MESH is left to subclasses.
     */
    public void buildMesh(MeshType meshType, float x, float y, float width, float height, int divisions)
    {
        if (meshType == MeshType.CUSTOM_MESH)
        {
            return;
        }
        // PLANE ignores divisions. For PLANE_MESH with 0 divisions, the coordinates come out NaN
        // and no indices are built.
        final int n = meshType == MeshType.PLANE ? 1 : divisions;
        final float left = DisplayUtil.quarter(x - width * 0.5f);
        final float bottom = DisplayUtil.quarter(y - height * 0.5f);
        // (n + 1)² vertices: e.g. divisions 4 gives 25 vertices, 75 position floats, 50 texture
        // floats and 96 indices.
        final float[] positions = new float[(n + 1) * (n + 1) * 3];
        final float[] texCoords = new float[(n + 1) * (n + 1) * 2];
        int p = 0, t = 0;
        for (int row = 0; row <= n; row++)
        {
            for (int col = 0; col <= n; col++)
            {
                positions[p++] = left + DisplayUtil.quarter(width) * col / n;
                positions[p++] = bottom + DisplayUtil.quarter(height) * row / n;
                positions[p++] = 0.0f;
                // Image rows run downward, so v is 0 at the top.
                texCoords[t++] = (float) col / n;
                texCoords[t++] = 1.0f - (float) row / n;
            }
        }
        // Two counter-clockwise triangles per quad.
        final short[] indices = new short[n * n * 6];
        int i = 0;
        for (int row = 0; row < n; row++)
        {
            for (int col = 0; col < n; col++)
            {
                // Indices are 16 bits, so read as unsigned shorts they hold at most 65535, enough
                // for n up to 255.
                final short bottomLeft = (short) (row * (n + 1) + col);
                final short topLeft = (short) (bottomLeft + n + 1);
                indices[i++] = bottomLeft;
                indices[i++] = (short) (bottomLeft + 1);
                indices[i++] = topLeft;
                indices[i++] = (short) (bottomLeft + 1);
                indices[i++] = (short) (topLeft + 1);
                indices[i++] = topLeft;
            }
        }
        // Direct buffers in native order, 4 bytes per float and 2 per short, so GL can read them.
        // Position is reset to 0 so reads start at the first element.
        vertexBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(positions).position(0);
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(texCoords).position(0);
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);
    }

    public void render()
    {
        if (released)
        {
            return;
        }
        // The program is made current before applyUniforms, since uniform writes go to the current
        // program.
        program.use();
        applyUniforms();
        draw();
    }

    /**
     * Stops drawing; the program, texture and mesh are kept for reload().
     */
    public void release()
    {
        released = true;
    }

    public void reload()
    {
        released = false;
    }

    public void setPosition(float x, float y)
    {
        offsetX = x;
        offsetY = y;
    }

    public void setScale(float x, float y, float z)
    {
        scaleX = x;
        scaleY = y;
        scaleZ = z;
    }

    public float getScale()
    {
        // Only the x scale is returned.
        return scaleX;
    }

    public void setBlend(int srcColor, int dstColor, int srcAlpha, int dstAlpha)
    {
        this.srcColor = srcColor;
        this.dstColor = dstColor;
        this.srcAlpha = srcAlpha;
        this.dstAlpha = dstAlpha;
    }
}
