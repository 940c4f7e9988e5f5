/*
 * Implements OnAnimationCallback with empty start and finish hooks, so an animation given it
 * triggers nothing when it starts or ends.
 */
package ir.veldelor.passenger.mvp.fragments;

import ir.veldelor.passenger.callback.OnAnimationCallback;

class EmptyAnimationCallback implements OnAnimationCallback {

	final StartFragment fragment;

	EmptyAnimationCallback(StartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStartAnimate() {

	}

	@Override
	public void onFinishAnimate() {

	}
}
