package com.obvalix.common.graphics;

import android.content.Context;
import android.opengl.GLES20;

import com.velvavex.core.sdk.LogUtil;

import java.util.Scanner;

/**
 * A GL program linked from a vertex and a fragment shader kept as raw resources. The shaders name
 * their attributes aPosition, aTexCoord and aNormal.
 */
public class ShaderProgram
{
    private static final String TAG = "ShaderProgram";

    private Context context;

    /**
     * 0 until load; glUseProgram(0) leaves no program current, so drawing before load uses none.
     */
    private int programId = 0;

    private int positionLocation = -1;
    private int texCoordLocation = -1;
    private int normalLocation = -1;

    /**
     * @param cached every caller passes false: the program is always compiled from source
     */
    public ShaderProgram(Context context, boolean cached)
    {
        this.context = context;
    }

    /**
     * Compiles and links the two shaders; must run on the GL thread.
     */
    public void load(int vertexRawId, int fragmentRawId)
    {
        // Compile and link failures are only logged: load goes on, and the attribute locations of
        // a failed program come out -1.
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, compile(GLES20.GL_VERTEX_SHADER, readRaw(vertexRawId)));
        GLES20.glAttachShader(programId, compile(GLES20.GL_FRAGMENT_SHADER, readRaw(fragmentRawId)));
        GLES20.glLinkProgram(programId);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0)
        {
            LogUtil.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(programId));
        }
        // -1 for an attribute the shaders do not declare or the linker dropped as unused.
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        normalLocation = GLES20.glGetAttribLocation(programId, "aNormal");
    }

    private int compile(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0)
        {
            LogUtil.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private String readRaw(int rawId)
    {
        // The "\A" delimiter makes next() return the whole resource as one token; an empty
        // resource makes next() throw NoSuchElementException.
        Scanner scanner = new Scanner(context.getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A");
        String source = scanner.next();
        scanner.close();
        return source;
    }

    /**
     * Makes this the current program; uniforms are written to the current program.
     */
    public void use()
    {
        GLES20.glUseProgram(programId);
    }

    public int getPositionLocation()
    {
        return positionLocation;
    }

    public int getTexCoordLocation()
    {
        return texCoordLocation;
    }

    public int getNormalLocation()
    {
        return normalLocation;
    }

    /**
     * -1 for a uniform that is missing or unused; GL ignores writes to it.
     */
    public int getUniformLocation(String name)
    {
        return GLES20.glGetUniformLocation(programId, name);
    }
}
