/*
 * Hides the campaign sheet when an animation ends: on finish it sets StartFragment's campaign view
 * to GONE, then reports the hide to the fragment's presenter.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.view.View;

import ir.veldelor.passenger.callback.OnAnimationCallback;

class CampaignHideCallback implements OnAnimationCallback {

	final StartFragment fragment;

	CampaignHideCallback(StartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStartAnimate() {

	}

	@Override
	public void onFinishAnimate() {
		fragment.vContentCampaign.setVisibility(View.GONE);
		fragment.presenter.campaignHided();
	}
}
