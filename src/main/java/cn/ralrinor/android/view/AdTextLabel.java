/*
 * A TextView capped at two lines that ends with an ellipsis when the text is longer.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/** 广告文字，最多两行 */
public class AdTextLabel extends TextView {

	public AdTextLabel(Context context) {
		super(context);
		setMaxLines(2);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setLabelText(String text) {
		setText(text);
	}
}
