package com.obvalix.dewdrop.background;

import android.content.Context;

import com.obvalix.common.graphics.FadeSprite;
import com.obvalix.common.graphics.types.ClearMode;

/**
 * The highlight image over the drop: a sprite at the touch point, scaled with the drop's radius and
 * blended with the factors given to setBlend.
 */
public class HighlightLayer extends FadeSprite {

	/**
	 * Every argument goes to FadeSprite unchanged, and this class adds no state of its own.
	 */
	public HighlightLayer(Context context, boolean hasTexCoords, boolean hasNormals, ClearMode mode) {
		super(context, hasTexCoords, hasNormals, mode);
	}
}
