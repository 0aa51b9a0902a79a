package com.obvalix.dewdrop.background;

import android.content.Context;

import com.obvalix.common.graphics.FadeSprite;
import com.obvalix.common.graphics.types.ClearMode;

/**
 * The halo around the touch: a sprite placed by its offset that fades with its alpha.
 */
public class HaloLayer extends FadeSprite {

	/**
	 * Every argument goes to FadeSprite unchanged, and this class adds no state.
	 */
	public HaloLayer(Context context, boolean hasTexCoords, boolean hasNormals, ClearMode mode) {
		super(context, hasTexCoords, hasNormals, mode);
	}
}
