/*
 * Banner layout that reads its look and size from XML attributes, loads configuration on a
 * background thread when built, and requests ads while its window is visible.
 * onWindowVisibilityChanged schedules AdViewShowTask either once or at a fixed delay. The task
 * passes results to AdViewHandler, which reads the singleLine, closeable and listener fields to
 * choose an AdViewRenderer method. When the window becomes invisible the scheduler stops and the
 * listener is told the ad was dismissed. Size strings put "S" between width and height and fall
 * back to "320S50" when unknown or too wide for the screen.
 */
package cn.ralrinor.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.AppConfig;
import cn.ralrinor.android.api.DeviceInfo;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.api.SdkChecker;
import cn.ralrinor.android.config.AdConfig;
import cn.ralrinor.android.download.AdViewRenderer;
import cn.ralrinor.android.download.InterstitialAdManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdView extends RelativeLayout {

	/**
	 * Width and height in dp joined by "S", such as "320S50".
	 */
	public String bannerSize = "320S50";
	String closeable;

	String singleLine;
	public String backgroundColor;
	public String backgroundTransparent;
	public String textColor;
	Context context;
	private ScheduledExecutorService scheduler;
	public AdViewHandler handler;
	AdViewRenderer adRenderer;
	AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			this.context = context;

			this.removeAllViews();

			if (attrs != null) {

				try {

					// Custom attributes are read from the app's own resource namespace; a missing
					// one comes back null.
					String namespace = "http://schemas.android.com/apk/res/"
							+ context.getPackageName();
					this.singleLine = attrs.getAttributeValue(namespace,
							"singleLine");

					this.closeable = attrs.getAttributeValue(namespace,
							"closeable");

					this.textColor = attrs.getAttributeValue(namespace,
							"textColor");
					this.backgroundColor = attrs.getAttributeValue(namespace,
							"backgroundColor");
					this.backgroundTransparent = attrs.getAttributeValue(namespace,
							"backgroundTransparent");

					String sSize = attrs.getAttributeValue(namespace,
							"size");

					// An XML size such as "728x90" becomes "728S90" before it is normalized. A
					// missing size attribute throws inside this try, so the attributes already
					// read are kept and bannerSize stays "320S50".
					this.bannerSize = normalizeSize(context, sSize.replace("x",
							"S").toString());

				} catch (Exception e) {
				}

			}

			// applyConfig runs at once on this scheduler, and the visibility handler later reuses
			// the same scheduler for show tasks.
			this.scheduler = Executors.newSingleThreadScheduledExecutor();

			this.handler = new AdViewHandler(this);

			this.adRenderer = new AdViewRenderer(this.context, this);

			this.scheduler.schedule(new AdViewInitTask(this,
					new InterstitialAdManager(this.context)), 0L,
					TimeUnit.SECONDS);

		} catch (Exception e) {

		}

	}

	/**
	 * Maps the enum to a size string and normalizes it against the screen; any value not listed
	 * yields "320S50".
	 */
	private String resolveSize(Context context, AdViewSize size) {
		String result = "320S50";
		try {

			switch (size) {
			case SIZE_320X50:
				result = normalizeSize(context, "320S50");
				break;

			case SIZE_468X60:
				result = normalizeSize(context, "468S60");
				break;

			case SIZE_728X90:
				result = normalizeSize(context, "728S90");
				break;

			default:
				result = "320S50";
				break;
			}
		} catch (Exception e) {

		}

		return result;

	}

	/**
	 * Shrinks a banner that is wider than the screen in dp. For example, 728S90 becomes 468S60 on
	 * a 500 dp screen and 320S50 on a 400 dp screen. Sizes that fit are kept, and unknown strings
	 * or errors give "320S50".
	 */
	private String normalizeSize(Context context, String size) {
		String result = "320S50";
		try {
			if (size.equals("320S50") || size.equals("728S90")
					|| size.equals("468S60")) {

				int screenWidth = AduuHelper.pxToDp(context,
						DeviceInfo.getScreenWidth(context));

				int requestedWidth = 320;
				try {
					requestedWidth = Integer.parseInt(size.split("S")[0]);
				} catch (Exception e) {

				}

				if (requestedWidth > screenWidth) {
					if (requestedWidth == 468 && screenWidth >= 320) {
						result = "320S50";
					} else if (requestedWidth == 728 && screenWidth >= 468) {
						result = "468S60";
					} else if (requestedWidth == 728 && screenWidth >= 320) {
						result = "320S50";
					} else {
						result = "320S50";
					}
				} else {
					result = size;
				}

			} else {
				result = "320S50";
			}
		} catch (Exception e) {
			result = "320S50";
		}
		return result;
	}

	public AdListener getAdListener() {
		return this.adListener;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Logger.debug("onWindowVisibilityChanged", "recv msg,visibility:"
				+ visibility);
		if (SdkChecker.isSdkValid(this.context) && AdConfig.bannerAdEnabled) {
			if (visibility == View.VISIBLE) {
				if (this.scheduler == null) {
					this.scheduler = Executors
							.newSingleThreadScheduledExecutor();
				}
				// An interval of -9 requests a single ad. Any other value repeats the request with
				// that many seconds between the end of one run and the start of the next,
				// beginning at once.
				if (AppConfig.getInterval(this.context) == -9) {
					this.scheduler.schedule(new AdViewShowTask(this,
							new InterstitialAdManager(this.context, 0,
									this.bannerSize), this.handler), 0L,
							TimeUnit.SECONDS);
				} else {
					this.scheduler.scheduleWithFixedDelay(new AdViewShowTask(
							this, new InterstitialAdManager(this.context, 0,
									this.bannerSize), this.handler), 0L,
							AppConfig.getInterval(this.context),
							TimeUnit.SECONDS);
				}

			} else {
				// shutdownNow interrupts a running request and drops pending ones. Setting the
				// field to null makes the next VISIBLE change create a new scheduler.
				if (this.scheduler != null) {
					this.scheduler.shutdownNow();
					this.scheduler = null;
				}
				// Dismissal is reported only while an ad view is actually shown.
				if ((this.adListener != null) && (getChildCount() > 0)) {
					this.adListener.onDismissScreen();
				}
			}
		}
	}

	public void setAdViewListener(AdListener listener) {
		this.adListener = listener;
	}

	/**
	 * Only records the color as a hex string for the renderer and leaves the layout's own
	 * background unchanged; 0xFFFF0000 gives "#ffff0000".
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = ("#" + Integer
				.toHexString(Integer.valueOf(color)));
	}

	public void setBackgroundTransparent(int transparent) {
		this.backgroundTransparent = String.valueOf(transparent);
	}

	public void setBannerSize(AdViewSize size) {
		this.bannerSize = resolveSize(this.context, size);
	}

	public void setCloseable(boolean closeable) {
		this.closeable = String.valueOf(closeable);
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = String.valueOf(singleLine);
	}

	/**
	 * Same hex format as setBackgroundColor.
	 */
	public void setTextColor(int color) {
		this.textColor = ("#" + Integer.toHexString(Integer.valueOf(color)));
	}
}
