/*
 * Robolectric tests of RenderObject and its subclasses, run where GLES20 calls have no effect, so
 * they check the matrices, buffers and flags those calls would read. ready gives each object a
 * shader, a 4 x 4 bitmap texture, a 320 x 480 space and a mesh across that space. onScreen
 * multiplies the projection, view and model matrices, read by reflection, to map a mesh point to
 * screen pixels. The tests cover release and reload, where each camera places mesh points, and the
 * layout of the disc's vertex buffer.
 */
package com.obvalix.common.graphics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.obvalix.common.graphics.types.ClearMode;
import com.obvalix.common.graphics.types.MeshType;
import com.obvalix.common.graphics.types.Projection;
import com.obvalix.dewdrop.background.DropLayer;
import com.obvalix.dewdrop.background.RippleBackground;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The GL engine's own rules; GLES20 does nothing here, so what is checked is the state the GL
 * calls are made from.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderObjectTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static float[] matrix(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class's own fields, so the field must be
        // declared there and not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (float[]) field.get(owner);
    }

    /** Where the mesh point (x, y, 0) of the object lands on a 320 x 480 screen, in pixels from the top left. */
    private static float[] onScreen(RenderObject object, float x, float y) throws Exception {
        float[] pv = new float[16];
        float[] pvm = new float[16];
        Matrix.multiplyMM(pv, 0, matrix(object.camera, "projectionMatrix"), 0, matrix(object.camera, "viewMatrix"), 0);
        Matrix.multiplyMM(pvm, 0, pv, 0, matrix(object.matrixState, "matrix"), 0);
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, pvm, 0, new float[] {x, y, 0, 1}, 0);
        // Divides by w, then maps -1..1 to pixels with y flipped. For example, x/w 0.25 and y/w
        // 0.5 give (200, 120).
        return new float[] {(clip[0] / clip[3] + 1) / 2 * 320, (1 - clip[1] / clip[3]) / 2 * 480};
    }

    private static void assertAt(float x, float y, float[] point) {
        assertEquals(x, point[0], 0.01);
        assertEquals(y, point[1], 0.01);
    }

    private <T extends RenderObject> T ready(T object, Projection projection, MeshType mesh) {
        object.setShader(new ShaderProgram(context, false));
        object.setTexture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        object.setupSpace(projection, 320, 480);
        object.buildMesh(mesh, 0, 0, 320, 480, 100);
        return object;
    }

    @Test
    public void aReleasedObjectDrawsNothingUntilReloaded() {
        final int[] draws = new int[1];
        RenderObject object = ready(new FadeSprite(context, true, false, ClearMode.TRANPARENT) {
            @Override
            public void draw() {
                draws[0]++;
            }
        }, Projection.ORTHO, MeshType.PLANE);
        // The first render draws. After release a render draws nothing, and after reload the next
        // render draws again, so the count goes 1, then 2.
        object.render();
        object.release();
        object.render();
        assertEquals(1, draws[0]);
        object.reload();
        object.render();
        assertEquals(2, draws[0]);
    }

    @Test
    public void everyCameraShowsThePlaneAtZeroInScreenPixels() throws Exception {
        // A 64 x 64 sprite at (100, 120) reaches 32 pixels out to each side.
        FadeSprite sprite = ready(new FadeSprite(context, true, false, ClearMode.TRANPARENT), Projection.ORTHO, MeshType.PLANE);
        sprite.buildMesh(MeshType.PLANE, 0, 0, 64, 64, -1);
        sprite.setPosition(100, 120);
        sprite.render();
        // Floats 9 and 10 are the x and y of the fourth vertex, at three floats per vertex. It
        // lands 32 pixels right of 100 and 32 pixels above 120.
        assertAt(132, 88, onScreen(sprite, sprite.vertexBuffer.get(9), sprite.vertexBuffer.get(10)));

        // The drop layer's grid covers the screen through its perspective camera.
        DropLayer drop = ready(new DropLayer(context, true, false, ClearMode.TRANPARENT), Projection.FRUSTUM, MeshType.PLANE_MESH);
        drop.render();
        assertAt(0, 480, onScreen(drop, drop.vertexBuffer.get(0), drop.vertexBuffer.get(1)));
        // The last vertex starts three floats from the end. The first vertex maps to the
        // bottom-left corner and the last to the top-right.
        int last = drop.vertexBuffer.capacity() - 3;
        assertAt(320, 0, onScreen(drop, drop.vertexBuffer.get(last), drop.vertexBuffer.get(last + 1)));

        // The drop's disc lives in a screen of dp-scaled pixels; both of its cameras span it.
        RippleBackground ripple = ready(new RippleBackground(context, true, true, ClearMode.TRANPARENT), Projection.FRUSTUM, MeshType.CUSTOM_MESH);
        // Half the screen in dp-scaled pixels: 160 dp and 240 dp for the 320 x 480 space.
        float halfWidth = DisplayUtil.dpToPx(context, 160);
        float halfHeight = DisplayUtil.dpToPx(context, 240);
        ripple.render();
        assertAt(320, 0, onScreen(ripple, halfWidth, halfHeight));
        // The zoomed camera also spans the screen, so the opposite corner lands at the bottom
        // left.
        ripple.setZoomed(true);
        ripple.render();
        assertAt(0, 480, onScreen(ripple, -halfWidth, -halfHeight));
    }

    @Test
    public void theDiscsVerticesHoldOnlyTheAttributesItHas() {
        RippleBackground ripple = ready(new RippleBackground(context, true, false, ClearMode.TRANPARENT), Projection.FRUSTUM, MeshType.CUSTOM_MESH);
        // 3501 vertices of 5 floats each: 3 for position and 2 for texture coordinates, with no
        // normals because this object was built without them.
        assertEquals(3501 * 5, ripple.vertexBuffer.capacity());
        // The centre's texture coordinate, then the first ring's position.
        assertEquals(0.5f, ripple.vertexBuffer.get(3), 0);
        // Expected to be 200 dp in pixels divided by 70, within 0.001.
        assertEquals(DisplayUtil.dpToPx(context, 200) / 70, ripple.vertexBuffer.get(5), 0.001);
    }
}
