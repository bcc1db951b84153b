/*
 * Builds a white interstitial with a centred column of icon, bold name and grey title filling the
 * layout. A tap anywhere on the frame goes to ClickListener. Each initAndShow call also sends a
 * show report from a new thread.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralrinor.android.api.ApiClient;
import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.click.ClickListener;
import cn.ralrinor.android.model.AdInfo;

/** smode 1 的插屏广告：图标、名称与标题 */
public class AdFrameLayout extends RelativeLayout {
	private final AdInfo info;
	private final int width;
	private final int height;

	public AdFrameLayout(Context context, AdInfo info, int width, int height) {
		super(context);
		this.info = info;
		this.width = width;
		this.height = height;
	}

	/**
	 * Call once; a second call adds another column and sends another report.
	 */
	public void initAndShow() {
		setBackgroundColor(Color.WHITE);
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER);

		ImageView icon = new ImageView(getContext());
		// loadBitmap reads only the cache, so the icon stays blank unless the image was preloaded.
		icon.setImageBitmap(ImageUtils.loadBitmap(getContext(), info.getImage()));
		// The icon side is a third of the shorter dimension, e.g. 300 by 250 gives 83.
		int size = Math.min(width, height) / 3;
		column.addView(icon, new LinearLayout.LayoutParams(size, size));

		TextView name = new TextView(getContext());
		name.setText(info.getName());
		name.setTextColor(Color.BLACK);
		name.setTypeface(Typeface.DEFAULT_BOLD);
		name.setGravity(Gravity.CENTER);
		column.addView(name);

		TextView title = new TextView(getContext());
		title.setText(info.getTitle());
		title.setTextColor(Color.DKGRAY);
		title.setGravity(Gravity.CENTER);
		column.addView(title);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(column, params);
		setOnClickListener(new ClickListener(getContext(), this, info, 0));
		setClickable(true);

		// The show report runs on its own thread so layout does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.getInstance(getContext()).reportShow(info);
			}
		}).start();
	}
}
