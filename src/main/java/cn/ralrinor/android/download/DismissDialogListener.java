/*
 * Dialog button handler that only dismisses the dialog it belongs to; the update dialog wires it
 * to its cancel button.
 */
package cn.ralrinor.android.download;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	private final InterstitialAdManager owner;

	DismissDialogListener(InterstitialAdManager owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
