/*
 * Builds the view for one banner ad and sets it as the AdView's only child, sized in dp from
 * AdView.bannerSize. Text colour, background and transparency come from the AdView's fields. The
 * Closeable variants render first, then lay a 20 dp close button over the banner's top-right
 * corner; tapping it hides the AdView.
 */
package cn.ralrinor.android.download;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralrinor.android.AdView;
import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.click.ClickListener;
import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.view.AdImageLayout;
import cn.ralrinor.android.view.AdTextView;

/**
 * 横幅广告的内容：按 smode 放入 AdView，颜色与透明度取自 AdView
 */
public class AdViewRenderer {

	private final Context context;
	private final AdView adView;

	public AdViewRenderer(Context context, AdView adView) {
		this.context = context;
		this.adView = adView;
	}

	/** 单行文字 */
	public void showSingleLine(AdInfo ad, int mode) {
		AdTextView text = textView(ad);
		// Applied after render so that every TextView in the label, nested ones included, becomes
		// single-line.
		singleLine(text);
		show(text);
	}

	/** smode 1：图标加名称与标题 */
	public void showIcon(AdInfo ad, int mode) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		ImageView icon = new ImageView(context);
		icon.setImageBitmap(ImageUtils.loadBitmap(context, ad.getImage()));
		icon.setOnClickListener(new ClickListener(context, adView, ad, 0));
		// The icon is a square whose side equals the banner height, and the text takes the rest of
		// the width through weight 1.
		int size = AduuHelper.dpToPx(context, bannerHeight());
		row.addView(icon, new LinearLayout.LayoutParams(size, size));
		row.addView(textView(ad), new LinearLayout.LayoutParams(0, size, 1));
		show(row);
	}

	/** smode 2：图片（含 gif） */
	public void showMultiIcon(AdInfo ad, int mode) {
		AdImageLayout image = new AdImageLayout(context, ad);
		image.setAlphaValue(adView.backgroundTransparent);
		image.initAndShow();
		show(image);
	}

	/** smode 3：文字 */
	public void showText(AdInfo ad, int mode) {
		show(textView(ad));
	}

	public void showCloseableSingleLine(AdInfo ad) {
		// Rendering must come before addCloseButton, which reads the banner as child 0.
		showSingleLine(ad, 1);
		addCloseButton();
	}

	public void showCloseableIcon(AdInfo ad) {
		showIcon(ad, 1);
		addCloseButton();
	}

	public void showCloseableMultiIcon(AdInfo ad) {
		showMultiIcon(ad, 1);
		addCloseButton();
	}

	public void showCloseableText(AdInfo ad) {
		showText(ad, 1);
		addCloseButton();
	}

	private AdTextView textView(AdInfo ad) {
		AdTextView text = new AdTextView(context, ad);
		text.setTextColor(adView.textColor);
		text.setBgColor(adView.backgroundColor);
		text.setAlphaValue(adView.backgroundTransparent);
		text.render();
		return text;
	}

	private void singleLine(View view) {
		// Walks the view tree recursively; views that are neither a TextView nor a ViewGroup are
		// left as they are.
		if (view instanceof TextView) {
			((TextView) view).setSingleLine(true);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				singleLine(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private int bannerHeight() {
		try {
			// bannerSize is split on "S"; e.g. "320S50" gives 50, and a missing or malformed value
			// falls back to 50.
			return Integer.parseInt(adView.bannerSize.split("S")[1]);
		} catch (Exception e) {
			return 50;
		}
	}

	private void show(View view) {
		int width = 320;
		try {
			// The width is the part before "S", with a default of 320 dp.
			width = Integer.parseInt(adView.bannerSize.split("S")[0]);
		} catch (Exception e) {
		}
		// Clearing first leaves exactly one banner view for a close button to align to.
		adView.removeAllViews();
		adView.addView(view, new RelativeLayout.LayoutParams(AduuHelper.dpToPx(context, width),
				AduuHelper.dpToPx(context, bannerHeight())));
	}

	private void addCloseButton() {
		Button close = new Button(context);
		close.setText("×");
		close.setTextColor(Color.WHITE);
		close.setBackgroundColor(Color.DKGRAY);
		close.setPadding(0, 0, 0, 0);
		close.setGravity(Gravity.CENTER);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing and hiding removes the banner; a later render adds new content but does
				// not make the AdView visible again.
				adView.removeAllViews();
				adView.setVisibility(View.GONE);
			}
		});
		int size = AduuHelper.dpToPx(context, 20);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		View banner = adView.getChildAt(0);
		// RelativeLayout rules need the banner to have an id; generateViewId needs API 17.
		banner.setId(View.generateViewId());
		params.addRule(RelativeLayout.ALIGN_RIGHT, banner.getId());
		params.addRule(RelativeLayout.ALIGN_TOP, banner.getId());
		adView.addView(close, params);
	}
}
