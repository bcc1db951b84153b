/*
 * Builds a title-less dialog that shows the widget_dialog_progress layout over a transparent
 * window background. Only the factory method applies this setup; the bare constructor does none of
 * it.
 */
package com.obvovex.qvod.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.obvovex.qvod.R;

/**
 * 请求网络时显示的加载框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog createCustomProDia(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		// The feature request must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_dialog_progress);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		return dialog;
	}
}
