package com.obvalix.dewdrop.background;

import android.content.Context;

/**
 * Keeps which transition the drop is in: touch (0), settle (1) or release (2); none before the
 * first touch and after release.
 */
public class TransitionController {

	/**
	 * -1 lies outside 0 to 2, so it is never mistaken for a transition.
	 */
	private static final int STATE_NONE = -1;

	private int state = STATE_NONE;

	public TransitionController(Context context) {
	}

	public void init() {
		state = STATE_NONE;
	}

	/**
	 * There is no range check: any int is stored as given.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public void release() {
		state = STATE_NONE;
	}
}
