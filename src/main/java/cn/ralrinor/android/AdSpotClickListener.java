/*
 * Click listener that only creates an SdkProbe with the owning activity's context.
 */
package cn.ralrinor.android;

import android.view.View;

import cn.ralrinor.android.api.SdkProbe;

class AdSpotClickListener implements View.OnClickListener {

	final AdSpotActivity ctx;

	AdSpotClickListener(AdSpotActivity ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onClick(View v) {
		new SdkProbe(this.ctx.context);
	}
}
