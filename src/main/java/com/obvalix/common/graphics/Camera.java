package com.obvalix.common.graphics;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.obvalix.common.graphics.types.Projection;

/**
 * Holds a projection and a view matrix for a program's "uPMatrix" and "uVMatrix" uniforms.
 */
public class Camera
{
    private ShaderProgram program;

    private Projection projection;

    private float[] projectionMatrix = new float[16];
    private float[] viewMatrix = new float[16];

    /**
     * Starts with a view of width x height pixels divided by scale, centred on the origin at z = 0.
     */
    public Camera(ShaderProgram program, Projection projection, int width, int height, float scale)
    {
        this.program = program;
        // Half the view in camera units, e.g. 1080 pixels at scale 4 gives right = 135.
        final float right = width * 0.5f / scale;
        final float top = height * 0.5f / scale;
        if (projection == Projection.FRUSTUM)
        {
            // The near plane is half way to z = 0, where the view spans twice the near box.
            setProjection(projection, -right / 2, right / 2, -top / 2, top / 2, scale, 4 * scale);
            setPosition(0, 0, -2 * scale);
        }
        else
        {
            // Anything within 100 units either side of z = 0 falls inside the orthographic box.
            setProjection(projection, -right, right, -top, top, -100, 100);
            setPosition(0, 0, 0);
        }
    }

    public void setProjection(Projection projection, float left, float right, float bottom, float top, float near, float far)
    {
        this.projection = projection;
        // Every projection but FRUSTUM, null included, gets the orthographic matrix.
        if (projection == Projection.FRUSTUM)
        {
            Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
        }
        else
        {
            Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, near, far);
        }
    }

    /**
     * The camera looks down -z; the scene is moved by (x, y, z), so z = -32 puts the plane z = 0
     * 32 units in front of it.
     */
    public void setPosition(float x, float y, float z)
    {
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.translateM(viewMatrix, 0, x, y, z);
    }

    /**
     * Uploads both matrices to the program, which must be current.
     */
    public void apply()
    {
        // Locations are looked up by name on each call; GL ignores a write to -1, the location of
        // a uniform the program lacks.
        GLES20.glUniformMatrix4fv(program.getUniformLocation("uPMatrix"), 1, false, projectionMatrix, 0);
        GLES20.glUniformMatrix4fv(program.getUniformLocation("uVMatrix"), 1, false, viewMatrix, 0);
    }

    public Projection getProjection()
    {
        return projection;
    }
}
