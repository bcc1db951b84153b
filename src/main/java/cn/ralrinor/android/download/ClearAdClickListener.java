/*
 * Dialog button handler that opens its stored target URL through AduuHelper when pressed; the
 * update dialog uses it for its upgrade button, passing the download address.
 */
package cn.ralrinor.android.download;

import android.content.Context;
import android.content.DialogInterface;

import cn.ralrinor.android.api.AduuHelper;

class ClearAdClickListener implements DialogInterface.OnClickListener {
	private final InterstitialAdManager owner;
	private final Context context;
	private final String target;

	ClearAdClickListener(InterstitialAdManager owner, Context context,
			String target) {
		this.owner = owner;
		this.context = context;
		this.target = target;
	}

	public void onClick(DialogInterface dialog, int which) {
		AduuHelper.openUrl(context, target);
	}

}
