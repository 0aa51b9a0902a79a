package com.obvalix.common.device.gl;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Reads the OpenGL ES version the device supports.
 */
public class GlVersionDetector
{
    public enum GlVersion
    {
        GLES_1,
        GLES_2,
        GLES_3
    }

    /**
     * Any major version below 2, 0 included, gives GLES_1, and every major version from 3 up gives
     * GLES_3.
     */
    public static GlVersion detect(Context context)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The major version is in the upper 16 bits, e.g. 0x20000 for 2.0.
        int major = manager.getDeviceConfigurationInfo().reqGlEsVersion >> 16;
        if (major >= 3)
        {
            return GlVersion.GLES_3;
        }
        return major == 2 ? GlVersion.GLES_2 : GlVersion.GLES_1;
    }
}
